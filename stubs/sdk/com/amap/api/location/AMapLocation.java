/*
 * Stand-in for the AMap location SDK (a location service of a map provider, not rebuilt): a fix, or the error that
 * took its place (error code 0: a fix).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** No location provider could give a fix. */
    static final int ERROR_CODE_FAILURE_LOCATION = 13;
    /** The app may not use the device's location. */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;
    private String address = "";

    public AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }
}
