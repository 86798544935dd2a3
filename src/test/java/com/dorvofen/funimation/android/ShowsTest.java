/*
 * Tests show pages on phone and tablet, and the tabbed and expanding tab views they use. openShow
 * goes through ScheduleTest's helpers: it clicks the first row of the schedule's tab 2, checks
 * that the started intent targets the expected page class with nid 100 and streaming true, builds
 * that activity and waits until its similar shows list names "Iron Requiem". Tests with the
 * "large" qualifier get the tablet layouts. The last two tests build the tab views in a bare
 * FragmentActivity and run the main looper by hand. A new session after each test leaves the next
 * one signed out.
 */
package com.dorvofen.funimation.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvofen.funimation.android.activity.ShowsActivity;
import com.dorvofen.funimation.android.activity.TabletShowActivity;
import com.dorvofen.funimation.android.activity.VideoPlayerActivity;
import com.dorvofen.funimation.android.fragments.TabletVideosTrailersFragment;
import com.dorvofen.funimation.android.models.Episode;
import com.dorvofen.funimation.android.models.FunimationBaseVideo;
import com.dorvofen.funimation.android.models.Trailer;
import com.dorvofen.funimation.android.views.TabbedGridView;
import com.dorvofen.funimation.android.views.TabbedListViewF;
import com.dorvofen.funimation.android.views.exp.AbsExpandingTabbedView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Show pages, reached from the schedule's streaming shows: phone and tablet. */
@RunWith(RobolectricTestRunner.class)
public class ShowsTest extends ServerTest {

    @After
    public void signOut() throws Exception {
        // Same reset as ScheduleTest's, needed here because alertToggleReachesTheServer signs in.
        FunimationApplication.getApi().startSession();
    }

    /** The page of Blade Academy, the first show streaming now, once it has loaded. */
    private static FragmentActivity openShow(Class<? extends FragmentActivity> page) throws Exception {
        FragmentActivity schedule = ScheduleTest.openSchedule();
        // Tab 2 lists the shows streaming now, and row 0 is Blade Academy.
        ScheduleTest.tab(schedule, 2).performItemClick(null, 0, 0);
        Intent intent = shadowOf(schedule).getNextStartedActivity();
        // The caller passes the page class it expects for its configuration: ShowsActivity on
        // phone, TabletShowActivity under the large qualifier.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        assertEquals(100, intent.getIntExtra("nid", 0));
        assertTrue(intent.getBooleanExtra("streaming", false));
        FragmentActivity show = (FragmentActivity) Robolectric.buildActivity(page, intent).setup().get();
        // A similar shows list that contains "Iron Requiem" counts as a loaded page.
        AppDriver.waitFor("show", () -> AppDriver.texts(show.findViewById(R.id.similarShows)).contains("Iron Requiem"));
        return show;
    }

