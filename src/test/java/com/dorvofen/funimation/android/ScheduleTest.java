/*
 * Drives the schedule screen end to end under Robolectric. openSchedule launches the app, clicks
 * the home menu's schedule item and builds ScheduleActivity from the intent that click started.
 * tab clicks a button in the tab strip and waits until that tab's list holds models. openProduct
 * clicks a row and waits for the "product" dialog to show its info. Tests chain these helpers,
 * then check row titles, dialog texts, the intents the dialog's buttons start and the alarms a
 * reminder schedules. signIn and the @After method both start a new session, so each test is
 * anonymous unless it calls signIn; ShowsTest reuses these static helpers.
 */
package com.dorvofen.funimation.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvofen.funimation.android.activity.ScheduleActivity;
import com.dorvofen.funimation.android.activity.VideoPlayerActivity;
import com.dorvofen.funimation.android.activity.WebActivity;
import com.dorvofen.funimation.android.models.FunimationBaseModel;
import com.dorvofen.funimation.android.util.alarms.ReminderManager;
import com.dorvofen.funimation.android.views.TabbedListViewF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The schedule from the home menu: its tabs, product details and reminders. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends ServerTest {

    /** A new anonymous session: the next test starts signed out. */
    @After
    public void signOut() throws Exception {
        // Starting a session without a login leaves the API anonymous, so a login made by one test
        // does not carry into the next.
        FunimationApplication.getApi().startSession();
    }

    /**
     * Starts a new session before logging in with the test account; the assertion fails the test
     * here if the login is rejected, not later at a missing reminder button.
     */
    static void signIn() throws Exception {
        FunimationApplication.getApi().startSession();
        assertTrue(FunimationApplication.getApi().login("viewer", "viewer-pass"));
    }

    /** The product dialog the row opens, once its details are shown. */
    static View openProduct(FragmentActivity activity, ListView list, int row) throws Exception {
        // The view is null and row serves as both position and id; the list's click handling then
        // shows the dialog tagged "product".
        list.performItemClick(null, row, row);
        // Returns only once the fragment exists, has a view and its productInfo is visible, so
        // callers never read the dialog's fields before the details are shown.
        AppDriver.waitFor("product details", () -> activity.getSupportFragmentManager().findFragmentByTag("product") != null
                && activity.getSupportFragmentManager().findFragmentByTag("product").getView() != null
                && activity.getSupportFragmentManager().findFragmentByTag("product").getView().findViewById(R.id.productInfo).getVisibility() == View.VISIBLE);
        return activity.getSupportFragmentManager().findFragmentByTag("product").getView();
    }

    /** The schedule the home menu opens. */
    static FragmentActivity openSchedule() throws Exception {
        // launch() yields a controller, and get() is the home activity whose menu holds the
        // schedule item.
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        // clickMenuItem returns false when no item handled the click, so a menu without the
        // schedule entry fails here.
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_schedule));
        // Robolectric records started activities instead of running them, so the test builds
        // ScheduleActivity from that intent itself; setup() takes it through create, start and
        // resume.
        Intent schedule = shadowOf(home).getNextStartedActivity();
        return (FragmentActivity) Robolectric.buildActivity(ScheduleActivity.class, schedule).setup().get();
    }

    /** The tab's list once it is selected and loaded. */
    static ListView tab(FragmentActivity activity, int tab) throws Exception {
        // Child 0 of the tabbed view is the tab strip, and its child at index tab is that tab's
        // button.
        TabbedListViewF tabs = (TabbedListViewF) activity.findViewById(R.id.tabbedListView);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        // Keeps waiting while the tab has no fragment, the fragment has no view, or position 0
        // holds no model; an empty list also keeps it waiting.
        AppDriver.waitFor("tab " + tab, () -> tabs.getFragmentForTab(tab) != null && tabs.getFragmentForTab(tab).getView() != null
                && ((ListFragment) tabs.getFragmentForTab(tab)).getListView().getItemAtPosition(0) instanceof FunimationBaseModel);
        return ((ListFragment) tabs.getFragmentForTab(tab)).getListView();
    }

    /**
     * Only items that are models contribute a title, in list order; an empty list gives an empty
     * result.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof FunimationBaseModel) {
                titles.add(((FunimationBaseModel) list.getItemAtPosition(i)).getTitle());
            }
        }
        return titles;
    }

    /**
     * The expected lists fix both content and order: tabs 0 and 1 list products, tabs 2 and 3 list
     * show names.
     */
    @Test
    public void scheduleTabsListNowAndComingSoon() throws Exception {
        FragmentActivity schedule = openSchedule();
        assertEquals(Arrays.asList("Sky Pirates of Aether: The Movie", "Blade Academy: Season One", "Moonlit Kitchen: Complete Series"),
                titles(tab(schedule, 0)));
        assertEquals(Arrays.asList("Summer Circle: Season Two", "Harbor Lights: Part One", "Iron Requiem: Collector's Edition"),
                titles(tab(schedule, 1)));
        assertEquals(Arrays.asList("Blade Academy", "Moonlit Kitchen"), titles(tab(schedule, 2)));
        assertEquals(Arrays.asList("Harbor Lights", "Iron Requiem"), titles(tab(schedule, 3)));
    }

    /**
     * Row 1 of tab 0 is "Blade Academy: Season One". Buy must start WebActivity at site_base_url +
     * "store/300", and Trailer must start VideoPlayerActivity with a positive nid.
     */
    @Test
    public void productRowOpensItsDetails() throws Exception {
        FragmentActivity schedule = openSchedule();
        View details = openProduct(schedule, tab(schedule, 0), 1);
        List<String> texts = AppDriver.texts(details);
        // The dialog's own texts serve as the failure message, so a failure shows everything the
        // dialog held.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Blade Academy: Season One", "Blade Academy",
                "DVD & Blu-Ray - Available Now", "TV-14", "1-13", "Blade Academy: Season One on home video.")));
        // No reminder for a product out already, nor for a user not signed in.
        assertEquals(View.GONE, details.findViewById(R.id.linearlayoutButtonReminder).getVisibility());
        details.findViewById(R.id.linearlayoutButtonBuy).performClick();
        Intent buy = shadowOf(schedule).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(schedule.getString(R.string.site_base_url) + "store/300", buy.getStringExtra("url"));
        details.findViewById(R.id.linearlayoutButtonTrailer).performClick();
        Intent trailer = shadowOf(schedule).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), trailer.getComponent().getClassName());
        // getIntExtra returns the default 0 when "nid" is absent, so > 0 also proves the extra was
        // set.
        assertTrue(trailer.getIntExtra("nid", 0) > 0);
    }

    /**
     * Signed in, the first coming-soon product offers a reminder, and tapping it schedules one
     * alarm. After the dialog is closed and reopened, the button must offer removal, and tapping
     * it must clear both the alarm and the stored reminder.
     */
    @Test
    public void reminderRemovedFromReopenedDialogLeavesNoAlarm() throws Exception {
        signIn();
        FragmentActivity schedule = openSchedule();
        ListView soon = tab(schedule, 1);
        View details = openProduct(schedule, soon, 0);
        details.findViewById(R.id.linearlayoutButtonReminder).performClick();
        // Robolectric's AlarmManager shadow records each scheduled alarm, so the count can be
        // checked directly.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ((DialogFragment) schedule.getSupportFragmentManager().findFragmentByTag("product")).dismiss();
        // Waiting until the old fragment has left the manager keeps the next lookup by the same
        // tag from finding the dismissed dialog.
        AppDriver.waitFor("dialog closed", () -> schedule.getSupportFragmentManager().findFragmentByTag("product") == null);

        details = openProduct(schedule, soon, 0);
        TextView reminder = (TextView) details.findViewById(R.id.textViewReminder);
        // A dialog made anew must still know the reminder set earlier, so its text starts at
        // remove_alert.
        assertEquals(schedule.getString(R.string.remove_alert), reminder.getText().toString());
        details.findViewById(R.id.linearlayoutButtonReminder).performClick();
        assertEquals(schedule.getString(R.string.set_alert), reminder.getText().toString());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // An iterator with no next element means ReminderManager keeps no reminder at all.
        assertFalse(ReminderManager.getReminders().iterator().hasNext());
    }
}
