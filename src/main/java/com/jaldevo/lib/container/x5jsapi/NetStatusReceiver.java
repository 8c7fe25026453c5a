/*
 * Turns each connectivity broadcast into one listener call carrying the current network type read
 * by NetWorkUtils; with no listener set, broadcasts are ignored.
 */
package com.jaldevo.lib.container.x5jsapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldevo.lib.container.x5jsapi.util.NetWorkUtils;

/**
 * Registered for CONNECTIVITY_CHANGE by onNetworkStatusChange: tells the listener the network type after each
 * change (0 none, 1 wifi, 2 2g, 3 3g, 4 4g).
 */
public class NetStatusReceiver extends BroadcastReceiver {

    /**
     * Each setNetStateListener call replaces this, so only the latest listener is told.
     */
    private INetStatusListener netStatusListener;

    public void setNetStateListener(INetStatusListener listener) {
        this.netStatusListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (netStatusListener != null) {
            // The type is read fresh through the context, not taken from the intent.
            netStatusListener.getNetState(NetWorkUtils.getNetWorkType(context));
        }
    }

    public interface INetStatusListener {
        void getNetState(int netState);
    }
}
