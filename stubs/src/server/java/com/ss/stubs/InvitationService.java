package com.ss.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stub backend of the guest zone and the invitations: the wedding's joined guests (Store's
 * "guests"), blocking them, the invitations sent to contacts and the text an invitation carries.
 */
public class InvitationService {

    /** Relation ids from 1, as the app's R.array.relations lists them. */
    static final String[] RELATIONS = {"Father", "Mother", "Brother", "Sister", "Relative", "Friend", "Colleague",
            "Neighbour"};
    /** Side ids from 1, as HostSideDialogActivity sends them. */
    static final String[] SIDES = {"Groom", "Bride", "Common"};

    /** Invitations by profileId: {"id", "name", "email", "phoneNumber", "sent"} (times sent). */
    public static final Map<Long, List<JsonObject>> invitations = new LinkedHashMap<Long, List<JsonObject>>();
    /** The blocked guests' user ids by profileId. */
    public static final Map<Long, Set<Long>> blocked = new LinkedHashMap<Long, Set<Long>>();

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("getAttendingList", InvitationService::attending);
        routes.put("getAwaitingList", call -> {
            JsonObject wedding = Store.weddings.get(call.getLong("profileId"));
            if (wedding == null) {
                return StubServer.message(false, "No such wedding.");
            }
            JsonArray awaiting = new JsonArray();
            for (JsonObject invitation : awaiting(wedding)) {
                JsonObject guest = new JsonObject();
                guest.add("name", invitation.get("name"));
                awaiting.add(guest);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", awaiting.size());
            answer.add("awatingGuest", awaiting);
            return answer;
        });
        routes.put("resendInvitation", call -> {
            JsonObject wedding = Store.weddingOf(Store.currentUser().get("id").getAsLong());
            if (wedding == null) {
                return StubServer.message(false, "You have no wedding to invite to.");
            }
            // No ids: all the invitations awaiting a reply.
            Set<String> ids = new HashSet<String>();
            if (call.body.has("invitationIds")) {
                for (JsonElement id : call.body.getAsJsonArray("invitationIds")) {
                    ids.add(id.getAsString());
                }
            }
            int count = 0;
            for (JsonObject invitation : awaiting(wedding)) {
                if (ids.isEmpty() || ids.contains(invitation.get("id").getAsString())) {
                    invitation.addProperty("sent", invitation.get("sent").getAsInt() + 1);
                    count++;
                }
            }
            return StubServer.message(true, count + " invitations sent again.");
        });
        routes.put("blockGuest", call -> block(call, true));
        routes.put("unblockGuest", call -> block(call, false));
        routes.put("sendWeddingInvitation", call -> {
            JsonObject wedding = Store.weddingOf(Store.currentUser().get("id").getAsLong());
            if (wedding == null) {
                return StubServer.message(false, "You have no wedding to invite to.");
            }
            int count = 0;
            for (JsonElement contact : call.body.getAsJsonArray("contacts")) {
                JsonObject c = contact.getAsJsonObject();
                if (invite(wedding, c.get("name").getAsString(), c.get("email").getAsString(),
                        c.get("phoneNumber").getAsString()) != null) {
                    count++;
                }
            }
            return StubServer.message(true, count + " invitations sent.");
        });
        routes.put("emailInvite", call -> invitationText(true));
        routes.put("smsInvite", call -> invitationText(false));
    }

