/*
 * Drives the home activity under Robolectric and checks what the user sees: banners and news,
 * paging of a video tab, the menu's order switch, and search narrowing every tab while being saved
 * as a recent query. It also covers removing the newsletter row and opening a news item's web
 * page. AppDriver.launch starts the home, and each check of loaded content first passes a named
 * condition to AppDriver.waitFor. The last two tests build TabbedListViewF and
 * DiagonalLinearLayout on their own, without the home.
 */
package com.dorvofen.funimation.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvofen.funimation.android.activity.WebActivity;
import com.dorvofen.funimation.android.fragments.EpisodesAllFragment;
import com.dorvofen.funimation.android.fragments.EpisodesPopularFragment;
import com.dorvofen.funimation.android.fragments.LoadingListFragment;
import com.dorvofen.funimation.android.models.FunimationBaseVideo;
import com.dorvofen.funimation.android.models.FunimationNewsItem;
import com.dorvofen.funimation.android.providers.GlobalSearchSuggestionProvider;
import com.dorvofen.funimation.android.views.DiagonalLinearLayout;
import com.dorvofen.funimation.android.views.TabbedListViewF;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen from the launcher: banners, news, and the video lists' paging, order and search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    /** The menu's ids (StartupActivity): Recent, Popular, All follow Search. */
    private static final int MENU_POPULAR = 3, MENU_ALL = 4;

    /**
     * Reads the tab's fragment afresh on each call, since showOrder and reloads can swap it; a
     * null from a tab that was never made casts without error.
     */
    private static LoadingListFragment<?> tab(FragmentActivity home, int tab) {
        return (LoadingListFragment<?>) ((TabbedListViewF) home.findViewById(R.id.tabbedListView)).getFragmentForTab(tab);
    }

    /** The titles of the tab's videos, once its list has loaded and is a fragment of the class. */
    static List<String> videos(FragmentActivity home, int tab, Class<?> list) throws Exception {
        // The wait passes only when the fragment is of the wanted class, its view exists and the
        // first row is a video. This keeps a replaced or still-loading list from being read;
        // Object.class accepts any list.
        AppDriver.waitFor("videos of tab " + tab, () -> list.isInstance(tab(home, tab)) && tab(home, tab).getView() != null
                && tab(home, tab).getListView().getItemAtPosition(0) instanceof FunimationBaseVideo);
        List<String> titles = new ArrayList<String>();
        ListView view = tab(home, tab).getListView();
        for (int i = 0; i < view.getCount(); i++) {
            Object item = view.getItemAtPosition(i);
            // Only video rows are kept, so a row of another kind is not counted. Title and show
            // are joined, so the same title in two shows stays two entries.
            if (item instanceof FunimationBaseVideo) {
                titles.add(((FunimationBaseVideo) item).getTitle() + " / " + ((FunimationBaseVideo) item).getShow());
            }
        }
        return titles;
    }

    private static ListView news(FragmentActivity home) throws Exception {
        ListView news = ((android.support.v4.app.ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.news)).getListView();
        // More than one row is awaited because row 0 can be the newsletter row, and position 1 is
        // read as the first news item.
        AppDriver.waitFor("news", () -> news.getCount() > 1);
        return news;
    }

    @Test
    public void homeShowsBannersAndNews() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        View banners = home.findViewById(R.id.relativeLayoutDescriptionArea);
        // Banners are checked by their text, and only once the description area shows it.
        AppDriver.waitFor("banners", () -> AppDriver.texts(banners).contains("BLADE ACADEMY"));
        assertEquals("Blade Academy season two announced", ((FunimationNewsItem) news(home).getItemAtPosition(1)).getTitle());
        // The free app leaves out the banner excluded from it, and the subscribers' one for this anonymous user.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.indicators)).getChildCount());
    }

    @Test
    public void videoTabPagesToTheEnd() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        // The first page holds 10 episodes. Selecting its last row, position 9, asks for the next
        // page, which brings the count to 17, seven more.
        assertEquals(10, videos(home, 0, Object.class).size());
        ListView list = tab(home, 0).getListView();
        list.setSelection(9);
        AppDriver.waitFor("second page", () -> list.getCount() == 17);
        list.setSelection(16);
        // Selecting row 16 asks again; the wait ends once the last row is a video, with no other
        // row left at the end.
        AppDriver.waitFor("the empty page", () -> list.getItemAtPosition(list.getCount() - 1) instanceof FunimationBaseVideo);
        list.setSelection(16);
        AppDriver.waitFor("idle", () -> true);
        // Scrolling to the end once more and letting pending work run must not grow the list.
        // There must be 17 rows and 17 distinct title and show pairs, so no rows were appended
        // twice.
        assertEquals(17, list.getCount());
        assertEquals(17, new java.util.HashSet<String>(videos(home, 0, Object.class)).size());
    }

    @Test
    public void menuSwitchesTheOrder() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        List<String> recent = videos(home, 0, Object.class);
        // Id 3 maps to order 1, so tab 0 must become EpisodesPopularFragment; waiting on that
        // class keeps the old Recent rows from being read.
        assertTrue(shadowOf(home).clickMenuItem(MENU_POPULAR));
        List<String> popular = videos(home, 0, EpisodesPopularFragment.class);
        assertTrue(shadowOf(home).clickMenuItem(MENU_ALL));
        List<String> all = videos(home, 0, EpisodesAllFragment.class);
        // All three orders must give different lists.
        assertNotEquals(recent, popular);
        assertNotEquals(popular, all);
        assertNotEquals(recent, all);
    }

    @Test
    public void searchNarrowsTheListsAndIsRemembered() throws Exception {
        ActivityController<?> controller = AppDriver.launch();
        FragmentActivity home = (FragmentActivity) controller.get();
        int before = videos(home, 0, Object.class).size();
        // The controller delivers the search to the running home's onNewIntent, which saves the
        // query and reloads the lists.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Moonlit"));
        // Narrowing is detected by a count smaller than the unsearched one; then every remaining
        // row must name Moonlit.
        AppDriver.waitFor("narrowed", () -> videos(home, 0, Object.class).size() < before);
        for (String video : videos(home, 0, Object.class)) {
            assertTrue(video, video.contains("Moonlit"));
        }
        // A tab not made yet gets the search too.
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabbedListView)).getChildAt(0)).getChildAt(3).performClick();
        // Child 3 of the tab strip is the fourth tab, whose list must carry the search from its
        // stored arguments.
        for (String video : videos(home, 3, Object.class)) {
            assertTrue(video, video.contains("Moonlit"));
        }
        Uri suggestions = Uri.parse("content://" + GlobalSearchSuggestionProvider.AUTHORITY + "/suggestions");
        // The recent queries are read back through the provider's suggestions URI and polled,
        // since the save need not have landed yet; the first row's query column must be Moonlit.
        AppDriver.waitFor("recent query", () -> {
            try (Cursor c = home.getContentResolver().query(suggestions, new String[] { "query" }, null, null, null)) {
                return c.moveToFirst() && "Moonlit".equals(c.getString(0));
            }
        });
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void newsletterRowRemovedForGood() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        ListView news = news(home);
        // A row is tapped once the list shows it. The tall screen keeps the row in view when the
        // list selects its first news item.
        AppDriver.waitFor("newsletter row shown", () -> ((View) news.getItemAtPosition(0)).getParent() != null);
        ((View) news.getItemAtPosition(0)).performClick();
        // The dialog's second choice, index 1, is the one expected to drop the row; the wait ends
        // when row 0 is no longer a View.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppDriver.waitFor("row removed", () -> !(news.getItemAtPosition(0) instanceof View));
        // A fresh launch must still show no newsletter row, so the choice outlives this activity.
        FragmentActivity again = (FragmentActivity) AppDriver.launch().get();
        assertFalse(news(again).getItemAtPosition(0) instanceof View);
    }

    @Test
    public void newsRowOpensItsPage() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        ListView news = news(home);
        // Position 1 is the first news item, the one whose title homeShowsBannersAndNews asserts.
        news.performItemClick(null, 1, 1);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the site base URL plus the item's news path.
        String url = home.getString(R.string.site_base_url) + "news/blade-academy-season-two";
        assertEquals(url, page.getStringExtra("url"));
        // The started intent is fed to a real WebActivity to check that its WebView, two levels
        // under the content view, loads that same URL.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView view = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    /** The tabs' text has the layout's size (14sp) on a dense screen too. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void tabTextKeepsItsSizeOnADenseScreen() throws Exception {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        View tab = ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabbedListView)).getChildAt(0)).getChildAt(0);
        // getTextSize is in pixels: 14sp at xhdpi density 2, with the default font scale, gives
        // 28.
        assertEquals(28f, ((TextView) tab).getTextSize(), 0f);
    }

    /** Tabs made in code, reset, then given a new list: the new one is shown, not the old one. */
    @Test
    public void tabsMadeInCodeShowTheirNewListAfterAReset() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabbedListViewF tabs = new TabbedListViewF(activity);
        activity.setContentView(tabs);
        tabs.addTab(activity, android.support.v4.app.ListFragment.class, "Episodes", null);
        // Idling the main looper lets the pending fragment transaction run, so a real ListFragment
        // exists before reset.
        shadowOf(Looper.getMainLooper()).idle();
        tabs.reset();
        tabs.addTab(activity, Fragment.class, "Movies", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The exact class comparison matters: a ListFragment is also a Fragment, so a leftover
        // first list would fail here.
        assertEquals(Fragment.class, tabs.getFragmentForTab(0).getClass());
    }

    /** The diagonal layout, placed below 50px of other views, keeps its children inside itself. */
    @Test
    public void diagonalLayoutPlacesChildrenInsideItself() {
        DiagonalLinearLayout layout = new DiagonalLinearLayout(RuntimeEnvironment.getApplication());
        layout.setPadding(0, 0, 0, 10);
        layout.addView(new View(layout.getContext()), 20, 20);
        layout.addView(new View(layout.getContext()), 20, 20);
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        // The layout sits at top 50 and is 100 high. Child positions are relative to the layout,
        // so a first child at 0 shows that the layout's own top was not added.
        layout.layout(0, 50, 100, 150);
        assertEquals(0, layout.getChildAt(0).getTop());
        // The second child keeps its full 20px height despite the 10px bottom padding.
        assertEquals(20, layout.getChildAt(1).getHeight());
    }
}
