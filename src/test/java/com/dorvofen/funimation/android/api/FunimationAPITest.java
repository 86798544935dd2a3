/*
 * Drives the app-wide FunimationAPI returned by FunimationApplication.getApi through its listing,
 * lookup, schedule, news, login and alert calls, and checks the model objects it builds from the
 * server's answers. The show and product tests also send models through an Android Parcel with the
 * unparcel helper, to see which fields survive. Each session test calls startSession before login,
 * and the token ID is then built from that session string. The alert test reads the push
 * subscriptions recorded for this device's UniqueId id. The last tests work on models and
 * NetworkUtil directly: a favourite's saved file, date parsing, and following a redirect from a
 * local HttpServer.
 */
package com.dorvofen.funimation.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.dorvofen.funimation.android.AppDriver;
import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.ServerTest;
import com.dorvofen.funimation.android.api.FunimationAPI.Genre;
import com.dorvofen.funimation.android.api.FunimationAPI.Language;
import com.dorvofen.funimation.android.api.FunimationAPI.Quality;
import com.dorvofen.funimation.android.api.FunimationAPI.Rating;
import com.dorvofen.funimation.android.loaders.TrailersAllLoader;
import com.dorvofen.funimation.android.models.Clip;
import com.dorvofen.funimation.android.models.Episode;
import com.dorvofen.funimation.android.models.FavoriteVideo;
import com.dorvofen.funimation.android.models.FunimationBaseVideo.VideoType;
import com.dorvofen.funimation.android.models.FunimationNewsItem;
import com.dorvofen.funimation.android.models.FunimationUser;
import com.dorvofen.funimation.android.models.Movie;
import com.dorvofen.funimation.android.models.Product;
import com.dorvofen.funimation.android.models.Show;
import com.dorvofen.funimation.android.models.StreamingTitle;
import com.dorvofen.funimation.android.models.Trailer;
import com.dorvofen.funimation.android.util.NetworkUtil;
import com.dorvofen.funimation.android.util.UniqueId;
import com.dorvofen.standin.PushHandlers;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every API call against the stand-in server, through the app's one FunimationAPI. */
@RunWith(RobolectricTestRunner.class)
public class FunimationAPITest extends ServerTest {

    /**
     * Fetches the application's instance on every call instead of keeping it in a field, so each
     * test uses whatever FunimationApplication holds at that moment.
     */
    private static FunimationAPI api() {
        return FunimationApplication.getApi();
    }

    @Test
    public void videoListsAreFilteredSortedAndPaged() {
        // Only the argument that goes 0, 1, 2 across these calls changes, and it selects the page.
        // Page 0 holds 10 episodes, page 1 holds the rest, and page 2 is empty, so with no search
        // and every filter at All there are 11 to 20 episodes.
        List<Episode> first = api().getAllEpisodes(-1, Rating.All, Genre.All, Language.All, Quality.SD, null, 0, false);
        List<Episode> second = api().getAllEpisodes(-1, Rating.All, Genre.All, Language.All, Quality.SD, null, 1, false);
        assertEquals(10, first.size());
        assertFalse(second.isEmpty());
        // Collections.disjoint compares with Episode.equals, so no episode may show up on two
        // pages.
        assertTrue(Collections.disjoint(first, second));
        assertTrue(api().getAllEpisodes(-1, Rating.All, Genre.All, Language.All, Quality.SD, null, 2, false).isEmpty());

        // A lowercase search term still has to match, and every hit must belong to the one show,
        // so the result is smaller than a full page.
        List<Episode> found = api().getAllEpisodes(-1, Rating.All, Genre.All, Language.All, Quality.SD, "blade", 0, false);
        assertTrue(found.size() > 0 && found.size() < first.size());
        for (Episode e : found) {
            assertEquals("Blade Academy", e.getShow());
        }

        // TV_MA with HD must keep only mature movies that have HD, and "popular" means they are
        // ordered by votes, highest first.
        List<Movie> mature = api().getPopularMovies(-1, Rating.TV_MA, Genre.All, Language.All, Quality.HD, null, 0);
        assertFalse(mature.isEmpty());
        for (int i = 0; i < mature.size(); i++) {
            assertTrue(mature.get(i).isMature() && mature.get(i).hasHD());
            // The i == 0 guard skips the first item, which has nothing before it to compare
            // against; equal vote counts are allowed.
            assertTrue(i == 0 || mature.get(i - 1).getVotes() >= mature.get(i).getVotes());
        }
        // The Comedy and Dub filters together must narrow the clips to dubbed ones from a single
        // show, with the newest post date first.
        List<Clip> recent = api().getRecentClips(-1, Rating.All, Genre.Comedy, Language.Dub, Quality.SD, null, 0);
        assertFalse(recent.isEmpty());
        for (int i = 0; i < recent.size(); i++) {
            assertTrue(recent.get(i).isDubbed() && recent.get(i).getShow().equals("Moonlit Kitchen"));
            assertTrue(i == 0 || recent.get(i - 1).getPostDate() >= recent.get(i).getPostDate());
        }
        // The last argument caps the list, so show 100 must have at least three episodes.
        assertEquals(3, api().getShowDescriptionEpisodes(100, false, 3).size());
    }

