package com.ss.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stub backend: the calling user's profile (the drawer header and EditProfileActivity). The name is
 * kept whole in the user's "name" and answered split at its first space; the photo is the user's
 * "profileImage", as signUp keeps it.
 */
public class ProfileService {

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("getUserInfo", ProfileService::getUserInfo);
        routes.put("updateUserInfo", call -> {
            String name = call.get("name").trim();
            if (name.isEmpty()) {
                return StubServer.message(false, "The name is required.");
            }
            Store.currentUser().addProperty("name", name);
            return StubServer.message(true, "Profile updated.");
        });
        routes.put("updateProfileImg", call -> {
            String url = call.get("profileImgUrl");
            if (!url.startsWith("http")) {
                return StubServer.message(false, "The photo address is not valid.");
            }
            Store.currentUser().addProperty("profileImage", url);
            return StubServer.message(true, "Photo updated.");
        });
    }

    private static JsonElement getUserInfo(StubServer.Call call) throws StubServer.Failure {
        JsonObject user = Store.currentUser();
        String name = user.get("name").getAsString();
        int space = name.indexOf(' ');
        JsonObject info = new JsonObject();
        info.addProperty("firstName", space < 0 ? name : name.substring(0, space));
        info.addProperty("lastName", space < 0 ? "" : name.substring(space + 1));
        info.add("email", user.get("email"));
        info.addProperty("profileImgUrl", user.has("profileImage") ? user.get("profileImage").getAsString() : "");
        return info;
    }
}
