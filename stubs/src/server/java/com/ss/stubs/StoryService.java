package com.ss.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stub backend: the couple's story (about the bride, about the groom, other stories) and the suggested titles. */
public class StoryService {

    /** The titles offered for another story. */
    static final String[] SUGGESTED = {"How we met", "The proposal", "Our first date", "Our first trip"};

    /**
     * Stories by profileId: "aboutBride", "aboutGroom" and "otherData", the other stories as the
     * JSON text of {title: story} (the app reads it as a string).
     */
    public static final Map<Long, JsonObject> stories = new LinkedHashMap<Long, JsonObject>();

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("getStory", call -> {
            JsonObject wedding = Store.weddings.get(call.getLong("profileId"));
            if (wedding == null) {
                throw refused(404, "No such wedding.");
            }
            JsonObject profile = storyOf(wedding.get("profileId").getAsLong()).deepCopy();
            profile.add("bridesPhoto", wedding.get("bridePhoto"));
            profile.add("groomPhoto", wedding.get("groomPhoto"));
            JsonObject answer = new JsonObject();
            answer.add("id", wedding.get("profileId"));
            answer.add("profile", profile);
            return answer;
        });
        // The app sends only what changed and no profileId: the story is the caller's own wedding's.
        routes.put("addStory", call -> {
            long userId = Store.currentUser().get("id").getAsLong();
            JsonObject wedding = Store.weddingOf(userId);
            if (wedding == null || wedding.get("ownerId").getAsLong() != userId) {
                throw refused(403, "Only the couple can write their story.");
            }
            JsonObject story = storyOf(wedding.get("profileId").getAsLong());
            for (String name : new String[] {"aboutBride", "aboutGroom", "otherData"}) {
                if (call.body.has(name)) {
                    story.addProperty(name, call.get(name));
                }
            }
            return StubServer.message("success", "Story saved.");
        });
        routes.put("suggestedStory", call -> {
            JsonArray titles = new JsonArray();
            for (String title : SUGGESTED) {
                titles.add(title);
            }
            JsonObject answer = new JsonObject();
            answer.add("suggestedStory", titles);
            return answer;
        });
    }

    private static JsonObject storyOf(long profileId) {
        JsonObject story = stories.get(profileId);
        if (story == null) {
            story = new JsonObject();
            story.addProperty("aboutBride", "");
            story.addProperty("aboutGroom", "");
            story.addProperty("otherData", "{}");
            stories.put(profileId, story);
        }
        return story;
    }

    /** An HTTP error whose responseStatus the app shows. */
    private static StubServer.Failure refused(int status, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("responseStatus", text);
        return new StubServer.Failure(status, body);
    }
}
