/*
 * Wraps the Funimation API in one process-wide instance. Public calls build a Uri from the
 * configured base URL plus query parameters; getObject, getList and post fetch it through
 * NetworkUtil, and per-type ItemFactory objects turn list items into models. Read failures are
 * logged and become null or an empty list; only startSession and login let network and JSON errors
 * escape. mSession and mUser are the shared state, set by startSession, login and logout and read
 * by getTokenID and getUser. Alert changes also subscribe or unsubscribe this device to push
 * events named show_<nid>_<type>.
 */
package com.dorvofen.funimation.android.api;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.models.Clip;
import com.dorvofen.funimation.android.models.Episode;
import com.dorvofen.funimation.android.models.FeaturedImage;
import com.dorvofen.funimation.android.models.FunimationNewsItem;
import com.dorvofen.funimation.android.models.FunimationVideo;
import com.dorvofen.funimation.android.models.FunimationUser;
import com.dorvofen.funimation.android.models.Movie;
import com.dorvofen.funimation.android.models.Product;
import com.dorvofen.funimation.android.models.Show;
import com.dorvofen.funimation.android.models.StreamingTitle;
import com.dorvofen.funimation.android.models.Trailer;
import com.dorvofen.funimation.android.util.JSONHelper;
import com.dorvofen.funimation.android.util.NetworkUtil;
import com.dorvofen.funimation.android.util.UniqueId;
import com.dorvofen.libs.util.helpers.Log;
import com.dorvofen.libs.util.push.PushResponse;
import com.dorvofen.libs.util.push.PushSubscriptionHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one client of the Funimation API: every list, show, product, news and user call goes
 * through NetworkUtil to the API base URL of the settings. It holds the session, the user and the
 * CDN token.
 */
public class FunimationAPI {

    private static final String TAG = "FunimationAPI";

    public enum Quality { SD, HD }

    public enum Language { All, Sub, Dub }

    public enum Rating {
        /**
         * All carries null, so videosUrl adds no rating filter for it and getRatingFromString
         * never matches it.
         */
        All(null), TV_PG("TV-PG"), TV_14("TV-14"), TV_MA("TV-MA"), PG("PG"), PG_13("PG-13"), R("R");

        /**
         * The rating string sent to the server and matched against server text.
         */
        private final String mValue;

        Rating(String value) {
            mValue = value;
        }
    }

    public enum Genre { All, Action, Adventure, Comedy, Drama, Ecchi, Family, Shounen }

    /**
     * Thrown by getProduct when the product answer is empty or cannot be read.
     */
    public static class ProductNotFoundException extends Exception {
        public ProductNotFoundException(int id) {
            super("No product " + id);
        }
    }

    /** Builds one model from one item of a list answer. */
    private interface ItemFactory<T> {
        /**
         * Called once per object entry of an "items" array; each model class parses its own JSON.
         */
        T create(JSONObject json);
    }

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static FunimationAPI sInstance;

    private final Context mContext;
    private final String mBaseUrl;
    /**
     * Null until startSession or login gives a sessid; readSession passes the current value as the
     * fallback when the answer has none.
     */
    private String mSession;
    /**
     * Replaced whole by readSession and logout; it is never null.
     */
    private FunimationUser mUser = new FunimationUser();

    private FunimationAPI(Context context) {
        mContext = context;
        // url() appends paths to this string directly, so the resource must end with its path
        // separator.
        mBaseUrl = context.getString(R.string.api_base_url);
    }

