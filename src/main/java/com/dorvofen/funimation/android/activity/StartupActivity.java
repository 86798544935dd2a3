/*
 * Runs the launcher home and keeps its four video tabs in step with the user's filters, the
 * current search and each tab's chosen order. One Bundle, mListArgs, holds the arguments every
 * list gets. onCreate builds it before reading a search, onResume refreshes its filters after a
 * settings change, and onNewIntent adds a new search; reloadLists then hands each tab a copy. The
 * options menu drives showOrder for the selected tab, which onTabChanged tracks, while the remote
 * configuration and the preference listener report back through callbacks.
 */
package com.dorvofen.funimation.android.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.fragments.ClipsAllFragment;
import com.dorvofen.funimation.android.fragments.ClipsPopularFragment;
import com.dorvofen.funimation.android.fragments.ClipsRecentFragment;
import com.dorvofen.funimation.android.fragments.EpisodesAllFragment;
import com.dorvofen.funimation.android.fragments.EpisodesPopularFragment;
import com.dorvofen.funimation.android.fragments.EpisodesRecentFragment;
import com.dorvofen.funimation.android.fragments.LoadingListFragment;
import com.dorvofen.funimation.android.fragments.MoviesAllFragment;
import com.dorvofen.funimation.android.fragments.MoviesPopularFragment;
import com.dorvofen.funimation.android.fragments.MoviesRecentFragment;
import com.dorvofen.funimation.android.fragments.TabletVideosTrailersFragment;
import com.dorvofen.funimation.android.fragments.TrailersAllFragment;
import com.dorvofen.funimation.android.fragments.TrailersPopularFragment;
import com.dorvofen.funimation.android.fragments.TrailersRecentFragment;
import com.dorvofen.funimation.android.providers.GlobalSearchSuggestionProvider;
import com.dorvofen.funimation.android.views.RetireCountdownView;
import com.dorvofen.funimation.android.views.TabbedListViewF;
import com.dorvofen.libs.util.helpers.FunimationCrossPromoIntent;
import com.dorvofen.libs.util.helpers.Log;
import com.dorvofen.phuncore.configmanager.ConfigManager;
import com.dorvofen.phuncore.configmanager.ConfigManagerListener;
import com.dorvofen.phunpromo.CrossPromoConfig;

/**
 * The launcher: the home screen with the countdown banner, the featured banners, the news and the
 * video lists, whose menu picks the order of the shown list and searches them.
 */
