/*
 * Launches the app and checks that the first activity is StartupActivity and that its retire
 * countdown banner shows the retire_last_day text.
 */
package com.dorvofen.funimation.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvofen.funimation.android.activity.StartupActivity;
import com.dorvofen.funimation.android.views.RetireCountdownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends ServerTest {

    @Test
    public void launcherShowsHomeWithCountdownBanner() throws Exception {
        Activity home = AppDriver.launch().get();
        assertEquals(StartupActivity.class, home.getClass());
        // The view is cast to RetireCountdownView, so a different view type at that id fails the
        // test here.
        RetireCountdownView banner = (RetireCountdownView) home.findViewById(R.id.retireCountdown);
        assertTrue(AppDriver.texts(banner).contains(home.getString(R.string.retire_last_day)));
    }
}
