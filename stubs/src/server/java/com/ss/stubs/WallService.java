package com.ss.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stub backend of a wedding's wall: posts (text, photos, congratulations), their likes, spam
 * reports and comments with their likes. Posts list newest first, a page at a time.
 */
public class WallService {

    public static final int PAGE = 10;

    /** Posts by id: "id", "profileId", "userId", "postType", "postText", "createdOn", "photos", "action", "object". */
    public static final Map<Long, JsonObject> posts = new LinkedHashMap<Long, JsonObject>();
    /** Comments by id: "id", "postId", "userId", "comment", "createdOn". */
    public static final Map<Long, JsonObject> comments = new LinkedHashMap<Long, JsonObject>();
    /** The users who liked a post, or a comment, by its id. */
    public static final Map<Long, Set<Long>> postLikes = new LinkedHashMap<Long, Set<Long>>();
    public static final Map<Long, Set<Long>> commentLikes = new LinkedHashMap<Long, Set<Long>>();
    /** The users who marked a post as spam, by post id. */
    public static final Map<Long, Set<Long>> spamReports = new LinkedHashMap<Long, Set<Long>>();

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("getWeddingWallInfo", WallService::wallInfo);
        routes.put("wallPost", call -> page(wedding(call), call.getLong("lastPostId")));
        routes.put("createPost", WallService::createPost);
        routes.put("likePost", call -> like(postLikes, posts.get(call.getLong("postId")), true));
        routes.put("unlikePost", call -> like(postLikes, posts.get(call.getLong("postId")), false));
        routes.put("likeComment", call -> like(commentLikes, comments.get(call.getLong("commentId")), true));
        routes.put("unlikeCommnet", call -> like(commentLikes, comments.get(call.getLong("commentId")), false));
        routes.put("deletePost", WallService::deletePost);
        routes.put("markPostSpam", call -> {
            JsonObject post = posts.get(call.getLong("postId"));
            if (post == null) {
                return StubServer.message(false, "No such post.");
            }
            users(spamReports, post).add(Store.currentUser().get("id").getAsLong());
            return StubServer.message(true, "Post marked as spam.");
        });
        routes.put("getLikedUsersName", call -> {
            JsonObject liked = call.body.has("commentId") ? comments.get(call.getLong("commentId")) : posts.get(call.getLong("postId"));
            if (liked == null) {
                throw new StubServer.Failure(404, StubServer.message("No such post or comment.", ""));
            }
            JsonArray users = new JsonArray();
            for (long userId : users(call.body.has("commentId") ? commentLikes : postLikes, liked)) {
                users.add(createdBy(userId));
            }
            JsonObject answer = new JsonObject();
            answer.add("users", users);
            return answer;
        });
        routes.put("getComments", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject comment : comments.values()) {
                if (comment.get("postId").getAsLong() == call.getLong("postId")) {
                    list.add(commentJson(comment));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", list.size());
            answer.add("comments", list);
            return answer;
        });
        routes.put("addComment", call -> {
            JsonObject user = Store.currentUser();
            if (posts.get(call.getLong("postId")) == null || call.get("comment").trim().isEmpty()) {
                throw new StubServer.Failure(400, StubServer.message("A comment needs its post and a text.", ""));
            }
            JsonObject comment = newComment(user, call.getLong("postId"), call.get("comment"));
            return commentJson(comment);
        });
    }

    /**
     * The wedding named by "profileId"; an HTTP error when there is none. The app shows the
     * responseStatus of an error answer, so these errors put their text there.
     */
    static JsonObject wedding(StubServer.Call call) throws StubServer.Failure {
        JsonObject wedding = Store.weddings.get(call.getLong("profileId"));
        if (wedding == null) {
            throw new StubServer.Failure(404, StubServer.message("No such wedding.", ""));
        }
        return wedding;
    }

    private static JsonElement wallInfo(StubServer.Call call) throws StubServer.Failure {
        JsonObject wedding = wedding(call);
        JsonObject info = new JsonObject();
        // The app reads "posts" and "otherData" as JSON text.
        info.addProperty("posts", page(wedding, 0).toString());
        info.addProperty("coverPhotoURL", text(wedding, "coverPhotoUrl"));
        info.addProperty("weddingDate", wedding.has("weddingDate") ? wedding.get("weddingDate").getAsLong() : 0);
        info.addProperty("bridePhoto", text(wedding, "bridePhoto"));
        info.addProperty("groomPhoto", text(wedding, "groomPhoto"));
        info.addProperty("otherData", "");
        JsonObject answer = StubServer.message("success", "");
        answer.add("info", info);
        return answer;
    }

    /** The wedding's posts older than lastPostId (all when 0), newest first, one page. */
    static JsonObject page(JsonObject wedding, long lastPostId) {
        List<JsonObject> older = new ArrayList<JsonObject>();
        for (JsonObject post : posts.values()) {
            long id = post.get("id").getAsLong();
            if (post.get("profileId").getAsLong() == wedding.get("profileId").getAsLong()
                    && (lastPostId <= 0 || id < lastPostId)) {
                older.add(post);
            }
        }
        Collections.reverse(older);
        JsonArray list = new JsonArray();
        for (JsonObject post : older.subList(0, Math.min(PAGE, older.size()))) {
            list.add(postJson(post));
        }
        JsonObject answer = new JsonObject();
        answer.add("posts", list);
        answer.addProperty("count", list.size());
        return answer;
    }

    private static JsonElement createPost(StubServer.Call call) throws StubServer.Failure {
        JsonObject user = Store.currentUser();
        JsonObject wedding = wedding(call);
        JsonArray photos = call.body.has("addedPhotos") ? call.body.getAsJsonArray("addedPhotos") : new JsonArray();
        JsonObject post;
        if (call.get("isCongratulated").equals("true")) {
            post = newPost(user, wedding, " has congratulated the couple.", null);
        } else if (photos.size() > 0 || !call.get("postText").trim().isEmpty()) {
            post = newPost(user, wedding, call.get("postText"), photos);
        } else {
            throw new StubServer.Failure(400, StubServer.message("A post needs a text or photos.", ""));
        }
        JsonObject answer = StubServer.message(true, "Posted.");
        answer.add("id", post.get("id"));
        return answer;
    }

    /** A new post on the wedding's wall: a congratulation when photos is null, else a wish with its photos. */
    public static JsonObject newPost(JsonObject user, JsonObject wedding, String postText, JsonArray photos) {
        JsonObject post = new JsonObject();
        long id = Store.nextId();
        post.addProperty("id", id);
        post.add("profileId", wedding.get("profileId"));
        post.add("userId", user.get("id"));
        post.addProperty("postText", postText);
        post.addProperty("createdOn", System.currentTimeMillis());
        if (photos == null) {
            post.addProperty("postType", "Congratulation");
            photos = new JsonArray();
        } else {
            post.addProperty("postType", photos.size() > 0 ? "Photo Share" : "Text Share");
            post.addProperty("action", "shared");
            post.addProperty("object", photos.size() > 0 ? photos.size() + " photos" : "a wish");
        }
        post.add("photos", photos);
        posts.put(id, post);
        return post;
    }

    private static JsonElement deletePost(StubServer.Call call) throws StubServer.Failure {
        JsonObject post = posts.get(call.getLong("postId"));
        long userId = Store.currentUser().get("id").getAsLong();
        if (post == null) {
            return StubServer.message(false, "No such post.");
        }
        JsonObject wedding = Store.weddings.get(post.get("profileId").getAsLong());
        if (post.get("userId").getAsLong() != userId && wedding.get("ownerId").getAsLong() != userId) {
            return StubServer.message(false, "Only its author or the couple can delete a post.");
        }
        posts.remove(post.get("id").getAsLong());
        postLikes.remove(post.get("id").getAsLong());
        comments.values().removeIf(comment -> comment.get("postId").equals(post.get("id")));
        return StubServer.message(true, "Deleted.");
    }

    /** A new comment of the user's on the post. */
    public static JsonObject newComment(JsonObject user, long postId, String text) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", Store.nextId());
        comment.addProperty("postId", postId);
        comment.add("userId", user.get("id"));
        comment.addProperty("comment", text);
        comment.addProperty("createdOn", System.currentTimeMillis());
        comments.put(comment.get("id").getAsLong(), comment);
        return comment;
    }

    /** Adds or removes the caller's like; false when there is no such item or nothing changes. */
    private static JsonElement like(Map<Long, Set<Long>> likes, JsonObject item, boolean like) throws StubServer.Failure {
        long userId = Store.currentUser().get("id").getAsLong();
        if (item == null) {
            return StubServer.message(false, "No such post or comment.");
        }
        boolean changed = like ? users(likes, item).add(userId) : users(likes, item).remove(userId);
        return StubServer.message(changed, changed ? (like ? "Liked" : "Unliked") : "Nothing to change.");
    }

    /** The users a post or comment has in this map (its likes or spam reports). */
    static Set<Long> users(Map<Long, Set<Long>> map, JsonObject item) {
        return map.computeIfAbsent(item.get("id").getAsLong(), id -> new LinkedHashSet<Long>());
    }

    private static JsonObject postJson(JsonObject post) {
        JsonObject json = new JsonObject();
        for (String name : new String[] {"id", "profileId", "postType", "postText", "createdOn", "action", "object"}) {
            if (post.has(name)) {
                json.add(name, post.get(name));
            }
        }
        json.add("createdBy", createdBy(post.get("userId").getAsLong()));
        json.addProperty("likeCount", users(postLikes, post).size());
        json.addProperty("isLiked", users(postLikes, post).contains(Store.currentUserId));
        int count = 0;
        for (JsonObject comment : comments.values()) {
            count += comment.get("postId").equals(post.get("id")) ? 1 : 0;
        }
        json.addProperty("commentCount", count);
        JsonArray photos = post.getAsJsonArray("photos");
        if (photos.size() > 0) {
            JsonObject added = new JsonObject();
            added.addProperty("albumId", 0);
            added.addProperty("photoCount", photos.size());
            added.add("photos", photos);
            json.add("addedPhotos", added);
        }
        return json;
    }

    private static JsonObject commentJson(JsonObject comment) {
        JsonObject json = new JsonObject();
        for (String name : new String[] {"id", "postId", "comment", "createdOn"}) {
            json.add(name, comment.get(name));
        }
        JsonObject author = createdBy(comment.get("userId").getAsLong());
        json.add("createdBy", author);
        json.add("profileImgUrl", author.get("profileImgUrl"));
        json.addProperty("likeCount", users(commentLikes, comment).size());
        json.addProperty("isLiked", users(commentLikes, comment).contains(Store.currentUserId));
        return json;
    }

    /** A user as posts, comments and likes name one: first name, last name and picture. */
    static JsonObject createdBy(long userId) {
        JsonObject user = Store.users.get(userId);
        String name = text(user, "name").trim();
        int space = name.indexOf(' ');
        JsonObject json = new JsonObject();
        json.addProperty("firstName", space < 0 ? name : name.substring(0, space));
        json.addProperty("lastName", space < 0 ? "" : name.substring(space + 1));
        json.addProperty("profileImgUrl", text(user, "profileImage"));
        return json;
    }

    static String text(JsonObject record, String name) {
        return record != null && record.has(name) && !record.get(name).isJsonNull() ? record.get(name).getAsString() : "";
    }
}
