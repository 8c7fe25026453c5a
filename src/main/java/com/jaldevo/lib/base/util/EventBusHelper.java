/*
 * Wraps the default EventBus so events go out as android.os.Message objects, with an int code in
 * what and the payload in obj; subscribers receive Message and check what. A null payload or a
 * null subscriber is ignored without error.
 */
package com.jaldevo.lib.base.util;

import android.os.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册EventBus
 */
public class EventBusHelper {

    private static EventBus mEventBus = EventBus.getDefault();

    /**
     * 发送消息
     */
    public static void post(int what, Object object) {
        if (mEventBus == null)
            return;
        if (object == null)
            return;
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = object;
        mEventBus.post(msg);
    }

    /**
     * 发送消息
     */
    public static void post(int what) {
        // A fresh Object is sent because post with a null payload returns without sending.
        post(what, new Object());
    }

    /**
     * 注册消息
     */
    public static void register(Object object) {
        if (mEventBus == null)
            return;
        if (object == null)
            return;
        mEventBus.register(object);
    }

    /**
     * 注销消息
     */
    public static void unregister(Object object) {
        if (mEventBus == null)
            return;
        if (object == null)
            return;
        mEventBus.unregister(object);
    }

}
