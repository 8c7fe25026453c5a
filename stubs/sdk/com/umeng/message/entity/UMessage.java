/*
 * Stand-in for the Umeng push SDK (a push service, not rebuilt): a pushed message as the handlers get it.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    /** "notification" shows a notification; "custom" is handed to dealWithCustomMessage. */
    public String display_type = "notification";
    /** What a tap does: "go_app", "go_url", "go_activity" or "go_custom". */
    public String after_open = "go_app";
    public String title;
    public String text;
    public String url;
    public String activity;
    public Map<String, String> extra;
}