    @Test
    public void streamingShowRowOpensItsPageWithEpisodes() throws Exception {
        FragmentActivity show = openShow(ShowsActivity.class);
        assertTrue(AppDriver.texts(show.getWindow().getDecorView()).containsAll(Arrays.asList("Blade Academy",
                "Students of a sword school duel for a place among the masters.", "Harbor Lights", "Iron Requiem")));
        // This test never signs in, and the alerts section must stay hidden.
        assertEquals(View.GONE, show.findViewById(R.id.alerts).getVisibility());
        TabbedListViewF tabs = (TabbedListViewF) show.findViewById(R.id.tabbedListView);
        assertEquals(4, tabs.size());
        // Tab 0 holds the episodes; an Episode at position 0 marks the list as loaded, after which
        // all 8 rows must belong to Blade Academy.
        AppDriver.waitFor("episodes", () -> tabs.getFragmentForTab(0) != null && tabs.getFragmentForTab(0).getView() != null
                && ((ListFragment) tabs.getFragmentForTab(0)).getListView().getItemAtPosition(0) instanceof Episode);
        ListView episodes = ((ListFragment) tabs.getFragmentForTab(0)).getListView();
        assertEquals(8, episodes.getCount());
        for (int i = 0; i < episodes.getCount(); i++) {
            assertEquals("Blade Academy", ((Episode) episodes.getItemAtPosition(i)).getShow());
        }
        // Its featured product loads in the details dialog; a similar show opens its own page.
        show.findViewById(R.id.buttonFeaturedProduct).performClick();
        AppDriver.waitFor("featured product", () -> show.getSupportFragmentManager().findFragmentByTag("product") != null
                && AppDriver.texts(show.getSupportFragmentManager().findFragmentByTag("product").getView()).contains("Blade Academy: Season One"));
        ((ViewGroup) show.findViewById(R.id.similarShows)).getChildAt(2).performClick();
        // Child 2 of similarShows is the third similar show, and the intent for its page carries
        // nid 103.
        assertEquals(103, shadowOf(show).getNextStartedActivity().getIntExtra("nid", 0));
        show.findViewById(R.id.buttonTrailer).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Signed in, the DVD alert starts checked and the streaming alert unchecked. After the
     * streaming box is tapped, the wait ends once no fragment is tagged "dialog".
     */
    @Test
    public void alertToggleReachesTheServer() throws Exception {
        ScheduleTest.signIn();
        FragmentActivity show = openShow(ShowsActivity.class);
        assertTrue(((CheckBox) show.findViewById(R.id.checkBoxAlertDVD)).isChecked());
        CheckBox streaming = (CheckBox) show.findViewById(R.id.checkBoxAlertStreaming);
        assertFalse(streaming.isChecked());
        streaming.performClick();
        AppDriver.waitFor("alert sent", () -> show.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        // The show is read back through the API, so the assertion checks what the server holds
        // rather than the checkbox.
        assertTrue(FunimationApplication.getApi().getShowById(100, false, false).isAlertedStreaming());
    }

    /**
     * Each tab of the trailers fragment's TabbedGridView has its own GridView, and tab gives its
     * index.
     */
    private static GridView grid(TabletVideosTrailersFragment trailers, int tab) {
        return ((TabbedGridView) trailers.getView().findViewById(R.id.tabbedGridView)).getViewForTab(tab);
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletShowPageFillsItsLists() throws Exception {
        TabletShowActivity show = (TabletShowActivity) openShow(TabletShowActivity.class);
        // Up to tablet_video_content_limit (6) rows under each list's heading.
        AppDriver.waitFor("lists", () -> ((ViewGroup) show.findViewById(R.id.listEpisodes)).getChildCount() == 7
                && ((ViewGroup) show.findViewById(R.id.listClips)).getChildCount() == 3
                && ((ViewGroup) show.findViewById(R.id.listMovies)).getChildCount() == 3);
        TabletVideosTrailersFragment trailers = (TabletVideosTrailersFragment) show.getSupportFragmentManager().findFragmentById(R.id.trailers);
        // Tab 0 must hold 2 items with a Trailer first; item 1 must belong to Blade Academy.
        AppDriver.waitFor("trailers", () -> grid(trailers, 0).getCount() == 2 && grid(trailers, 0).getItemAtPosition(0) instanceof Trailer);
        assertEquals("Blade Academy", ((FunimationBaseVideo) grid(trailers, 0).getItemAtPosition(1)).getShow());
        ((ViewGroup) show.findViewById(R.id.listEpisodes)).getChildAt(1).performClick();
        // Child 0 of listEpisodes is the heading, so the click above tapped the first episode row,
        // which must start the player.
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
    }

    /** The grid keeps its columns after a "no results" tab, and a reload loads the other tabs with the new filters. */
    @Test
    @Config(qualifiers = "large")
    public void tabletGridReloadsWithItsColumns() throws Exception {
        // The genre filter is written to the default preferences before launch, so the home's
        // trailers load with it already applied; a single column marks the "no results" state for
        // tab 0 and then for tab 1.
        PreferenceManager.getDefaultSharedPreferences(FunimationApplication.getInstance()).edit().putString("filter_genre", "Shounen").commit();
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        TabbedListViewF tabs = (TabbedListViewF) home.findViewById(R.id.tabbedListView);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        // The home's tab 3 holds the trailers fragment, and tab 0 of its grid must reach one
        // column.
        AppDriver.waitFor("trailers tab", () -> tabs.getFragmentForTab(3) instanceof TabletVideosTrailersFragment
                && tabs.getFragmentForTab(3).getView() != null && grid((TabletVideosTrailersFragment) tabs.getFragmentForTab(3), 0).getNumColumns() == 1);
        TabletVideosTrailersFragment trailers = (TabletVideosTrailersFragment) tabs.getFragmentForTab(3);
        ((ViewGroup) ((ViewGroup) trailers.getView().findViewById(R.id.tabbedGridView)).getChildAt(0)).getChildAt(1).performClick();
        AppDriver.waitFor("no popular trailers", () -> grid(trailers, 1).getNumColumns() == 1);

        // With the filter back at "All", tab 0 is selected and the fragment reloaded; tab 0 must
        // return to 3 columns, and tab 1 must then load trailers instead of keeping its empty
        // state.
        PreferenceManager.getDefaultSharedPreferences(FunimationApplication.getInstance()).edit().putString("filter_genre", "All").commit();
        ((ViewGroup) ((ViewGroup) trailers.getView().findViewById(R.id.tabbedGridView)).getChildAt(0)).getChildAt(0).performClick();
        trailers.reloadFragment();
        AppDriver.waitFor("trailers", () -> grid(trailers, 0).getItemAtPosition(0) instanceof Trailer);
        assertEquals(3, grid(trailers, 0).getNumColumns());
        ((ViewGroup) ((ViewGroup) trailers.getView().findViewById(R.id.tabbedGridView)).getChildAt(0)).getChildAt(1).performClick();
        AppDriver.waitFor("popular trailers", () -> grid(trailers, 1).getItemAtPosition(0) instanceof Trailer);
    }

    /** After a pause both the shown tab and one loaded before page on to the last trailers. */
    @Test
    @Config(qualifiers = "large")
    public void tabletGridPagesAfterAResume() throws Exception {
        // The controller is kept so the home can be paused and resumed later.
        ActivityController<? extends Activity> home = AppDriver.launch();
        TabbedListViewF tabs = (TabbedListViewF) home.get().findViewById(R.id.tabbedListView);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        // The first page of each grid tab holds 10 trailers; after paging, 12.
        AppDriver.waitFor("trailers", () -> tabs.getFragmentForTab(3) instanceof TabletVideosTrailersFragment
                && tabs.getFragmentForTab(3).getView() != null && grid((TabletVideosTrailersFragment) tabs.getFragmentForTab(3), 0).getCount() == 10);
        TabletVideosTrailersFragment trailers = (TabletVideosTrailersFragment) tabs.getFragmentForTab(3);
        // Child 0 of the TabbedGridView is its tab strip, with one button per grid tab.
        ViewGroup bar = (ViewGroup) ((ViewGroup) trailers.getView().findViewById(R.id.tabbedGridView)).getChildAt(0);
        bar.getChildAt(1).performClick();
        // The popular tab loads before the pause, making it the "one loaded before" in the
        // method's comment.
        AppDriver.waitFor("popular", () -> grid(trailers, 1).getCount() == 10);
        bar.getChildAt(0).performClick();
        // The pause and resume happen while tab 0 is shown.
        home.pause().resume();
        // For each tab: select it and move to position 9, the last of the 10 loaded items; the
        // grid must then load the next page, reaching 12 items.
        for (int tab : new int[] {0, 1}) {
            bar.getChildAt(tab).performClick();
            grid(trailers, tab).setSelection(9);
            AppDriver.waitFor("page two of tab " + tab, () -> grid(trailers, tab).getCount() == 12);
        }
    }

    /** The tablet grid as its fragment makes it: inflated, given tabs, then added to the container. */
    @Test
    public void tabbedGridKeepsOneStripAndFollowsARemovedTab() {
        // A bare FragmentActivity hosts the grid, so only TabbedGridView's own code runs.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The grid is inflated unattached, gets its tabs, and is only then added, in that order.
        TabbedGridView tabs = (TabbedGridView) activity.getLayoutInflater().inflate(R.layout.fragment_videos_tablet, container, false);
        for (String tab : new String[] { "A", "B", "C" }) {
            tabs.addTab(tab);
        }
        container.addView(tabs);
        // Two children, the tab strip at 0 and the ViewPager at 1; a second strip would raise the
        // count.
        assertEquals(2, tabs.getChildCount());
        GridView first = tabs.getViewForTab(0);
        // Running the posted work first leaves the grid settled before the removal.
        shadowOf(Looper.getMainLooper()).idle();
        tabs.removeTab("A");
        shadowOf(Looper.getMainLooper()).idle();
        // A removed tab's GridView must no longer be attached to any parent.
        assertNull(first.getParent());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        // With A removed, strip button 0 is B, and clicking it must select pager page 0, not the
        // page 1 that B held before.
        assertEquals(0, ((ViewPager) tabs.getChildAt(1)).getCurrentItem());
    }

    /** The expanding tabs (pages of 10, 20, ... px): a tap after a removed tab shows its page, and the view takes its height. */
    @Test
    public void expandingTabsFollowARemovedTabAndFitThePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each call to createViewForTab makes a page whose one child is 10 px wide and 10 × n px
        // tall, n counting the calls; for tabs A to E made in order that gives 10, 20, 30, 40 and
        // 50 px.
        AbsExpandingTabbedView<FrameLayout> tabs = new AbsExpandingTabbedView<FrameLayout>(activity) {
            // Incremented before use, so the first page is 10 px tall, not 0.
            int mPages;

            @Override
            protected FrameLayout createViewForTab() {
                FrameLayout page = new FrameLayout(getContext());
                page.addView(new View(getContext()), 10, 10 * ++mPages);
                return page;
            }
        };
        activity.setContentView(tabs);
        for (String tab : new String[] { "A", "B", "C", "D", "E" }) {
            tabs.addTab(tab);
        }
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout first = tabs.getViewForTab(0);
        tabs.removeTab("A");
        // The tab must be gone right away, before the looper runs.
        assertFalse(tabs.hasViewForTab("A"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(first.getParent());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        ViewPager pager = (ViewPager) tabs.getChildAt(1);
        // After A's removal the strip reads B, C, D, E, so button 2 is D and selects pager page 2.
        assertEquals(2, pager.getCurrentItem());
        for (int i = 0; i < 50; i++) { // the frames that, drawn, would scroll the pager
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // computeScroll advances the pager's scroller as drawing would; 50 steps of 20 ms
            // cover one second.
            pager.computeScroll();
        }
        // The view must take the height of the shown page, D's 40 px.
        assertEquals(40, tabs.getLayoutParams().height);
    }
}
