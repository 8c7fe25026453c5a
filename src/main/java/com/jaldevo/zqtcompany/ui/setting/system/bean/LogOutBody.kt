/*
 * Logout request body carrying user id, device token, app code, usertype.
 */
package com.jaldevo.zqtcompany.ui.setting.system.bean

import com.jaldevo.lib.base.BaseBean

class LogOutBody(
    val userid: String, val devicetoken: String, val appcode: String, val usertype: Int
) : BaseBean() {
}
