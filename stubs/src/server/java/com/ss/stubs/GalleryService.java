package com.ss.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stub backend: the photo albums of each wedding. A wedding has the four albums the album chooser
 * lists; their photos are URLs of objects on the S3 replacement, which the app uploads itself.
 */
public class GalleryService {

    static final String[] ALBUMS = {"Bride & Groom", "Wishes", "Baraat", "Sangeet"};

    /** Albums by wedding profileId, each {"id", "title", "photos": [{"id", "url", "thumbNail", "caption", "version", "allowed"}]}. */
    public static final Map<Long, JsonArray> albums = new LinkedHashMap<Long, JsonArray>();

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("albumList", call -> {
            JsonArray list = albumsOf(call.getLong("profileId"));
            if (list == null) {
                return StubServer.message("failure", "No such wedding.");
            }
            JsonObject answer = new JsonObject();
            answer.add("albums", list);
            answer.addProperty("count", list.size());
            return answer;
        });
        routes.put("addPhotosInAlbum", call -> {
            JsonObject album = album(call.getLong("albumId"));
            if (album == null || !call.body.has("photos")) {
                return StubServer.message("failure", "No such album.");
            }
            JsonArray added = new JsonArray();
            for (JsonElement sent : call.body.getAsJsonArray("photos")) {
                JsonObject photo = sent.getAsJsonObject().deepCopy();
                photo.addProperty("id", Store.nextId());
                photo.addProperty("version", 1);
                photo.addProperty("allowed", true);
                album.getAsJsonArray("photos").add(photo);
                added.add(photo);
            }
            JsonObject answer = new JsonObject();
            answer.add("albumId", album.get("id"));
            answer.addProperty("photoCount", album.getAsJsonArray("photos").size());
            answer.add("photos", added);
            return answer;
        });
        routes.put("deletePhotosFromAlbum", call -> {
            JsonObject album = album(call.getLong("albumId"));
            if (album == null || !call.body.has("photos")) {
                return StubServer.message(false, "No such album.");
            }
            for (JsonElement photo : call.body.getAsJsonArray("photos")) {
                long photoId = photo.getAsJsonObject().get("photoId").getAsLong();
                JsonArray photos = album.getAsJsonArray("photos");
                for (int i = photos.size() - 1; i >= 0; i--) {
                    if (photos.get(i).getAsJsonObject().get("id").getAsLong() == photoId) {
                        photos.remove(i);
                    }
                }
            }
            return StubServer.message(true, "Photos deleted.");
        });
    }

    /** The wedding's albums, made on first use; null when there is no such wedding. */
    public static JsonArray albumsOf(long profileId) {
        if (!Store.weddings.containsKey(profileId)) {
            return null;
        }
        JsonArray list = albums.get(profileId);
        if (list == null) {
            list = new JsonArray();
            for (String title : ALBUMS) {
                JsonObject album = new JsonObject();
                album.addProperty("id", Store.nextId());
                album.addProperty("title", title);
                album.add("photos", new JsonArray());
                list.add(album);
            }
            albums.put(profileId, list);
        }
        return list;
    }

    static JsonObject album(long albumId) {
        for (JsonArray list : albums.values()) {
            for (JsonElement album : list) {
                if (album.getAsJsonObject().get("id").getAsLong() == albumId) {
                    return album.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
