// The stand-in server: one small program on this machine in place of the app's servers (the API,
// the site, the CDN, the push and the config servers). It loads data.json beside it at start and
// computes every answer from the request.
package com.dorvofen.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

    public static final int PORT = 8089;

    /** One request, as the handlers see it. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, String> cookies = new HashMap<String, String>();

        public String param(String name, String defaultValue) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? defaultValue : value;
        }
    }

    /** One answer. */
    public static class Response {
        public int status = 200;
        public String contentType = "application/json";
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new HashMap<String, String>();

        public static Response text(int status, String contentType, String text) {
            Response response = new Response();
            response.status = status;
            response.contentType = contentType;
            response.body = text.getBytes(StandardCharsets.UTF_8);
            return response;
        }

        public static Response json(int status, Object json) {
            return text(status, "application/json", json.toString());
        }
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    private final HttpServer mServer;
    private final JsonObject mData;
    /** Handlers by path prefix; the longest prefix that matches answers. */
    private final Map<String, Handler> mHandlers = new LinkedHashMap<String, Handler>();

    private StandInServer(JsonObject data) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        mServer.setExecutor(Executors.newFixedThreadPool(4));
        mServer.createContext("/", this::serve);
        register();
    }

    /** The base URL the app's settings point at. */
    public static String baseUrl() {
        return "http://localhost:" + PORT + "/";
    }

    public JsonObject getData() {
        return mData;
    }

    public void addHandler(String pathPrefix, Handler handler) {
        mHandlers.put(pathPrefix, handler);
    }

    /** Joins each part's handlers to their paths. */
    private void register() {
        new ApiHandlers(this);
        new PushHandlers(this);
        VideoHandlers.register(this);
        ConfigHandlers.register(this);
        FeaturedHandlers.register(this);
    }

    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer(loadData());
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
        ((java.util.concurrent.ExecutorService) mServer.getExecutor()).shutdownNow();
    }

    private static JsonObject loadData() throws IOException {
        File file = new File("stubs/server/data.json");
        String text;
        if (file.exists()) {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = StandInServer.class.getResourceAsStream("/data.json")) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        if ("POST".equals(request.method)) {
            try (InputStream in = exchange.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), request.params);
            }
        }
        String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookieHeader != null) {
            for (String cookie : cookieHeader.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2) {
                    request.cookies.put(pair[0], pair[1]);
                }
            }
        }
        Response response;
        try {
            Handler handler = null;
            String match = "";
            for (Map.Entry<String, Handler> entry : mHandlers.entrySet()) {
                if (request.path.startsWith(entry.getKey()) && entry.getKey().length() > match.length()) {
                    match = entry.getKey();
                    handler = entry.getValue();
                }
            }
            response = handler == null ? Response.text(404, "text/plain", "not found") : handler.handle(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = Response.text(500, "text/plain", String.valueOf(e));
        }
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String part : form.split("&")) {
            String[] pair = part.split("=", 2);
            into.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in server on " + baseUrl());
    }
}
