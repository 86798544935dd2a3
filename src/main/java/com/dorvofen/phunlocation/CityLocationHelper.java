/*
 * Registers with the shared LocationHelper as soon as it is constructed and keeps the newest
 * successful result in the public location field. A last known fix that passes
 * LocationUtils.isGoodLocation is used at once; otherwise a fresh request is started and the
 * answer arrives later through onLocationResult. The city string is only carried through saveState
 * and restoreState; nothing shown sets it from a location.
 */
package com.dorvofen.phunlocation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.dorvofen.phuncore.util.helpers.LocationUtils;

public class CityLocationHelper implements LocationHelper.LocationCallback {

    public static final int UNSPECIFIED = 0;
    public static final int NOT_SET = 0;

    public Location location;
    private String city;
    private static final String SAVE_CITY_KEY = "SAVE_CITY";


    public CityLocationHelper(Context context){
        initLocation(context);
    }


    public void saveState(Bundle b) {
        b.putString(SAVE_CITY_KEY, city);
    }

    public void restoreState(Bundle savedState) {
        String savedCity = savedState.getString(SAVE_CITY_KEY);
        // A missing or empty saved city leaves the current value untouched.
        if (savedCity != null && !savedCity.equals("")){
            this.city = savedCity;
        }
    }

    protected void initLocation(Context context){
        Log.v("PhunLocation", "PhunLocation: initLocation");
        LocationHelper h = LocationHelper.getInstance( context );
        // Registering before any check means this object also hears results of requests started
        // elsewhere. The contains check in addListener makes the second add below a no-op.
        h.addListener( this );
        if (h.isProviderEnabled()){
            Location lastKnownLocation = h.getLastLocation();
            if (lastKnownLocation!=null && LocationUtils.isGoodLocation( lastKnownLocation )){
                location = lastKnownLocation;
            }else{
                h.addListener( this );
                h.requestLocation();
            }
        }else{
            Log.d( "PhunLocation","error trying to get your location.  Please check that location permissions are allowed." );
        }
    }


    @Override
    public void onLocationResult(boolean success, Location location) {
        // success=false results are ignored; a timeout reports success=true only with a fix from
        // within it.
        if (success){
            if (location!=null) {
                Log.v("PhunLocation", "PhunLocation: received location of " + location.getLatitude() + " " + location.getLongitude());
            } else{
                Log.v("PhunLocation", "PhunLocation: received a null location" );
            }
            // A success with a null location still overwrites, so it clears any earlier fix.
            this.location = location;
        }
    }
}
