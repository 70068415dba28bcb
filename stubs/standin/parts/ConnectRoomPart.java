// Stand-in server part for the Connect room (a room's notices with their comments, and prize events): answers the room
// endpoints of the app's ApiConnect and keeps what the app writes (notices written, edited, pinned to the top and
// deleted; comments written and deleted). Data in stubs/standin/data/connectroom.json:
// "connectNotices": {connectNo: [notice...]}, "connectNoticeComments": {connectNo: {notificationNo: [comment...]}}
// (the notice routes hold a segment "*" for the connectNo, so every room has notices, none until one is written),
// "connectEvents": {connectNo: [event...]}; a closed round's close notice ("connectCloseNotices": {chatroomId:
// its FINISH_NOTICE data}), posted into its channel and read by its members, as the server posts it when the
// round closes (the channels are opened by ConnectHomePart, whose register runs before this part's: name order).
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sendbird.android.SendBirdStandIn;
import standin.StandInServer;

import java.util.Map;

public final class ConnectRoomPart implements StandInServer.Part {
    private static final String BASE = "/v1/connect/";

    @Override
    public void register(StandInServer s) {
        s.route("GET", BASE + "*/notification/*", call -> notice(s, call));
        s.route("GET", BASE + "*/notification/*/comments", call -> comments(s, call));
        s.route("POST", BASE + "*/notification/*/comment", call -> registComment(s, call));
        s.route("GET", BASE + "*/notifications", call -> notices(s, roomOf(call), call));
        s.route("POST", BASE + "*/notification", call -> registNotice(s, roomOf(call), call));
        s.route("PUT", BASE + "*/notification/*", call -> updateNotice(s, call));
        s.route("DELETE", BASE + "*/notification/*", call -> deleteNotice(s, call));
        s.route("DELETE", BASE + "*/notification/*/comment/*", call -> deleteComment(s, call));
        synchronized (s.data()) {
            for (Map.Entry<String, JsonElement> room : s.object("connectEvents").entrySet()) {
                String connectNo = room.getKey();
                s.route("GET", BASE + connectNo + "/event", call -> s.object("connectEvents").getAsJsonArray(connectNo));
            }
            for (Map.Entry<String, JsonElement> close : s.object("connectCloseNotices").entrySet()) {
                // a channel left open by a server before (not reset) holds it already
                if (SendBirdStandIn.getGroupChannel(close.getKey()) == null || SendBirdStandIn.messages(close.getKey()).stream()
                        .anyMatch(m -> "FINISH_NOTICE".equals(m.getCustomType()))) continue;
                SendBirdStandIn.postAdminMessage(close.getKey(), "라운드가 종료되었습니다.", "FINISH_NOTICE", close.getValue().toString());
                SendBirdStandIn.markAsReadByAll(close.getKey());
            }
        }
    }

    private static JsonArray roomNotices(StandInServer s, String connectNo) {
        return s.object("connectNotices").getAsJsonArray(connectNo);
    }

    /** The room's number of a path .../{connectNo}/notifications or .../{connectNo}/notification. */
    private static String roomOf(StandInServer.Call call) {
        String[] path = call.path.split("/");
        return path[path.length - 2];
    }

    /** The room's and notice's numbers of a path .../{connectNo}/notification/{notificationNo}[/...]. */
    private static String[] noticePath(StandInServer.Call call) {
        String[] path = call.path.split("/");
        int at = java.util.Arrays.asList(path).lastIndexOf("notification");
        return new String[]{path[at - 1], path[at + 1]};
    }

