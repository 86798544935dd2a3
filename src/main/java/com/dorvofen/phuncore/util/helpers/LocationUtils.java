/*
 * Judges one fix as usable or not and compares two fixes; both rules rest on a two-minute window,
 * with accuracy in metres as Location reports it.
 */
package com.dorvofen.phuncore.util.helpers;

import android.location.Location;

/**
 * Judges location fixes: a good one is accurate and recent, a better one follows the Android
 * guide's rule (newer, more accurate, same provider).
 */
public class LocationUtils {

    private static final long MAX_AGE = 2 * 60 * 1000;
    private static final float MAX_ACCURACY = 500;

    public static boolean isGoodLocation(Location location) {
        return location != null && location.hasAccuracy() && location.getAccuracy() <= MAX_ACCURACY
                && System.currentTimeMillis() - location.getTime() <= MAX_AGE;
    }

    public static boolean isBetterLocation(Location location, Location current) {
        if (location == null) {
            return false;
        }
        if (current == null) {
            return true;
        }
        long timeDelta = location.getTime() - current.getTime();
        // A fix more than two minutes newer wins outright, and one more than two minutes older
        // loses, whatever their accuracy.
        if (timeDelta > MAX_AGE) {
            return true;
        } else if (timeDelta < -MAX_AGE) {
            return false;
        }
        // The cast truncates: accuracies 30.7 and 30.2 give (int) 0.5 = 0 and count as equal, so
        // the newer fix wins. A newer fix up to 200 worse wins only from the same provider.
        int accuracyDelta = (int) (location.getAccuracy() - current.getAccuracy());
        boolean sameProvider = location.getProvider() == null ? current.getProvider() == null
                : location.getProvider().equals(current.getProvider());
        if (accuracyDelta < 0) {
            return true;
        } else if (timeDelta > 0 && accuracyDelta == 0) {
            return true;
        }
        return timeDelta > 0 && accuracyDelta <= 200 && sameProvider;
    }
}
