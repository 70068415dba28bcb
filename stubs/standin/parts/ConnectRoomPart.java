// Stand-in server part for the Connect room (a room's notices and prize events): answers the room
// endpoints of the app's ApiConnect and keeps what the app writes. Data in stubs/standin/data/connectroom.json:
// "connectNotices": {connectNo: [notice...]}, "connectEvents": {connectNo: [event...]}.
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer;

import java.util.Map;

public final class ConnectRoomPart implements StandInServer.Part {
    private static final String BASE = "/v1/connect/";

    @Override
    public void register(StandInServer s) {
        synchronized (s.data()) {
            for (Map.Entry<String, JsonElement> room : s.object("connectNotices").entrySet()) {
                String connectNo = room.getKey();
                s.route("GET", BASE + connectNo + "/notifications", call -> notices(s, connectNo, call));
                s.route("POST", BASE + connectNo + "/notification", call -> registNotice(s, connectNo, call));
            }
            for (Map.Entry<String, JsonElement> room : s.object("connectEvents").entrySet()) {
                String connectNo = room.getKey();
                s.route("GET", BASE + connectNo + "/event", call -> s.object("connectEvents").getAsJsonArray(connectNo));
            }
        }
    }

    private static JsonArray roomNotices(StandInServer s, String connectNo) {
        return s.object("connectNotices").getAsJsonArray(connectNo);
    }

    /** A page of the room's notices from the offset (0 = the start), top notices first as stored. */
    private static JsonObject notices(StandInServer s, String connectNo, StandInServer.Call call) {
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
        JsonArray page = new JsonArray();
        synchronized (s.data()) {
            JsonArray all = roomNotices(s, connectNo);
            for (int i = offset; i < all.size() && page.size() < size; i++) page.add(all.get(i));
            JsonObject res = new JsonObject();
            res.add("notifications", page);
            res.addProperty("lastOffset", offset + page.size());
            res.addProperty("page", offset / Math.max(size, 1));
            res.addProperty("size", size);
            res.addProperty("totalCount", all.size());
            return res;
        }
    }

    /** A new notice from the app's NotificationInfoReq, numbered after the room's last one. */
    private static JsonObject registNotice(StandInServer s, String connectNo, StandInServer.Call call) {
        JsonObject req = call.json();
        synchronized (s.data()) {
            JsonArray all = roomNotices(s, connectNo);
            int no = 1;
            for (JsonElement e : all) no = Math.max(no, e.getAsJsonObject().get("notificationNo").getAsInt() + 1);
            JsonObject notice = new JsonObject();
            notice.addProperty("notificationNo", no);
            notice.add("contents", req.get("contents"));
            notice.addProperty("isTop", req.has("isTop") ? req.get("isTop").getAsInt() : 0);
            notice.addProperty("commentCount", 0);
            notice.addProperty("registerDate", System.currentTimeMillis());
            notice.add("registrantNo", req.get("registrantNo"));
            notice.addProperty("userNickName", "golfer" + req.get("registrantNo").getAsInt());
            notice.addProperty("role", 0);
            notice.add("attachs", req.has("attachs") ? req.get("attachs") : new JsonArray());
            all.add(notice);
            return notice;
        }
    }
}
