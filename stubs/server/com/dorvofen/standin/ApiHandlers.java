// The API server's answers (what FunimationAPI calls under <base>/api/): video lists, one video,
// shows, products, the streaming schedule, news, sessions, login, logout and the user's shows and
// alerts. Each answer is computed from data.json and the request; sessions and alert flags live in
// memory.
package com.dorvofen.standin;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.dorvofen.standin.StandInServer.Request;
import com.dorvofen.standin.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ApiHandlers {

    public static final int PAGE_SIZE = 10;
    /**
     * Drupal names its session cookie "SESS" followed by a hash derived from the cookie domain,
     * while this stub always uses this one fixed name; the name is also sent back as session_name
     * in every session answer.
     */
    public static final String SESSION_COOKIE = "SESSfun";

    private static final Map<StandInServer, ApiHandlers> BY_SERVER = new WeakHashMap<StandInServer, ApiHandlers>();
    private static final DateTimeFormatter RELEASE = DateTimeFormatter.ofPattern("MMMM dd, yyyy (EEEE)", Locale.ENGLISH);
    private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH);

    private final JsonObject mData;
    /** Session id to user name ("" while anonymous). */
    private final Map<String, String> mSessions = new ConcurrentHashMap<String, String>();
    /** A user's shows ("user:name", or "session:id" when anonymous): show nid to its alerts ("dvd", "streaming"). */
    private final Map<String, Map<Integer, Set<String>>> mShows = new ConcurrentHashMap<String, Map<Integer, Set<String>>>();

    ApiHandlers(StandInServer server) {
        mData = server.getData();
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, this);
        }
        server.addHandler("/api/videos", this::videos);
        server.addHandler("/api/video", r -> one(find("videos", r), this::videoJson));
        server.addHandler("/api/show", r -> one(find("shows", r), s -> showJson(s, r)));
        server.addHandler("/api/products", r -> page(r, products(r.param("when", "now")).map(this::productJson)));
        server.addHandler("/api/product", r -> one(find("products", r), this::productJson));
        server.addHandler("/api/streaming", this::streaming);
        server.addHandler("/api/news", r -> list(items("news").map(this::newsJson)));
        server.addHandler("/api/session", this::session);
        server.addHandler("/api/user/login", this::login);
        server.addHandler("/api/user/alert", this::alert);
        server.addHandler("/api/user/unsubscribe", this::unsubscribe);
        server.addHandler("/api/user/logout", this::logout);
        server.addHandler("/api/user/shows", this::userShows);
    }

    /** The API handlers of a running server, for the other handlers (sessions, the user's shows). */
    public static ApiHandlers of(StandInServer server) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(server);
        }
    }

    /** Whether the id (a session cookie, or the CDN token) names a session this server opened. */
    public boolean isSession(String sessid) {
        return sessid != null && mSessions.containsKey(sessid);
    }

    /** The data of the user logged in with the request's session, or null. */
    public JsonObject user(Request request) {
        String name = mSessions.get(request.cookies.getOrDefault(SESSION_COOKIE, ""));
        return name == null ? null : items("users").filter(u -> str(u, "name").equals(name)).findFirst().orElse(null);
    }

    /** The shows of the request's user (or anonymous session), each with its alerts; null without a session. */
    public Map<Integer, Set<String>> shows(Request request) {
        String sessid = request.cookies.get(SESSION_COOKIE);
        if (!isSession(sessid)) {
            return null;
        }
        JsonObject user = user(request);
        return mShows.computeIfAbsent(user == null ? "session:" + sessid : "user:" + str(user, "name"), key -> {
            Map<Integer, Set<String>> shows = new ConcurrentHashMap<Integer, Set<String>>();
            if (user != null && user.has("shows")) {
                for (Map.Entry<String, JsonElement> show : user.getAsJsonObject("shows").entrySet()) {
                    Set<String> alerts = ConcurrentHashMap.newKeySet();
                    show.getValue().getAsJsonArray().forEach(a -> alerts.add(a.getAsString()));
                    shows.put(Integer.valueOf(show.getKey()), alerts);
                }
            }
            return shows;
        });
    }

    // ---- videos ----

    private Response videos(Request r) {
        int nid = Integer.parseInt(r.param("nid", "-1"));
        String rating = r.param("rating", null), genre = r.param("genre", null), lang = r.param("lang", null);
        String search = r.param("search", "").toLowerCase(Locale.ENGLISH);
        boolean hdOnly = "HD".equalsIgnoreCase(r.param("quality", "SD"));
        boolean streaming = Boolean.parseBoolean(r.param("streaming", "false"));
        Stream<JsonObject> videos = items("videos").filter(v -> str(v, "type").equals(r.param("type", "episode")))
                .filter(v -> nid == -1 || v.get("show").getAsInt() == nid)
                .filter(v -> rating == null || rating.equalsIgnoreCase(ratingOf(v)))
                .filter(v -> genre == null || genre.equalsIgnoreCase(str(showOf(v), "genre")))
                .filter(v -> lang == null || str(v, "sub-dub").contains(lang))
                .filter(v -> !hdOnly || v.get("hd").getAsBoolean())
                .filter(v -> (str(v, "title") + " " + str(showOf(v), "title")).toLowerCase(Locale.ENGLISH).contains(search))
                .filter(v -> !streaming || isStreamingNow(showOf(v)));
        return page(r, sort(videos, r.param("sort", "all")).map(this::videoJson));
    }

    private static Stream<JsonObject> sort(Stream<JsonObject> videos, String sort) {
        switch (sort) {
            case "recent":
                return videos.sorted(Comparator.comparing((JsonObject v) -> str(v, "date")).reversed());
            case "popular":
                return videos.sorted(Comparator.comparingDouble((JsonObject v) -> v.get("votes").getAsDouble()).reversed());
            default:
                return videos;
        }
    }

    /** A video as the list models (Episode, Clip, Movie, Trailer) and FunimationVideo read it. */
    private JsonObject videoJson(JsonObject v) {
        JsonObject show = showOf(v);
        String type = str(v, "type"), nid = str(v, "nid");
        JsonObject json = v.deepCopy();
        json.addProperty("Type", capitalized(type));
        json.addProperty("show title", str(show, "title"));
        json.addProperty("show_thumbnail", image("shows/" + str(show, "nid") + ".png"));
        json.addProperty("episode thumbnail", image("videos/" + nid + ".png"));
        json.addProperty("genre", str(show, "genre"));
        json.add("rating", object(ratingOf(v)));
        json.add("video_quality", v.get("hd").getAsBoolean() ? object("SD", "HD (720)") : object("SD"));
        json.addProperty("post date", String.valueOf(LocalDate.parse(str(v, "date")).atStartOfDay().toEpochSecond(ZoneOffset.UTC)));
        json.addProperty("votes", str(v, "votes"));
        json.addProperty("video", nid);
        json.addProperty("funimation_id", "FUN" + nid);
        json.addProperty("episode_number", str(v, "episode number"));
        json.addProperty("rightstuf_link", site("store/" + str(show, "nid")));
        return json;
    }

    private String ratingOf(JsonObject video) {
        return video.has("rating") ? str(video, "rating") : str(showOf(video), "maturity_rating");
    }

    // ---- shows and the streaming schedule ----

    /** A show as Show reads it, with the request's user's alert flags. */
    private JsonObject showJson(JsonObject show, Request r) {
        int nid = show.get("nid").getAsInt();
        JsonObject json = show.deepCopy();
        Set<String> types = items("videos").filter(v -> v.get("show").getAsInt() == nid).map(v -> capitalized(str(v, "type")) + "s")
                .collect(Collectors.toCollection(TreeSet::new));
        json.add("video_types", object(types.toArray(new String[0])));
        json.addProperty("official_trailer", trailerOf(nid));
        json.addProperty("show_thumbnail", image("shows/" + nid + ".png"));
        json.addProperty("tv_key_art", image("shows/" + nid + "-key-art.png"));
        json.addProperty("mobile_banner_large", image("shows/" + nid + "-banner.png"));
        json.addProperty("rightstuf_link", site("store/" + nid));
        Map<Integer, Set<String>> shows = shows(r);
        Set<String> alerts = shows == null ? null : shows.get(nid);
        json.addProperty("alert_dvd", String.valueOf(alerts != null && alerts.contains("dvd")));
        json.addProperty("alert_streaming", String.valueOf(alerts != null && alerts.contains("streaming")));
        return json;
    }

    /** The nid of the show's first trailer, "0" when it has none. */
    private String trailerOf(int showNid) {
        return items("videos").filter(v -> v.get("show").getAsInt() == showNid && str(v, "type").equals("trailer"))
                .map(v -> str(v, "nid")).findFirst().orElse("0");
    }

    private Response streaming(Request r) {
        Stream<JsonObject> shows = items("shows").filter(s -> s.has("streaming"));
        if ("soon".equals(r.param("when", "now"))) {
            return page(r, shows.filter(s -> !isStreamingNow(s)).sorted(Comparator.comparing((JsonObject s) -> str(s, "streaming")))
                    .map(this::streamingTitleJson));
        }
        return page(r, shows.filter(this::isStreamingNow).sorted(Comparator.comparing((JsonObject s) -> str(s, "title")))
                .map(s -> showJson(s, r)));
    }

    private boolean isStreamingNow(JsonObject show) {
        return show.has("streaming") && !LocalDate.parse(str(show, "streaming")).isAfter(LocalDate.now());
    }

    /** A show coming to streaming, as StreamingTitle reads it. */
    private JsonObject streamingTitleJson(JsonObject show) {
        String date = LocalDate.parse(str(show, "streaming")).format(US_DATE);
        JsonObject json = new JsonObject();
        json.addProperty("show_nid", str(show, "nid"));
        json.addProperty("title", str(show, "title") + " " + date);
        json.addProperty("show_title", str(show, "title"));
        json.addProperty("episodes", "1-" + str(show, "episodes"));
        json.addProperty("rating", str(show, "maturity_rating"));
        json.addProperty("date", date);
        json.addProperty("show_detail", site("shows/" + str(show, "nid")));
        json.addProperty("show_thumbnail", image("shows/" + str(show, "nid") + ".png"));
        json.addProperty("sub-dub", str(show, "sub-dub"));
        return json;
    }

    // ---- products and news ----

    /** DVDs out by today ("now", newest first) or after it ("soon", soonest first). */
    private Stream<JsonObject> products(String when) {
        Predicate<JsonObject> out = p -> !LocalDate.parse(str(p, "release")).isAfter(LocalDate.now());
        Comparator<JsonObject> byDate = Comparator.comparing((JsonObject p) -> str(p, "release"));
        return "soon".equals(when) ? items("products").filter(out.negate()).sorted(byDate)
                : items("products").filter(out).sorted(byDate.reversed());
    }

    private JsonObject productJson(JsonObject product) {
        JsonObject show = byNid("shows", product.get("show").getAsInt());
        JsonObject json = product.deepCopy();
        json.addProperty("release_date", LocalDate.parse(str(product, "release")).format(RELEASE));
        json.addProperty("maturity_rating", str(show, "maturity_rating"));
        json.addProperty("group_title", str(show, "title"));
        json.addProperty("jacket_small", image("products/" + str(product, "nid") + ".png"));
        json.addProperty("official_trailer", trailerOf(show.get("nid").getAsInt()));
        json.addProperty("rightstuf_link", site("store/" + str(product, "nid")));
        return json;
    }

    private JsonObject newsJson(JsonObject news) {
        JsonObject json = news.deepCopy();
        json.addProperty("mobile thumbnail image", image("news/" + str(news, "nid") + ".png"));
        return json;
    }

    // ---- sessions, login and the user's shows ----

    /** Opens an anonymous session (Drupal's system.connect answer). */
    private Response session(Request r) {
        String sessid = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(sessid, "");
        return session(sessid);
    }

    private static Response session(String sessid) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", 0);
        // A Drupal anonymous user has its role keyed by the anonymous role id 1, but object() keys
        // it "0" here, so the roles come out as {"0":"anonymous user"}.
        user.add("roles", object("anonymous user"));
        return withSession(sessid, user);
    }

    /** Checks the name and password; on success the request's session (or a new one) is the user's. */
    private Response login(Request r) {
        JsonObject user = items("users").filter(u -> str(u, "name").equals(r.param("username", ""))
                && str(u, "password").equals(r.param("password", null))).findFirst().orElse(null);
        if (user == null) {
            return error(401, "Wrong username or password.");
        }
        String sessid = r.cookies.get(SESSION_COOKIE);
        if (!isSession(sessid)) {
            sessid = UUID.randomUUID().toString().replace("-", "");
        }
        mSessions.put(sessid, str(user, "name"));
        LocalDate dob = LocalDate.parse(str(user, "dob"));
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.get("uid").getAsInt());
        json.addProperty("name", str(user, "name"));
        json.addProperty("mail", str(user, "mail"));
        json.add("roles", user.get("roles"));
        JsonObject profileDob = new JsonObject();
        profileDob.addProperty("month", String.valueOf(dob.getMonthValue()));
        profileDob.addProperty("day", String.valueOf(dob.getDayOfMonth()));
        profileDob.addProperty("year", String.valueOf(dob.getYear()));
        json.add("profile_dob", profileDob);
        return withSession(sessid, json);
    }

    private static Response withSession(String sessid, JsonObject user) {
        JsonObject json = new JsonObject();
        json.addProperty("sessid", sessid);
        json.addProperty("session_name", SESSION_COOKIE);
        json.add("user", user);
        Response response = Response.json(200, json);
        response.headers.put("Set-Cookie", SESSION_COOKIE + "=" + sessid + "; Path=/");
        return response;
    }

    /** Ends the login: the request's session goes on anonymous (Drupal's user.logout). */
    private Response logout(Request r) {
        String sessid = r.cookies.get(SESSION_COOKIE);
        if (!isSession(sessid)) {
            return error(403, "No session.");
        }
        // Drupal's logout destroys the session, but this stub keeps the same session id alive as
        // an anonymous session and answers with the anonymous session object. A later request with
        // the old cookie still counts as a session here.
        mSessions.put(sessid, "");
        return session(sessid);
    }

    /** The shows of the request's user, each with its alert flags. */
    private Response userShows(Request r) {
        Map<Integer, Set<String>> shows = shows(r);
        return shows == null ? error(403, "No session.")
                : list(shows.keySet().stream().sorted().map(nid -> showJson(byNid("shows", nid), r)));
    }

    /** Turns a show's DVD or streaming alert on or off; the show joins the user's shows. */
    private Response alert(Request r) {
        Map<Integer, Set<String>> shows = shows(r);
        if (shows == null) {
            return error(403, "No session.");
        }
        int nid = Integer.parseInt(r.param("nid", "0"));
        Set<String> alerts = shows.computeIfAbsent(nid, n -> ConcurrentHashMap.newKeySet());
        if (Boolean.parseBoolean(r.param("on", "false"))) {
            alerts.add(r.param("type", "dvd"));
        } else {
            alerts.remove(r.param("type", "dvd"));
        }
        JsonObject json = new JsonObject();
        json.addProperty("nid", nid);
        json.addProperty("alert_dvd", String.valueOf(alerts.contains("dvd")));
        json.addProperty("alert_streaming", String.valueOf(alerts.contains("streaming")));
        return Response.json(200, json);
    }

    /** Takes the show, with its alerts, out of the user's shows. */
    private Response unsubscribe(Request r) {
        Map<Integer, Set<String>> shows = shows(r);
        if (shows == null) {
            return error(403, "No session.");
        }
        JsonObject json = new JsonObject();
        json.addProperty("nid", r.param("nid", "0"));
        json.addProperty("unsubscribed", shows.remove(Integer.valueOf(r.param("nid", "0"))) != null);
        return Response.json(200, json);
    }

    // ---- helpers ----

    private Stream<JsonObject> items(String key) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        if (mData.has(key)) {
            mData.getAsJsonArray(key).forEach(e -> items.add(e.getAsJsonObject()));
        }
        return items.stream();
    }

    private JsonObject byNid(String key, int nid) {
        return items(key).filter(i -> i.get("nid").getAsInt() == nid).findFirst().orElse(null);
    }

    private JsonObject find(String key, Request r) {
        try {
            return byNid(key, Integer.parseInt(r.param("nid", "")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonObject showOf(JsonObject video) {
        return byNid("shows", video.get("show").getAsInt());
    }

    private static Response one(JsonObject item, Function<JsonObject, JsonObject> toJson) {
        return item == null ? error(404, "Not found.") : Response.json(200, toJson.apply(item));
    }

    /** The request's page ("page", 0-based) of PAGE_SIZE items; empty past the end. */
    private static Response page(Request r, Stream<JsonObject> items) {
        int page = Integer.parseInt(r.param("page", "0"));
        return list(items.skip((long) Math.max(page, 0) * PAGE_SIZE).limit(PAGE_SIZE));
    }

    /** A list answer: {"items":[...]}. */
    private static Response list(Stream<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        JsonObject json = new JsonObject();
        json.add("items", array);
        return Response.json(200, json);
    }

    private static Response error(int status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error", message);
        return Response.json(status, json);
    }

    /** A list-like field as the models read it: an object of values keyed "0", "1", ... */
    private static JsonObject object(String... values) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < values.length; i++) {
            json.addProperty(String.valueOf(i), values[i]);
        }
        return json;
    }

    /** "episode" gives "Episode". */
    private static String capitalized(String type) {
        return type.substring(0, 1).toUpperCase(Locale.ENGLISH) + type.substring(1);
    }

    private static String str(JsonObject json, String key) {
        return json != null && json.has(key) ? json.get(key).getAsString() : "";
    }

    private static String site(String path) {
        return StandInServer.baseUrl() + path;
    }

    private static String image(String path) {
        return site("images/" + path);
    }
}
