package com.ss.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Stub backend: the upload key, device registration, sign-up and the three ways to sign in. */
public class AccountService {

    /** The bucket the app uploads to; the S3 replacement serves it. */
    public static final String BUCKET = "wedding-photos";

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("getAwsKey", call -> {
            JsonObject key = new JsonObject();
            key.addProperty("accessKey", "stub-access-key");
            key.addProperty("secretKey", "stub-secret-key");
            key.addProperty("bucket", BUCKET);
            return key;
        });
        routes.put("registerDevice", call -> {
            Store.deviceTokens.add(call.get("deviceToken"));
            return StubServer.message(true, "Device registered.");
        });
        routes.put("signUp", AccountService::signUp);
        routes.put("signIn", call -> {
            JsonObject user = Store.userByEmail(call.get("email"));
            if (user == null || !user.get("password").getAsString().equals(call.get("password"))) {
                return StubServer.message("failure", "Invalid email or password");
            }
            return signedIn(user);
        });
        // The stand-ins' tokens name the account: "standin:<provider>:<email>".
        routes.put("signInWithFacebook", AccountService::signInWithToken);
        routes.put("signInWithGoogle", AccountService::signInWithToken);
    }

    private static JsonElement signUp(StubServer.Call call) {
        String email = call.get("email");
        if (Store.userByEmail(email) != null) {
            JsonObject taken = new JsonObject();
            taken.addProperty("responseStatus", "This email is already registered.");
            return taken;
        }
        JsonObject user = newUser(email, call.get("name"));
        user.addProperty("password", call.get("password"));
        user.addProperty("mobileNumber", call.get("mobileNumber"));
        user.addProperty("userType", call.get("userType"));
        user.addProperty("profileImage", call.get("profileImage"));
        Store.currentUserId = user.get("id").getAsLong();
        JsonObject answer = new JsonObject();
        answer.add("id", user.get("id"));
        answer.add("clientId", user.get("clientId"));
        return answer;
    }

    private static JsonElement signInWithToken(StubServer.Call call) {
        String token = call.get("accessToken");
        if (!token.startsWith("standin:") || token.lastIndexOf(':') == token.length() - 1) {
            return StubServer.message("failure", "The sign-in token is not valid.");
        }
        String email = token.substring(token.lastIndexOf(':') + 1);
        JsonObject user = Store.userByEmail(email);
        if (user == null) {
            user = newUser(email, email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')));
            user.addProperty("password", "");
        }
        return signedIn(user);
    }

    /** A new user, in the store; the fields of signUp are added by the caller. */
    public static JsonObject newUser(String email, String name) {
        long id = Store.nextId();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("clientId", String.valueOf(id));
        user.addProperty("email", email);
        user.addProperty("name", name);
        Store.users.put(id, user);
        return user;
    }

    /** The answer of a sign-in: "info" names the user's wedding when there is one. */
    private static JsonObject signedIn(JsonObject user) {
        long userId = user.get("id").getAsLong();
        Store.currentUserId = userId;
        JsonObject answer = StubServer.message("success", "Signed in.");
        answer.add("clientId", user.get("clientId"));
        JsonObject wedding = Store.weddingOf(userId);
        if (wedding != null) {
            JsonObject info = new JsonObject();
            boolean owner = wedding.get("ownerId").getAsLong() == userId;
            info.addProperty("clientName", user.get("name").getAsString());
            info.addProperty("isOwner", owner);
            info.addProperty("profileId", wedding.get("profileId").getAsString());
            info.add("clientId", user.get("clientId"));
            for (String name : new String[] {"bridesName", "groomsName", "bridePhoto", "groomPhoto"}) {
                info.addProperty(name, wedding.has(name) ? wedding.get(name).getAsString() : "");
            }
            answer.add("info", info);
        }
        return answer;
    }
}