    @Test
    public void trailersLoaderReturnsTheShowsTrailers() {
        // TrailersAllLoader reads the show's NID and language filter from these Bundle keys.
        Bundle args = new Bundle();
        args.putInt("nid", 100);
        args.putString("filter_lang", "All");
        // loadInBackground is called directly on the test thread, so no LoaderManager or
        // background thread is involved.
        List<Trailer> trailers = new TrailersAllLoader(RuntimeEnvironment.getApplication(), args).loadInBackground();
        assertEquals(2, trailers.size());
        assertEquals("Blade Academy", trailers.get(0).getShow());
    }

    @Test
    public void showByIdWithTrailerAndProductKeepsItsIdentityThroughAParcel() {
        // With both flags on, the show comes back with its featured product and a pending trailer
        // whose NID matches the show's trailer NID.
        Show show = api().getShowById(100, true, true);
        assertEquals("Blade Academy", show.getTitle());
        assertEquals("704400011112", show.getUPC());
        assertTrue(show.hasEpisodes() && show.hasTrailers());
        assertEquals(300, show.getFeaturedProduct().getNID());
        assertEquals(show.getTrailerNID(), show.getPendingTrailer().getNID());
        // An unknown show ID gives null, while an unknown product ID (see getProduct below)
        // throws.
        assertNull(api().getShowById(999, false, false));

        // Only the NID and the title are checked after the Parcel round trip.
        Show copy = unparcel(show, Show.CREATOR);
        assertEquals(100, copy.getNID());
        assertEquals("Blade Academy", copy.getTitle());
    }

    @Test
    public void scheduleSplitsByToday() {
        // Page 0 of the available DVDs may be empty, but anything on it must be available.
        for (Product p : api().getAvailableDVDs(0)) {
            assertTrue(p.isAvailable());
        }
        List<Product> soon = api().getComingSoonDVDs(0);
        assertFalse(soon.isEmpty());
        for (Product p : soon) {
            assertFalse(p.isAvailable());
            // Upcoming dates are formatted MM/dd/yy, so every upcoming product in this data falls
            // in a year ending in 40.
            assertTrue(p.getDate().endsWith("/40"));
        }
        assertTrue(Collections.disjoint(api().getAvailableDVDs(0), soon));
        // Page 1 of the available DVDs is empty, so all of them fit on page 0.
        assertTrue(api().getAvailableDVDs(1).isEmpty());

        List<Integer> now = new ArrayList<Integer>();
        for (Show s : api().getStreamingAvailableNow(0)) {
            now.add(s.getNID());
        }
        assertTrue(now.contains(100) && !now.contains(101));
        List<StreamingTitle> coming = api().getStreamingComingSoon(0);
        assertEquals("Harbor Lights", coming.get(0).getTitle());
        assertEquals(101, coming.get(0).getNID());
    }

    @Test
    public void productByIdKeepsNidAndJsonThroughAParcel() throws Exception {
        Product product = api().getProduct(302);
        assertEquals("Harbor Lights: Part One", product.getTitle());
        assertEquals(Product.BLURAY, product.getType());
        Product copy = unparcel(product, Product.CREATOR);
        assertEquals(302, copy.getNID());
        // The copy carries its JSON through the Parcel as well as its NID.
        assertEquals(302, copy.getJSON().getInt("nid"));
        try {
            api().getProduct(999);
            // Reached only if getProduct returns instead of throwing ProductNotFoundException.
            fail();
        } catch (FunimationAPI.ProductNotFoundException expected) {
        }
    }

    @Test
    public void newsLinksPointAtTheSite() {
        // Links are checked against the site base URL in the app's resources, not a hard-coded
        // host.
        String site = RuntimeEnvironment.getApplication().getString(R.string.site_base_url);
        List<FunimationNewsItem> news = api().getNews();
        assertEquals(site + "news/blade-academy-season-two", news.get(0).getLink());
        assertEquals("Iron Requiem Collector's Edition revealed", news.get(2).getTitle());
        // Item 3 links to the site's news page itself, not to an article.
        assertEquals(site + "news", news.get(3).getLink());
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        api().startSession();
        String session = api().getSession();
        // A fresh session starts anonymous but already has a session string.
        assertTrue(session != null && api().getUser().isAnonymous());
        // A wrong password returns false and leaves the user anonymous, so a failed login does not
        // half-apply.
        assertFalse(api().login("subscriber", "wrong"));
        assertTrue(api().getUser().isAnonymous());

        assertTrue(api().login("subscriber", "subscriber-pass"));
        assertEquals("subscriber", api().getUser().getName());
        assertTrue(api().getUser().isSubscribed() && api().getUser().canWatchMatureContent());
        // The token ID is "token=" followed by the current session string.
        assertEquals("token=" + api().getSession(), api().getTokenID());
    }

