/*
 * Keeps the logged-in user's profile in the key-value store behind AppDistSPManager, reached
 * through one shared instance from getCurrentUser. After login, updateCurrentUser writes each
 * UserDetails field under its own string key. getUserDetails reads those same keys back into a new
 * UserDetails, and removeCurrentUser deletes them on logout and sets hasLogin to false. The Gov,
 * the head image and the refresh flags live only in instance fields and are never persisted. The
 * key strings must match exactly across the write, read and remove paths, or a value is silently
 * lost or left behind.
 */
package com.jaldevo.lib.base.user;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.util.AppDistSPManager;

/**
 * 当前用户数据存储类
 */
public class CurrentUserDist {


    // 最后登录的用户名  方便在登录的时候记录上次登录的用户名如再次进入可以快速在登录界面输入上次的用户名
    private static final String LAST_LOGIN_USERNAME = "LAST_LOGIN_USERNAME";


    /**
     * Store key for the master-admin flag taken from the audit record in updateCurrentUser. It is
     * separate from the "isMasterAdmin" key written from UserDetails, so getIsMasterAdmin and
     * getUserDetails().getIsMasterAdmin() can return different values.
     */
    public static final String IS_MASTER_ADMIN = "IS_MASTER_ADMIN";
    /**
     * Store key for the audit status; it is written only when a login response carries an
     * auditDto, and getAuditStatus reads it with "0" as the fallback.
     */
    public static final String AUDIT_STATUS = "AUDIT_STATUS";


    /**
     * Shared instance created lazily by getCurrentUser; removeCurrentUser reads user details
     * through this field rather than through this, so getCurrentUser must have run before logout.
     */
    static private CurrentUserDist currentUser;

    /** 获取当前用户的唯一方式
     * @return
     */
    static public CurrentUserDist getCurrentUser() {
        // Created on the first call; every later call returns the same object, so the in-memory
        // fields below are shared by all callers.
        if (currentUser == null) {
            currentUser = new CurrentUserDist();
        }
        return currentUser;
    }

    /**
     * Refresh flags are held in memory only: they are never written to the store, start false in
     * each new process, and removeCurrentUser does not clear them.
     */
    private boolean refreshApp = false;
    private boolean refreshApplicaiton = false;

    private boolean refreshPush = false;
    private boolean refreshSetting = false;
    private boolean refreshContact = false;



    /**
     * Current Gov, held only in memory; getGov creates an empty one on demand, updateCurrentGov
     * replaces it, and logout resets it to a new empty Gov.
     */
    private Gov gov;

    /**
     * In-memory copy updated by setRealName; getRealName does not read this field and goes to the
     * store instead.
     */
    public String realName="";
    /**
     * Head image kept only in memory: it is not persisted, and removeCurrentUser does not reset
     * it.
     */
    public String headImg="";


    public String getAuditStatus() {
        // A missing or empty stored value (TextUtils.isEmpty also covers null) is reported as "0",
        // so callers always get a non-null string.
        String auditStatus = AppDistSPManager.getValue(String.class, AUDIT_STATUS);
        if(TextUtils.isEmpty(auditStatus)){
            auditStatus = "0";
        }
        return auditStatus;
    }

