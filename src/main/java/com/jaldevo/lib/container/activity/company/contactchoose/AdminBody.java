/*
 * Public mutable fields, filled directly by UserChooseActivity before the administrator request.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

/**
 * Body of the administrator and default-organisation requests: {"userId", "baseId"}.
 */
public class AdminBody {

    public String userId;
    public String baseId;
}
