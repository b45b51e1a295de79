package com.ss.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stub backend: a wedding's events with each guest's RSVP, its hosts by side, and the place
 * suggestions of the venue field. Only the couple adds, edits and deletes; the app sends no
 * wedding with those calls, so they act on the wedding the caller owns.
 */
public class EventService {

    /** Sides as the app sends them (SSEvent.hostedBy, InputHost.type): 1 groom, 2 bride, 3 common. */
    static final String[] SIDES = {"", "groom", "bride", "common"};
    /** Relations by the id the app sends (its place in the app's list, from 1). */
    static final String[] RELATIONS = {"", "Father", "Mother", "Brother", "Sister", "Relative", "Friend",
            "Colleague", "Neighbour"};
    /** Places the backend knows beside the venues of stored events. */
    static final List<String> PLACES = Arrays.asList("Garden Palace, Jaipur", "Grand Hyatt, Mumbai",
            "Leela Palace, Bangalore", "Taj Falaknuma Palace, Hyderabad", "Umaid Bhawan Palace, Jodhpur",
            "ITC Maratha, Mumbai", "Lake Palace, Udaipur", "Oberoi Grand, Kolkata");

    /**
     * Events by id: "id", "profileId", "name", "eventDate" (ms), "time", "city", "venue",
     * "hostedBy" (side number) and "rsvp": {userId: 1 going, 2 not going, 3 maybe}.
     */
    public static final Map<Long, JsonObject> events = new LinkedHashMap<Long, JsonObject>();
    /**
     * Hosts by id: "id", "profileId", "hostName", "hostEmail", "hostPhoneNum", "hostImageUrl",
     * "type" (side number), "relation" (relation id).
     */
    public static final Map<Long, JsonObject> hosts = new LinkedHashMap<Long, JsonObject>();

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("getEvents", EventService::getEvents);
        routes.put("postEventsUrl", call -> {
            JsonObject wedding = ownedWedding();
            if (wedding == null || call.get("name").trim().isEmpty() || side(call.getLong("hostedBy")) == null) {
                return StubServer.message(false, "The event needs your wedding, a name and a side.");
            }
            JsonObject event = new JsonObject();
            event.addProperty("id", Store.nextId());
            event.add("profileId", wedding.get("profileId"));
            event.add("rsvp", new JsonObject());
            events.put(event.get("id").getAsLong(), fill(event, call));
            JsonObject answer = eventFor(event, Store.currentUserId);
            answer.addProperty("responseStatus", true);
            return answer;
        });
        routes.put("editEvent", call -> {
            JsonObject event = ownedRecord(events, call.getLong("eventId"));
            if (event == null || call.get("name").trim().isEmpty() || side(call.getLong("hostedBy")) == null) {
                return StubServer.message(false, "No such event of your wedding, or no name or side.");
            }
            fill(event, call);
            return StubServer.message(true, "Event updated.");
        });
        routes.put("deleteEvent", call -> delete(events, call.getLong("eventId"), "event"));
        routes.put("markEventStatus", call -> {
            JsonObject event = events.get(call.getLong("eventId"));
            long type = call.getLong("type");
            if (event == null || type < 1 || type > 3) {
                return StubServer.message(false, "No such event or answer.");
            }
            String userId = Store.currentUser().get("id").getAsString();
            event.getAsJsonObject("rsvp").addProperty(userId, type);
            return StubServer.message(true, "Event status saved.");
        });
        routes.put("getHostList", EventService::getHostList);
        routes.put("addHost", call -> {
            JsonObject wedding = ownedWedding();
            if (wedding == null || !validHost(call)) {
                return StubServer.message(false, "The host needs your wedding, a name, a number, a side and a relation.");
            }
            JsonObject host = new JsonObject();
            host.addProperty("id", Store.nextId());
            host.add("profileId", wedding.get("profileId"));
            hosts.put(host.get("id").getAsLong(), fillHost(host, call));
            JsonObject answer = hostFor(host);
            answer.addProperty("responseStatus", true);
            return answer;
        });
        routes.put("editHost", call -> {
            JsonObject host = ownedRecord(hosts, call.getLong("hostId"));
            if (host == null || !validHost(call)) {
                return StubServer.message(false, "No such host of your wedding, or a field is missing.");
            }
            fillHost(host, call);
            return StubServer.message(true, "Host updated.");
        });
        routes.put("deleteHost", call -> delete(hosts, call.getLong("hostId"), "host"));
        // GetPlaces: /place/autocomplete/json?input=...
        routes.put("json", EventService::autocomplete);
    }

    /** {"events": [...]} of the wedding "profileId", by date, with the caller's RSVP. */
    private static JsonElement getEvents(StubServer.Call call) throws StubServer.Failure {
        long userId = Store.currentUser().get("id").getAsLong();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject event : events.values()) {
            if (event.get("profileId").getAsLong() == call.getLong("profileId")) {
                found.add(eventFor(event, userId));
            }
        }
        found.sort((a, b) -> Long.compare(a.get("eventDate").getAsLong(), b.get("eventDate").getAsLong()));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("events", list);
        return answer;
    }

    /** An event as GetEvent reads it: the side by name, the caller's RSVP (0 for none). */
    static JsonObject eventFor(JsonObject event, long userId) {
        JsonObject answer = new JsonObject();
        for (String name : new String[] {"id", "name", "eventDate", "time", "city", "venue"}) {
            answer.add(name, event.get(name));
        }
        answer.add("eventId", event.get("id"));
        answer.addProperty("hostedBy", SIDES[event.get("hostedBy").getAsInt()]);
        JsonElement rsvp = event.getAsJsonObject("rsvp").get(String.valueOf(userId));
        answer.addProperty("rsvpStatus", rsvp == null ? 0 : rsvp.getAsInt());
        return answer;
    }

    /** The event's fields from an add or edit; the list shows the city, which is the venue when none is sent. */
    private static JsonObject fill(JsonObject event, StubServer.Call call) {
        event.addProperty("name", call.get("name").trim());
        event.addProperty("eventDate", call.getLong("eventDate"));
        event.addProperty("time", call.get("time"));
        event.addProperty("venue", call.get("venue"));
        event.addProperty("city", call.get("city").isEmpty() ? call.get("venue") : call.get("city"));
        event.addProperty("hostedBy", call.getLong("hostedBy"));
        return event;
    }

    /** {"groomSideHosts", "brideSideHosts", "commonHosts"} of the wedding "profileId". */
    private static JsonElement getHostList(StubServer.Call call) {
        JsonObject answer = new JsonObject();
        for (String side : new String[] {"groomSideHosts", "brideSideHosts", "commonHosts"}) {
            answer.add(side, new JsonArray());
        }
        for (JsonObject host : hosts.values()) {
            if (host.get("profileId").getAsLong() == call.getLong("profileId")) {
                int type = host.get("type").getAsInt();
                answer.getAsJsonArray(type == 1 ? "groomSideHosts" : type == 2 ? "brideSideHosts" : "commonHosts")
                        .add(hostFor(host));
            }
        }
        return answer;
    }

    /** A host as OutputHost reads it: the side as text, the relation's id and name. */
    static JsonObject hostFor(JsonObject host) {
        JsonObject answer = host.deepCopy();
        answer.remove("profileId");
        answer.addProperty("type", host.get("type").getAsString());
        answer.addProperty("relationName", RELATIONS[host.get("relation").getAsInt()]);
        return answer;
    }

    private static boolean validHost(StubServer.Call call) {
        long relation = call.getLong("relation");
        return !call.get("hostName").trim().isEmpty() && !call.get("hostPhoneNum").trim().isEmpty()
                && side(call.getLong("type")) != null && relation >= 1 && relation < RELATIONS.length;
    }

    private static JsonObject fillHost(JsonObject host, StubServer.Call call) {
        for (String name : new String[] {"hostName", "hostEmail", "hostPhoneNum", "hostImageUrl"}) {
            host.addProperty(name, call.get(name).trim());
        }
        host.addProperty("type", call.getLong("type"));
        host.addProperty("relation", call.getLong("relation"));
        return host;
    }

    /** Place names that contain the input, the known places first, then the venues of events. */
    private static JsonElement autocomplete(StubServer.Call call) {
        String input = call.get("input").trim().toLowerCase();
        Set<String> places = new LinkedHashSet<String>(PLACES);
        for (JsonObject event : events.values()) {
            places.add(event.get("venue").getAsString());
        }
        JsonArray predictions = new JsonArray();
        for (String place : places) {
            if (!input.isEmpty() && place.toLowerCase().contains(input)) {
                JsonObject prediction = new JsonObject();
                prediction.addProperty("description", place);
                predictions.add(prediction);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("predictions", predictions);
        return answer;
    }

    private static String side(long number) {
        return number >= 1 && number < SIDES.length ? SIDES[(int) number] : null;
    }

    private static JsonElement delete(Map<Long, JsonObject> records, long id, String what) throws StubServer.Failure {
        if (ownedRecord(records, id) == null) {
            return StubServer.message(false, "No such " + what + " of your wedding.");
        }
        records.remove(id);
        return StubServer.message(true, "Deleted the " + what + ".");
    }

    /** The wedding the caller owns; null when none. */
    private static JsonObject ownedWedding() throws StubServer.Failure {
        long userId = Store.currentUser().get("id").getAsLong();
        JsonObject wedding = Store.weddingOf(userId);
        return wedding != null && wedding.get("ownerId").getAsLong() == userId ? wedding : null;
    }

    /** The record of that id when it belongs to the caller's own wedding; else null. */
    private static JsonObject ownedRecord(Map<Long, JsonObject> records, long id) throws StubServer.Failure {
        JsonObject record = records.get(id);
        JsonObject wedding = ownedWedding();
        return record != null && wedding != null
                && record.get("profileId").getAsLong() == wedding.get("profileId").getAsLong() ? record : null;
    }
}
