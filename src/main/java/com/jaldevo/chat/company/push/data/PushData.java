/*
 * Holds one app row of the push message list and defines its display order. compareTo ranks pinned
 * rows by orders, descending, and then ranks all other rows by utime, descending; timeOf turns the
 * text time into a number. setOrders changes the pin value in place, so a list must be sorted
 * again afterwards to reflect it.
 */
package com.jaldevo.chat.company.push.data;

import androidx.annotation.NonNull;

import com.jaldevo.lib.base.BaseBean;

/**
 * 推送消息列表中的一个应用（一行）
 *
 * orders above 1 marks a pinned row (the value is the pin time in millis, so a later pin is
 * larger); 1 or less is not pinned. utime is the last update time as millis in text.
 */
public class PushData extends BaseBean implements Comparable<PushData> {

    private String id;
    private String appid;
    private String appname;
    private String msgtype;
    private String des;
    private String avatar;
    private String utime;
    private int unreadnum;
    private long orders;

    public String getId() {
        return id;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppname() {
        return appname;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public String getDes() {
        return des;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUtime() {
        return utime;
    }

    public int getUnreadnum() {
        return unreadnum;
    }

    public long getOrders() {
        return orders;
    }

    public void setOrders(long orders) {
        this.orders = orders;
    }

    /**
     * Pinned rows first, the latest pin on top; the rest by update time, newest first. A missing
     * or non-numeric utime counts as 0.
     */
    @Override
    public int compareTo(@NonNull PushData other) {
        // Any orders of 1 or less becomes 0, so unpinned rows tie here and fall through to the
        // time comparison. Example: orders 5000 against 3000 puts the 5000 row first.
        long thisTop = this.orders > 1 ? this.orders : 0;
        long otherTop = other.orders > 1 ? other.orders : 0;
        if (thisTop != otherTop) {
            return Long.compare(otherTop, thisTop);
        }
        // The arguments are swapped to put the newest first: a utime of "200" here and "100" on
        // the other row give Long.compare(100, 200) = -1, so this row sorts first.
        return Long.compare(timeOf(other.utime), timeOf(this.utime));
    }

    private static long timeOf(String time) {
        try {
            // Long.parseLong throws NumberFormatException for null, empty or non-numeric text; all
            // of these are caught and read as 0, which places such rows behind any row with a
            // positive time.
            return Long.parseLong(time);
        } catch (Exception e) {
            return 0;
        }
    }
}
