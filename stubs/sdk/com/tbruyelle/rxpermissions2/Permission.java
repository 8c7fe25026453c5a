/*
 * Stand-in for the rxpermissions2 library (not served by the registry): the result of one
 * permission request, as RxPermissions.requestEach emits it.
 */
package com.tbruyelle.rxpermissions2;

/**
 * No equals, hashCode or toString, unlike the library's.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
