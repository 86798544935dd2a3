package com.dorvofen.phunlocation;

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
        // Listeners get success=true with whatever lastLocation holds, which may be an older fix
        // or null.
        locationHelper.notifyListeners( true );
    }
}
