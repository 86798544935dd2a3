// The CDN of the video player: the files at the URLs FunimationVideo builds (the video itself,
// <api>/video?nid=, is ApiHandlers'), 403 when the token query is missing or not a live session's.
package com.dorvofen.standin;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.dorvofen.standin.StandInServer.Request;
import com.dorvofen.standin.StandInServer.Response;

/**
 * Answers every /cdn/ path: 403 unless the token query is a live session's, 404 unless the path
 * matches MP4 or HLS and names a known video. An MP4 path gets only a 16-byte file-type box, a .ts
 * path one 188-byte null packet, and an .m3u8 path a master or one-segment playlist whose URLs
 * repeat the token.
 */
final class VideoHandlers {

    /** mp4/SV/480/<id>/<id>-480-<kbps>K.mp4 */
    private static final Pattern MP4 = Pattern.compile("/cdn/mp4/SV/480/([^/]+)/\\1-480-(\\d+)K\\.mp4");
    /** hls/480/<id>-480-,<kbps>,...,K.m3u8 (all variants), <id>-480-<kbps>K.m3u8 (one), and its segment. */
    private static final Pattern HLS = Pattern.compile("/cdn/hls/480/(.+?)-480-(,[\\d,]+,K|\\d+K)\\.(m3u8|ts)");

    private VideoHandlers() {
    }

    static void register(StandInServer server) {
        server.addHandler("/cdn/", request -> cdn(server, request));
    }

    /** The video whose CDN id (ApiHandlers' "FUN" + nid) is given, or null. */
    private static JsonObject byCdnId(StandInServer server, String id) {
        for (JsonElement video : server.getData().getAsJsonArray("videos")) {
            if (id.equals("FUN" + video.getAsJsonObject().get("nid").getAsString())) {
                return video.getAsJsonObject();
            }
        }
        return null;
    }

    private static Response cdn(StandInServer server, Request request) {
        String token = request.params.get("token");
        if (!ApiHandlers.of(server).isSession(token)) {
            return Response.text(403, "text/plain", "forbidden");
        }
        Matcher mp4 = MP4.matcher(request.path);
        Matcher hls = HLS.matcher(request.path);
        String id = mp4.matches() ? mp4.group(1) : hls.matches() ? hls.group(1) : null;
        JsonObject video = id == null ? null : byCdnId(server, id);
        if (video == null) {
            return Response.text(404, "text/plain", "not found");
        }
        String query = "?token=" + token;
        if (mp4.matches()) {
            // An ISO file-type box: the start of an MP4 file.
            byte[] ftyp = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
            Response response = Response.text(200, "video/mp4", "");
            response.body = ftyp;
            return response;
        }
        String rates = hls.group(2);
        if (hls.group(3).equals("ts")) {
            // One MPEG-TS null packet.
            byte[] packet = new byte[188];
            Arrays.fill(packet, (byte) 0xFF);
            packet[0] = 0x47;
            packet[1] = 0x1F;
            packet[3] = 0x10;
            Response response = Response.text(200, "video/mp2t", "");
            response.body = packet;
            return response;
        }
        StringBuilder playlist = new StringBuilder("#EXTM3U\n");
        if (rates.startsWith(",")) {
            for (String kbps : rates.substring(1, rates.length() - 2).split(",")) {
                playlist.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(kbps).append("000\n")
                        .append(id).append("-480-").append(kbps).append("K.m3u8").append(query).append('\n');
            }
        } else {
            playlist.append("#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n").append(id).append("-480-").append(rates)
                    .append(".ts").append(query).append("\n#EXT-X-ENDLIST\n");
        }
        return Response.text(200, "application/vnd.apple.mpegurl", playlist.toString());
    }
}
