/*
 * Mutable data holders for one tracking event. The outer Event wraps an EventBean. The EventBean
 * carries an app id, an event code, a header naming the environment, and a data part with label,
 * user, client, device, type and index.
 */
package com.jaldevo.lib.base.event

import com.jaldevo.lib.base.BaseBean

class Event : BaseBean() {
    /**
     * event : {"header":{"env":"PRO"},"data":{"labelId":"","userid":"","client":"","device":"","type":"","index":""}}
     */
    var event: EventBean? = null

    class EventBean : BaseBean() {
        /**
         * header : {"env":"PRO"}
         * data : {"labelId":"","userid":"","client":"","device":"","type":"","index":""}
         */
        var header: HeaderBean? = null
        var data: DataBean? = null
        /**
         * The upload helpers set appId to the app code and code to "app-track".
         */
        var appId: String? = null
        var code: String? = null

        class HeaderBean : BaseBean() {
            /**
             * env : PRO
             */
            var env: String? = null
        }

        class DataBean : BaseBean() {
            /**
             * labelId :
             * userid :
             * client :
             * device :
             * type :
             * index :
             */
            var labelId: String? = null
            var userid: String? = null
            var client: String? = null
            var device: String? = null
            var type: String? = null
            /**
             * The upload helpers store the page or action url here and its name in type.
             */
            var index: String? = null
        }
    }
}
