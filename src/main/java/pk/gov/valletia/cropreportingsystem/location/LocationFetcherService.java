package pk.gov.valletia.cropreportingsystem.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import pk.gov.valletia.cropreportingsystem.CRSApplication;
import pk.gov.valletia.cropreportingsystem.library.utils.Constants;
import pk.gov.valletia.cropreportingsystem.models.LocationCoordinates;

/**
 * Records a track for the form's Location row: while it runs, every GPS fix is saved at once as a
 * LocationCoordinates row, which the row reads when tracking is stopped.
 */
public class LocationFetcherService extends Service {

    private LocationManager locationManager;
    /**
     * Non-null while updates are requested, so a second start adds no second listener.
     */
    private LocationListener locationListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (locationListener == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    String latLng = location.getLatitude() + "," + location.getLongitude();
                    // Saved right away: the Location row reads the rows just after stopService.
                    new LocationCoordinates(latLng, Constants.getCurrentTimeStamp()).save();
                    CRSApplication.setLocation(latLng);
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
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            } catch (SecurityException | IllegalArgumentException e) {
                // IllegalArgumentException: the device has no GPS provider.
                e.printStackTrace();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