    public Gov getGov() {
        // Lazy creation means callers never get null here, even before updateCurrentGov has run.
        if (gov == null) {
            gov = new Gov();
        }
        return gov;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getIsMasterAdmin() {
        // Reads the IS_MASTER_ADMIN key filled from the audit record, not the "isMasterAdmin" key;
        // an absent or empty value yields "0".
        String master = AppDistSPManager.getValue(String.class, IS_MASTER_ADMIN);
        if(TextUtils.isEmpty(master)){
            master = "0";
        }
        return master;
    }

    /**
     * @Description:  获取最后登录时的token
     */
    public String getLastLoginToken(){
        // Same "token" key that updateCurrentUser writes and removeCurrentUser deletes, so after
        // the stored user logs out this returns whatever the store gives for a missing key.
        return AppDistSPManager.getValue(String.class, "token");
    }

    public String getLastLoginUsername(){
        // Written by updateCurrentUser alongside "username" and removed on every logout.
        return AppDistSPManager.getValue(String.class, LAST_LOGIN_USERNAME);
    }


    public String getRealName() {
        // Reads the persisted value, so it reflects whichever ran last: setRealName or the
        // realname saved at login.
        return AppDistSPManager.getValue(String.class, "realname");
    }


    public UserDetails getUserDetails() {
        // Builds a fresh UserDetails from the stored keys on every call, with no user-name check.
        // Fields that updateCurrentUser saved as "" come back as empty strings, and the
        // IS_MASTER_ADMIN and AUDIT_STATUS values are not read here.
        UserDetails userDetails = new UserDetails();
        userDetails.setAuthority(AppDistSPManager.getValue(String.class, "authority"));
        userDetails.setBaseId(AppDistSPManager.getValue(String.class, "baseId"));
        userDetails.setGovName(AppDistSPManager.getValue(String.class, "govName"));
        userDetails.setImId(AppDistSPManager.getValue(String.class, "imId"));
        userDetails.setImToken(AppDistSPManager.getValue(String.class, "imToken"));
        userDetails.setPassword(AppDistSPManager.getValue(String.class, "password"));
        userDetails.setRole(AppDistSPManager.getValue(String.class, "role"));
        userDetails.setScope(AppDistSPManager.getValue(String.class, "scope"));
        userDetails.setToken(AppDistSPManager.getValue(String.class, "token"));
        userDetails.setUserId(AppDistSPManager.getValue(String.class, "userid"));
        userDetails.setUserName(AppDistSPManager.getValue(String.class, "username"));
        userDetails.setCompanyId(AppDistSPManager.getValue(String.class, "companyId"));
        userDetails.setCompanyName(AppDistSPManager.getValue(String.class, "companyName"));
        userDetails.setDeptCode(AppDistSPManager.getValue(String.class, "deptCode"));
        userDetails.setDeptId(AppDistSPManager.getValue(String.class, "deptId"));
        userDetails.setDeptName(AppDistSPManager.getValue(String.class, "deptName"));
        userDetails.setIsAdmin(AppDistSPManager.getValue(String.class, "isAdmin"));
        userDetails.setIsMasterAdmin(AppDistSPManager.getValue(String.class, "isMasterAdmin"));
        userDetails.setLastLoginLabelId(AppDistSPManager.getValue(String.class, "lastLoginLabelId"));
        userDetails.setLastLoginOrgName(AppDistSPManager.getValue(String.class, "lastLoginOrgName"));
        userDetails.setPhone(AppDistSPManager.getValue(String.class, "phone"));
        userDetails.setRealname(AppDistSPManager.getValue(String.class, "realname"));
        userDetails.setOpenId(AppDistSPManager.getValue(String.class, "openId"));
        userDetails.setInsId(AppDistSPManager.getValue(String.class, "insId"));
        userDetails.setCompany(AppDistSPManager.getValue(String.class, "company"));
        userDetails.setDuty(AppDistSPManager.getValue(String.class, "duty"));

        userDetails.setIdCard(AppDistSPManager.getValue(String.class, "idCard"));
        userDetails.setLastLoginTime(AppDistSPManager.getValue(String.class, "lastLoginTime"));

        return  userDetails;
    }


    public boolean hasLogin(){
        // Reads the boolean that updateCurrentUser sets to true and removeCurrentUser sets to
        // false.
        return AppDistSPManager.getValue(Boolean.class, "hasLogin");
    }


    /**
     * Each isRefresh getter returns the flag last set by its matching update method; reading a
     * flag does not reset it.
     */
    public boolean isRefreshApp() {
        return refreshApp;
    }

    public boolean isRefreshApplicaiton() {
        return refreshApplicaiton;
    }

    public boolean isRefreshContact() {
        return refreshContact;
    }

    public boolean isRefreshPush() {
        return refreshPush;
    }

    public boolean isRefreshSetting() {
        return refreshSetting;
    }

    public void removeCurrentUser() {
        // These three keys are removed unconditionally, whichever user is stored.
        AppDistSPManager.remove(LAST_LOGIN_USERNAME);
        AppDistSPManager.remove(IS_MASTER_ADMIN);
        AppDistSPManager.remove(AUDIT_STATUS);
        // Replaces the Gov rather than nulling it, so getGov keeps returning an empty object after
        // logout.
        gov = new Gov();

        //如果是同一用户退出登录
        String govName = currentUser.getUserDetails().getUserName();
        String userName = AppDistSPManager.getValue(String.class, "username");
        // Compares the user name from getUserDetails with the stored "username". The profile keys
        // are deleted only on a match, and TextUtils.equals also treats two nulls as a match.
        if(TextUtils.equals(govName , userName)){
            // This list covers every key updateCurrentUser writes, except LAST_LOGIN_USERNAME,
            // IS_MASTER_ADMIN and AUDIT_STATUS (removed above) and hasLogin (set below). A key
            // added to updateCurrentUser needs a matching remove here to be cleared on logout.
            AppDistSPManager.remove("govName");
            AppDistSPManager.remove("lastLoginTime");
            AppDistSPManager.remove("username");
            AppDistSPManager.remove("token");
            AppDistSPManager.remove("authority");
            AppDistSPManager.remove("baseId");
            AppDistSPManager.remove("imId");
            AppDistSPManager.remove("imToken");
            AppDistSPManager.remove("password");
            AppDistSPManager.remove("role");
            AppDistSPManager.remove("scope");
            AppDistSPManager.remove("userid");
            AppDistSPManager.remove("companyId");
            AppDistSPManager.remove("companyName");
            AppDistSPManager.remove("deptId");
            AppDistSPManager.remove("deptName");
            AppDistSPManager.remove("deptCode");
            AppDistSPManager.remove("isAdmin");
            AppDistSPManager.remove("isMasterAdmin");
            AppDistSPManager.remove("lastLoginLabelId");
            AppDistSPManager.remove("lastLoginOrgName");
            AppDistSPManager.remove("phone");
            AppDistSPManager.remove("realname");
            AppDistSPManager.remove("openId");
            AppDistSPManager.remove("insId");
            AppDistSPManager.remove("company");
            AppDistSPManager.remove("idCard");
            AppDistSPManager.remove("duty");
        }

        // Written outside the name check, so hasLogin() reads false after every call, even when
        // the profile keys were kept.
        AppDistSPManager.saveValue("hasLogin",false);

    }


    public void setHeadImg(String headImg) {
        // Memory only; nothing in this class saves the head image to the store.
        this.headImg = headImg;
    }

    public void setRealName(String realName) {
        this.realName = realName;
        // Also saved under "realname", so getRealName and getUserDetails see the new value.
        AppDistSPManager.saveValue("realname",realName);
    }



    /** 更新最后一次登录角色id
     * @param labelId
     */
    public void uodateLabelId(String labelId){
        // Overwrites the same "lastLoginLabelId" key that updateCurrentUser writes, so the later
        // of the two calls wins.
        AppDistSPManager.saveValue("lastLoginLabelId", labelId);
    }

    /** 更新当前政府信息
     * @param gov
     */
    public void updateCurrentGov(Gov gov) {
        // Held in memory only; passing null makes the next getGov create an empty Gov.
        this.gov = gov;
    }

    /** 更新当前用户信息
     * @param userDetails
     */
    public void updateCurrentUser(UserDetails userDetails) {

        //最后一次登陆
        if (userDetails.getLastLoginTime()!=null&&!StringUtils.isEmpty(userDetails.getLastLoginTime())) {
            // Every field follows the same pattern: a null or empty value is stored as "" rather
            // than skipped, so nothing from a previous login lingers under that key. For example,
            // a response with phone null, over a stored phone of "123", leaves "phone" as "".
            AppDistSPManager.saveValue("lastLoginTime", userDetails.getLastLoginTime());
        }else{
            AppDistSPManager.saveValue("lastLoginTime", "");
        }
        //政府名称
        if (userDetails.getGovName()!=null&&!StringUtils.isEmpty(userDetails.getGovName())) {
            AppDistSPManager.saveValue("govName", userDetails.getGovName());
        }else{
            AppDistSPManager.saveValue("govName", "");
        }
        //用户名
        if (userDetails.getUserName()!=null&&!StringUtils.isEmpty(userDetails.getUserName())) {
            // The user name goes to two keys. LAST_LOGIN_USERNAME feeds getLastLoginUsername,
            // while "username" is what getUserDetails(String) and removeCurrentUser compare
            // against.
            AppDistSPManager.saveValue(LAST_LOGIN_USERNAME, userDetails.getUserName());
            //保存用户信息
            AppDistSPManager.saveValue("username", userDetails.getUserName());
        }else{
            AppDistSPManager.saveValue(LAST_LOGIN_USERNAME, "");
            //保存用户信息
            AppDistSPManager.saveValue("username", "");
        }

        //token
        if (userDetails.getToken()!=null&&!StringUtils.isEmpty(userDetails.getToken())) {
            AppDistSPManager.saveValue("token", userDetails.getToken());
        }else{
            AppDistSPManager.saveValue("token", "");
        }
        //权限
        if (userDetails.getAuthority()!=null&&!StringUtils.isEmpty(userDetails.getAuthority())) {
            AppDistSPManager.saveValue("authority", userDetails.getAuthority());
        }else{
            AppDistSPManager.saveValue("authority", "");
        }
        //baseId
        if (userDetails.getBaseId()!=null&&!StringUtils.isEmpty(userDetails.getBaseId())) {
            AppDistSPManager.saveValue("baseId", userDetails.getBaseId());
        }else{
            AppDistSPManager.saveValue("baseId", "");
        }
        //用户的imid
        if (userDetails.getImId()!=null&&!StringUtils.isEmpty(userDetails.getImId())) {
            AppDistSPManager.saveValue("imId", userDetails.getImId());
        }else{
            AppDistSPManager.saveValue("imId", "");
        }
        //用户im获取token
        if (userDetails.getImToken()!=null&&!StringUtils.isEmpty(userDetails.getImToken())) {
            AppDistSPManager.saveValue("imToken", userDetails.getImToken());
        }else{
            AppDistSPManager.saveValue("imToken", "");
        }
        //当前用户密码
        if (userDetails.getPassword()!=null&&!StringUtils.isEmpty(userDetails.getPassword())) {
            AppDistSPManager.saveValue("password", userDetails.getPassword());
        }else{
            AppDistSPManager.saveValue("password", "");

        }
        //用户角色
        if (userDetails.getRole()!=null&&!StringUtils.isEmpty(userDetails.getRole())) {
            AppDistSPManager.saveValue("role", userDetails.getRole());
        }else{
            AppDistSPManager.saveValue("role", "");
        }
        //scope
        if (userDetails.getScope()!=null&&!StringUtils.isEmpty(userDetails.getScope())) {
            AppDistSPManager.saveValue("scope", userDetails.getScope());
        }else{
            AppDistSPManager.saveValue("scope", "");
        }
        //用户id
        if (userDetails.getUserId()!=null&&!StringUtils.isEmpty(userDetails.getUserId())) {
            AppDistSPManager.saveValue("userid", userDetails.getUserId());
        }else{
            AppDistSPManager.saveValue("userid", "");
        }
        //用户公司名称
        if (userDetails.getCompanyName()!=null&&!StringUtils.isEmpty(userDetails.getCompanyName())) {
            AppDistSPManager.saveValue("companyName", userDetails.getCompanyName());
        }else{
            AppDistSPManager.saveValue("companyName", "");
        }
        //用户公司id
        if (userDetails.getCompanyId()!=null&&!StringUtils.isEmpty(userDetails.getCompanyId())) {
            AppDistSPManager.saveValue("companyId", userDetails.getCompanyId());
        }else{
            AppDistSPManager.saveValue("companyId", "");
        }
        //用户部门编码
        if (userDetails.getDeptCode()!=null&&!StringUtils.isEmpty(userDetails.getDeptCode())) {
            AppDistSPManager.saveValue("deptCode", userDetails.getDeptCode());
        }else{
            AppDistSPManager.saveValue("deptCode", "");
        }
        //用户当前部门id
        if (userDetails.getDeptId()!=null&&!StringUtils.isEmpty(userDetails.getDeptId())) {
            AppDistSPManager.saveValue("deptId", userDetails.getDeptId());
        }else{
            AppDistSPManager.saveValue("deptId", "");
        }
        //用户部门名称
        if (userDetails.getDeptName()!=null&&!StringUtils.isEmpty(userDetails.getDeptName())) {
            AppDistSPManager.saveValue("deptName", userDetails.getDeptName());
        }else{
            AppDistSPManager.saveValue("deptName", "");
        }
        //是否管理员
        if (userDetails.getIsAdmin()!=null&&!StringUtils.isEmpty(userDetails.getIsAdmin())) {
            AppDistSPManager.saveValue("isAdmin", userDetails.getIsAdmin());
        }else{
            AppDistSPManager.saveValue("isAdmin", "");
        }
        //是否主管理员
        if (userDetails.getIsMasterAdmin()!=null&&!StringUtils.isEmpty(userDetails.getIsMasterAdmin())) {
            AppDistSPManager.saveValue("isMasterAdmin", userDetails.getIsMasterAdmin());
        }else{
            AppDistSPManager.saveValue("isMasterAdmin", "");
        }
        //最后一次登录角色id
        if (userDetails.getLastLoginLabelId()!=null&&!StringUtils.isEmpty(userDetails.getLastLoginLabelId())) {
            AppDistSPManager.saveValue("lastLoginLabelId", userDetails.getLastLoginLabelId());
        }else{
            AppDistSPManager.saveValue("lastLoginLabelId", "");
        }
        //最后一次登录角色所属部门
        if (userDetails.getLastLoginOrgName()!=null&&!StringUtils.isEmpty(userDetails.getLastLoginOrgName())) {
            AppDistSPManager.saveValue("lastLoginOrgName", userDetails.getLastLoginOrgName());
        }else{
            AppDistSPManager.saveValue("lastLoginOrgName", "");
        }
        //当前用户手机号
        if (userDetails.getPhone()!=null&&!StringUtils.isEmpty(userDetails.getPhone())) {
            AppDistSPManager.saveValue("phone", userDetails.getPhone());
        }else {
            AppDistSPManager.saveValue("phone", "");
        }

        //当前用户真实姓名
        if (userDetails.getRealname()!=null&&!StringUtils.isEmpty(userDetails.getRealname())) {
            AppDistSPManager.saveValue("realname", userDetails.getRealname());
        }else {
            AppDistSPManager.saveValue("realname", "");
        }
        //openid
        if (userDetails.getOpenId()!=null&&!StringUtils.isEmpty(userDetails.getOpenId())) {
            AppDistSPManager.saveValue("openId", userDetails.getOpenId());
        }else {
            AppDistSPManager.saveValue("openId", "");
        }

        if (userDetails.getInsId()!=null&&!StringUtils.isEmpty(userDetails.getInsId())) {
            AppDistSPManager.saveValue("insId", userDetails.getInsId());
        }else {
            AppDistSPManager.saveValue("insId", "");
        }

        // 单位
        if (userDetails.getCompany() != null && !StringUtils.isEmpty(userDetails.getCompany())) {
            AppDistSPManager.saveValue("company", userDetails.getCompany());
        }else {
            AppDistSPManager.saveValue("company", "");
        }

//        idCard
        if (userDetails.getIdCard() != null && !StringUtils.isEmpty(userDetails.getIdCard())) {
            AppDistSPManager.saveValue("idCard", userDetails.getIdCard());
        }else {
            AppDistSPManager.saveValue("idCard", "");
        }
//        duty
        if (userDetails.getDuty() != null && !StringUtils.isEmpty(userDetails.getDuty())) {
            AppDistSPManager.saveValue("duty", userDetails.getDuty());
        }else {
            AppDistSPManager.saveValue("duty", "");
        }


        if (userDetails.getUserName()!=null&&!StringUtils.isEmpty(userDetails.getUserName())) {
            // Stores the user name string under "hasLogin", but the write after the audit block
            // replaces it with true, so only the boolean remains when the method returns.
            AppDistSPManager.saveValue("hasLogin",userDetails.getUserName());
        }else{
            AppDistSPManager.saveValue("hasLogin","");
        }
        UserDetails.AuditDto auditDto = userDetails.auditDto;
        // Audit values are written only when present. With no auditDto, IS_MASTER_ADMIN and
        // AUDIT_STATUS keep whatever an earlier login stored, unless a logout in between removed
        // them.
        if(auditDto!=null){
            AppDistSPManager.saveValue(IS_MASTER_ADMIN,auditDto.getIsMasterAdmin());
            AppDistSPManager.saveValue(AUDIT_STATUS,userDetails.auditDto.getStatus());
        }
        // 记录是否登录成功
        AppDistSPManager.saveValue("hasLogin",true);

    }


    /** 更新当前用户所属公司信息
     * @param userId
     * @param companyId
     * @param baseId
     * @param companyName
     */
    public void updateCurrentUserCompany(String userId,String companyId,String baseId, String companyName) {

        // Unlike updateCurrentUser, this method null-checks only baseId; userId, companyId and
        // companyName go to the store as given.
        AppDistSPManager.saveValue("userid", userId);
        AppDistSPManager.saveValue("companyId",companyId);
        AppDistSPManager.saveValue("companyName",companyName);
        AppDistSPManager.saveValue("baseId",baseId == null ? "" : baseId);
    }


    public void updateRefreshApp(boolean refreshApp) {
        // Each update method sets the in-memory flag that its matching isRefresh getter returns;
        // callers decide when to set it back to false.
        this.refreshApp = refreshApp;
    }

    public void updateRefreshAppplicaiton(boolean shouldRefreshApp) {
        this.refreshApplicaiton = shouldRefreshApp;
    }

    public void updateRefreshContact(boolean shouldRefreshContact) {
        this.refreshContact = shouldRefreshContact;
    }

    public void updateRefreshPush(boolean shouldRefreshPush) {
        this.refreshPush = shouldRefreshPush;
    }

    public void updateRefreshSetting(boolean shouldRefreshSetting) {
        this.refreshSetting = shouldRefreshSetting;
    }

    public UserDetails getUserDetails(String currentName) {
        // Starts from an empty UserDetails and fills it only when currentName equals the stored
        // "username", with two nulls counting as equal. On a mismatch the caller gets the unfilled
        // object, not null; for example, stored "a" with currentName "b" returns an empty
        // UserDetails.
        UserDetails userDetails = new UserDetails();
        String userName = AppDistSPManager.getValue(String.class, "username");
        if(TextUtils.equals(currentName,userName)){
            userDetails.setAuthority(AppDistSPManager.getValue(String.class, "authority"));
            userDetails.setBaseId(AppDistSPManager.getValue(String.class, "baseId"));
            userDetails.setGovName(AppDistSPManager.getValue(String.class, "govName"));
            userDetails.setImId(AppDistSPManager.getValue(String.class, "imId"));
            userDetails.setImToken(AppDistSPManager.getValue(String.class, "imToken"));
            userDetails.setPassword(AppDistSPManager.getValue(String.class, "password"));
            userDetails.setRole(AppDistSPManager.getValue(String.class, "role"));
            userDetails.setScope(AppDistSPManager.getValue(String.class, "scope"));
            userDetails.setToken(AppDistSPManager.getValue(String.class, "token"));
            userDetails.setUserId(AppDistSPManager.getValue(String.class, "userid"));
            userDetails.setUserName(AppDistSPManager.getValue(String.class, "username"));
            userDetails.setCompanyId(AppDistSPManager.getValue(String.class, "companyId"));
            userDetails.setCompanyName(AppDistSPManager.getValue(String.class, "companyName"));
            userDetails.setDeptCode(AppDistSPManager.getValue(String.class, "deptCode"));
            userDetails.setDeptId(AppDistSPManager.getValue(String.class, "deptId"));
            userDetails.setDeptName(AppDistSPManager.getValue(String.class, "deptName"));
            userDetails.setIsAdmin(AppDistSPManager.getValue(String.class, "isAdmin"));
            userDetails.setIsMasterAdmin(AppDistSPManager.getValue(String.class, "isMasterAdmin"));
            userDetails.setLastLoginLabelId(AppDistSPManager.getValue(String.class, "lastLoginLabelId"));
            userDetails.setLastLoginOrgName(AppDistSPManager.getValue(String.class, "lastLoginOrgName"));
            userDetails.setPhone(AppDistSPManager.getValue(String.class, "phone"));
            userDetails.setRealname(AppDistSPManager.getValue(String.class, "realname"));
            userDetails.setOpenId(AppDistSPManager.getValue(String.class, "openId"));
            userDetails.setInsId(AppDistSPManager.getValue(String.class, "insId"));
            userDetails.setCompany(AppDistSPManager.getValue(String.class, "company"));
            userDetails.setDuty(AppDistSPManager.getValue(String.class, "duty"));

            userDetails.setIdCard(AppDistSPManager.getValue(String.class, "idCard"));
            userDetails.setLastLoginTime(AppDistSPManager.getValue(String.class, "lastLoginTime"));
        }
        return  userDetails;
    }

}
