/*
 * Keeps the logged-in user's profile in the key-value store behind AppSPManager and reads it back
 * on demand, through one shared instance returned by getCurrentUser(). updateCurrentUser() writes
 * each UserDetails field under its own key, getUserDetails() rebuilds a fresh UserDetails from
 * those same keys, and removeCurrentUser() deletes them and saves hasLogin as false. A few values
 * live only in memory and are never written to the store: the five refresh flags, the head image,
 * the realName field and the Gov object. The audit status and the master-admin flag come from two
 * separate keys, written only when updateCurrentUser() receives an audit object.
 */
package com.jaldevo.lib.base.user;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.util.AppSPManager;

/**
 * 当前登录用户
 *
 */

public final class CurrentUser {

    /**
     * 用户审核标识
     */
    public static final String AUDIT_STATUS = "AUDIT_STATUS";
    /**
     * 是不是管理员
     */
    public static final String IS_MASTER_ADMIN = "IS_MASTER_ADMIN";
    /**
     * 上次登录的用户名
     */
    private static final String LAST_LOGIN_USERNAME = "LAST_LOGIN_USERNAME";
    /**
     * Lazily created shared instance; removeCurrentUser() calls through this field, so
     * getCurrentUser() must have created it before that method runs.
     */
    private static CurrentUser currentUser;
    /**
     * 我是否界面刷新了,应用界面刷新了,推动界面刷新了,设置界面刷新了,通讯录界面刷新了
     */
    private boolean refreshApp, refreshApplicaiton, refreshPush, refreshSetting, refreshContact;
    /**
     * 用户真实姓名
     */
    public String realName = "", headImg = "";

    /**
     * Held only in memory and never saved; getGov() creates an empty one on first use,
     * updateCurrentGov() replaces it, and removeCurrentUser() resets it to a new empty Gov.
     */
    private Gov gov;

    /**
     * 获取单例
     *
     * @return
     */
    public static CurrentUser getCurrentUser() {
        // The first call creates the instance and every later call returns that same one, so the
        // refresh flags and in-memory fields are shared by all callers that use this method.
        if (currentUser == null) {
            currentUser = new CurrentUser();
        }
        return currentUser;
    }

    /**
     * All five refresh flags start false and change only through the matching updateRefresh
     * methods; they are not stored, so a new process starts with none of them set.
     */
    public CurrentUser() {
        refreshApp = false;
        refreshApplicaiton = false;
        refreshPush = false;
        refreshSetting = false;
        refreshContact = false;
    }

    /**
     * 获取当前用户审核标示
     *
     * @return 用户的审核标示
     */
    public String getAuditStatus() {
        // AUDIT_STATUS is written only when updateCurrentUser() gets a non-null audit object, and
        // removeCurrentUser() removes it.
        String auditStatus = AppSPManager.getValue(String.class, AUDIT_STATUS);
        // Null or empty maps to "0": with nothing stored the result is "0", while a stored "2"
        // comes back as "2".
        return TextUtils.isEmpty(auditStatus) ? "0" : auditStatus;
    }

    /**
     * 获取政务信息
     *
     * @return
     */
    public Gov getGov() {
        // Lazy creation gives callers a non-null Gov even before updateCurrentGov() has run, or
        // after it was given null.
        if (gov == null) {
            gov = new Gov();
        }
        return gov;
    }

    public String getHeadImg() {
        // Returns only the in-memory value set by setHeadImg(); it starts as "" and is not read
        // from the store.
        return headImg;
    }

    /**
     * 获取当前用户ismaster标示
     *
     * @return 用户的ismaster标示
     */
    public String getIsMasterAdmin() {
        // Reads the IS_MASTER_ADMIN key filled from the audit object, not the "isMasterAdmin" key
        // that updateCurrentUser() writes from the user's own field, so the two values can differ.
        String isAdmin = AppSPManager.getValue(String.class, IS_MASTER_ADMIN);
        // Same default as getAuditStatus(): null or empty gives "0".
        return TextUtils.isEmpty(isAdmin) ? "0" : isAdmin;
    }

    /**
     * 获取当前用户口令
     *
     * @return 当前用户口令
     */
    public String getLastLoginToken() {
        // Reads the same "token" key that updateCurrentUser() writes and removeCurrentUser()
        // removes.
        return AppSPManager.getValue(String.class, "token");
    }

