// Stand-in server part for the Connect chat room (its side menu, members, album and profiles): answers
// the room endpoints of the app's ApiConnect and keeps what the app changes. Data in
// stubs/standin/data/connectchat.json: "connectChatMembers": {connectNo: [member...]},
// "connectAlbums": {connectNo: [album item, newest first...]}, "connectUserDetails": [user...],
// "connectInviteFriends": [friend...] (the invited kept under "connectInvitations"), "connectChatRooms": {connectNo: Sendbird channel url}. The chat
// messages themselves live in the Sendbird stand-in: a photo or video registered to the album is
// posted into the room's channel from its sender, as the real server does.
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sendbird.android.SendBirdStandIn;
import standin.StandInServer;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class ConnectChatPart implements StandInServer.Part {
    private static final String BASE = "/v1/connect/";

    @Override
    public void register(StandInServer s) {
        s.route("GET", BASE + "friend/invite", call -> inviteFriends(s, call));
        s.route("POST", BASE + "*/invite", call -> invite(s, call.path.split("/")[call.path.split("/").length - 2], call));
        synchronized (s.data()) {
            for (Map.Entry<String, JsonElement> room : s.object("connectChatMembers").entrySet()) {
                String connectNo = room.getKey();
                s.route("GET", BASE + connectNo + "/members", call -> members(s, connectNo).deepCopy());
                s.route("PUT", BASE + connectNo + "/leave", call -> leave(s, connectNo, call));
                for (JsonElement m : members(s, connectNo)) {
                    int userNo = m.getAsJsonObject().get("userNo").getAsInt();
                    s.route("GET", BASE + connectNo + "/member/" + userNo, call -> member(s, connectNo, userNo));
                }
            }
            for (Map.Entry<String, JsonElement> room : s.object("connectAlbums").entrySet()) {
                String connectNo = room.getKey();
                s.route("GET", BASE + connectNo + "/album", call -> albumPage(s, connectNo, call));
                s.route("POST", BASE + connectNo + "/album/photo", call -> registPhotos(s, connectNo, call));
                s.route("POST", BASE + connectNo + "/album/video", call -> registVideo(s, connectNo, call));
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

    /** For an invitation (type 0) the user's friends ("connectInviteFriends") not in the room, those already
     *  invited to it marked isInvite; for playing again (type 1) the room's other members, to be asked to a new round. */
    private static Object inviteFriends(StandInServer s, StandInServer.Call call) {
        JsonObject user = s.user(call);
        if (user == null) return error(401, "401", "no session");
        String connectNo = call.param("connectNo");
        boolean again = "1".equals(call.param("type"));
        JsonArray out = new JsonArray();
        synchronized (s.data()) {
            JsonArray inRoom = connectNo == null ? null : members(s, connectNo);
            if (again) {
                // a room without chat members of its own (a round) has those ConnectMemberPart keeps
                if (inRoom == null && connectNo != null) inRoom = ConnectMemberPart.members(s, connectNo);
                for (JsonElement m : inRoom == null ? new JsonArray() : inRoom) {
                    if (m.getAsJsonObject().get("userNo").equals(user.get("userNo"))) continue;
                    JsonObject f = new JsonObject();
                    f.add("userNo", m.getAsJsonObject().get("userNo"));
                    f.add("nickName", m.getAsJsonObject().get("nickName"));
                    f.addProperty("isInvite", 0);
                    f.addProperty("isMember", 0);
                    out.add(f);
                }
                return out;
            }
            JsonArray invited = connectNo == null ? null : s.object("connectInvitations").getAsJsonArray(connectNo);
            for (JsonElement f : s.list("connectInviteFriends")) {
                boolean member = false;
                if (inRoom != null) {
                    for (JsonElement m : inRoom) {
                        member |= m.getAsJsonObject().get("userNo").equals(f.getAsJsonObject().get("userNo"));
                    }
                }
                if (member) continue;
                JsonObject friend = f.getAsJsonObject().deepCopy();
                if (invited != null && invited.contains(friend.get("userNo"))) friend.addProperty("isInvite", 1);
                out.add(friend);
            }
        }
        return out;
    }

    /** Invitations to any room are kept under "connectInvitations": {connectNo: [userNo...]}. */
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

    private static long nextImageNo(JsonArray album) {
        long no = 1;
        for (JsonElement e : album) no = Math.max(no, e.getAsJsonObject().getAsJsonObject("image").get("imageNo").getAsLong() + 1);
        return no;
    }

    private static JsonObject albumImage(long imageNo, String connectNo, JsonObject req, int imageType, long now, String nickName) {
        JsonObject image = new JsonObject();
        image.addProperty("imageNo", imageNo);
        image.addProperty("connectNo", Integer.parseInt(connectNo));
        image.add("width", req.get("width"));
        image.add("heigh", req.get("heigh"));
        image.add("imagePath", req.get("imagePath"));
        image.addProperty("imageType", imageType);
        image.addProperty("registerDate", now);
        image.addProperty("userNickName", nickName);
        return image;
    }

    /** Puts the new items at the head of the room's album (newest first) and opens their detail routes. */
    private static void prepend(StandInServer s, String connectNo, JsonArray added) {
        JsonArray album = new JsonArray();
        album.addAll(added);
        album.addAll(album(s, connectNo));
        s.object("connectAlbums").add(connectNo, album);
        for (JsonElement e : added) {
            long imageNo = e.getAsJsonObject().getAsJsonObject("image").get("imageNo").getAsLong();
            s.route("GET", BASE + connectNo + "/album/" + imageNo, call -> albumAround(s, connectNo, imageNo, call));
        }
    }

    /** Posts the album message into the room's Sendbird channel, when the room has one. */
    private static void postToRoom(StandInServer s, String connectNo, JsonObject user, String text, String customType, JsonObject data) {
        JsonElement url;
        synchronized (s.data()) { url = s.object("connectChatRooms").get(connectNo); }
        if (url == null || SendBirdStandIn.getGroupChannel(url.getAsString()) == null) return;
        SendBirdStandIn.createUser(user.get("userNo").getAsString(), user.get("nickName").getAsString(), null);
        SendBirdStandIn.postUserMessage(url.getAsString(), user.get("userNo").getAsString(), text, customType, data.toString());
    }

    /** Photos uploaded from the chat (ImageRegisterReq): added to the album, newest first, and posted as one IMAGES message. */
    private static Object registPhotos(StandInServer s, String connectNo, StandInServer.Call call) {
        JsonObject user = s.user(call);
        if (user == null) return error(401, "401", "no session");
        JsonObject req = call.json();
        if (req == null || !req.has("images") || req.getAsJsonArray("images").size() == 0) return error(400, "400", "no images");
        long now = System.currentTimeMillis();
        JsonArray items = new JsonArray();
        synchronized (s.data()) {
            JsonArray album = album(s, connectNo);
            long no = nextImageNo(album);
            JsonArray added = new JsonArray();
            for (JsonElement e : req.getAsJsonArray("images")) {
                JsonObject image = albumImage(no, connectNo, e.getAsJsonObject(), 0, now, user.get("nickName").getAsString());
                JsonObject entry = new JsonObject();
                entry.add("image", image);
                added.add(entry);
                JsonObject item = new JsonObject();
                item.addProperty("image_no", no++);
                item.addProperty("register_date", now);
                item.add("url", image.get("imagePath"));
                item.add("width", image.get("width"));
                item.add("heigh", image.get("heigh"));
                items.add(item);
            }
            prepend(s, connectNo, added);
        }
        JsonObject data = new JsonObject();
        data.add("images", items);
        data.add("aos_req", req.get("sendbirdReq"));
        postToRoom(s, connectNo, user, "이미지", "IMAGES", data);
        return StandInServer.ok();
    }

    /** A video uploaded from the chat (VideoRegisterReq): added to the album with its thumbnail and posted as a VIDEO message. */
    private static Object registVideo(StandInServer s, String connectNo, StandInServer.Call call) {
        JsonObject user = s.user(call);
        if (user == null) return error(401, "401", "no session");
        JsonObject req = call.json();
        if (req == null || !req.has("thumbnail") || !req.has("video")) return error(400, "400", "no video");
        long now = System.currentTimeMillis();
        JsonObject video = req.getAsJsonObject("video");
        JsonObject data = new JsonObject();
        synchronized (s.data()) {
            JsonArray album = album(s, connectNo);
            long no = nextImageNo(album);
            JsonObject image = albumImage(no, connectNo, req.getAsJsonObject("thumbnail"), 1, now, user.get("nickName").getAsString());
            JsonObject entry = new JsonObject();
            entry.add("image", image);
            entry.add("video", video.deepCopy());
            JsonArray added = new JsonArray();
            added.add(entry);
            prepend(s, connectNo, added);
            data.addProperty("image_no", no);
            data.addProperty("register_date", now);
            data.add("thumbnail", image.get("imagePath"));
            data.add("url", video.get("videoPath"));
            data.add("width", image.get("width"));
            data.add("heigh", image.get("heigh"));
            data.add("play_time", video.get("playTime"));
            data.add("aos_req", req.get("sendbirdReq"));
        }
        postToRoom(s, connectNo, user, "동영상", "VIDEO", data);
        return StandInServer.ok();
    }

    private static StandInServer.Reply error(int status, String code, String message) {
        return new StandInServer.Reply(status, "application/json",
                ("{\"code\":\"" + code + "\",\"codeMessage\":\"" + message + "\",\"status\":\"" + status
                        + "\",\"statusMessage\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }
}
