// The API server's featured banners (<base>/api/featured): every item of data.json's "featured",
// as the list answer {"items":[...]}; the app leaves out what its build and user may not show.
// Also the site's images (<site>/images/...) the banners and rows show.
package com.dorvofen.standin;

import com.dorvofen.standin.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class FeaturedHandlers {

    static void register(StandInServer server) {
        server.addHandler("/api/featured", request -> {
            JsonObject json = new JsonObject();
            JsonArray featured = server.getData().getAsJsonArray("featured");
            json.add("items", featured == null ? new JsonArray() : featured);
            return Response.json(200, json);
        });
        // The site's images (banners, thumbnails): the plain placeholders of the cross-promo images.
        server.addHandler("/images/", ConfigHandlers::image);
    }
}
