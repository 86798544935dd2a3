// The stand-in push server: it keeps each device's subscriptions to application events in memory
// and answers every action in the XML the app's PushSubscriptionHelper reads.
package com.dorvofen.standin;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import com.dorvofen.standin.StandInServer.Request;
import com.dorvofen.standin.StandInServer.Response;

public class PushHandlers {

    private static final Map<StandInServer, PushHandlers> BY_SERVER = new WeakHashMap<StandInServer, PushHandlers>();

    private final Map<String, Set<String>> mSubscriptions = new ConcurrentHashMap<String, Set<String>>();

    PushHandlers(StandInServer server) {
        BY_SERVER.put(server, this);
        server.addHandler("/push", this::handle);
    }

    public static PushHandlers of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** The events the device is subscribed to. */
    public Set<String> subscriptions(String deviceId) {
        return mSubscriptions.getOrDefault(deviceId, new TreeSet<String>());
    }

    private Response handle(Request request) {
        String action = request.param("action", "");
        String device = request.param("deviceId", "");
        String[] events = request.param("applicationEventNames", "").split(",");
        if (device.isEmpty() || events[0].isEmpty()) {
            return reply(400, "deviceId and applicationEventNames are required");
        }
        Set<String> subscribed = mSubscriptions.computeIfAbsent(device, d -> new TreeSet<String>());
        synchronized (subscribed) {
            switch (action) {
                case "subscribe":
                    subscribed.addAll(Arrays.asList(events));
                    break;
                case "unsubscribe":
                    subscribed.removeAll(Arrays.asList(events));
                    break;
                default:
                    return reply(400, "unknown action " + action);
            }
        }
        return reply(200, action + " " + String.join(",", events));
    }

    private static Response reply(int code, String message) {
        return Response.text(200, "text/xml",
                "<response><code>" + code + "</code><message>" + message + "</message></response>");
    }
}
