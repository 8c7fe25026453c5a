/*
 * Binds a container activity to the JsApi base and declares no bridge methods of its own.
 */
package com.jaldevo.lib.container.jsapiDist;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;

public class DJIJsApi extends JsApi {

    public DJIJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

}
