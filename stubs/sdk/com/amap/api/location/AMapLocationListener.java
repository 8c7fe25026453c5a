/*
 * Stand-in for the AMap location SDK (a location service of a map provider, not rebuilt): see AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
