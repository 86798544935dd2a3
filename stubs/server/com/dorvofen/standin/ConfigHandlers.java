// The configuration and cross-promotion servers: the app's config (ConfigManager) for its SDK key,
// the list of promoted apps (phunpromo's More Apps) and the images they name. Computed from the
// "config" and "apps" keys of data.json; every URL in the answers points back at this server.
package com.dorvofen.standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.dorvofen.standin.StandInServer.Request;
import com.dorvofen.standin.StandInServer.Response;

public final class ConfigHandlers {

    private ConfigHandlers() {
    }

    public static void register(StandInServer server) {
        server.addHandler("/config", request -> config(server.getData(), request));
        server.addHandler("/crosspromo", request -> apps(server.getData(), request));
        server.addHandler("/crosspromo/img/", ConfigHandlers::image);
    }

    /** GET /config/?sdk=KEY: the config of the app with that SDK key, 404 for another key. */
    static Response config(JsonObject data, Request request) {
        JsonObject stored = data.getAsJsonObject("config");
        if (!stored.get("sdk").getAsString().equals(request.param("sdk", ""))) {
            return Response.text(404, "text/plain", "unknown sdk");
        }
        String base = StandInServer.baseUrl();
        JsonObject config = stored.deepCopy();
        config.remove("sdk");
        JsonObject information = config.getAsJsonObject("information");
        String store = "market://details?id=" + config.getAsJsonObject("provisioning").get("storeId").getAsString();
        information.addProperty("storeUrl", store);
        information.addProperty("websiteUrl", base);
        information.addProperty("developerWebsiteURL", base);
        for (String icon : new String[] {"icon57png", "icon114png", "companyLogoUrl", "dorvofenLogoUrl"}) {
            information.addProperty(icon, base + "crosspromo/img/" + icon + ".png");
        }
        JsonObject services = new JsonObject();
        services.addProperty("crossPromotionsServer", base + "crosspromo");
        services.addProperty("configurationServer", base + "config/");
        services.addProperty("configurationCacheURL", base + "config/");
        config.add("services", services);
        return Response.json(200, config);
    }

    /** GET /crosspromo/?sdk=KEY: the promoted apps in order, with their image URLs. */
    static Response apps(JsonObject data, Request request) {
        if (!data.getAsJsonObject("config").get("sdk").getAsString().equals(request.param("sdk", ""))) {
            return Response.text(404, "text/plain", "unknown sdk");
        }
        JsonArray apps = new JsonArray();
        int order = 1;
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject().deepCopy();
            String pkg = app.get("package").getAsString();
            String images = StandInServer.baseUrl() + "crosspromo/img/" + pkg + "/";
            app.addProperty("order", String.valueOf(order++));
            app.addProperty("thumbnail", images + "thumbnail.png");
            app.addProperty("callURL", "market://details?id=" + pkg);
            int shots = app.remove("screenshots").getAsInt();
            for (int i = 0; i < shots; i++) {
                app.addProperty("screenshot" + i, images + "screenshot" + i + ".png");
            }
            apps.add(app);
        }
        return Response.json(200, apps);
    }

    /** GET /crosspromo/img/...png: a plain placeholder, its colour taken from the path. */
    static Response image(Request request) throws IOException {
        if (!request.path.endsWith(".png")) {
            return Response.text(404, "text/plain", "not found");
        }
        boolean shot = request.path.contains("/screenshot");
        BufferedImage image = new BufferedImage(shot ? 160 : 64, shot ? 240 : 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(request.path.hashCode() | 0x404040).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Response response = new Response();
        response.contentType = "image/png";
        response.body = png.toByteArray();
        return response;
    }
}
