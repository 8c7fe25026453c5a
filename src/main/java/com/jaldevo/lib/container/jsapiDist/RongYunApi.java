/*
 * Script bridge class that holds only the activity and adds no methods of its own.
 */
package com.jaldevo.lib.container.jsapiDist;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;

/**
 * 融云集成应用js api
 */
public class RongYunApi extends JsApi {


    public RongYunApi(ContainerActivity activity) {
        this.activity=activity;
    }


}
