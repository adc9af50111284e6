/*
 * Stand-in for the REST side of Agora's classroom service (part of the backend stand-in, see Backend): under
 * /edu/apps/{appId}/v2/rooms/{roomUuid}/ it keeps, per room, the room's and each user's properties (dotted keys
 * reach into nested maps), the widgets' properties, the published streams, rewards, co-hosts, kicked users,
 * hands-up and device states, as the SDK's requests set them. Only rooms that the backend handed out exist (a live
 * course's channel, or "question<id>" of a live question); another gets code 20404100.
 */
package com.melrivo.app.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

final class Classroom {
    private static final Map<String, JsonObject> rooms = new HashMap<>();

    private Classroom() {
    }

    /** The room of the request, created on first use; or null when the backend never handed it out. */
    static JsonObject room(String roomUuid) {
        boolean known = roomUuid.startsWith("question") && Backend.find("live_questions", "question_id", roomUuid.substring(8)) != null
                || Backend.find("live_courses", "channel_name", roomUuid) != null;
        if (!known) {
            return null;
        }
        return rooms.computeIfAbsent(roomUuid, id -> {
            JsonObject room = new JsonObject();
            for (String key : new String[]{"properties", "users", "widgets", "streams", "rewards", "kicked"}) {
                room.add(key, new JsonObject());
            }
            room.add("coHosts", new JsonArray());
            room.addProperty("handsUpEnabled", true);
            room.addProperty("handsUp", 0);
            return room;
        });
    }

    static JsonObject handle(Backend.Req req) {
        String[] parts = req.path.split("/"); // "", edu, apps, appId, v2, rooms, roomUuid, what...
        if (parts.length < 8) {
            return null;
        }
        JsonObject room = room(parts[6]);
        if (room == null) {
            return Backend.fail(20404100, "房间不存在");
        }
        String what = String.join("/", java.util.Arrays.copyOfRange(parts, 7, parts.length));
        JsonObject body = req.json == null ? new JsonObject() : req.json;
        boolean delete = req.method.equals("DELETE");
        if (what.equals("properties")) {
            return change(room.getAsJsonObject("properties"), body, delete);
        }
        if (what.matches("users/[^/]+/properties")) {
            return change(user(room, parts[8]).getAsJsonObject("properties"), body, delete);
        }
        if (what.matches("widgets/[^/]+/users/[^/]+")) {
            JsonObject widgets = user(room, parts[10]).getAsJsonObject("widgets");
            return change(child(widgets, parts[8]), body, delete);
        }
        if (what.matches("widgets/[^/]+/extra")) {
            return change(child(child(room.getAsJsonObject("widgets"), parts[8]), "extra"), body, true);
        }
        if (what.matches("widgets/[^/]+")) { // state, owner and extra of a room widget
            JsonObject widget = child(room.getAsJsonObject("widgets"), parts[8]);
            for (String key : new String[]{"state", "ownerUserUuid", "position", "size"}) {
                if (body.has(key)) {
                    widget.add(key, body.get(key));
                }
            }
            JsonObject extra = body.has("extra") ? body.getAsJsonObject("extra") : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : extra.entrySet()) {
                set(child(widget, "extra"), entry.getKey(), entry.getValue());
            }
            return done("ok");
        }
        switch (what) {
            case "streams":
                for (JsonElement stream : body.getAsJsonArray("streams")) {
                    room.getAsJsonObject("streams").add(stream.getAsJsonObject().get("streamUuid").getAsString(), stream);
                }
                return done("ok");
            case "rewards":
                for (JsonElement reward : body.getAsJsonArray("rewards")) {
                    String user = reward.getAsJsonObject().get("userUuid").getAsString();
                    JsonObject rewards = room.getAsJsonObject("rewards");
                    int count = rewards.has(user) ? rewards.get(user).getAsInt() : 0;
                    rewards.addProperty(user, count + reward.getAsJsonObject().get("rewardCount").getAsInt());
                }
                return done(null);
            case "coHosts":
                JsonPrimitive coHost = body.getAsJsonPrimitive("userUuid");
                room.getAsJsonArray("coHosts").remove(coHost);
                if (!delete) {
                    room.getAsJsonArray("coHosts").add(coHost);
                }
                return done(null);
            case "coHosts/all":
                room.add("coHosts", new JsonArray());
                return done(null);
            case "handsWave":
            case "handsUp":
                if (!room.get("handsUpEnabled").getAsBoolean()) {
                    return Backend.fail(20403001, "老师已关闭举手");
                }
                room.addProperty("handsUp", Math.max(0, room.get("handsUp").getAsInt() + (delete ? -1 : 1)));
                JsonObject reply = Backend.fail(0, "");
                reply.add("data", room.get("handsUp"));
                return reply;
            default:
                break;
        }
        if (what.startsWith("handsUp/enable/")) {
            room.addProperty("handsUpEnabled", parts[9].equals("1"));
            return done(null);
        }
        if (what.matches("users/[^/]+/exit")) {
            room.getAsJsonObject("kicked").add(parts[8], body.getAsJsonObject("dirty"));
            return done(null);
        }
        if (what.matches("users/[^/]+/device")) {
            user(room, parts[8]).add("device", body);
            return done("ok");
        }
        return null;
    }

    /** Sets or removes what the body names (properties: a map, or a list of keys to remove). */
    private static JsonObject change(JsonObject target, JsonObject body, boolean delete) {
        if (delete) {
            for (JsonElement key : body.getAsJsonArray("properties")) {
                remove(target, key.getAsString());
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("properties").entrySet()) {
                set(target, entry.getKey(), entry.getValue());
            }
        }
        return done("ok");
    }

    private static JsonObject user(JsonObject room, String userUuid) {
        JsonObject user = child(room.getAsJsonObject("users"), userUuid);
        child(user, "properties");
        child(user, "widgets");
        return user;
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonObject()) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    /** Sets the value at a dotted path, making the maps on the way. */
    static void set(JsonObject root, String path, JsonElement value) {
        String[] keys = path.split("\\.");
        JsonObject parent = root;
        for (int i = 0; i < keys.length - 1; i++) {
            parent = child(parent, keys[i]);
        }
        parent.add(keys[keys.length - 1], value);
    }

    /** Removes the value at a dotted path, if it is there. */
    static void remove(JsonObject root, String path) {
        String[] keys = path.split("\\.");
        JsonObject parent = root;
        for (int i = 0; i < keys.length - 1 && parent != null; i++) {
            parent = parent.has(keys[i]) && parent.get(keys[i]).isJsonObject() ? parent.getAsJsonObject(keys[i]) : null;
        }
        if (parent != null) {
            parent.remove(keys[keys.length - 1]);
        }
    }

    private static JsonObject done(String data) {
        JsonObject reply = Backend.fail(0, "");
        if (data != null) {
            reply.addProperty("data", data);
        }
        return reply;
    }
}
