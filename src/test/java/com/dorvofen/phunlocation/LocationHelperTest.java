/*
 * Checks when LocationHelper reports results, on Robolectric's shadow location manager with both
 * providers enabled and the main looper's clock advanced by hand.
 */
package com.dorvofen.phunlocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** LocationHelper on Robolectric's location manager: no fix is no success, a poor fix ends at the timeout, a good one at once. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    /**
     * A GPS location stamped with the current time; accuracy in metres is the only thing varied.
     */
    private static Location fix(float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void noFixFailsAPoorFixIsReportedAtTheTimeoutAndAGoodOneAtOnce() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowLocationManager lm = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        List<Location> results = new ArrayList<Location>();
        LocationHelper helper = LocationHelper.getInstance(context);
        // Only successful reports are collected, so a failed request leaves the list empty.
        helper.addListener((success, location) -> { if (success) results.add(location); });
        helper.requestLocation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(0, results.size());
        helper.requestLocation();
        Location poor = fix(2000);
        lm.simulateLocation(poor);
        // The 2000 m location stays unreported after 59 seconds and is delivered when the 60th
        // passes, so the request's deadline is 60 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, results.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(poor), results);

        CityLocationHelper city = new CityLocationHelper(context);
        Location good = fix(20);
        // The 20 m location is reported after only a plain idle and with no new requestLocation
        // call. It reaches both the shared helper's listener and the CityLocationHelper's location
        // field.
        lm.simulateLocation(good);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(poor, good), results);
        assertEquals(good, city.location);
    }
}
