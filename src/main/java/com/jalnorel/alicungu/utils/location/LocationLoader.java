package com.jalnorel.alicungu.utils.location;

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
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Finds the device's address with the platform LocationManager and stores it in LocationState.
 * init() prepares the client; client.start() takes the freshest last known fix at once and asks
 * the enabled providers for one new fix, which replaces it; each fix is turned into country,
 * province, city, district and street by the platform Geocoder on a worker thread. Without a
 * location permission start() does nothing.
 */
public class LocationLoader {

    private static final String TAG = "LocationLoader";

    private static int latestRequest;
    private static int appliedRequest;

    private final Context context;
    public Client client;

    public LocationLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init() {
        client = new Client();
    }

    public class Client implements LocationListener {

        private LocationManager manager;

        public void start() {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return;
            }
            try {
                List<String> providers = manager.getProviders(true);
                Location best = null;
                for (String provider : providers) {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                }
                if (best != null) {
                    resolve(best);
                }
                for (String provider : providers) {
                    if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                        manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                    }
                }
            } catch (SecurityException e) {
                Log.w(TAG, "location permission withdrawn", e);
            }
        }

        public void stop() {
            if (manager != null) {
                manager.removeUpdates(this);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            stop();
            resolve(location);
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
    }

    private void resolve(final Location location) {
        if (!Geocoder.isPresent()) {
            return;
        }
        final int request;
        synchronized (LocationLoader.class) {
            request = ++latestRequest;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        synchronized (LocationLoader.class) {
                            if (request < appliedRequest) {
                                return;
                            }
                            appliedRequest = request;
                            LocationState.country = orEmpty(address.getCountryName());
                            LocationState.province = orEmpty(address.getAdminArea());
                            LocationState.city = orEmpty(address.getLocality());
                            LocationState.district = orEmpty(address.getSubLocality());
                            LocationState.street = orEmpty(address.getThoroughfare());
                            LocationState.streetNumber = orEmpty(address.getSubThoroughfare());
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "no address for the location", e);
                }
            }
        }.start();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