public class StartupActivity extends FunimationActivity implements ConfigManagerListener,
        TabbedListViewF.TabbedListViewTabChangedListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The search item's id is kept apart from the order ids, so onVideoListsItemSelected maps only
     * ids 2 to 4 to an order.
     */
    private static final int MENU_SEARCH = 1;
    /** The orders follow on: Recent, Popular, All. */
    private static final int MENU_RECENT = 2;
    private static final int MENU_POPULAR = 3;
    private static final int MENU_ALL = 4;

    /** Each tab's lists, in the order Recent, Popular, All. */
    private static final Class<?>[][] TAB_LISTS = {
            { EpisodesRecentFragment.class, EpisodesPopularFragment.class, EpisodesAllFragment.class },
            { MoviesRecentFragment.class, MoviesPopularFragment.class, MoviesAllFragment.class },
            { ClipsRecentFragment.class, ClipsPopularFragment.class, ClipsAllFragment.class },
            { TrailersRecentFragment.class, TrailersPopularFragment.class, TrailersAllFragment.class } };
    /**
     * String ids of the tab titles, indexed like the rows of TAB_LISTS, so index 3 is the Trailers
     * tab that listClass swaps on large screens.
     */
    private static final int[] TAB_TITLES = { R.string.tab_episodes, R.string.tab_movies, R.string.tab_clips, R.string.tab_trailers };

    private TabbedListViewF mTabbedView;
    /**
     * Index of the selected tab as reported by onTabChanged; it starts at 0, the first tab.
     */
    private int mTab;
    /**
     * The order chosen for each tab, 0 to 2 as in the columns of TAB_LISTS; all start at 0,
     * Recent, which matches the lists setupVideoLists adds.
     */
    private final int[] mTabOrders = new int[TAB_LISTS.length];
    /**
     * Arguments shared by all lists: the filters from getListArguments plus any search query. Each
     * tab is given a new Bundle copied from this one, never this Bundle itself.
     */
    private Bundle mListArgs;
    /** Set by the Settings screens' changes, read when the home is back in front. */
    private boolean mFiltersChanged;
    /**
     * Set when the user preference key changes, so onResume can make the featured banners load
     * again.
     */
    private boolean mUserChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since the countdown, the tabbed view and, in onResume, the
        // featured fragment are all looked up in it.
        setContentView(R.layout.activity_startup);
        ((RetireCountdownView) findViewById(R.id.retireCountdown)).update();
        // Registers for the configuration callbacks configDidFinishLoading and configLoadFailed
        // below.
        ConfigManager.register(this, true);
        setupVideoLists();
        // goToSchool runs after the lists are set up, so the schedule is started on top of a
        // complete home.
        goToSchool(getIntent());
        // Registered last and dropped in onDestroy, so changes are only recorded while this
        // activity exists.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so no change reaches an activity being destroyed.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /** The video filters, and the user, whose login and logout flip "key_funimation_pref_changed". */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The user key is tested first; any other key starting with filter_ marks the lists, and
        // every remaining key is ignored.
        if ("key_funimation_pref_changed".equals(key)) {
            mUserChanged = true;
        } else if (key.startsWith("filter_")) {
            mFiltersChanged = true;
        }
    }

    /** Back in front after such a change: the lists take the new filters, the banners the new user. */
    @Override
    protected void onResume() {
        super.onResume();
        if (mFiltersChanged) {
            mFiltersChanged = false;
            // putAll overwrites the four filters and nid but leaves search_query, which
            // getListArguments never sets, so a search survives a filter change. For example, with
            // query Moonlit and the genre changed, the reloaded lists get the new genre and still
            // Moonlit.
            mListArgs.putAll(getListArguments());
            reloadLists();
        }
        if (mUserChanged) {
            mUserChanged = false;
            // Loader 0 of the featured fragment is told its content changed; under the support
            // Loader rules, a started loader then loads again with the new user.
            getSupportFragmentManager().findFragmentById(R.id.featuredImages).getLoaderManager().getLoader(0).onContentChanged();
        }
    }

    /** The reminder notification's "goToSchool" opens the schedule. */
    private void goToSchool(Intent intent) {
        // A missing extra defaults to false, so ordinary launches and searches open nothing.
        if (intent.getBooleanExtra("goToSchool", false)) {
            startActivity(new Intent(this, ScheduleActivity.class));
        }
    }

    /** The remote configuration is loaded: home goes on, with the update prompt when asked. */
    @Override
    public void configDidFinishLoading(boolean requiresUpgrade) {
        // With no upgrade needed nothing happens; the home was set up in onCreate without waiting
        // for this callback.
        if (requiresUpgrade) {
            ConfigManager.getConfigManager().showUpgradeAlert();
        }
    }

    @Override
    public void configLoadFailed() {
        // Only an alert is shown; the lists set up in onCreate stay as they are.
        ConfigManager.getConfigManager().showNoNetworkAlert(this);
    }

    private void setupVideoLists() {
        mListArgs = getListArguments();
        // mListArgs must exist before readSearch, which writes the query into it, so a launch by a
        // search intent starts every list already narrowed.
        readSearch(getIntent());
        mTabbedView = (TabbedListViewF) findViewById(R.id.tabbedListView);
        mTabbedView.setListener(this);
        for (int i = 0; i < TAB_LISTS.length; i++) {
            // Every tab starts with its Recent list, order 0, which matches the zeros in
            // mTabOrders. Each tab gets its own copy of the arguments, so one list's changes never
            // reach the others.
            mTabbedView.addTab(this, listClass(i, 0), getString(TAB_TITLES[i]), new Bundle(mListArgs));
        }
    }

    /** The tab's list in the order; on a large screen the Trailers tab is the tablet grid. */
    private Class<?> listClass(int tab, int order) {
        // Index 3 is the Trailers tab; on a large screen the order is ignored, so Recent, Popular
        // and All all give the same grid. Otherwise listClass(1, 2), for example, is
        // MoviesAllFragment.
        if (tab == 3 && getResources().getBoolean(R.bool.large_screen)) {
            return TabletVideosTrailersFragment.class;
        }
        return TAB_LISTS[tab][order];
    }

    /** The user's video filters, for every list. */
    private Bundle getListArguments() {
        FunimationApplication app = (FunimationApplication) getApplication();
        Bundle args = new Bundle();
        args.putString("filter_rating", app.getFilterVideosMaturity());
        args.putString("filter_genre", app.getFilterVideosGenre());
        args.putString("filter_lang", app.getFilterVideosLanguage());
        // Quality is passed as the name of the enum constant.
        args.putString("filter_quality", getApi().getUserVideoQuality().name());
        args.putInt("nid", -1);
        return args;
    }

    /** A search's query joins the recent suggestions and the lists' arguments; true for a search. */
    private boolean readSearch(Intent intent) {
        // Any other action, the launcher's included, leaves mListArgs untouched and returns false,
        // so onNewIntent reloads nothing.
        if (!Intent.ACTION_SEARCH.equals(intent.getAction())) {
            return false;
        }
        String query = intent.getStringExtra(SearchManager.QUERY);
        // Saved with no second display line among the provider's recent queries, which the search
        // box can suggest later.
        new SearchRecentSuggestions(this, GlobalSearchSuggestionProvider.AUTHORITY, GlobalSearchSuggestionProvider.MODE)
                .saveRecentQuery(query, null);
        // The query stays in mListArgs for every later reload; nothing here removes it, and a new
        // search replaces it.
        mListArgs.putString("search_query", query);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A home that already exists and is reached from the reminder also opens the schedule.
        goToSchool(intent);
        if (readSearch(intent)) {
            reloadLists();
        }
    }

    /** Every tab's list takes the lists' arguments: the made ones now, the others when made. */
    private void reloadLists() {
        for (int i = 0; i < TAB_LISTS.length; i++) {
            // A tab with no made LoadingListFragment, because it is null or of another kind, skips
            // the direct update.
            Fragment list = mTabbedView.getFragmentForTab(i);
            if (list instanceof LoadingListFragment) {
                ((LoadingListFragment<?>) list).changeArgments(new Bundle(mListArgs));
            }
            // The class and arguments are stored too, so a list made later, or made again, uses
            // the tab's kept order and the new arguments. This is how a tab opened after a search
            // gets the query.
            mTabbedView.replaceFragmentArgsForTab(listClass(i, mTabOrders[i]), i, new Bundle(mListArgs));
        }
    }

    @Override
    public void onTabChanged(int index) {
        // Only the index is recorded; the menu's order items act on this tab.
        mTab = index;
    }

    /** Shows the selected tab's list in the order (0 Recent, 1 Popular, 2 All). */
    private void showOrder(int order) {
        // The order is kept so that reloadLists later rebuilds this tab in the same order.
        mTabOrders[mTab] = order;
        mTabbedView.replaceFragmentArgsForTab(listClass(mTab, order), mTab, new Bundle(mListArgs));
        Fragment shown = mTabbedView.getFragmentForTab(mTab);
        if (shown != null) {
            // The shown list is removed and the removal is run at once, so the old list is gone
            // before the pager makes its pages again.
            getSupportFragmentManager().beginTransaction().remove(shown).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        // The tabs' pager makes its pages again, so the tab's page is the replaced list.
        ViewPager pager = (ViewPager) mTabbedView.getChildAt(1);
        pager.setAdapter(pager.getAdapter());
        // Setting the adapter again moves the pager back to its first page, so the selected tab is
        // restored.
        pager.setCurrentItem(mTab);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addVideoListsMenu(menu);
        // Schedule and info use resource ids, well away from the small ids 1 to 4 that
        // onVideoListsItemSelected checks.
        menu.add(Menu.NONE, R.id.menu_schedule, Menu.NONE, R.string.menu_schedule);
        menu.add(Menu.NONE, R.id.menu_info, Menu.NONE, R.string.menu_info);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_info) {
            openInfo();
            return true;
        } else if (item.getItemId() == R.id.menu_schedule) {
            startActivity(new Intent(this, ScheduleActivity.class));
            return true;
        }
        // Anything that is neither info, schedule nor a video item goes to the superclass.
        return onVideoListsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /** The cross-promo screens: Info, Settings and More Apps, starting on Info. */
    private void openInfo() {
        try {
            CrossPromoConfig config = new CrossPromoConfig();
            config.showMenu(CrossPromoConfig.Menu.INFO, CrossPromoConfig.Menu.SETTINGS, CrossPromoConfig.Menu.MOREAPPS);
            config.showStartingScreen(CrossPromoConfig.StartingScreen.INFO, true);
            startActivity(new FunimationCrossPromoIntent(this, config));
        } catch (Exception e) {
            // Any failure while building or starting the promo screens is logged, and the home
            // stays in front.
            Log.e("StartupActivity", "Cannot open the info screens", e);
        }
    }

    private void addVideoListsMenu(Menu menu) {
        // Search shows in the action bar when there is room; the order items keep the default
        // placement.
        menu.add(0, MENU_SEARCH, 0, R.string.menu_search).setIcon(android.R.drawable.ic_menu_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, MENU_RECENT, 1, R.string.tab_videos_recent);
        menu.add(0, MENU_POPULAR, 2, R.string.tab_videos_popular);
        menu.add(0, MENU_ALL, 3, R.string.tab_videos_all);
    }

    private boolean onVideoListsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SEARCH:
                // Starts the platform search; an ACTION_SEARCH intent that results from it is what
                // readSearch handles.
                onSearchRequested();
                return true;
            case MENU_RECENT:
            case MENU_POPULAR:
            case MENU_ALL:
                // Ids run 2 to 4, so the order is 0 to 2. Popular, id 3, gives 1 and shows
                // TAB_LISTS[mTab][1].
                showOrder(item.getItemId() - MENU_RECENT);
                return true;
            default:
                // Other ids are left for the superclass call in onOptionsItemSelected.
                return false;
        }
    }
}
