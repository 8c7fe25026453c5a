/*
 * Stand-in for the AMap location SDK (a location service of a map provider, not rebuilt; the served SDK needs the
 * provider's key and servers). Locates with the device's own location providers (android.location): the providers
 * of the option's mode that are enabled are asked for fixes; a fix is reported on the main thread, with its address
 * from the device's geocoder when the option asks for one. Without the location permission, or with no enabled
 * provider, the listener gets an error instead. A once-only client stops after the first report;
 * a destroyed one stops and reports no more.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!option.mockEnable && location.isFromMockProvider()) {
                return;
            }
            if (option.onceLocation) {
                stopLocation();
            }
            AMapLocation fix = new AMapLocation(location);
            if (option.needAddress) {
                fix.setAddress(addressOf(location));
            }
            report(fix);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            report(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
            return;
        }
        List<String> providers = new ArrayList<>();
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        boolean started = false;
        for (String provider : providers) {
            if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                // Updates are requested every 1000 ms with no minimum distance, a fixed pace in
                // this stub. The SDK's client follows the interval set on its option.
                locationManager.requestLocationUpdates(provider, 1000, 0, providerListener, Looper.getMainLooper());
                started = true;
            }
        }
        if (!started) {
            report(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION));
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(providerListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private String addressOf(Location location) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (Exception noGeocoder) {
            return "";
        }
    }
}
