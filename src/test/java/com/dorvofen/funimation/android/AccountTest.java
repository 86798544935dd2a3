/*
 * Drives the app under Robolectric against the server AppDriver starts, covering login and logout
 * on the settings row, the debug dialog, My Videos, My Shows, and reminders that are set, fired,
 * rearmed at boot and cancelled. Before and after each test, the API and ReminderManager
 * singletons are nulled by reflection and ReminderManager is initialised again. Helpers reach the
 * settings screen through the menu's Info item and the cross-promo settings tab. They build each
 * activity a click starts from the recorded intent. Server state is read through ApiHandlers with
 * a request that carries the app's session cookie.
 */
package com.dorvofen.funimation.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvofen.funimation.android.activity.FunimationCrossPromoActivity;
import com.dorvofen.funimation.android.activity.FunimationLogoutActivity;
import com.dorvofen.funimation.android.activity.LoginActivity;
import com.dorvofen.funimation.android.activity.ScheduleActivity;
import com.dorvofen.funimation.android.activity.SettingsMyShowsActivity;
import com.dorvofen.funimation.android.activity.SettingsMyAlertsActivity;
import com.dorvofen.funimation.android.activity.SettingsMyVideosActivity;
import com.dorvofen.funimation.android.activity.ShowsActivity;
import com.dorvofen.funimation.android.activity.StartupActivity;
import com.dorvofen.funimation.android.activity.VideoPlayerActivity;
import com.dorvofen.funimation.android.adapters.FeaturedImageHandsetAdapter;
import com.dorvofen.funimation.android.api.FunimationAPI;
import com.dorvofen.funimation.android.models.FavoriteVideo;
import com.dorvofen.funimation.android.models.Show;
import com.dorvofen.funimation.android.util.alarms.FunimationAlert;
import com.dorvofen.funimation.android.util.alarms.ReminderManager;
import com.dorvofen.funimation.android.util.alarms.ReminderReceiver;
import com.dorvofen.phuncore.configmanager.ConfigManager;
import com.dorvofen.standin.ApiHandlers;
import com.dorvofen.standin.StandInServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The account rows of the settings screen (home menu Info, then Settings), My Videos/Alerts and the reminders. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    /** A fresh process: no signed-in user, no reminders loaded; and so for the tests after these. */
    @Before
    @After
    public void fresh() throws Exception {
        // The static fields are nulled so that what one test left in them is gone before the next,
        // then ReminderManager is initialised again against the application.
        clear(FunimationAPI.class, "sInstance");
        clear(ReminderManager.class, "instance");
        ReminderManager.init(RuntimeEnvironment.getApplication());
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // A null target sets a static field; on an instance field this call throws.
        f.set(null, null);
    }

    private static FunimationAPI api() {
        return FunimationApplication.getApi();
    }

    private static Activity openSettings() throws Exception {
        return openSettings(AppDriver.launch().get());
    }

    /** The Settings tab, from the home's menu Info. */
    private static Activity openSettings(Activity home) throws Exception {
        AppDriver.waitFor("config", () -> ConfigManager.getConfigManager().getJSONConfig() != null);
        shadowOf(home).clickMenuItem(R.id.menu_info);
        Activity promo = open(home, FunimationCrossPromoActivity.class);
        promo.findViewById(com.dorvofen.phunpromo.R.id.crosspromo_navbarSettings).performClick();
        AppDriver.waitFor("the account row", () -> promo.findViewById(R.id.buttonFunimationLogin) != null);
        return promo;
    }

    /** The activity the last one started, which must be of the given class. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Robolectric records started intents instead of launching them, so the component class is
        // checked and the activity is built from that intent, with setup taking it through create,
        // start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list that fills the activity. */
    private static ListView list(Activity activity) {
        // The list is taken as the first child of the content frame, which holds for screens whose
        // layout is only the list.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> row(Activity promo) throws Exception {
        return AppDriver.texts(promo.findViewById(com.dorvofen.phunpromo.R.id.crosspromo_settings_screen));
    }

    private static void signIn() throws Exception {
        api().startSession();
        // Opens a session first, then signs in as viewer, the account the later checks expect on
        // the row and on the server.
        assertTrue(api().login("viewer", "viewer-pass"));
    }

    @Test
    public void loginFromTheSettingsRow() throws Exception {
        Activity promo = openSettings();
        assertTrue(row(promo).contains("Log In"));
        assertFalse(row(promo).contains("My Shows"));
        promo.findViewById(R.id.upgrade).performClick();
        assertEquals(promo.getString(R.string.paid_market_link), shadowOf(promo).getNextStartedActivity().getDataString());
        promo.findViewById(R.id.buttonFunimationLogin).performClick();
        Activity login = open(promo, LoginActivity.class);
        EditText user = (EditText) login.findViewById(R.id.editTextUsername);
        EditText password = (EditText) login.findViewById(R.id.editTextPassword);

        login.findViewById(R.id.buttonLogin).performClick();
        assertNotNull(user.getError());
        assertNotNull(password.getError());

        user.setText("viewer");
        password.setText("wrong");
        login.findViewById(R.id.buttonLogin).performClick();
        // The error is awaited, not asserted at once, because the login answer arrives later; a
        // wrong password must leave the user anonymous.
        AppDriver.waitFor("the error", () -> AppDriver.texts(login.getWindow().getDecorView())
                .contains(login.getString(R.string.login_error)));
        assertTrue(api().getUser().isAnonymous());

        password.setText("viewer-pass");
        login.findViewById(R.id.buttonLogin).performClick();
        AppDriver.waitFor("the login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("viewer", api().getUser().getName());
        AppDriver.waitFor("the user on the row", () -> row(promo).containsAll(List.of("viewer", "Log Out", "My Shows", "My Alerts")));
    }

    /**
     * Loads the home once, stops it while the settings switch the genre to Family and a subscriber
     * signs in, then expects the restarted home to show only the three Family episodes and the
     * banner titled for subscribers.
     */
    @Test
    public void homeFollowsTheSettingsOnBack() throws Exception {
        ActivityController<? extends Activity> controller = AppDriver.launch();
        FragmentActivity home = (FragmentActivity) controller.get();
        // The first video list is loaded before the settings open, so the later wait sees a reload
        // rather than a first load.
        HomeTest.videos(home, 0, Object.class);
        Activity promo = openSettings(home);
        // The home is paused and stopped, as it would be behind the settings activity.
        controller.pause().stop();
        // Row 3 of the preference list opens the genre dialog; Family is picked by its index in
        // the values array, so the check does not depend on where it sits.
        shadowOf((ListView) promo.findViewById(android.R.id.list)).performItemClick(3);
        AlertDialog genres = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(genres).clickOnItem(List.of(promo.getResources().getStringArray(R.array.filter_genre_values)).indexOf("Family"));
        // The preference posts its dismiss to the dialog's view, which isn't attached here.
        genres.dismiss();
        promo.findViewById(R.id.buttonFunimationLogin).performClick();
        Activity login = open(promo, LoginActivity.class);
        ((EditText) login.findViewById(R.id.editTextUsername)).setText("subscriber");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("subscriber-pass");
        login.findViewById(R.id.buttonLogin).performClick();
        AppDriver.waitFor("the login", login::isFinishing);

        // Finishing the settings, then restarting and resuming the home, walks the home through
        // what returning by back would do.
        promo.finish();
        controller.restart().resume();
        AppDriver.waitFor("Family episodes", () -> HomeTest.videos(home, 0, Object.class).equals(List.of(
                "Storm Warning / Harbor Lights", "Low Tide / Harbor Lights", "The Lighthouse Keeper / Harbor Lights")));
        ViewPager banners = (ViewPager) home.findViewById(R.id.featuredImagePager);
        AppDriver.waitFor("the subscribers' banner", () -> {
            FeaturedImageHandsetAdapter adapter = (FeaturedImageHandsetAdapter) banners.getAdapter();
            for (int i = 0; i < adapter.getRealCount(); i++) {
                if (adapter.getItem(i).getTitle().equals("Iron Requiem first episode")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void logoutFromTheSettingsRow() throws Exception {
        signIn();
        Activity promo = openSettings();
        assertTrue(row(promo).containsAll(List.of("viewer", "Log Out")));
        promo.findViewById(R.id.buttonFunimationLogin).performClick();
        Activity logout = open(promo, FunimationLogoutActivity.class);
        AppDriver.waitFor("the logout", logout::isFinishing);
        assertTrue(api().getUser().isAnonymous());
        // The server must no longer know a user for the app's session, so logging out has to end
        // the session there as well as in the app.
        assertNull(ApiHandlers.of(AppDriver.startServer()).user(request()));
        AppDriver.waitFor("the login label", () -> row(promo).contains("Log In") && !row(promo).contains("viewer")
                && !row(promo).contains("My Shows"));
    }

    @Test
    public void debugScreenShowsTheAccountAndTogglesHLS() throws Exception {
        signIn();
        Activity promo = openSettings();
        ListView prefs = (ListView) promo.findViewById(android.R.id.list);
        // The last row of the preference list opens the debug dialog.
        shadowOf(prefs).performItemClick(prefs.getCount() - 1);
        Dialog debug = ShadowDialog.getLatestDialog();
        AppDriver.waitFor("the debug row", () -> debug.findViewById(R.id.toggleButtonHLS) != null);
        assertTrue(AppDriver.texts(debug.getWindow().getDecorView())
                .containsAll(List.of(", authenticated user", "viewer@localhost", FunimationApplication.PUSH_API_URL)));
        debug.findViewById(R.id.toggleButtonHLS).performClick();
        // With true as the lookup's default, a value never written would fail the check, so the
        // toggle must have stored false.
        assertFalse(FunimationApplication.getInstance().getCorePrefs().getBoolean("hls_disable", true));
    }

    @Test
    public void myVideosPlaysASavedVideo() throws Exception {
        signIn();
        // The video is saved to disk as a favourite from the server's record before the screen
        // opens, so My Videos has one row to play.
        new FavoriteVideo(api().getVideo(1000).getJSON()).toDisk(RuntimeEnvironment.getApplication());
        Activity promo = openSettings();
        promo.findViewById(R.id.textViewMyVideos).performClick();
        Activity videos = open(promo, SettingsMyVideosActivity.class);
        assertTrue(AppDriver.texts(videos.getWindow().getDecorView()).contains(api().getVideo(1000).getTitle()));
        shadowOf(list(videos)).performItemClick(0);
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The default of 0 makes a missing nid extra fail the check.
        assertEquals(1000, play.getIntExtra("nid", 0));
    }

    @Test
    public void myShowsTogglesAndRemovesOnTheServer() throws Exception {
        signIn();
        Activity promo = openSettings();
        promo.findViewById(R.id.textViewMyShows).performClick();
        Activity shows = open(promo, SettingsMyShowsActivity.class);
        ListView list = list(shows);
        // The shows come from the server, so the two rows are awaited rather than expected at
        // once.
        AppDriver.waitFor("the user's shows", () -> list.getChildCount() == 2);
        assertEquals(List.of("Blade Academy", "Moonlit Kitchen"), List.of(((Show) list.getItemAtPosition(0)).getTitle(),
                ((Show) list.getItemAtPosition(1)).getTitle()));
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkBoxAlertDVD)).isChecked());
        list.getChildAt(0).findViewById(R.id.checkBoxAlertStreaming).performClick();
        // Ticking the streaming box on the first row, show 100, must add "streaming" to that
        // show's alerts on the server.
        AppDriver.waitFor("the streaming alert", () -> serverShows().get(100).contains("streaming"));
        list.getChildAt(1).findViewById(R.id.buttonRemove).performClick();
        // Removing the second row, show 102, must drop it on the server and leave one row in the
        // list.
        AppDriver.waitFor("the removed show", () -> !serverShows().containsKey(102) && list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        Intent page = shadowOf(shows).getNextStartedActivity();
        // ShowsActivity is expected because getShowIntent picks it when the large_screen resource
        // is false.
        assertEquals(ShowsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(100, page.getIntExtra("nid", 0));
    }

    /** A request from the app's session, to ask the server what it holds for it. */
    private static StandInServer.Request request() {
        // The request carries only the session cookie, which the handlers use to find the
        // session's user and shows.
        StandInServer.Request request = new StandInServer.Request();
        request.cookies.put(ApiHandlers.SESSION_COOKIE, api().getSession());
        return request;
    }

    /** The signed-in user's shows and their alerts, as the server holds them. */
    private static Map<Integer, Set<String>> serverShows() throws Exception {
        return ApiHandlers.of(AppDriver.startServer()).shows(request());
    }

    private static FunimationAlert alert(String title, String date) {
        return new FunimationAlert(title, 300, date, FunimationAlert.TYPE_DVD);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Two reminders set from products; a later run (a new ReminderManager) fires one and removes the other. */
    @Test
    public void remindersSetInOneRunFireAndAreRemovedInTheNext() throws Exception {
        signIn();
        FragmentActivity schedule = ScheduleTest.openSchedule();
        ListView soon = ScheduleTest.tab(schedule, 1);
        // The first product's dialog is dismissed, and its removal awaited, so the second product
        // can show its own dialog under the same "product" tag.
        ScheduleTest.openProduct(schedule, soon, 0).findViewById(R.id.linearlayoutButtonReminder).performClick();
        ((DialogFragment) schedule.getSupportFragmentManager().findFragmentByTag("product")).dismiss();
        AppDriver.waitFor("dialog closed", () -> schedule.getSupportFragmentManager().findFragmentByTag("product") == null);
        ScheduleTest.openProduct(schedule, soon, 1).findViewById(R.id.linearlayoutButtonReminder).performClick();
        assertEquals(2, alarms().getScheduledAlarms().size());

        Application app = RuntimeEnvironment.getApplication();
        // A new ReminderManager, initialised from storage, acts as the next run of the app.
        clear(ReminderManager.class, "instance");
        ReminderManager.init(app);
        // Robolectric does not fire scheduled alarms, so the intent saved with the next alarm is
        // handed to the receiver by hand. That must leave one alarm and post one notification,
        // which opens StartupActivity, which then starts ScheduleActivity.
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        new ReminderReceiver().onReceive(app, fired);
        assertEquals(1, alarms().getScheduledAlarms().size());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(StartupActivity.class.getName(), open.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(StartupActivity.class, open).setup().get();
        assertEquals(ScheduleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Activity promo = openSettings();
        promo.findViewById(R.id.textViewMyAlerts).performClick();
        Activity alerts = open(promo, SettingsMyAlertsActivity.class);
        assertEquals(List.of("Harbor Lights - Harbor Lights: Part One is available today!", "05/20/2040", "Remove reminder"),
                AppDriver.texts(alerts.findViewById(android.R.id.content)));
        alerts.findViewById(R.id.buttonRemoveAlert).performClick();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(ReminderManager.getReminders().isEmpty());
        AppDriver.waitFor("the empty list", () -> alerts.findViewById(R.id.buttonRemoveAlert) == null);
    }

    @Test
    public void bootRearmsFutureRemindersOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two saved alerts lie in the future and one in the past. After the boot broadcast, only
        // the two future ones may have alarms, remain in memory and remain in storage, so the past
        // one is dropped and neither future one is scheduled twice.
        JSONArray saved = new JSONArray().put(alert("A", "12/01/30 10:00 AM").toJSON())
                .put(alert("B", "12/02/30 10:00 AM").toJSON()).put(alert("Past", "12/01/11 10:00 AM").toJSON());
        app.getSharedPreferences("Funimation_CORE", 0).edit().putString("reminders", saved.toString()).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so the looper is idled before alarms are
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertEquals(2, ReminderManager.getReminders().size());
        assertEquals(2, new JSONArray(app.getSharedPreferences("Funimation_CORE", 0).getString("reminders", "")).length());
    }

    /** A login attempt neither sends nor logs the user's name. */
    @Test
    public void loginKeepsTheNameOutOfAnalyticsAndTheLog() throws Exception {
        // A fresh LoginActivity is signed in directly. No entry logged under either tag may
        // contain the user name, and each entry's text is the assertion message, so a failure
        // shows it.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextUsername)).setText("viewer");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("viewer-pass");
        login.findViewById(R.id.buttonLogin).performClick();
        AppDriver.waitFor("the login", login::isFinishing);
        for (String tag : List.of("PocketShareSession", "LoginFragment")) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                assertFalse(item.msg, item.msg.contains("viewer"));
            }
        }
    }

    /** The first reminder of a run keeps its alarm's intent, so cancelling the saved copy stops the alarm. */
    @Test
    public void firstReminderOfARunIsCancelledBySavedCopy() throws Exception {
        FunimationAlert alert = alert("A", "12/01/30 10:00 AM");
        ReminderManager.setReminder(alert);
        // The cancel uses a copy rebuilt from the alert's JSON, like a reminder read back from
        // storage, and must still remove the alarm set for the original.
        ReminderManager.cancelReminder(new FunimationAlert(alert.toJSON()));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
