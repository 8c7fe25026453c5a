/*
 * Five private strings with no accessors; Gson fills them in UserChooseActivity.parseMessages, and
 * an absent key stays null.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

/**
 * A message forwarded to the chosen members ({"msgId", "title", "content", "url", "type"}), as the page gives it
 * in the picker's forwardMsg.
 */
public class MsgBody {

    private String msgId;
    private String title;
    private String content;
    private String url;
    private String type;
}
