// Stand-in server part for the Connect chat room (its side menu, members, album and profiles): answers
// the room endpoints of the app's ApiConnect and keeps what the app changes. Data in
// stubs/standin/data/connectchat.json: "connectChatMembers": {connectNo: [member...]},
// "connectAlbums": {connectNo: [album item, newest first...]}, "connectUserDetails": [user...],
// "connectInviteFriends": [friend...]. The chat messages themselves live in the Sendbird stand-in.
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class ConnectChatPart implements StandInServer.Part {
    private static final String BASE = "/v1/connect/";

    @Override
    public void register(StandInServer s) {
        s.route("GET", BASE + "friend/invite", call -> inviteFriends(s, call));
        synchronized (s.data()) {
            for (Map.Entry<String, JsonElement> room : s.object("connectChatMembers").entrySet()) {
                String connectNo = room.getKey();
                s.route("GET", BASE + connectNo + "/members", call -> members(s, connectNo).deepCopy());
                s.route("PUT", BASE + connectNo + "/leave", call -> leave(s, connectNo, call));
                s.route("POST", BASE + connectNo + "/invite", call -> invite(s, connectNo, call));
                for (JsonElement m : members(s, connectNo)) {
                    int userNo = m.getAsJsonObject().get("userNo").getAsInt();
                    s.route("GET", BASE + connectNo + "/member/" + userNo, call -> member(s, connectNo, userNo));
                }
            }
            for (Map.Entry<String, JsonElement> room : s.object("connectAlbums").entrySet()) {
                String connectNo = room.getKey();
                s.route("GET", BASE + connectNo + "/album", call -> albumPage(s, connectNo, call));
                for (JsonElement e : room.getValue().getAsJsonArray()) {
                    long imageNo = e.getAsJsonObject().getAsJsonObject("image").get("imageNo").getAsLong();
                    s.route("GET", BASE + connectNo + "/album/" + imageNo, call -> albumAround(s, connectNo, imageNo, call));
                }
            }
            for (JsonElement u : s.list("connectUserDetails")) {
                int userNo = u.getAsJsonObject().get("userNo").getAsInt();
                s.route("GET", BASE + "user/" + userNo, call -> s.find("connectUserDetails", "userNo", String.valueOf(userNo)));
            }
        }
    }

    private static JsonArray members(StandInServer s, String connectNo) {
        return s.object("connectChatMembers").getAsJsonArray(connectNo);
    }

    private static Object member(StandInServer s, String connectNo, int userNo) {
        synchronized (s.data()) {
            for (JsonElement m : members(s, connectNo)) {
                if (m.getAsJsonObject().get("userNo").getAsInt() == userNo) return m.deepCopy();
            }
        }
        return error(404, "404", "no member");
    }

    /** The signed-in member leaves; the room's leader can't while others remain (code 1000). */
    private static Object leave(StandInServer s, String connectNo, StandInServer.Call call) {
        JsonObject user = s.user(call);
        if (user == null) return error(401, "401", "no session");
        int userNo = user.get("userNo").getAsInt();
        synchronized (s.data()) {
            JsonArray all = members(s, connectNo);
            for (int i = 0; i < all.size(); i++) {
                JsonObject m = all.get(i).getAsJsonObject();
                if (m.get("userNo").getAsInt() != userNo) continue;
                if (m.get("role").getAsInt() == 1 && all.size() > 1) return error(400, "1000", "members remain");
                all.remove(i);
                return StandInServer.ok();
            }
        }
        return error(400, "404", "not a member");
    }

    /** Friends who may be invited (type 0) or asked to play again (type 1): those not in the room. */
    private static JsonArray inviteFriends(StandInServer s, StandInServer.Call call) {
        String connectNo = call.param("connectNo");
        JsonArray out = new JsonArray();
        synchronized (s.data()) {
            JsonArray inRoom = connectNo == null ? null : members(s, connectNo);
            for (JsonElement f : s.list("connectInviteFriends")) {
                boolean member = false;
                if (inRoom != null) {
                    for (JsonElement m : inRoom) {
                        member |= m.getAsJsonObject().get("userNo").equals(f.getAsJsonObject().get("userNo"));
                    }
                }
                if (!member) out.add(f.deepCopy());
            }
        }
        return out;
    }

    /** Invitations are kept under "connectInvitations": {connectNo: [userNo...]}. */
    private static Object invite(StandInServer s, String connectNo, StandInServer.Call call) {
        JsonObject req = call.json();
        if (req == null || !req.has("userNos")) return error(400, "400", "no friends");
        synchronized (s.data()) {
            JsonObject all = s.object("connectInvitations");
            if (!all.has(connectNo)) all.add(connectNo, new JsonArray());
            all.getAsJsonArray(connectNo).addAll(req.getAsJsonArray("userNos"));
        }
        return StandInServer.ok();
    }

    private static JsonArray album(StandInServer s, String connectNo) {
        return s.object("connectAlbums").getAsJsonArray(connectNo);
    }

    /** An album item with its image and video paths (kept relative in the data) as addresses on this server. */
    private static JsonObject withServerUrls(StandInServer s, JsonElement item) {
        JsonObject o = item.getAsJsonObject().deepCopy();
        JsonObject image = o.getAsJsonObject("image");
        if (image.get("imagePath").getAsString().startsWith("/")) image.addProperty("imagePath", s.url(image.get("imagePath").getAsString()));
        JsonObject video = o.has("video") && o.get("video").isJsonObject() ? o.getAsJsonObject("video") : null;
        if (video != null && video.get("videoPath").getAsString().startsWith("/")) video.addProperty("videoPath", s.url(video.get("videoPath").getAsString()));
        return o;
    }

    /** A page of the album from the offset, newest first. */
    private static JsonObject albumPage(StandInServer s, String connectNo, StandInServer.Call call) {
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int size = call.param("size") == null ? 100 : Integer.parseInt(call.param("size"));
        JsonArray page = new JsonArray();
        synchronized (s.data()) {
            JsonArray all = album(s, connectNo);
            for (int i = offset; i < all.size() && page.size() < size; i++) page.add(withServerUrls(s, all.get(i)));
            JsonObject res = new JsonObject();
            res.add("albums", page);
            res.addProperty("offset", offset);
            res.addProperty("size", size);
            res.addProperty("totalCount", all.size());
            return res;
        }
    }

    /** One album item with up to `range` items before it (newer) and after it (older). */
    private static Object albumAround(StandInServer s, String connectNo, long imageNo, StandInServer.Call call) {
        int range = call.param("range") == null ? 10 : Integer.parseInt(call.param("range"));
        synchronized (s.data()) {
            JsonArray all = album(s, connectNo);
            int at = -1;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getAsJsonObject().getAsJsonObject("image").get("imageNo").getAsLong() == imageNo) at = i;
            }
            if (at < 0) return error(404, "404", "no album item");
            JsonArray prevs = new JsonArray();
            for (int i = Math.max(0, at - range); i < at; i++) prevs.add(withServerUrls(s, all.get(i)));
            JsonArray nexts = new JsonArray();
            for (int i = at + 1; i < all.size() && nexts.size() < range; i++) nexts.add(withServerUrls(s, all.get(i)));
            JsonObject res = new JsonObject();
            res.add("current", withServerUrls(s, all.get(at)));
            res.add("prevs", prevs);
            res.addProperty("prevTotalCount", at);
            res.add("nexts", nexts);
            res.addProperty("nextTotalCount", all.size() - at - 1);
            res.addProperty("range", range);
            res.addProperty("size", prevs.size() + 1 + nexts.size());
            return res;
        }
    }

    private static StandInServer.Reply error(int status, String code, String message) {
        return new StandInServer.Reply(status, "application/json",
                ("{\"code\":\"" + code + "\",\"codeMessage\":\"" + message + "\",\"status\":\"" + status
                        + "\",\"statusMessage\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }
}