    public static synchronized FunimationAPI getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton does not hold on to whichever
            // Activity called first.
            sInstance = new FunimationAPI(context.getApplicationContext());
        }
        return sInstance;
    }

    public static Rating getRatingFromString(String rating) {
        for (Rating r : Rating.values()) {
            // Matches either the server text or the enum name, ignoring case: "pg-13" and "PG_13"
            // both give PG_13.
            if (r.mValue != null && (r.mValue.equalsIgnoreCase(rating) || r.name().equalsIgnoreCase(rating))) {
                return r;
            }
        }
        // Null, empty or unknown input gives All, which means no filter.
        return Rating.All;
    }

    public static Genre getGenreFromString(String genre) {
        for (Genre g : Genre.values()) {
            // Case-insensitive by name: "action" gives Action; null or unknown gives All.
            if (g.name().equalsIgnoreCase(genre)) {
                return g;
            }
        }
        return Genre.All;
    }

    // ---- video lists ----

    public List<Episode> getAllEpisodes(int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page, boolean streaming) {
        // Each public list call differs only in the sort string ("all", "popular" or "recent")
        // handed to the shared helper.
        return getEpisodes("all", nid, rating, genre, lang, quality, search, page, streaming);
    }

    public List<Episode> getPopularEpisodes(int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page, boolean streaming) {
        return getEpisodes("popular", nid, rating, genre, lang, quality, search, page, streaming);
    }

    public List<Episode> getRecentEpisodes(int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page, boolean streaming) {
        return getEpisodes("recent", nid, rating, genre, lang, quality, search, page, streaming);
    }

    public List<Clip> getAllClips(int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page) {
        return getClips("all", nid, rating, genre, lang, quality, search, page);
    }

    public List<Clip> getPopularClips(int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page) {
        return getClips("popular", nid, rating, genre, lang, quality, search, page);
    }

    public List<Clip> getRecentClips(int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page) {
        return getClips("recent", nid, rating, genre, lang, quality, search, page);
    }

    public List<Movie> getAllMovies(int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page) {
        return getMovies("all", nid, rating, genre, lang, quality, search, page);
    }

    public List<Movie> getPopularMovies(int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page) {
        return getMovies("popular", nid, rating, genre, lang, quality, search, page);
    }

    public List<Movie> getRecentMovies(int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page) {
        return getMovies("recent", nid, rating, genre, lang, quality, search, page);
    }

    public List<Trailer> getAllTrailers(int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page) {
        return getTrailers("all", nid, rating, genre, lang, quality, search, page);
    }

    public List<Trailer> getPopularTrailers(int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page) {
        return getTrailers("popular", nid, rating, genre, lang, quality, search, page);
    }

    public List<Trailer> getRecentTrailers(int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page) {
        return getTrailers("recent", nid, rating, genre, lang, quality, search, page);
    }

    private List<Episode> getEpisodes(String sort, int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page, boolean streaming) {
        Uri.Builder url = videosUrl("episode", sort, nid, rating, genre, lang, quality, search, page);
        // Only episode lists carry the streaming flag.
        url.appendQueryParameter("streaming", String.valueOf(streaming));
        return getList(url, new ItemFactory<Episode>() {
            public Episode create(JSONObject json) {
                return new Episode(json);
            }
        });
    }

    private List<Clip> getClips(String sort, int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page) {
        return getList(videosUrl("clip", sort, nid, rating, genre, lang, quality, search, page), new ItemFactory<Clip>() {
            public Clip create(JSONObject json) {
                return new Clip(json);
            }
        });
    }

    private List<Movie> getMovies(String sort, int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page) {
        return getList(videosUrl("movie", sort, nid, rating, genre, lang, quality, search, page), new ItemFactory<Movie>() {
            public Movie create(JSONObject json) {
                return new Movie(json);
            }
        });
    }

    private List<Trailer> getTrailers(String sort, int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page) {
        return getList(videosUrl("trailer", sort, nid, rating, genre, lang, quality, search, page), new ItemFactory<Trailer>() {
            public Trailer create(JSONObject json) {
                return new Trailer(json);
            }
        });
    }

    private Uri.Builder videosUrl(String type, String sort, int nid, Rating rating, Genre genre, Language lang, Quality quality, String search, int page) {
        // type, sort, nid and page are always sent; the filters below are added only when they
        // narrow the list. Rating.All, Genre.Action, Language.Sub, a null quality and a null
        // search add just genre=Action and lang=Sub.
        Uri.Builder url = url("videos").appendQueryParameter("type", type).appendQueryParameter("sort", sort)
                .appendQueryParameter("nid", String.valueOf(nid)).appendQueryParameter("page", String.valueOf(page));
        if (rating != null && rating.mValue != null) {
            url.appendQueryParameter("rating", rating.mValue);
        }
        if (genre != null && genre != Genre.All) {
            url.appendQueryParameter("genre", genre.name());
        }
        if (lang != null && lang != Language.All) {
            url.appendQueryParameter("lang", lang.name());
        }
        // Quality has no All value; null leaves quality out.
        if (quality != null) {
            url.appendQueryParameter("quality", quality.name());
        }
        // Sent as given; appendQueryParameter encodes it.
        if (search != null) {
            url.appendQueryParameter("search", search);
        }
        return url;
    }

    // ---- show pages ----

    public List<Episode> getShowDescriptionEpisodes(int nid, boolean streaming, int limit) {
        // First page, no filters and no quality, then cut down to limit items.
        return limit(getAllEpisodes(nid, Rating.All, Genre.All, Language.All, null, null, 0, streaming), limit);
    }

    public List<Clip> getShowDescriptionClips(int nid, int limit) {
        return limit(getAllClips(nid, Rating.All, Genre.All, Language.All, null, null, 0), limit);
    }

    public List<Movie> getShowDescriptionMovies(int nid, int limit) {
        return limit(getAllMovies(nid, Rating.All, Genre.All, Language.All, null, null, 0), limit);
    }

    public List<Trailer> getShowDescriptionTrailers(int nid, int limit) {
        return limit(getAllTrailers(nid, Rating.All, Genre.All, Language.All, null, null, 0), limit);
    }

    private static <T> List<T> limit(List<T> list, int limit) {
        // Twelve items with limit 5 give a new list of the first five; the copy does not stay tied
        // to the longer list. A list of size limit or less is returned as is. With a longer list,
        // a negative limit makes subList throw.
        return list.size() > limit ? new ArrayList<T>(list.subList(0, limit)) : list;
    }

    /**
     * Returns null when the show is unknown. withTrailer and withProduct also fetch the show's
     * official trailer and featured product into it.
     */
    public Show getShowById(int nid, boolean withTrailer, boolean withProduct) {
        // getObject gives null for an empty or failed answer, so an unknown show and a network
        // failure both end as null.
        JSONObject json = getObject(url("show").appendQueryParameter("nid", String.valueOf(nid)));
        if (json == null) {
            return null;
        }
        Show show = new Show(json);
        if (withTrailer && show.hasTrailer()) {
            // A second request; getVideo may return null, so the pending trailer can be null.
            show.setPendingTrailer(getVideo(show.getTrailerNID()));
        }
        if (withProduct && show.hasFeaturedProduct()) {
            try {
                show.setFeaturedProduct(getProduct(show.getFeaturedProductNID()));
            } catch (ProductNotFoundException e) {
                // A missing featured product is logged, and the show is returned without one.
                Log.w(TAG, e.getMessage());
            }
        }
        return show;
    }

    /** The playable video (CDN id, insertion points), or null when the server has none. */
    public FunimationVideo getVideo(int nid) {
        JSONObject json = getObject(url("video").appendQueryParameter("nid", String.valueOf(nid)));
        // Null for an empty or failed answer.
        return json == null ? null : new FunimationVideo(json);
    }

    // ---- schedule, products and news ----

    public List<Product> getAvailableDVDs(int page) {
        return getProducts("now", page);
    }

    public List<Product> getComingSoonDVDs(int page) {
        return getProducts("soon", page);
    }

    private List<Product> getProducts(String when, int page) {
        // "now" lists DVDs out already and "soon" those coming.
        return getList(url("products").appendQueryParameter("when", when).appendQueryParameter("page", String.valueOf(page)),
                new ItemFactory<Product>() {
                    public Product create(JSONObject json) {
                        return new Product(json);
                    }
                });
    }

    /**
     * Uses the same streaming endpoint as getStreamingComingSoon; "now" items parse as Show,
     * "soon" items as StreamingTitle.
     */
    public List<Show> getStreamingAvailableNow(int page) {
        return getList(url("streaming").appendQueryParameter("when", "now").appendQueryParameter("page", String.valueOf(page)),
                new ItemFactory<Show>() {
                    public Show create(JSONObject json) {
                        return new Show(json);
                    }
                });
    }

    public List<StreamingTitle> getStreamingComingSoon(int page) {
        return getList(url("streaming").appendQueryParameter("when", "soon").appendQueryParameter("page", String.valueOf(page)),
                new ItemFactory<StreamingTitle>() {
                    public StreamingTitle create(JSONObject json) {
                        return new StreamingTitle(json);
                    }
                });
    }

    public Product getProduct(int id) throws ProductNotFoundException {
        JSONObject json = getObject(url("product").appendQueryParameter("nid", String.valueOf(id)));
        // Unlike the other single-object reads, a missing product is an exception rather than
        // null.
        if (json == null) {
            throw new ProductNotFoundException(id);
        }
        return new Product(json);
    }

    public List<FunimationNewsItem> getNews() {
        return getList(url("news"), new ItemFactory<FunimationNewsItem>() {
            public FunimationNewsItem create(JSONObject json) {
                return new FunimationNewsItem(json);
            }
        });
    }

    public List<FeaturedImage> getFeaturedImages() {
        return getList(url("featured"), new ItemFactory<FeaturedImage>() {
            public FeaturedImage create(JSONObject json) {
                return new FeaturedImage(json);
            }
        });
    }

    // ---- session and user ----

    public String getSession() {
        return mSession;
    }

    /** Opens an anonymous session; its id is also the CDN token. */
    public void startSession() throws JSONException, IOException, URISyntaxException {
        // Calls NetworkUtil directly rather than getObject, so network and JSON errors reach the
        // caller.
        readSession(NetworkUtil.getJSONFromUrl(url("session").toString(), null, null, true, true));
    }

    /** Returns true when the server took the user name and password; the user is then the server's. */
    public boolean login(String username, String password) throws JSONException, IOException, URISyntaxException {
        JSONObject json = NetworkUtil.getJSONFromUrl(url("user/login").toString(), null, form("username", username, "password", password), true, true);
        // Without a "user" object the session and user are left as they were.
        if (JSONHelper.getObject(json, "user") == null) {
            return false;
        }
        readSession(json);
        // The session is stored even when the returned user is anonymous; the result is then
        // false.
        return !mUser.isAnonymous();
    }

    /** Ends the user's login on the server; the session goes on, anonymous. */
    public void logout() {
        // post logs and swallows a failure, so the local user is reset even when the server call
        // fails; mSession is kept.
        post("user/logout");
        mUser = new FunimationUser();
    }

    private void readSession(JSONObject json) {
        // Keeps the old session when the answer has no sessid.
        mSession = JSONHelper.getString(json, "sessid", mSession);
        // The user is rebuilt from the same answer the session came from.
        mUser = new FunimationUser(json);
    }

    public FunimationUser getUser() {
        return mUser;
    }

    /** The query string the CDN URLs end with. */
    public String getTokenID() {
        // Session "abc" gives "token=abc"; before any session it is just "token=".
        return "token=" + (mSession == null ? "" : mSession);
    }

    /** The quality chosen in the settings ("filter_quality"), SD until one is chosen. */
    public Quality getUserVideoQuality() {
        // Read through the running application: the settings screen writes them there.
        return Quality.valueOf(PreferenceManager.getDefaultSharedPreferences(FunimationApplication.getInstance())
                .getString("filter_quality", Quality.SD.name()));
    }

    // ---- alerts ----

    public void setDVDAlert(int showNid, boolean on) {
        setAlert(showNid, "dvd", on);
    }

    public void setStreamingAlert(int showNid, boolean on) {
        setAlert(showNid, "streaming", on);
    }

    /** The user's alert on the server, and this device's push subscription to its event. */
    private void setAlert(int showNid, String type, boolean on) {
        // The server call comes first; a failed post is only logged, and the push subscription is
        // still changed.
        post("user/alert", "nid", String.valueOf(showNid), "type", type, "on", String.valueOf(on));
        // Show 42 with "dvd" gives event "show_42_dvd".
        String event = alertEvent(showNid, type);
        PushResponse response = on ? getPush().subscribe(event) : getPush().unsubscribe(event);
        Log.d(TAG, "push " + event + ": " + response.getCode() + " " + response.getMessage());
    }

    /** The signed-in user's shows, each with its alert flags. */
    public List<Show> getUserShows() {
        return getList(url("user/shows"), new ItemFactory<Show>() {
            public Show create(JSONObject json) {
                return new Show(json);
            }
        });
    }

    public void unsubscribeToShow(int showNid) {
        post("user/unsubscribe", "nid", String.valueOf(showNid));
        // Both alert events are dropped in one batch, whether or not either was on.
        getPush().batchUnsubscribe(Arrays.asList(alertEvent(showNid, "dvd"), alertEvent(showNid, "streaming")));
    }

    private static String alertEvent(int showNid, String type) {
        // Shared by setAlert and unsubscribeToShow, so the event names they subscribe and drop
        // always match.
        return "show_" + showNid + "_" + type;
    }

    private PushSubscriptionHelper getPush() {
        // Built from this device's unique id and the app's push token on each call.
        return PushSubscriptionHelper.getInstance(UniqueId.id(mContext), FunimationApplication.getPushToken(), "", "",
                FunimationApplication.PUSH_API_URL);
    }

    // ---- transport ----

    private Uri.Builder url(String path) {
        // Plain concatenation: base ".../api/" with "user/login" gives ".../api/user/login".
        return Uri.parse(mBaseUrl + path).buildUpon();
    }

    /** The JSON object at the URL, or null when the server has none (404) or cannot be reached. */
    private JSONObject getObject(Uri.Builder url) {
        try {
            JSONObject json = NetworkUtil.getJSONFromUrl(url.toString(), null, null, false, true);
            // An empty object counts as "no such item", the same as a failure.
            return json.length() == 0 ? null : json;
        } catch (Exception e) {
            // Any exception, from network or parsing, is logged and becomes null.
            Log.e(TAG, "GET " + url + " failed: " + e);
            return null;
        }
    }

    /** The items of a list answer ({"items":[...]}); an empty list when the server can't be read. */
    private <T> List<T> getList(Uri.Builder url, ItemFactory<T> factory) {
        List<T> list = new ArrayList<T>();
        JSONObject json = getObject(url);
        // A missing or failed answer becomes an empty array, so callers get an empty list rather
        // than null.
        JSONArray items = json == null ? new JSONArray() : JSONHelper.getJSONArray(json, "items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Entries that are not objects are skipped: [{...}, 5, {...}] gives two models.
            if (item != null) {
                list.add(factory.create(item));
            }
        }
        return list;
    }

    /** A form POST of name/value pairs; a failure is logged. */
    private void post(String path, String... nameValues) {
        try {
            // The answer is not read; only a thrown failure is noticed, and it is logged.
            NetworkUtil.getJSONFromUrl(url(path).toString(), null, form(nameValues), true, true);
        } catch (Exception e) {
            Log.e(TAG, "POST " + path + " failed: " + e);
        }
    }

    /** The names and values, given in turn, as form pairs. */
    private static List<NameValuePair> form(String... nameValues) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        // Pairs are taken two at a time; an odd count drops the last name, so ("a", "1", "b")
        // gives only a=1.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            form.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
        }
        return form;
    }
}
