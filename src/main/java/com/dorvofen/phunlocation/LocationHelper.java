/*
 * A single shared instance finds a location and hands it to every registered LocationCallback.
 * requestLocation first compares the last known fix of each provider through
 * LocationUtils.isBetterLocation; if the best one is good it is reported at once. Otherwise it
 * registers for updates from all providers, sets requesting and posts a timeout task on the
 * handler. onLocationChanged keeps the best fix in lastLocation, reporting false for fixes that
 * are better but not yet good, and true after it cancels the timeout and unregisters.
 */
package com.dorvofen.phunlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dorvofen.phuncore.util.helpers.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides easy access to requesting/receiving a location update. Multiple calls to request location are not buffered
 * or stacked. If a request is in progress, additional calls to requestLocation will do nothing.
 *
 */
public class LocationHelper implements LocationListener {

    private final Context context;
    private Location lastLocation;
    private final Handler handler;

    /**
     * 60 * 1000 = 60000 ms, so the timeout task runs one minute after a request registers.
     */
    static final long TIMEOUT_MS = 60 * 1000L ;
    /**
     * This is built once and reused, so removeCallbacks in onLocationChanged targets the same
     * object that was posted.
     */
    private Runnable timeoutRunnable;

    /**
     * Receives the result of a location request.
     */
    public interface LocationCallback {

        void onLocationResult(boolean success, Location location );
    }

    private final List<LocationCallback> listeners;
    /**
     * True while updates are registered; stops requestLocation from registering again.
     */
    private boolean requesting = false;
    private static LocationHelper instance;


    public static LocationHelper getInstance(Context context){
        // The application context keeps the singleton from holding an Activity. Only the first
        // caller's context is used; later calls return the existing instance.
        if (instance==null) instance = new LocationHelper( context.getApplicationContext() );
        return instance;
    }

    private LocationHelper(Context context){
        this.context = context.getApplicationContext();
        listeners = new ArrayList<LocationCallback>();
        // A Handler built with no arguments binds to the Looper of the constructing thread, so the
        // timeout runs on that thread.
        handler = new Handler();
    }

    public void addListener( LocationCallback l ){

        // Adding the same listener twice keeps a single entry, so it is notified only once per
        // result.
        if (!listeners.contains(l)){
            listeners.add(l);
        }
    }

    public void removeListener( LocationCallback l ){
        listeners.remove( l );
    }

    public Location getLastLocation(){
        return lastLocation;
    }

    public boolean isProviderEnabled(){
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean result = false;

        // Only enabled providers are returned. The result is true as soon as the network or GPS
        // provider is among them; other providers are ignored.
        List<String> enabledProviders = lm.getProviders(true);
        for( String provider : enabledProviders ){
            if (provider.equals( LocationManager.NETWORK_PROVIDER )
                || provider.equals( LocationManager.GPS_PROVIDER )){
                result=true;
                break;
            }
        }
        return result;
    }

    public void requestLocation(){
        Log.v( "PhunLocation", "LocationHelper: requestLocation()");
        // While a request is running, this call returns without registering again and without
        // notifying anyone.
        if (!requesting){
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            //see if we already have a good location;

            List<String> providers = lm.getAllProviders();
            Location lastKnownLocation = null;
            for( String provider : providers ){
                Location location = lm.getLastKnownLocation( provider );
                // The first non-null fix is compared against null, and each later fix is compared
                // against the best so far.
                if (location!=null && LocationUtils.isBetterLocation(location, lastKnownLocation) ){
                    lastKnownLocation = location;
                }
            }
            if (LocationUtils.isGoodLocation( lastKnownLocation )){
                Log.v("PhunLocation", "LocationHelper: requestLocation(): lastKnownLocation is already good, sending that back");
                lastLocation = lastKnownLocation;
                notifyListeners( true );
            } else{
                for( String provider : providers ){
                    // A minTime and minDistance of 0 ask for updates as often as each provider
                    // delivers them.
                    lm.requestLocationUpdates(provider, 0, 0, this);
                }

                requesting = true;
                ensureTimeoutTask();
                handler.postDelayed(timeoutRunnable, TIMEOUT_MS );
            }

        }
    }

    void notifyListeners( boolean success ){
        for( LocationCallback listener : listeners ){
            // Every listener gets the same lastLocation, which may be null.
            listener.onLocationResult( success, lastLocation );
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.v("PhunLocation", "LocationHelper: onLocationChanged " + location.getLatitude() + " " + location.getLongitude());
        // A fix that is not better than lastLocation is dropped, and no listener is told.
        if (LocationUtils.isBetterLocation( location, lastLocation )){
            lastLocation = location;

            if (LocationUtils.isGoodLocation(lastLocation)){
                //this is a good location, lets cancel the rest
                handler.removeCallbacks( timeoutRunnable );
                // Clears requesting so the next requestLocation can register again.
                stopLocationUpdates();
                notifyListeners( true );
            }else{
                // A better fix that is still not good is reported as a failure, and updates keep
                // running until a good fix or the timeout.
                notifyListeners( false );
            }

        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }



    private void ensureTimeoutTask(){
        if (timeoutRunnable==null){
            timeoutRunnable = new LocationTimeoutTask(this);
        }
    }

    /**
     * removeUpdates unregisters this listener from every provider in one call.
     */
    final void stopLocationUpdates(){
        requesting = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates( LocationHelper.this );
    }



}