    /**
     * 之前登录的输入的用户名
     */
    public String getLastLoginUsername() {
        // updateCurrentUser() writes this key together with "username", and removeCurrentUser()
        // removes it before its user-name check.
        return AppSPManager.getValue(String.class, LAST_LOGIN_USERNAME);
    }

    /**
     * 获取当前用户真实姓名
     *
     * @return 当前用户真实姓名
     */
    public String getRealName() {
        // Reads the store rather than the realName field; setRealName() keeps both in step by also
        // saving to "realname".
        return AppSPManager.getValue(String.class, "realname");
    }

    /**
     * 获取当前用户
     *
     * @return 当前用户
     */
    public UserDetails getUserDetails() {
        // Builds a new object on each call from the stored keys, so edits to the result are not
        // saved unless passed to updateCurrentUser(); the key names here must match the ones
        // written there, and the audit object is not restored.
        UserDetails u = new UserDetails();
        u.setAuthority(AppSPManager.getValue(String.class, "authority"));
        u.setBaseId(AppSPManager.getValue(String.class, "baseId"));
        u.setGovName(AppSPManager.getValue(String.class, "govName"));
        u.setImId(AppSPManager.getValue(String.class, "imId"));
        u.setImToken(AppSPManager.getValue(String.class, "imToken"));
        u.setPassword(AppSPManager.getValue(String.class, "password"));
        u.setRole(AppSPManager.getValue(String.class, "role"));
        u.setScope(AppSPManager.getValue(String.class, "scope"));
        u.setToken(AppSPManager.getValue(String.class, "token"));
        u.setUserId(AppSPManager.getValue(String.class, "userid"));
        u.setUserName(AppSPManager.getValue(String.class, "username"));
        u.setCompanyId(AppSPManager.getValue(String.class, "companyId"));
        u.setCompanyName(AppSPManager.getValue(String.class, "companyName"));
        u.setDeptCode(AppSPManager.getValue(String.class, "deptCode"));
        u.setDeptId(AppSPManager.getValue(String.class, "deptId"));
        u.setDeptName(AppSPManager.getValue(String.class, "deptName"));
        u.setIsAdmin(AppSPManager.getValue(String.class, "isAdmin"));
        u.setIsMasterAdmin(AppSPManager.getValue(String.class, "isMasterAdmin"));
        u.setLastLoginLabelId(AppSPManager.getValue(String.class, "lastLoginLabelId"));
        u.setLastLoginOrgName(AppSPManager.getValue(String.class, "lastLoginOrgName"));
        u.setPhone(AppSPManager.getValue(String.class, "phone"));
        u.setRealname(AppSPManager.getValue(String.class, "realname"));
        u.setOpenId(AppSPManager.getValue(String.class, "openId"));
        u.setInsId(AppSPManager.getValue(String.class, "insId"));
        u.setCompany(AppSPManager.getValue(String.class, "company"));
        u.setDuty(AppSPManager.getValue(String.class, "duty"));
        u.setIdCard(AppSPManager.getValue(String.class, "idCard"));
        u.setLastLoginTime(AppSPManager.getValue(String.class, "lastLoginTime"));
        return u;
    }

    /**
     * 是否已登录
     *
     * @return 是否已登录
     */
    public boolean hasLogin() {
        // Read as a Boolean; updateCurrentUser() ends by saving true under this key and
        // removeCurrentUser() ends by saving false.
        return AppSPManager.getValue(Boolean.class, "hasLogin");
    }

    /**
     * 应用界面是否需要刷新
     */
    public boolean isRefreshApp() {
        // Each refresh flag is a plain in-memory switch set through its updateRefresh method;
        // reading it does not reset it, so the caller must set it back to false itself.
        return refreshApp;
    }

    /**
     * app界面是否需要刷新
     */
    public boolean isRefreshApplicaiton() {
        return refreshApplicaiton;
    }

    /**
     * 通讯录界面是否需要刷新
     */
    public boolean isRefreshContact() {
        return refreshContact;
    }

    /**
     * 推动界面是否需要刷新
     */
    public boolean isRefreshPush() {
        return refreshPush;
    }

