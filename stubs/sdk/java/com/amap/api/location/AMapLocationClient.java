// Stand-in for the AMap (Gaode) location SDK client: it reads the device's own GPS fix from
// android.location.LocationManager (the last known one, else the next one, on the main looper)
// and hands it to the listener as an AMapLocation with error code 0 (12 = no location permission).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager mManager;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private LocationListener mUpdates;

    public AMapLocationClient(Context context) {
        mManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        stopLocation();
        try {
            // Only the GPS provider is read, starting with its last known fix; the real SDK also
            // locates by network and Wi-Fi, so here nothing may arrive until GPS reports.
            Location last = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                deliver(new AMapLocation(last));
                // A cached fix ends a once-only request at once, however old it is;
                // setOnceLocationLatest, which in the real SDK waits briefly for the most accurate
                // fix, is ignored.
                if (mOption.isOnceLocation()) {
                    return;
                }
            }
            mUpdates = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (mOption.isOnceLocation()) {
                        stopLocation();
                    }
                    deliver(new AMapLocation(location));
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
            mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mUpdates, Looper.getMainLooper());
        } catch (SecurityException e) {
            AMapLocation denied = new AMapLocation(LocationManager.GPS_PROVIDER);
            denied.setErrorCode(12);
            deliver(denied);
        }
    }

    public void stopLocation() {
        if (mUpdates != null) {
            mManager.removeUpdates(mUpdates);
            mUpdates = null;
        }
    }

    public void onDestroy() {
        stopLocation();
    }

    private void deliver(AMapLocation location) {
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
    }
}
