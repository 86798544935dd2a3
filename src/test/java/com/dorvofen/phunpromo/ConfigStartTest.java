/*
 * Starts the app through AppDriver with the config server up, down, or serving a higher
 * buildNumber, and checks how ConfigManager's result shows on the home activity. Other tests
 * register listeners straight with ConfigManager, finish a load after its screen has been garbage
 * collected, and check the share text before and after the config arrives. reset stops the server
 * and clears both singletons by reflection before and after every test.
 */
package com.dorvofen.phunpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;

import com.dorvofen.funimation.android.AppDriver;
import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.activity.FunimationCrossPromoActivity;
import com.dorvofen.phuncore.cache.PhunCache;
import com.dorvofen.phuncore.configmanager.ConfigManager;
import com.dorvofen.phuncore.configmanager.ConfigManagerListener;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/** The app's start with the remote configuration: loaded, missing, or asking for a newer build. */
@RunWith(RobolectricTestRunner.class)
public class ConfigStartTest {

    /** Each start registers a new ConfigManager over an empty cache, as a fresh install does. */
    @Before
    @After
    public void reset() throws Exception {
        AppDriver.stopServer();
        // Both instances are cleared so the next getter builds a new one.
        for (Class<?> singleton : new Class<?>[] {ConfigManager.class, PhunCache.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void configLoadsAndHomeFollows() throws Exception {
        AppDriver.startServer();
        Activity home = AppDriver.launch().get();
        // The config loads asynchronously, so the test polls until its JSON is there before
        // checking for an alert.
        AppDriver.waitFor("config", () -> ConfigManager.getConfigManager().getJSONConfig() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The role email comes from the loaded config.
        assertEquals("praise-role@localhost", ((FunimationApplication) home.getApplication()).getConfigurationRoleEmail());
        // The info menu item must start the cross-promo activity.
        shadowOf(home).clickMenuItem(R.id.menu_info);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FunimationCrossPromoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void serverDownGivesTheNoNetworkAlert() throws Exception {
        // No server is started, so the config load fails.
        Activity home = AppDriver.launch().get();
        AppDriver.waitFor("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Connection Needed", shadowOf(alert).getTitle().toString());
        try {
            ((FunimationApplication) home.getApplication()).getConfigurationRoleEmail();
            // Without a config, getConfigurationRoleEmail throws PRAISEConfigurationException
            // instead of returning a value.
            fail();
        } catch (FunimationApplication.PRAISEConfigurationException expected) {
        }
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The alert's positive button closes the home activity.
        AppDriver.waitFor("home to close", home::isFinishing);
    }

    @Test
    public void aNewerBuildGivesTheUpdatePrompt() throws Exception {
        // getData returns the server's live config JSON, so this change affects its next answers.
        JsonObject version = AppDriver.startServer().getData().getAsJsonObject("config")
                .getAsJsonArray("versions").get(0).getAsJsonObject();
        // A buildNumber of 2 must trigger the update prompt.
        version.addProperty("buildNumber", 2);
        try {
            AppDriver.launch();
            AppDriver.waitFor("prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("A new version of Funimation is available",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // Puts back buildNumber 1 even if an assertion fails.
            version.addProperty("buildNumber", 1);
        }
    }

    /** A screen that registers as the config's listener and notes what it is told. */
    static class Screen extends ContextWrapper implements ConfigManagerListener {
        /**
         * Appends each callback, so an unexpected second callback or a failure after success would
         * show in the string.
         */
        String told = "";

        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        public void configDidFinishLoading(boolean requiresUpgrade) {
            told += "done";
        }

        public void configLoadFailed() {
            told += "failed";
        }
    }

    @Test
    public void aScreenRegisteredWhileTheConfigLoadsIsToldOnlyWhenItIsThere() throws Exception {
        AppDriver.startServer();
        ConfigManager.register(new Screen(), true);
        Screen second = new Screen();
        ConfigManager.register(second, true);
        // Registered while the first load is running, the second screen is told nothing at once.
        assertEquals("", second.told);
        AppDriver.waitFor("config", () -> !second.told.isEmpty());
        // It gets exactly one "done" once the load has finished.
        assertEquals("done", second.told);
    }

    /** The registering screen is closed and collected before the load, failed or done, is applied. */
    @Test
    public void aLoadEndingAfterItsScreenIsGoneLeavesTheAppRunning() throws Exception {
        // Run 0 has no server and passes true, run 1 has no server and passes false, and run 2 has
        // a server and passes true.
        for (int run = 0; run < 3; run++) {
            reset();
            if (run == 2) {
                AppDriver.startServer();
            }
            // Only the WeakReference holds the screen, so the collector can reclaim it.
            WeakReference<Screen> screen = new WeakReference<Screen>(new Screen());
            ConfigManager.register(screen.get(), run != 1);
            // Queued behind the load: once it has run, the load's result waits for the main thread.
            AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... none) {
                    return null;
                }
            }.execute();
            // Returns once this task's background step has run, which comes after the load's
            // background step.
            after.get();
            // Calls System.gc until the screen has been collected.
            while (screen.get() != null) {
                System.gc();
            }
            // The task reaches FINISHED only once the main thread has handled its result, and by
            // then the load's result has been handled too, with its screen gone.
            AppDriver.waitFor("the load's end", () -> after.getStatus() == AsyncTask.Status.FINISHED);
        }
    }

    @Test
    public void theShareTextFallsBackWithoutConfigAndOnABodyThatIsNoFormat() throws Exception {
        AppDriver.startServer().getData().getAsJsonObject("config").getAsJsonObject("sharekit")
                .addProperty("emailBody", "100% free: get it at %s");
        ConfigManager.register(RuntimeEnvironment.getApplication());
        // Before the config arrives, the subject is the default text, trailing space included.
        assertEquals("Check out this app ", new com.dorvofen.phuncore.util.PhunShareIntent().getStringExtra(Intent.EXTRA_SUBJECT));
        AppDriver.waitFor("config", () -> ConfigManager.getConfigManager().getJSONConfig() != null);
        assertEquals("Check out Funimation", new com.dorvofen.phuncore.util.PhunShareIntent().getStringExtra(Intent.EXTRA_SUBJECT));
        Intent promoShare = new Intent();
        // The promo package's setPhunShareIntent with only nulls still gets the subject from the
        // loaded config.
        PhunShareIntent.setPhunShareIntent(promoShare, null, null, null);
        assertEquals("Check out Funimation", promoShare.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