    /**
     * 设置界面是否需要刷新
     */
    public boolean isRefreshSetting() {
        return refreshSetting;
    }

    /**
     * 删除当前用户
     */
    public void removeCurrentUser() {
        // These three keys are removed before the check below, so the last-login name,
        // master-admin flag and audit status are cleared whatever that check returns.
        AppSPManager.remove(LAST_LOGIN_USERNAME);
        AppSPManager.remove(IS_MASTER_ADMIN);
        AppSPManager.remove(AUDIT_STATUS);
        // Replaced with an empty Gov rather than null, so getGov() keeps returning the same fresh
        // object.
        gov = new Gov();

        // The left side comes from getUserDetails(), which fills the user name from this same
        // "username" key, so both sides read one stored value; TextUtils.equals also treats two
        // nulls as equal.
        if (TextUtils.equals(currentUser.getUserDetails().getUserName(), AppSPManager.getValue(String.class, "username"))) {
            // The removals in this block cover every key that updateCurrentUser() writes under a
            // plain name, except hasLogin, which is set after the block.
            AppSPManager.remove("govName");
            AppSPManager.remove("lastLoginTime");
            AppSPManager.remove("username");
            AppSPManager.remove("token");
            AppSPManager.remove("authority");
            AppSPManager.remove("baseId");
            AppSPManager.remove("imId");
            AppSPManager.remove("imToken");
            AppSPManager.remove("password");
            AppSPManager.remove("role");
            AppSPManager.remove("scope");
            AppSPManager.remove("userid");

            AppSPManager.remove("companyId");
            AppSPManager.remove("companyName");
            AppSPManager.remove("deptId");
            AppSPManager.remove("deptName");
            AppSPManager.remove("deptCode");

            AppSPManager.remove("isAdmin");
            AppSPManager.remove("isMasterAdmin");
            AppSPManager.remove("lastLoginLabelId");
            AppSPManager.remove("lastLoginOrgName");
            AppSPManager.remove("phone");
            AppSPManager.remove("realname");
            AppSPManager.remove("openId");
            AppSPManager.remove("insId");
            AppSPManager.remove("company");

            AppSPManager.remove("idCard");
            AppSPManager.remove("duty");
        }


        // Saved as false rather than removed, so hasLogin() reads a stored Boolean after logout.
        AppSPManager.saveValue("hasLogin", false);
    }

    /**
     * 设置头像
     *
     * @param headImg 头像
     */
    public void setHeadImg(String headImg) {
        // Only the field changes; nothing is saved, so the value does not survive a new process.
        this.headImg = headImg;
    }

    /**
     * 更改真实姓名
     */
    public void setRealName(String realName) {
        // Updates the field and the stored "realname" key together, so getRealName() and
        // getUserDetails() both see the new name.
        this.realName = realName;
        AppSPManager.saveValue("realname", realName);
    }

    /**
     * 更新labelId
     *
     * @param labelId label id
     */
    public void uodateLabelId(String labelId) {
        // Writes the same key that updateCurrentUser() fills from getLastLoginLabelId(), so the
        // next full update replaces this value.
        AppSPManager.saveValue("lastLoginLabelId", labelId);
    }

    /**
     * 更新政务信息
     *
     * @param gov
     */
    public void updateCurrentGov(Gov gov) {
        // Stores the reference as given; a null here makes getGov() create an empty Gov on its
        // next call.
        this.gov = gov;
    }

