package com.jaldevo.lib.base.user;

import java.io.Serializable;

/**
 * 用户信息：登录、个人资料接口的返回数据（Gson 按字段名解析），也由 CurrentUser 从本地存储还原。
 */
public class UserDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 权限
     */
    private String authority;

    /**
     * 当前机构（企业）id
     */
    private String baseId;

    /**
     * 政务名称
     */
    private String govName;

    /**
     * 即时通讯账号
     */
    private String imId;

    /**
     * 即时通讯令牌
     */
    private String imToken;

    /**
     * 密码
     */
    private String password;

    /**
     * 角色
     */
    private String role;

    /**
     * 授权范围
     */
    private String scope;

    /**
     * 登录令牌
     */
    private String token;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 用户名（登录账号）
     */
    private String userName;

    /**
     * 企业id
     */
    private String companyId;

    /**
     * 企业名称
     */
    private String companyName;

    /**
     * 部门编码
     */
    private String deptCode;

    /**
     * 部门id
     */
    private String deptId;

    /**
     * 部门名称
     */
    private String deptName;

    /**
     * 是否管理员
     */
    private String isAdmin;

    /**
     * 是否主管理员
     */
    private String isMasterAdmin;

    /**
     * 上次登录的机构标签id
     */
    private String lastLoginLabelId;

    /**
     * 上次登录的机构名称
     */
    private String lastLoginOrgName;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 真实姓名
     */
    private String realname;

    /**
     * 第三方账号标识
     */
    private String openId;

    /**
     * 机构id
     */
    private String insId;

    /**
     * 所属企业
     */
    private String company;

    /**
     * 职务
     */
    private String duty;

    /**
     * 身份证号
     */
    private String idCard;

    /**
     * 上次登录时间
     */
    private String lastLoginTime;

    /**
     * 头像
     */
    private String avatar;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 企业标志
     */
    private String companyLogo;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 密码是否需要修改（非 0 表示需要）
     */
    private int isPwNum;

    /**
     * 审核信息，登录时返回
     */
    public AuditDto auditDto;

    public UserDetails() {
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getGovName() {
        return govName;
    }

    public void setGovName(String govName) {
        this.govName = govName;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getIsMasterAdmin() {
        return isMasterAdmin;
    }

    public void setIsMasterAdmin(String isMasterAdmin) {
        this.isMasterAdmin = isMasterAdmin;
    }

    public String getLastLoginLabelId() {
        return lastLoginLabelId;
    }

    public void setLastLoginLabelId(String lastLoginLabelId) {
        this.lastLoginLabelId = lastLoginLabelId;
    }

    public String getLastLoginOrgName() {
        return lastLoginOrgName;
    }

    public void setLastLoginOrgName(String lastLoginOrgName) {
        this.lastLoginOrgName = lastLoginOrgName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getInsId() {
        return insId;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIsPwNum() {
        return isPwNum;
    }

    /**
     * 用户在当前企业的审核信息
     */
    public static class AuditDto implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 是否主管理员（"1" 是）
         */
        private String isMasterAdmin;

        /**
         * 审核状态
         */
        private String status;

        public String getIsMasterAdmin() {
            return isMasterAdmin;
        }

        public String getStatus() {
            return status;
        }
    }
}
