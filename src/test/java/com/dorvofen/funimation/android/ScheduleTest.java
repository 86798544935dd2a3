package com.dorvofen.funimation.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvofen.funimation.android.activity.ScheduleActivity;
import com.dorvofen.funimation.android.activity.StartupActivity;
import com.dorvofen.funimation.android.models.FunimationBaseModel;
import com.dorvofen.funimation.android.views.TabbedListViewF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The schedule from the home menu and the reminder notification: its tabs, product details and reminders. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() {
        AppDriver.stopServer();
    }

    /** The schedule the home menu opens. */
    static FragmentActivity openSchedule() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_schedule));
        Intent schedule = shadowOf(home).getNextStartedActivity();
        return (FragmentActivity) Robolectric.buildActivity(ScheduleActivity.class, schedule).setup().get();
    }

    /** The tab's list once it is selected and loaded. */
    static ListView tab(FragmentActivity activity, int tab) throws Exception {
        TabbedListViewF tabs = (TabbedListViewF) activity.findViewById(R.id.tabbedListView);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        AppDriver.waitFor("tab " + tab, () -> tabs.getFragmentForTab(tab) != null && tabs.getFragmentForTab(tab).getView() != null
                && ((ListFragment) tabs.getFragmentForTab(tab)).getListView().getItemAtPosition(0) instanceof FunimationBaseModel);
        return ((ListFragment) tabs.getFragmentForTab(tab)).getListView();
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof FunimationBaseModel) {
                titles.add(((FunimationBaseModel) list.getItemAtPosition(i)).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void scheduleTabsListNowAndComingSoon() throws Exception {
        FragmentActivity schedule = openSchedule();
        assertEquals(Arrays.asList("Sky Pirates of Aether: The Movie", "Blade Academy: Season One", "Moonlit Kitchen: Complete Series"),
                titles(tab(schedule, 0)));
        assertEquals(Arrays.asList("Summer Circle: Season Two", "Harbor Lights: Part One", "Iron Requiem: Collector's Edition"),
                titles(tab(schedule, 1)));
        assertEquals(Arrays.asList("Blade Academy", "Moonlit Kitchen"), titles(tab(schedule, 2)));
        assertEquals(Arrays.asList("Harbor Lights", "Iron Requiem"), titles(tab(schedule, 3)));
        // The reminder notification's intent opens the schedule too.
        FragmentActivity home = Robolectric.buildActivity(StartupActivity.class,
                new Intent(schedule, StartupActivity.class).putExtra("goToSchool", true)).setup().get();
        assertEquals(ScheduleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
