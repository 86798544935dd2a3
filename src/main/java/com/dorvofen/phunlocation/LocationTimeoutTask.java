package com.dorvofen.phunlocation;

import android.location.Location;
import android.util.Log;

class LocationTimeoutTask implements Runnable {

    final LocationHelper locationHelper;

    LocationTimeoutTask(LocationHelper locationHelper){
        this.locationHelper = locationHelper;
    }

    @Override
    public void run() {
        Log.v("PhunLocation", "LocationHelper: cancelling location request");
        locationHelper.stopLocationUpdates();
        // Success only with a fix from within the timeout; none, or an older fix kept from
        // before, is reported as a failure.
        Location location = locationHelper.getLastLocation();
        locationHelper.notifyListeners( location != null
                && System.currentTimeMillis() - location.getTime() <= LocationHelper.TIMEOUT_MS );
    }
}
