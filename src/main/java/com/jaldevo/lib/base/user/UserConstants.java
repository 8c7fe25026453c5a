/*
 * Holds only constant String keys for user, login, organisation and app values; the class itself
 * has no behaviour.
 */
package com.jaldevo.lib.base.user;

public class UserConstants {

    public static final String COLUMN_IS_PWNUM = "isPwNum";

    public static final String COLUMN_IS_PWRIGHT = "isPwRight";

    /**
     * The constant's name is spelled COLUME, but its value is "token", in the same style as the
     * other keys.
     */
    public static final String COLUME_TOKEN = "token";

    public static final String COLUMN_SCOPE = "scope";

    public static final String COLUMN_COMPANY = "company";

    public static final String COLUMN_ROLE = "role";

    public static final String COLUMN_AUTHORITY = "authority";

    public static final String COLUMN_IS_ADMIN = "isAdmin";

    public static final String COLUMN_IS_MASTER_ADMIN = "isMasterAdmin";

    public static final String COLUMN_USERNAME = "username";

    public static final String COLUMN_PASSWORD = "password";

    public static final String COLUMN_USERID = "userid";

    public static final String COLUMN_REALNAME = "realname";

    public static final String COLUMN_IDCARD = "idCard";

    public static final String COLUMN_PHONE = "phone";

    public static final String COLUMN_DUTY = "duty";

    public static final String COLUMN_DEPT_NAME = "deptName";

    public static final String COLUMN_DEPT_CODE = "deptCode";

    /**
     * Unlike the camelCase keys around it, this value and COLUMN_TEMP_NAME use snake_case, so a
     * lookup must use the exact string.
     */
    public static final String COLUMN_TEMP_BASEID = "temp_base_id";

    public static final String COLUMN_TEMP_NAME = "temp_name";

    public static final String COLUMN_COMPANY_NAME = "companyName";

    public static final String COLUMN_DEPT_ID = "deptId";

    public static final String COLUMN_INS_ID = "insId";

    public static final String COLUMN_LAST_LOGIN_LABELID = "lastLoginLabelId";

    public static final String COLUMN_LAST_LOGIN_ORG_NAME = "lastLoginOrgName";

    public static final String COLUMN_HAS_LOGIN = "hasLogin";

    public static final String COLUMN_OPEN_ID = "openId";

    public static final String COLUMN_GOV_NAME = "govName";

    public static final String COLUMN_IM_ID = "imId";

    public static final String COLUMN_IM_TOKEN = "imToken";

    /**
     * COLUMN_COMPAN_ID maps to "companyId", which is a different key from both "company" and
     * "companyName".
     */
    public static final String COLUMN_COMPAN_ID = "companyId";


    public static final String COLUMN_BASE_ID = "baseId";
    /**
     * 版本号
     * */
    public static final String VERSION = "version";

    /**
     * "version" and "versioncode" are separate keys, so storing one does not overwrite the other.
     */
    public static final String VERSION_CODE = "versioncode";

    public static final String WX_PAY_ID = "wxpayid";

    public static final String DEVICE_TOKEN = "deviceToken";

}
