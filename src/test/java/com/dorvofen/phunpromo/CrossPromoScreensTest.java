/*
 * These tests drive the app's cross-promo activity under Robolectric. Setup resets state, starts
 * the server through AppDriver, launches the home activity and waits for the server's JSON config.
 * It then clicks the Info menu item and builds the promo activity from the intent the home
 * activity started. Each test clicks views and checks the texts AppDriver collects, the intents
 * started, or parcel and preference state. Some tests replace the activity with one built from
 * their own CrossPromoConfig or from saved state.
 */
package com.dorvofen.phunpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvofen.funimation.android.AppDriver;
import com.dorvofen.funimation.android.activity.FunimationCrossPromoActivity;
import com.dorvofen.libs.util.helpers.FunimationCrossPromoIntent;
import com.dorvofen.phuncore.configmanager.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/** The cross-promo screens, opened from the home menu's Info with the config the server sent. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoScreensTest {

    /**
     * The activity under test. openFromHome sets it, and some tests replace it, so screen and
     * chosen always act on the latest one.
     */
    private Activity mPromo;

    @Before
    public void openFromHome() throws Exception {
        // ConfigStartTest's reset runs here and again in tearDown, so it brackets each test.
        new ConfigStartTest().reset();
        AppDriver.startServer();
        Activity home = AppDriver.launch().get();
        // The Info menu is clicked only after ConfigManager holds the JSON config, so the promo
        // screens are built from what the server sent.
        AppDriver.waitFor("config", () -> ConfigManager.getConfigManager().getJSONConfig() != null);
        shadowOf(home).clickMenuItem(com.dorvofen.funimation.android.R.id.menu_info);
        // Under Robolectric the menu click only records the started intent. The promo activity is
        // therefore built from that intent by hand and taken through setup.
        mPromo = Robolectric.buildActivity(FunimationCrossPromoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        new ConfigStartTest().reset();
    }

    /**
     * Returns the texts that AppDriver gathers under the view with this id in the current
     * activity. Some tests compare them with assertEquals, so there the order matters too.
     */
    private List<String> screen(int id) {
        return AppDriver.texts(mPromo.findViewById(id));
    }

    /**
     * Clicks a button, requires the started intent to be a chooser, and returns the intent wrapped
     * in EXTRA_INTENT. Each call takes the next started intent, so each click needs its own call.
     */
    private Intent chosen(int button) {
        mPromo.findViewById(button).performClick();
        Intent chooser = shadowOf(mPromo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void infoShowsTheAppAndItsButtons() {
        assertEquals(Arrays.asList("Update", "Funimation", "v1.0.1", "Rate This App", "Send Feedback",
                "Share This App", "About Funimation", "About Dorvofen"), screen(R.id.crosspromo_info_screen));
        Intent share = chosen(R.id.crosspromo_info_btsharethisapp);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must carry the market link for the app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=com.dorvofen.funimation.android"));
        Intent mail = chosen(R.id.crosspromo_info_btsendfeedback);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void aboutShowsTheCompanyText() {
        mPromo.findViewById(R.id.crosspromo_info_btAboutCustomer).performClick();
        assertEquals(View.VISIBLE, mPromo.findViewById(R.id.crosspromo_about_screen).getVisibility());
        // The list's joined string is searched, so the phrase may sit inside a longer text.
        assertTrue(screen(R.id.crosspromo_about_screen).toString().contains("Funimation streams anime series"));
    }

    @Test
    public void moreAppsListsTheServersAppsAndOpensScreenshots() throws Exception {
        mPromo.findViewById(R.id.crosspromo_navbarMoreApps).performClick();
        ListView list = (ListView) mPromo.findViewById(R.id.crosspromo_moreapps_list);
        // The apps list fills after the server answers, so the test waits until there is an
        // adapter and two rows.
        AppDriver.waitFor("apps", () -> list.getAdapter() != null && list.getChildCount() == 2);
        List<String> texts = screen(R.id.crosspromo_moreapps_screen);
        assertTrue(texts.containsAll(Arrays.asList("Anime News", "Free", "Episode Guide", "$1.99")));
        // Position 1 is the second row, and the details screen must then show Episode Guide.
        shadowOf(list).performItemClick(1);
        List<String> details = screen(R.id.crosspromo_moreapps_screen_details);
        assertTrue(details.contains("Episode Guide"));
        Gallery gallery = (Gallery) mPromo.findViewById(R.id.crosspromo_moreapps_galleryscreens);
        AppDriver.waitFor("screenshot cells", () -> gallery.getChildCount() > 0);
        // Clicks the first cell but passes position 1 and id 1. The screenshots activity must open
        // on item 1, as checked below.
        gallery.performItemClick(gallery.getChildAt(0), 1, 1);
        Intent intent = shadowOf(mPromo).getNextStartedActivity();
        Activity shots = Robolectric.buildActivity(CrossPromoScreenshotsActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) shots.findViewById(10903);
        AppDriver.waitFor("screenshots", () -> pager.getAdapter() != null);
        // Two screenshots are served, and the pager must start at the clicked position, 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        AppDriver.waitFor("a screenshot", () -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // Once a screenshot has loaded, this view's background must be a bitmap drawable that
        // holds a bitmap.
        BitmapDrawable background = (BitmapDrawable) shots.findViewById(11002).getBackground();
        assertTrue(background != null && background.getBitmap() != null);
    }

    @Test
    public void legalRowsOpenTheirOwnUrls() throws Exception {
        // Builds its own config with three menus and three legal URLs, and rebuilds the activity
        // from it in place of the one opened from home.
        CrossPromoConfig config = new CrossPromoConfig();
        config.showMenu(CrossPromoConfig.Menu.INFO, CrossPromoConfig.Menu.SETTINGS, CrossPromoConfig.Menu.MOREAPPS);
        String[] urls = {"http://localhost:8089/terms", "http://localhost:8089/privacy", "http://localhost:8089/copyright"};
        config.setLegalUrls(urls[0], urls[1], urls[2]);
        mPromo = Robolectric.buildActivity(FunimationCrossPromoActivity.class,
                new FunimationCrossPromoIntent(mPromo, config)).setup().get();
        // With legal URLs set, the Info screen must list a Legal row.
        mPromo.findViewById(R.id.crosspromo_navbarInfo).performClick();
        assertTrue(screen(R.id.crosspromo_info_screen).contains("Legal"));
        mPromo.findViewById(R.id.crosspromo_info_btLegal).performClick();
        assertEquals(View.VISIBLE, mPromo.findViewById(R.id.crosspromo_legal_screen).getVisibility());
        assertEquals(Arrays.asList("Terms of Use", "Privacy Policy", "Copyright"), screen(R.id.crosspromo_legal_screen));
        int[] rows = {R.id.crosspromo_legal_tbTermsOfUse, R.id.crosspromo_legal_tbPrivacyPolicy, R.id.crosspromo_legal_tbCopyright};
        for (int i = 0; i < rows.length; i++) {
            mPromo.findViewById(rows[i]).performClick();
            Intent web = shadowOf(mPromo).getNextStartedActivity();
            assertEquals(CrossPromoWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("args_url"));
        }
    }

    @Test
    public void settingsShowsThePreferenceScreen() {
        mPromo.findViewById(R.id.crosspromo_navbarSettings).performClick();
        assertEquals(View.VISIBLE, mPromo.findViewById(R.id.crosspromo_settings_screen).getVisibility());
        assertEquals(Arrays.asList("Log In", "Upgrade to the ad-free app", "Rating", "Genre", "Language", "Video quality", "Debug"),
                screen(R.id.crosspromo_settings_screen));
    }

    @Test
    public void configDataSurvivesAParcel() {
        ConfigData data = new ConfigData();
        data.moreApps.add(new MoreApp());
        data.appListIndex = 2;
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Rewinds the parcel, because reading starts at the current position, which sits at the
        // end after writing.
        parcel.setDataPosition(0);
        ConfigData back = ConfigData.CREATOR.createFromParcel(parcel);
        assertEquals(1, back.moreApps.size());
        assertEquals(2, back.appListIndex);
    }

    @Test
    public void rotatedWhileFetchingFetchesAgain() throws Exception {
        // Saves the state and then drops "appList", as if the activity were rotated before the app
        // list loaded. The rebuilt activity must fetch again, which the wait for an adapter
        // checks.
        Bundle state = new Bundle();
        ((CrossPromoActivity) mPromo).onSaveInstanceState(state);
        state.remove("appList");
        mPromo = Robolectric.buildActivity(FunimationCrossPromoActivity.class, mPromo.getIntent()).setup(state).get();
        ListView list = (ListView) mPromo.findViewById(R.id.crosspromo_moreapps_list);
        AppDriver.waitFor("apps", () -> list.getAdapter() != null);
    }

    @Test
    public void amazonShareWithoutItsConfigFallsBack() {
        // A PhunShareIntentAmazon made without its config must still give the default subject.
        assertEquals("Check out Funimation", new PhunShareIntentAmazon().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void tabletRightMarginCloses() throws Exception {
        CrossPromoConfig config = new CrossPromoConfig();
        config.showMenu(CrossPromoConfig.Menu.INFO, null, null);
        // In the tablet layout set by these weights, a click on the right background view must
        // finish the activity.
        config.showTabletByWeights(10, 1, 8, 1, 10, 1, 8, 1);
        mPromo = Robolectric.buildActivity(FunimationCrossPromoActivity.class,
                new FunimationCrossPromoIntent(mPromo, config)).setup().get();
        mPromo.findViewById(R.id.crosspromo_rightbackground).performClick();
        assertTrue(mPromo.isFinishing());
    }

    @Test
    public void aFailedUnzipIsRetried() throws Exception {
        SharedPreferences prefs = mPromo.getSharedPreferences("ZipFile", 0);
        // Waits for the first unzip to record its completion in the "ZipFile" preferences, then
        // clears them so the next unzip runs again.
        AppDriver.waitFor("unzip", () -> prefs.getBoolean("ZipFileCompleted", false));
        prefs.edit().clear().commit();
        // Unzipping to /dev/null must fail and return false, and must leave no ZipFileHashSize key
        // behind.
        assertFalse(new UnZipper(new WeakReference<Context>(mPromo), "praise.zip", "/dev/null").unzip());
        assertFalse(prefs.contains("ZipFileHashSize"));
    }
}
