package com.jaldevo.lib.base.common;

import com.jaldevo.lib.base.user.CurrentUserDist;
import com.jaldevo.lib.base.user.UserDetails;

/**
 * GetUnReadMsgCount 的 Dist 版本：用户和令牌取自 CurrentUserDist，
 * 令牌以 "Authorization: Bearer &lt;token&gt;" 随请求发送。
 * 回调可能在任意线程；未登录时不发请求，直接回调 0；请求失败时不回调，保留上次的数。
 */
public class GetDistUnReadMsgCount {

    public interface OnGetUnReadMsgCount extends GetUnReadMsgCount.OnGetUnReadMsgCount {
    }

    /**
     * 未读消息数
     */
    public static void getUnReadMsgCount(OnGetUnReadMsgCount listener) {
        GetUnReadMsgCount.query(signedInUser(), false, true, listener);
    }

    /**
     * 监测类消息的未读数
     */
    public static void getUnReadJCMsgCount(OnGetUnReadMsgCount listener) {
        GetUnReadMsgCount.query(signedInUser(), true, true, listener);
    }

    private static UserDetails signedInUser() {
        CurrentUserDist currentUser = CurrentUserDist.getCurrentUser();
        return currentUser.hasLogin() ? currentUser.getUserDetails() : null;
    }
}