    private static JsonObject findNotice(StandInServer s, String connectNo, String notificationNo) {
        JsonArray all = roomNotices(s, connectNo);
        if (all == null) return null;
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("notificationNo").getAsString().equals(notificationNo)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray noticeComments(StandInServer s, String connectNo, String notificationNo) {
        JsonObject room = s.object("connectNoticeComments").getAsJsonObject(connectNo);
        if (room == null) s.object("connectNoticeComments").add(connectNo, room = new JsonObject());
        if (!room.has(notificationNo)) room.add(notificationNo, new JsonArray());
        return room.getAsJsonArray(notificationNo);
    }

    private static StandInServer.Reply noNotice() {
        return new StandInServer.Reply(404, "application/json",
                "{\"code\":\"404\",\"codeMessage\":\"no such notice\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The member's nickname as the app's users have it. */
    private static String nickName(StandInServer s, JsonElement userNo) {
        JsonObject user = s.find("users", "userNo", userNo.getAsString());
        return user == null ? null : user.get("nickName").getAsString();
    }

    /** One notice of the room. */
    private static Object notice(StandInServer s, StandInServer.Call call) {
        String[] no = noticePath(call);
        synchronized (s.data()) {
            JsonObject notice = findNotice(s, no[0], no[1]);
            return notice == null ? noNotice() : notice.deepCopy();
        }
    }

    /** A page of a notice's comments, oldest first, after the comment whose number is the offset (the app's
     *  cursor: the last comment it has; 0 for the first page). */
    private static Object comments(StandInServer s, StandInServer.Call call) {
        String[] no = noticePath(call);
        int after = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
        synchronized (s.data()) {
            if (findNotice(s, no[0], no[1]) == null) return noNotice();
            JsonArray all = noticeComments(s, no[0], no[1]);
            JsonArray page = new JsonArray();
            for (JsonElement e : all) {
                if (page.size() < size && e.getAsJsonObject().get("notificationCommentNo").getAsInt() > after) page.add(e);
            }
            JsonObject res = new JsonObject();
            res.add("comments", page);
            res.addProperty("page", 0);
            res.addProperty("size", size);
            res.addProperty("totalCount", all.size());
            return res;
        }
    }

    /** A comment from the app's NotificationCommentInfoReq, numbered after the last one of any notice; the
     *  notice's commentCount follows. */
    private static Object registComment(StandInServer s, StandInServer.Call call) {
        String[] no = noticePath(call);
        JsonObject req = call.json();
        synchronized (s.data()) {
            JsonObject notice = findNotice(s, no[0], no[1]);
            if (notice == null) return noNotice();
            int next = 1;
            for (java.util.Map.Entry<String, JsonElement> room : s.object("connectNoticeComments").entrySet()) {
                for (java.util.Map.Entry<String, JsonElement> n : room.getValue().getAsJsonObject().entrySet()) {
                    for (JsonElement c : n.getValue().getAsJsonArray()) {
                        next = Math.max(next, c.getAsJsonObject().get("notificationCommentNo").getAsInt() + 1);
                    }
                }
            }
            JsonArray all = noticeComments(s, no[0], no[1]);
            JsonObject comment = new JsonObject();
            comment.addProperty("notificationCommentNo", next);
            comment.addProperty("notificationNo", Integer.parseInt(no[1]));
            comment.add("contents", req.get("contents"));
            comment.add("registrantNo", req.get("registrantNo"));
            comment.addProperty("userNickName", nickName(s, req.get("registrantNo")));
            comment.addProperty("registerDate", System.currentTimeMillis());
            comment.addProperty("role", ConnectMemberPart.role(s, no[0], req.get("registrantNo")));
            all.add(comment);
            notice.addProperty("commentCount", all.size());
            return comment;
        }
    }

    /** A page of the room's notices from the offset (0 = the start), top notices first as stored. */
    private static JsonObject notices(StandInServer s, String connectNo, StandInServer.Call call) {
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
        JsonArray page = new JsonArray();
        synchronized (s.data()) {
            JsonArray all = roomNotices(s, connectNo);
            if (all == null) all = new JsonArray();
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
            if (all == null) s.object("connectNotices").add(connectNo, all = new JsonArray());
            int no = 1;
            for (JsonElement e : all) no = Math.max(no, e.getAsJsonObject().get("notificationNo").getAsInt() + 1);
            JsonObject notice = new JsonObject();
            notice.addProperty("notificationNo", no);
            notice.add("contents", req.get("contents"));
            notice.addProperty("isTop", req.has("isTop") ? req.get("isTop").getAsInt() : 0);
            notice.addProperty("commentCount", 0);
            notice.addProperty("registerDate", System.currentTimeMillis());
            notice.add("registrantNo", req.get("registrantNo"));
            notice.addProperty("userNickName", nickName(s, req.get("registrantNo")));
            notice.addProperty("role", ConnectMemberPart.role(s, connectNo, req.get("registrantNo")));
            notice.add("attachs", req.has("attachs") ? req.get("attachs") : new JsonArray());
            all.add(notice);
            return notice;
        }
    }

    /** A notice edited (contents, attachments) or pinned (isTop 1) by the app's NotificationInfoReq: the fields it
     *  sends replace the stored ones; a notice newly pinned goes to the top of the room's list, as the list shows it. */
    private static Object updateNotice(StandInServer s, StandInServer.Call call) {
        String[] no = noticePath(call);
        JsonObject req = call.json();
        synchronized (s.data()) {
            JsonObject notice = findNotice(s, no[0], no[1]);
            if (notice == null) return noNotice();
            for (String key : new String[]{"contents", "attachs"}) {
                if (req.has(key) && !req.get(key).isJsonNull()) notice.add(key, req.get(key));
            }
            if (req.has("isTop") && !req.get("isTop").isJsonNull()) {
                boolean pinned = notice.get("isTop").getAsInt() != 1 && req.get("isTop").getAsInt() == 1;
                notice.add("isTop", req.get("isTop"));
                if (pinned) {
                    JsonArray all = roomNotices(s, no[0]);
                    all.remove(notice);
                    JsonArray reordered = new JsonArray();
                    reordered.add(notice);
                    reordered.addAll(all);
                    s.object("connectNotices").add(no[0], reordered);
                }
            }
            return notice.deepCopy();
        }
    }

    /** Deletes a notice with its comments. */
    private static Object deleteNotice(StandInServer s, StandInServer.Call call) {
        String[] no = noticePath(call);
        synchronized (s.data()) {
            JsonObject notice = findNotice(s, no[0], no[1]);
            if (notice == null) return noNotice();
            roomNotices(s, no[0]).remove(notice);
            JsonObject comments = s.object("connectNoticeComments").getAsJsonObject(no[0]);
            if (comments != null) comments.remove(no[1]);
        }
        return StandInServer.ok();
    }

    /** Deletes a comment of a notice (.../comment/{commentNo}); the notice's commentCount follows. */
    private static Object deleteComment(StandInServer s, StandInServer.Call call) {
        String[] no = noticePath(call);
        String commentNo = call.path.substring(call.path.lastIndexOf('/') + 1);
        synchronized (s.data()) {
            JsonObject notice = findNotice(s, no[0], no[1]);
            if (notice == null) return noNotice();
            JsonArray all = noticeComments(s, no[0], no[1]);
            for (JsonElement e : all) {
                if (!e.getAsJsonObject().get("notificationCommentNo").getAsString().equals(commentNo)) continue;
                all.remove(e);
                notice.addProperty("commentCount", all.size());
                return StandInServer.ok();
            }
            return new StandInServer.Reply(404, "application/json",
                    "{\"code\":\"404\",\"codeMessage\":\"no such comment\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }
}
