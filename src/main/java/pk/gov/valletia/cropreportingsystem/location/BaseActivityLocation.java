package pk.gov.valletia.cropreportingsystem.location;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import pk.gov.valletia.cropreportingsystem.BaseActivity;
import pk.gov.valletia.cropreportingsystem.CRSApplication;

/**
 * Base of the screens that need the current location. Subclasses call initLocationFetching from
 * onResume; while the screen is in front, each fix is stored in CRSApplication as "lat,lng".
 */
public abstract class BaseActivityLocation extends BaseActivity {

    private static final int REQUEST_CODE_LOCATION = 20;

    private LocationManager locationManager;
    /**
     * The one listener of this screen. Non-null while updates are requested.
     */
    private LocationListener locationListener;
    private AlertDialog alertDialogLocation;
    /**
     * Set once the permission has been asked, so a denial is not followed by a new request on
     * every resume.
     */
    private boolean isPermissionAsked = false;

    protected BaseActivityLocation(int layoutId) {
        super(layoutId);
    }

    // region Location Fetching

    /**
     * Safe to call on every resume: asks for the permission, prompts to turn location on, or
     * starts the updates, doing nothing that is already done.
     */
    protected void initLocationFetching(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!isPermissionAsked) {
                isPermissionAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
            }
            return;
        }

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!isGpsEnabled && !isNetworkEnabled) {
            showLocationSettingsDialog(context);
        } else if (locationListener == null) {
            startLocationUpdates(isNetworkEnabled);
        }
    }

    private void startLocationUpdates(boolean isNetworkEnabled) {
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                CRSApplication.setLocation(location.getLatitude() + "," + location.getLongitude());
            }

            // Abstract before API 30, so they are implemented for older devices.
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

        try {
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation == null && isNetworkEnabled) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (lastLocation != null) {
                CRSApplication.setLocation(lastLocation.getLatitude() + "," + lastLocation.getLongitude());
            }

            // No minimum time or distance: every fix replaces the stored location.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // IllegalArgumentException: the device has no GPS provider.
            e.printStackTrace();
        }
    }

    /**
     * Shown when both GPS and network location are off. At most one such dialog is shown at a time.
     */
    private void showLocationSettingsDialog(Context context) {
        if (alertDialogLocation != null && alertDialogLocation.isShowing()) {
            return;
        }
        try {
            alertDialogLocation = new AlertDialog.Builder(context).create();
            alertDialogLocation.setCancelable(false);
            alertDialogLocation.setCanceledOnTouchOutside(false);
            alertDialogLocation.setMessage("Location is turned off. Please turn it on.");
            alertDialogLocation.setButton(DialogInterface.BUTTON_POSITIVE, "Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            alertDialogLocation.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    // endregion

    // region Lifecycle Methods

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initLocationFetching(this);
        }
    }

    /**
     * Updates stop while the screen is not in front; the next onResume requests them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    // endregion
}
