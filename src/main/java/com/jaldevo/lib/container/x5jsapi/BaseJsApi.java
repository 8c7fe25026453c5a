/*
 * Holds one static method that takes a ContainerActivity and returns immediately.
 */
package com.jaldevo.lib.container.x5jsapi;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;

public class BaseJsApi {

    public static void BaseJsApi(ContainerActivity activity){
    }

}