    /**
     * Saves every field of the given UserDetails under its store key and then marks the session as
     * logged in; the argument must not be null, since its getters are called straight away.
     */
    public void updateCurrentUser(UserDetails userDetails) {
        // Each block follows one rule: a null or empty value is saved as "", anything else as
        // given; for example a null token stores "" under "token", while "abc" stores "abc".
        if (userDetails.getLastLoginTime() == null || StringUtils.isEmpty(userDetails.getLastLoginTime())) {
            AppSPManager.saveValue("lastLoginTime", "");
        } else {
            AppSPManager.saveValue("lastLoginTime", userDetails.getLastLoginTime());
        }

        if (userDetails.getGovName() == null || StringUtils.isEmpty(userDetails.getGovName())) {
            AppSPManager.saveValue("govName", "");
        } else {
            AppSPManager.saveValue("govName", userDetails.getGovName());
        }
        // The user name goes to both LAST_LOGIN_USERNAME and "username".
        if (userDetails.getUserName() == null || StringUtils.isEmpty(userDetails.getUserName())) {
            AppSPManager.saveValue(LAST_LOGIN_USERNAME, "");
            AppSPManager.saveValue("username", "");
        } else {
            AppSPManager.saveValue(LAST_LOGIN_USERNAME, userDetails.getUserName());
            AppSPManager.saveValue("username", userDetails.getUserName());
        }
        if (userDetails.getToken() == null || StringUtils.isEmpty(userDetails.getToken())) {
            AppSPManager.saveValue("token", "");
        } else {
            AppSPManager.saveValue("token", userDetails.getToken());
        }
        if (userDetails.getAuthority() == null || StringUtils.isEmpty(userDetails.getAuthority())) {
            AppSPManager.saveValue("authority", "");
        } else {
            AppSPManager.saveValue("authority", userDetails.getAuthority());
        }
        if (userDetails.getBaseId() == null || StringUtils.isEmpty(userDetails.getBaseId())) {
            AppSPManager.saveValue("baseId", "");
        } else {
            AppSPManager.saveValue("baseId", userDetails.getBaseId());
        }
        if (userDetails.getImId() == null || StringUtils.isEmpty(userDetails.getImId())) {
            AppSPManager.saveValue("imId", "");
        } else {
            AppSPManager.saveValue("imId", userDetails.getImId());
        }
        if (userDetails.getImToken() == null || StringUtils.isEmpty(userDetails.getImToken())) {
            AppSPManager.saveValue("imToken", "");
        } else {
            AppSPManager.saveValue("imToken", userDetails.getImToken());
        }
        if (userDetails.getPassword() == null || StringUtils.isEmpty(userDetails.getPassword())) {
            AppSPManager.saveValue("password", "");
        } else {
            AppSPManager.saveValue("password", userDetails.getPassword());
        }
        if (userDetails.getRole() == null || StringUtils.isEmpty(userDetails.getRole())) {
            AppSPManager.saveValue("role", "");
        } else {
            AppSPManager.saveValue("role", userDetails.getRole());
        }
        if (userDetails.getScope() == null || StringUtils.isEmpty(userDetails.getScope())) {
            AppSPManager.saveValue("scope", "");
        } else {
            AppSPManager.saveValue("scope", userDetails.getScope());
        }
        if (userDetails.getUserId() == null || StringUtils.isEmpty(userDetails.getUserId())) {
            AppSPManager.saveValue("userid", "");
        } else {
            AppSPManager.saveValue("userid", userDetails.getUserId());
        }
        if (userDetails.getCompanyName() == null || StringUtils.isEmpty(userDetails.getCompanyName())) {
            AppSPManager.saveValue("companyName", "");
        } else {
            AppSPManager.saveValue("companyName", userDetails.getCompanyName());
        }
        if (userDetails.getCompanyId() == null || StringUtils.isEmpty(userDetails.getCompanyId())) {
            AppSPManager.saveValue("companyId", "");
        } else {
            AppSPManager.saveValue("companyId", userDetails.getCompanyId());
        }
        if (userDetails.getDeptCode() == null || StringUtils.isEmpty(userDetails.getDeptCode())) {
            AppSPManager.saveValue("deptCode", "");
        } else {
            AppSPManager.saveValue("deptCode", userDetails.getDeptCode());
        }
        if (userDetails.getDeptId() == null || StringUtils.isEmpty(userDetails.getDeptId())) {
            AppSPManager.saveValue("deptId", "");
        } else {
            AppSPManager.saveValue("deptId", userDetails.getDeptId());
        }
        if (userDetails.getDeptName() == null || StringUtils.isEmpty(userDetails.getDeptName())) {
            AppSPManager.saveValue("deptName", "");
        } else {
            AppSPManager.saveValue("deptName", userDetails.getDeptName());
        }
        if (userDetails.getIsAdmin() == null || StringUtils.isEmpty(userDetails.getIsAdmin())) {
            AppSPManager.saveValue("isAdmin", "");
        } else {
            AppSPManager.saveValue("isAdmin", userDetails.getIsAdmin());
        }
        // This is the "isMasterAdmin" key read by getUserDetails(); getIsMasterAdmin() instead
        // reads IS_MASTER_ADMIN, set further down from the audit object.
        if (userDetails.getIsMasterAdmin() == null || StringUtils.isEmpty(userDetails.getIsMasterAdmin())) {
            AppSPManager.saveValue("isMasterAdmin", "");
        } else {
            AppSPManager.saveValue("isMasterAdmin", userDetails.getIsMasterAdmin());
        }
        if (userDetails.getLastLoginLabelId() == null || StringUtils.isEmpty(userDetails.getLastLoginLabelId())) {
            AppSPManager.saveValue("lastLoginLabelId", "");
        } else {
            AppSPManager.saveValue("lastLoginLabelId", userDetails.getLastLoginLabelId());
        }
        if (userDetails.getLastLoginOrgName() == null || StringUtils.isEmpty(userDetails.getLastLoginOrgName())) {
            AppSPManager.saveValue("lastLoginOrgName", "");
        } else {
            AppSPManager.saveValue("lastLoginOrgName", userDetails.getLastLoginOrgName());
        }
        if (userDetails.getPhone() == null || StringUtils.isEmpty(userDetails.getPhone())) {
            AppSPManager.saveValue("phone", "");
        } else {
            AppSPManager.saveValue("phone", userDetails.getPhone());
        }
        if (userDetails.getRealname() == null || StringUtils.isEmpty(userDetails.getRealname())) {
            AppSPManager.saveValue("realname", "");
        } else {
            AppSPManager.saveValue("realname", userDetails.getRealname());
        }
        if (userDetails.getOpenId() == null || StringUtils.isEmpty(userDetails.getOpenId())) {
            AppSPManager.saveValue("openId", "");
        } else {
            AppSPManager.saveValue("openId", userDetails.getOpenId());
        }
        if (userDetails.getInsId() == null || StringUtils.isEmpty(userDetails.getInsId())) {
            AppSPManager.saveValue("insId", "");
        } else {
            AppSPManager.saveValue("insId", userDetails.getInsId());
        }
        if (userDetails.getCompany() == null || StringUtils.isEmpty(userDetails.getCompany())) {
            AppSPManager.saveValue("company", "");
        } else {
            AppSPManager.saveValue("company", userDetails.getCompany());
        }
        if (userDetails.getIdCard() == null || StringUtils.isEmpty(userDetails.getIdCard())) {
            AppSPManager.saveValue("idCard", "");
        } else {
            AppSPManager.saveValue("idCard", userDetails.getIdCard());
        }
        if (userDetails.getDuty() == null || StringUtils.isEmpty(userDetails.getDuty())) {
            AppSPManager.saveValue("duty", "");
        } else {
            AppSPManager.saveValue("duty", userDetails.getDuty());
        }

        // This first stores the user name, or "", under hasLogin; the save of true at the end
        // replaces it, and that order leaves a Boolean for hasLogin() to read.
        if (userDetails.getUserName() == null || StringUtils.isEmpty(userDetails.getUserName())) {
            AppSPManager.saveValue("hasLogin", "");
        } else {
            AppSPManager.saveValue("hasLogin", userDetails.getUserName());
        }

        // Without an audit object, IS_MASTER_ADMIN and AUDIT_STATUS keep whatever was stored
        // before, or stay absent after removeCurrentUser(), in which case their getters return
        // "0".
        if (userDetails.auditDto != null) {
            AppSPManager.saveValue(IS_MASTER_ADMIN, userDetails.auditDto.getIsMasterAdmin());
            AppSPManager.saveValue(AUDIT_STATUS, userDetails.auditDto.getStatus());
        }
        // Runs last on every call, so the session counts as logged in even when the user name was
        // null or empty.
        AppSPManager.saveValue("hasLogin", true);

    }