    private static JsonElement attending(StubServer.Call call) {
        long profileId = call.getLong("profileId");
        JsonObject wedding = Store.weddings.get(profileId);
        if (wedding == null) {
            return StubServer.message(false, "No such wedding.");
        }
        long side = call.getLong("side");
        JsonArray attending = new JsonArray();
        for (JsonElement element : wedding.getAsJsonArray("guests")) {
            JsonObject joined = element.getAsJsonObject();
            JsonObject user = Store.users.get(joined.get("userId").getAsLong());
            if (user == null || (side > 0 && joined.get("side").getAsLong() != side)) {
                continue;
            }
            String name = user.get("name").getAsString();
            int space = name.indexOf(' ');
            JsonObject guest = new JsonObject();
            guest.add("id", user.get("id"));
            guest.add("guestId", user.get("id"));
            guest.addProperty("guestFirstName", space < 0 ? name : name.substring(0, space));
            guest.addProperty("guestLastName", space < 0 ? "" : name.substring(space + 1));
            guest.addProperty("guestProfileImg", user.has("profileImage") ? user.get("profileImage").getAsString() : "");
            guest.addProperty("guestRelation", nameOf(RELATIONS, joined.get("relation").getAsInt()));
            guest.addProperty("guestSide", nameOf(SIDES, joined.get("side").getAsInt()));
            guest.addProperty("blocked", blockedIn(profileId).contains(user.get("id").getAsLong()));
            attending.add(guest);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", attending.size());
        answer.add("attendingGuest", attending);
        return answer;
    }

    private static JsonElement block(StubServer.Call call, boolean block) throws StubServer.Failure {
        long userId = Store.currentUser().get("id").getAsLong();
        JsonObject wedding = Store.weddingOf(userId);
        if (wedding == null || wedding.get("ownerId").getAsLong() != userId) {
            return StubServer.message(false, "Only the couple can block a guest.");
        }
        long guestId = call.getLong("guestId");
        for (JsonElement joined : wedding.getAsJsonArray("guests")) {
            if (joined.getAsJsonObject().get("userId").getAsLong() == guestId) {
                Set<Long> ids = blockedIn(wedding.get("profileId").getAsLong());
                if (block) {
                    ids.add(guestId);
                } else {
                    ids.remove(guestId);
                }
                return StubServer.message(true, block ? "Guest blocked." : "Guest unblocked.");
            }
        }
        return StubServer.message(false, "No such guest in your wedding.");
    }

    /** {"msg"}: the text the app sends with an invitation, naming the couple and the wedding's code. */
    private static JsonElement invitationText(boolean html) throws StubServer.Failure {
        JsonObject wedding = Store.weddingOf(Store.currentUser().get("id").getAsLong());
        if (wedding == null) {
            return StubServer.message(false, "You have no wedding to invite to.");
        }
        String couple = wedding.get("bridesName").getAsString() + " & " + wedding.get("groomsName").getAsString();
        String code = wedding.get("clientName").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", couple + " invite you to their wedding. Join it in the app with the code "
                + (html ? "<b>" + code + "</b>." : code + "."));
        return answer;
    }

    /**
     * Records an invitation to the wedding; one to an address or number already invited counts as
     * sent again. Null when the contact has neither.
     */
    public static JsonObject invite(JsonObject wedding, String name, String email, String phoneNumber) {
        if (email.isEmpty() && phoneNumber.isEmpty()) {
            return null;
        }
        List<JsonObject> list = invitations.computeIfAbsent(wedding.get("profileId").getAsLong(),
                id -> new ArrayList<JsonObject>());
        for (JsonObject invitation : list) {
            if ((!email.isEmpty() && email.equalsIgnoreCase(invitation.get("email").getAsString()))
                    || (!phoneNumber.isEmpty() && phoneNumber.equals(invitation.get("phoneNumber").getAsString()))) {
                invitation.addProperty("sent", invitation.get("sent").getAsInt() + 1);
                return invitation;
            }
        }
        JsonObject invitation = new JsonObject();
        invitation.addProperty("id", Store.nextId());
        invitation.addProperty("name", name);
        invitation.addProperty("email", email);
        invitation.addProperty("phoneNumber", phoneNumber);
        invitation.addProperty("sent", 1);
        list.add(invitation);
        return invitation;
    }

    /** The wedding's invitations whose address or number is no joined guest's. */
    static List<JsonObject> awaiting(JsonObject wedding) {
        Set<String> joined = new HashSet<String>();
        for (JsonElement guest : wedding.getAsJsonArray("guests")) {
            JsonObject user = Store.users.get(guest.getAsJsonObject().get("userId").getAsLong());
            if (user != null) {
                joined.add(user.get("email").getAsString().toLowerCase());
                if (user.has("mobileNumber") && !user.get("mobileNumber").isJsonNull()) {
                    joined.add(user.get("mobileNumber").getAsString());
                }
            }
        }
        joined.remove("");
        List<JsonObject> awaiting = new ArrayList<JsonObject>();
        for (JsonObject invitation : invitations.getOrDefault(wedding.get("profileId").getAsLong(),
                new ArrayList<JsonObject>())) {
            if (!joined.contains(invitation.get("email").getAsString().toLowerCase())
                    && !joined.contains(invitation.get("phoneNumber").getAsString())) {
                awaiting.add(invitation);
            }
        }
        return awaiting;
    }

    private static Set<Long> blockedIn(long profileId) {
        return blocked.computeIfAbsent(profileId, id -> new HashSet<Long>());
    }

    private static String nameOf(String[] names, int id) {
        return id >= 1 && id <= names.length ? names[id - 1] : "";
    }
}