    @Test
    public void alertsAreTheUsersAndUnsubscribeClearsThem() throws Exception {
        api().startSession();
        assertTrue(api().login("viewer", "viewer-pass"));
        // The viewer account starts with a DVD alert on show 100.
        assertTrue(api().getShowById(100, false, false).isAlertedDVD());

        api().setStreamingAlert(100, true);
        api().setDVDAlert(100, false);
        Show show = api().getShowById(100, false, false);
        assertTrue(show.isAlertedStreaming() && !show.isAlertedDVD());
        // AppDriver.startServer hands back the running server, and PushHandlers reads the topics
        // stored for this device's id; after the two calls above only the streaming topic remains.
        Set<String> pushed = PushHandlers.of(AppDriver.startServer()).subscriptions(UniqueId.id(NetworkUtil.getAppContext()));
        assertEquals(Collections.singleton("show_100_streaming"), pushed);

        api().unsubscribeToShow(100);
        show = api().getShowById(100, false, false);
        assertFalse(show.isAlertedStreaming() || show.isAlertedDVD());
        // The set is not fetched again after unsubscribing, so the test relies on it reflecting
        // the server's later changes.
        assertTrue(pushed.isEmpty());

        assertTrue(api().login("subscriber", "subscriber-pass"));
        // Alerts belong to the account: after switching users, the viewer's changes do not show,
        // and the subscriber has its own DVD alert on show 103.
        assertFalse(api().getShowById(100, false, false).isAlertedStreaming());
        assertTrue(api().getShowById(103, false, false).isAlertedDVD());
    }

    @Test
    public void favoriteOvaComesBackAsOva() throws Exception {
        Context context = NetworkUtil.getAppContext();
        FavoriteVideo ova = new FavoriteVideo(new JSONObject("{\"nid\":7}"));
        ova.setVideoType(VideoType.OVA);
        // toDisk saves the favourite to a file in the app's files directory named by its NID,
        // which is why "7" is read back.
        ova.toDisk(context);
        String saved = NetworkUtil.convertStreamToString(context.openFileInput("7"));
        assertEquals(VideoType.OVA, new FavoriteVideo(new JSONObject(saved)).getVideoType());
    }

    /**
     * Writes the value, rewinds to position 0 and has the creator read it back. Without
     * setDataPosition(0), reading would start after the written data.
     */
    private static <T extends android.os.Parcelable> T unparcel(T value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    /** Dates as they may come: a month from 1 to 12, a release date's "(" with no space, no date at all. */
    @Test
    public void modelsReadTheirDates() throws Exception {
        FunimationUser user = new FunimationUser(new JSONObject("{'user':{'profile_dob':{'month':'12','day':'31','year':'1990'}}}"));
        assertEquals("1990-12-31", new SimpleDateFormat("yyyy-MM-dd").format(user.getDob()));
        // The release date, with "(" straight after the year, is turned into MM/dd/yy.
        assertEquals("05/20/40", new Product(new JSONObject("{'release_date':'May 20, 2040(Tuesday)'}")).getDate());
        // With no release_date at all, getDate gives "Available Now" instead of a date.
        assertEquals("Available Now", new Product(new JSONObject("{'nid':1}")).getDate());
    }

    /** A redirect's percent-encoded target is requested as sent. */
    @Test
    public void redirectKeepsItsTargetEncoded() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back to build the base
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String base = "http://localhost:" + server.getAddress().getPort();
        // "/from" answers 302 with no body (length -1) and a Location holding "%20" and "+". Any
        // other path answers 200 with its raw path as the body.
        server.createContext("/", x -> {
            boolean from = x.getRequestURI().getPath().equals("/from");
            byte[] body = x.getRequestURI().getRawPath().getBytes();
            x.getResponseHeaders().add("Location", base + "/to%20a+b");
            x.sendResponseHeaders(from ? 302 : 200, from ? -1 : body.length);
            x.getResponseBody().write(from ? new byte[0] : body);
            x.close();
        });
        server.start();
        try {
            // The body echoes the raw path the client requested after following the redirect, so
            // decoding or re-encoding the Location would change "%20" or "+".
            assertEquals("/to%20a+b", NetworkUtil.getStringFromUrl(base + "/from", false));
        } finally {
            server.stop(0);
        }
    }
}
