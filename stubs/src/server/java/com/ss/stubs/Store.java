package com.ss.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub backend's data, in memory: users, the device's current user and weddings, each a JSON
 * object keyed by its id. The service classes keep their own records beside these, keyed by the
 * ids here. Calls are served one at a time (StubServer locks this class).
 */
public class Store {

    public static final Map<Long, JsonObject> users = new LinkedHashMap<Long, JsonObject>();
    /**
     * Weddings by profileId: "profileId", "ownerId" (the couple's user id), "clientName",
     * "bridesName", "groomsName", "bridePhoto", "groomPhoto", and "guests", the users who joined:
     * [{"userId", "side", "relation"}]; createWedding adds "userType" (the owner's side: "Bride" or
     * "Groom"), "weddingDate" (milliseconds), "coverPhotoUrl" and "spouseEmail".
     */
    public static final Map<Long, JsonObject> weddings = new LinkedHashMap<Long, JsonObject>();
    public static final List<String> deviceTokens = new ArrayList<String>();
    /** The app sends no session: the user who last signed up or in is the one calling. */
    public static long currentUserId;
    private static long lastId = 100;

    public static synchronized long nextId() {
        return ++lastId;
    }

    public static JsonObject currentUser() throws StubServer.Failure {
        JsonObject user = users.get(currentUserId);
        if (user == null) {
            throw new StubServer.Failure(401, StubServer.message("failure", "Nobody is signed in."));
        }
        return user;
    }

    public static JsonObject userByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** The wedding the user owns, else the one the user joined last; null for neither. */
    public static JsonObject weddingOf(long userId) {
        JsonObject joined = null;
        for (JsonObject wedding : weddings.values()) {
            if (wedding.get("ownerId").getAsLong() == userId) {
                return wedding;
            }
            if (wedding.has("guests")) {
                for (JsonElement guest : wedding.getAsJsonArray("guests")) {
                    if (guest.getAsJsonObject().get("userId").getAsLong() == userId) {
                        joined = wedding;
                    }
                }
            }
        }
        return joined;
    }
}
