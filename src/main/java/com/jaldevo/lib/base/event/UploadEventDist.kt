/*
 * Builds a tracking event from the signed-in user held by CurrentUserDist and the package of
 * BaseDistApplication. uploadEvent creates an OkHttp client builder and attaches the logging
 * interceptor when one exists. It then sets the header environment, the data fields, and the
 * envelope's app id and code on a new EventBean.
 */
package com.jaldevo.lib.base.event

import com.jaldevo.lib.base.BaseDistApplication
import com.jaldevo.lib.base.service.CommonConstants
import com.jaldevo.lib.base.user.CurrentUserDist
import com.jaldevo.lib.base.util.HttpLoggerInterceptor
import okhttp3.OkHttpClient

class UploadEventDist {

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
            // Both ids are read from CurrentUserDist, not CurrentUser.
            data.labelId = CurrentUserDist.getCurrentUser().userDetails.baseId
            data.userid = CurrentUserDist.getCurrentUser().userDetails.userId
            data.device = "android"
            // Any package name containing "gov" reports the client as "gov"; all others report
            // "com".
            data.client = if (BaseDistApplication.application.packageName.contains("gov")) "gov" else "com"
            event.appId = CommonConstants.APP_CODE
            event.code = "app-track"
            event.data = data
            event.header = header
        }
    }
}
