/*
 * Builds a tracking event for a page or action from the signed-in user and the running app.
 * uploadEvent prepares an OkHttp client builder, adding the logging interceptor only when one is
 * returned. It then fills a new EventBean's header, data and envelope fields.
 */
package com.jaldevo.lib.base.event

import com.jaldevo.lib.base.BaseApplication
import com.jaldevo.lib.base.service.CommonConstants
import com.jaldevo.lib.base.user.CurrentUser
import com.jaldevo.lib.base.util.HttpLoggerInterceptor
import okhttp3.OkHttpClient

class UploadEvent {

    companion object {
        fun uploadEvent(url: String, name: String) {
            val builder = OkHttpClient.Builder()
            val logging = HttpLoggerInterceptor.getHttpLoggerInterceptor()
            if (logging != null) {
                builder.addInterceptor(logging)
            }
            Event()
            val event = Event.EventBean()
            val header = Event.EventBean.HeaderBean()
            header.env = "PRO"
            val data = Event.EventBean.DataBean()
            data.type = name
            data.index = url
            // Both ids come from CurrentUser, so a user must already be loaded.
            data.labelId = CurrentUser.getCurrentUser().userDetails.baseId
            data.userid = CurrentUser.getCurrentUser().userDetails.userId
            data.device = "android"
            // The client is "gov" when the package name contains "gov" anywhere and "com"
            // otherwise.
            data.client = if (BaseApplication.application.packageName.contains("gov")) "gov" else "com"
            event.appId = CommonConstants.APP_CODE
            event.code = "app-track"
            event.data = data
            event.header = header
        }
    }
}
