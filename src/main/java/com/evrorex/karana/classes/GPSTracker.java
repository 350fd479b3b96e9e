/*
 * Reads the device's last known position once, in the constructor, and keeps it as plain latitude
 * and longitude for the getters. getLocation tries the GPS provider before the network one and
 * stops at the first enabled provider that returns a fix. canGetLocation reports whether any
 * provider was enabled at all, not whether a fix was found. showSettingsAlert stands apart: it
 * only offers the system location settings, and nothing rereads the position afterwards.
 */
package com.evrorex.karana.classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known position, from the network or the GPS provider, whichever is on.
 */
public class GPSTracker {

    private final Context mContext;
    /**
     * Becomes true as soon as any provider is enabled, even when that provider then yields no fix
     * or throws SecurityException, and it is never reset.
     */
    private boolean canGetLocation = false;
    /**
     * Both stay 0.0 when no enabled provider had a last known fix, even though canGetLocation may
     * be true.
     */
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // GPS comes first; the loop falls through to network when GPS is off, throws
        // SecurityException or has no stored fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            canGetLocation = true;
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    // Returning here keeps the first fix found, so a network fix never overwrites
                    // a GPS one.
                    return;
                }
            } catch (SecurityException e) {
                // the user has not allowed the location permission
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /** Tells the user that location is off and offers the location settings. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is read only in the constructor, so a new GPSTracker is
                        // needed to see a location turned on here.
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