    /**
     * 切换公司后,更新当前用户
     *
     * @param userId
     * @param companyId
     * @param baseId
     * @param companyName
     */
    public void updateCurrentUserCompany(String userId, String companyId, String baseId, String companyName) {
        // Only these four keys change; department, name and the other stored fields stay as the
        // last full update left them. Only baseId is guarded, turning null into "", while the
        // other three are saved as given.
        AppSPManager.saveValue("userid", userId);
        AppSPManager.saveValue("companyId", companyId);
        AppSPManager.saveValue("companyName", companyName);
        AppSPManager.saveValue("baseId", baseId == null ? "" : baseId);
    }

    /**
     * 应用界面更新是否刷新
     *
     * @param refresh 是否刷新
     */
    public void updateRefreshApp(boolean refresh) {
        // Sets the flag read by isRefreshApp(); it stays set until changed again through this
        // method.
        this.refreshApp = refresh;
    }

    /**
     * app界面更新是否刷新
     *
     * @param refresh 是否刷新
     */
    public void updateRefreshAppplicaiton(boolean refresh) {
        this.refreshApplicaiton = refresh;
    }

    /**
     * 通讯录界面更新是否刷新
     *
     * @param refresh 是否刷新
     */
    public void updateRefreshContact(boolean refresh) {
        this.refreshContact = refresh;
    }

