/*
 * Takes a one-time snapshot of the device position when the tracker is built, with no location
 * updates afterwards. The coordinate getters read that snapshot. Each address getter runs a new
 * Geocoder lookup on the same snapshot through getAddress().
 */
package com.sylanex.hanson.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.sylanex.hanson.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device's last known position (GPS, else network) and its address through the Geocoder.
 * The caller holds the location permission before it makes one.
 */
public class GPSTracker {

    private final Context mContext;
    /**
     * Becomes true as soon as any provider in the list is enabled, even when none of them has a
     * last fix. It is reset to false if a SecurityException is thrown.
     */
    private boolean isGPSTrackingEnabled;
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // GPS is checked first and the network second. The loop stops at the first non-null fix,
        // so an enabled GPS with no last fix falls through to the network provider.
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        try {
            for (String provider : providers) {
                if (locationManager.isProviderEnabled(provider)) {
                    isGPSTrackingEnabled = true;
                    location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            // location keeps whatever was set before the exception, which may be null.
            isGPSTrackingEnabled = false;
        }
    }

    public boolean getIsGPSTrackingEnabled() {
        return isGPSTrackingEnabled;
    }

    public double getLatitude() {
        // Returns 0 when there is no fix, which looks the same here as a real coordinate of 0.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /** The first address at the position, or null when there is none. */
    private Address getAddress(Context context) {
        // Geocoder.isPresent() is false on devices with no geocoding service, and then every
        // address getter returns null.
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // getFromLocation blocks the calling thread while the lookup runs. Each address getter
            // repeats the lookup.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    public String getCountryName(Context context) {
        Address address = getAddress(context);
        return address != null ? address.getCountryName() : null;
    }

    public String getLocality(Context context) {
        Address address = getAddress(context);
        return address != null ? address.getLocality() : null;
    }

    public String getPostalCode(Context context) {
        Address address = getAddress(context);
        return address != null ? address.getPostalCode() : null;
    }

    public String getAddressLine(Context context) {
        Address address = getAddress(context);
        return address != null ? address.getAddressLine(0) : null;
    }

    /** Offers the location settings when no location provider is on. */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(R.string.gps_settings_title);
        alertDialog.setMessage(R.string.gps_settings_message);
        alertDialog.setPositiveButton(R.string.gps_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location settings. This tracker keeps its old snapshot, so a
                // new GPSTracker must be built to pick up a provider that was switched on there.
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
