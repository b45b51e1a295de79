package com.ss.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stub backend: the couple's wedding (client name check, cover photos, create and edit) and
 * joining one as a guest (find by client name, join, the weddings joined).
 */
public class WeddingService {

    /** The cover photos a couple chooses from, by id: {"id", "url"}; their images are in S3Server. */
    static final Map<Integer, JsonObject> coverPhotos = new LinkedHashMap<Integer, JsonObject>();

    static void register(Map<String, StubServer.Endpoint> routes) throws IOException {
        Color[] colors = {new Color(0xBE1E2D), new Color(0xE8A33D), new Color(0x3D7BE8)};
        for (int id = 1; id <= colors.length; id++) {
            String key = AccountService.BUCKET + "/covers/" + id + ".jpg";
            S3Server.objects.put(key, solidJpeg(colors[id - 1]));
            JsonObject cover = new JsonObject();
            cover.addProperty("id", id);
            cover.addProperty("url", "https://s3-us-west-2.amazonaws.com/" + key);
            coverPhotos.put(id, cover);
        }
        routes.put("checkClientNameAvailability", call -> {
            boolean free = byClientName(call.get("clientName")) == null;
            return StubServer.message(free, free ? "The wedding code is free." : "Wedding Code already in use");
        });
        routes.put("coverPhotos", call -> {
            JsonArray list = new JsonArray();
            coverPhotos.values().forEach(list::add);
            JsonObject answer = new JsonObject();
            answer.add("coverPhotos", list);
            return answer;
        });
        routes.put("createWedding", WeddingService::createOrUpdate);
        routes.put("getWeddingInfoToEdit", call -> infoToEdit(owned()));
        routes.put("getWeddingByClientName", call -> {
            JsonObject wedding = byClientName(call.get("clientName"));
            JsonArray found = new JsonArray();
            if (wedding != null) {
                found.add(summary(wedding));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", found.size());
            answer.add("wedding", found);
            return answer;
        });
        routes.put("joinWedding", WeddingService::join);
        routes.put("joinedWeddingList", call -> {
            long userId = Store.currentUser().get("id").getAsLong();
            JsonArray joined = new JsonArray();
            for (JsonObject wedding : Store.weddings.values()) {
                if (guest(wedding, userId) != null) {
                    joined.add(summary(wedding));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", joined.size());
            answer.add("weddings", joined);
            return answer;
        });
    }

    /** createWedding makes the caller's wedding, or, once made, updates it with the fields sent. */
    private static JsonElement createOrUpdate(StubServer.Call call) throws StubServer.Failure {
        JsonObject user = Store.currentUser();
        JsonObject wedding = ownedBy(user.get("id").getAsLong());
        if (wedding == null) {
            String clientName = call.get("clientName");
            if (clientName.isEmpty() || byClientName(clientName) != null) {
                return StubServer.message("failure", "Wedding Code already in use");
            }
            long profileId = Store.nextId();
            wedding = new JsonObject();
            wedding.addProperty("profileId", profileId);
            wedding.add("ownerId", user.get("id"));
            wedding.addProperty("clientName", clientName);
            wedding.add("guests", new JsonArray());
            Store.weddings.put(profileId, wedding);
        }
        if (call.body.has("userType")) {
            wedding.addProperty("userType", call.get("userType"));
        }
        boolean bride = text(wedding, "userType").equalsIgnoreCase("bride");
        String[][] fields = {{"weddingDate", "weddingDate"}, {"coverPhotoURL", "coverPhotoUrl"},
                {"spouseEmail", "spouseEmail"}, {"name", bride ? "bridesName" : "groomsName"},
                {"spouseName", bride ? "groomsName" : "bridesName"}, {"yourPhotoUrl", bride ? "bridePhoto" : "groomPhoto"},
                {"spousePhotoUrl", bride ? "groomPhoto" : "bridePhoto"}};
        for (String[] field : fields) {
            if (call.body.has(field[0]) || !wedding.has(field[1])) {
                wedding.addProperty(field[1], call.get(field[0]));
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("isOwner", true);
        for (String name : new String[] {"profileId", "bridesName", "groomsName", "bridePhoto", "groomPhoto"}) {
            info.add(name, wedding.get(name));
        }
        JsonObject answer = StubServer.message("success", "Wedding saved.");
        answer.add("info", info);
        return answer;
    }

    /** What the edit form shows, from the couple's side: "name" is the caller's, "spouseName" the other's. */
    private static JsonElement infoToEdit(JsonObject wedding) {
        boolean bride = text(wedding, "userType").equalsIgnoreCase("bride");
        JsonObject info = new JsonObject();
        info.addProperty("hasInvited", !text(wedding, "spouseEmail").isEmpty());
        info.addProperty("weddingDate", wedding.has("weddingDate") ? wedding.get("weddingDate").getAsLong() : 0);
        info.addProperty("clientName", text(wedding, "clientName"));
        info.addProperty("userType", text(wedding, "userType"));
        info.addProperty("name", text(wedding, bride ? "bridesName" : "groomsName"));
        info.addProperty("spouseName", text(wedding, bride ? "groomsName" : "bridesName"));
        info.addProperty("yourPhotoUrl", text(wedding, bride ? "bridePhoto" : "groomPhoto"));
        info.addProperty("spousePhotoUrl", text(wedding, bride ? "groomPhoto" : "bridePhoto"));
        return info;
    }

    /** Adds the caller to the wedding's guests, or changes the side and relation of one who joined. */
    private static JsonElement join(StubServer.Call call) throws StubServer.Failure {
        long userId = Store.currentUser().get("id").getAsLong();
        JsonObject wedding = Store.weddings.get(call.getLong("profileId"));
        if (wedding == null) {
            return StubServer.message(false, "Wedding not found.");
        }
        JsonObject guest = guest(wedding, userId);
        if (guest == null) {
            guest = new JsonObject();
            guest.addProperty("userId", userId);
            wedding.getAsJsonArray("guests").add(guest);
        }
        guest.addProperty("side", call.getLong("side"));
        guest.addProperty("relation", call.getLong("relation"));
        return StubServer.message(true, "Joined the wedding.");
    }

    /** The caller's own wedding; a failure when there is none. */
    private static JsonObject owned() throws StubServer.Failure {
        JsonObject wedding = ownedBy(Store.currentUser().get("id").getAsLong());
        if (wedding == null) {
            throw new StubServer.Failure(404, StubServer.message("failure", "You have no wedding yet."));
        }
        return wedding;
    }

    private static JsonObject ownedBy(long userId) {
        for (JsonObject wedding : Store.weddings.values()) {
            if (wedding.get("ownerId").getAsLong() == userId) {
                return wedding;
            }
        }
        return null;
    }

    private static JsonObject byClientName(String clientName) {
        for (JsonObject wedding : Store.weddings.values()) {
            if (wedding.get("clientName").getAsString().equalsIgnoreCase(clientName.trim())) {
                return wedding;
            }
        }
        return null;
    }

    private static JsonObject guest(JsonObject wedding, long userId) {
        for (JsonElement guest : wedding.getAsJsonArray("guests")) {
            if (guest.getAsJsonObject().get("userId").getAsLong() == userId) {
                return guest.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject record, String name) {
        return record.has(name) ? record.get(name).getAsString() : "";
    }

    /** A wedding as the app's Wedding model reads it. */
    private static JsonObject summary(JsonObject wedding) {
        JsonObject summary = new JsonObject();
        summary.addProperty("profileId", wedding.get("profileId").getAsString());
        summary.add("brideFirstName", wedding.get("bridesName"));
        summary.add("groomFirstName", wedding.get("groomsName"));
        return summary;
    }

    private static byte[] solidJpeg(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }
}