    /**
     * 推动界面更新是否刷新
     *
     * @param refresh 是否刷新
     */
    public void updateRefreshPush(boolean refresh) {
        this.refreshPush = refresh;
    }

    /**
     * 设置界面更新是否刷新
     *
     * @param refresh 是否刷新
     */
    public void updateRefreshSetting(boolean refresh) {
        this.refreshSetting = refresh;
    }

    /**
     * 通过用户名来获取用户信息
     *
     * @param username
     * @return 当前用户
     */
    public UserDetails getUserDetails(String username) {
        // Returns stored details only when the given name equals the stored "username"; otherwise
        // the result is a new UserDetails whose setters were never called. For example, with
        // "alice" stored, passing "bob" yields that untouched object, and passing null matches
        // only when the stored name is also null.
        UserDetails userDetails = new UserDetails();
        if (TextUtils.equals(username, AppSPManager.getValue(String.class, "username"))) {
            userDetails.setAuthority(AppSPManager.getValue(String.class, "authority"));
            userDetails.setBaseId(AppSPManager.getValue(String.class, "baseId"));
            userDetails.setGovName(AppSPManager.getValue(String.class, "govName"));
            userDetails.setImId(AppSPManager.getValue(String.class, "imId"));
            userDetails.setImToken(AppSPManager.getValue(String.class, "imToken"));
            userDetails.setPassword(AppSPManager.getValue(String.class, "password"));
            userDetails.setRole(AppSPManager.getValue(String.class, "role"));
            userDetails.setScope(AppSPManager.getValue(String.class, "scope"));
            userDetails.setToken(AppSPManager.getValue(String.class, "token"));
            userDetails.setUserId(AppSPManager.getValue(String.class, "userid"));
            userDetails.setUserName(AppSPManager.getValue(String.class, "username"));
            userDetails.setCompanyId(AppSPManager.getValue(String.class, "companyId"));
            userDetails.setCompanyName(AppSPManager.getValue(String.class, "companyName"));
            userDetails.setDeptCode(AppSPManager.getValue(String.class, "deptCode"));
            userDetails.setDeptId(AppSPManager.getValue(String.class, "deptId"));
            userDetails.setDeptName(AppSPManager.getValue(String.class, "deptName"));
            userDetails.setIsAdmin(AppSPManager.getValue(String.class, "isAdmin"));
            userDetails.setIsMasterAdmin(AppSPManager.getValue(String.class, "isMasterAdmin"));
            userDetails.setLastLoginLabelId(AppSPManager.getValue(String.class, "lastLoginLabelId"));
            userDetails.setLastLoginOrgName(AppSPManager.getValue(String.class, "lastLoginOrgName"));
            userDetails.setPhone(AppSPManager.getValue(String.class, "phone"));
            userDetails.setRealname(AppSPManager.getValue(String.class, "realname"));
            userDetails.setOpenId(AppSPManager.getValue(String.class, "openId"));
            userDetails.setInsId(AppSPManager.getValue(String.class, "insId"));
            userDetails.setCompany(AppSPManager.getValue(String.class, "company"));
            userDetails.setDuty(AppSPManager.getValue(String.class, "duty"));
            userDetails.setIdCard(AppSPManager.getValue(String.class, "idCard"));
            userDetails.setLastLoginTime(AppSPManager.getValue(String.class, "lastLoginTime"));
        }
        return userDetails;
    }

}
