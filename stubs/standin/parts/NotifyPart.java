// Stand-in back end, notifications and messages part (all under v1/mobileapi): the notification list
// and its delete, the common date the notification badge keeps, and the message box: inbox pages per
// div (1 normal, 2 special), detail (which marks the message read), mark all read, delete one, delete
// all, report, and sending a message (text, sticker, image, link) to another user, who then finds it in
// the own inbox. Data (stubs/standin/data/notify.json): "notifications" {no, ownerNo (who gets it),
// type, registDate, contents, userNo, userId, userNickName, imageUrl, linkUrl, feedNo},
// "messages" {messageNo, ownerNo (whose box), div, type R (received) | S (sent), targetNo,
// targetId, targetNickName, targetType (0 normal, 1 special), masterYn, registDate, readYn,
// contents (the JSON text the app sent), giftboxYn, clubYn} and "messageReports"
// {messageNo, userNo, reason}. The relationship to the other user is read from the friends part's
// "friendLinks" (blocked flag) and "friendRequests"; the message counts of "badges" (the start part)
// follow the unread received messages.
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import standin.StandInServer;
import standin.StandInServer.Call;

public final class NotifyPart implements StandInServer.Part {

    private static final String API = "/v1/mobileapi";
    /** Message numbers up to this get routes (detail, delete, report); new messages count on from the data. */
    static final int MAX_MESSAGE_NO = 999;

    @Override
    public void register(StandInServer s) {
        s.route("GET", API + "/common/date", call -> commonDate());
        s.route("GET", API + "/notification", call -> notifications(s, call));
        for (JsonElement e : s.list("notifications")) {
            int no = e.getAsJsonObject().get("no").getAsInt();
            s.route("DELETE", API + "/notification/" + no, call -> deleteNotification(s, call, no));
        }
        s.route("GET", API + "/message", call -> messages(s, call));
        s.route("GET", API + "/message/check", call -> readAll(s, call));
        s.route("DELETE", API + "/message/all", call -> deleteAll(s, call));
        for (int no = 1; no <= MAX_MESSAGE_NO; no++) {
            int n = no;
            s.route("GET", API + "/message/" + n, call -> detail(s, call, n));
            s.route("DELETE", API + "/message/" + n, call -> deleteMessage(s, call, n));
            s.route("PATCH", API + "/message/report/" + n, call -> report(s, call, n));
        }
        for (int target : knownUsers(s)) {
            s.route("PATCH", API + "/message/" + target, call -> send(s, call, target));
        }
    }

    // ---- notifications ----

    private static JsonObject commonDate() {
        JsonObject entity = new JsonObject();
        entity.addProperty("date", now());
        JsonObject o = StandInServer.ok();
        o.add("entity", entity);
        return o;
    }

    /** The user's notifications, newest first, size at a time, those before notification no when given. */
    private static JsonObject notifications(StandInServer s, Call call) {
        Integer me = me(s, call);
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        int size = intParam(call, "size", 15);
        Integer before = call.param("no") == null ? null : intParam(call, "no", 0);
        List<JsonObject> page = new ArrayList<>();
        synchronized (s.data()) {
            for (JsonObject n : sortedDesc(s.list("notifications"), "no")) {
                if (!same(n, "ownerNo", me)) continue;
                if (before != null && n.get("no").getAsInt() >= before) continue;
                if (page.size() >= size) break;
                page.add(n.deepCopy());
            }
        }
        return entitys(page);
    }

    private static JsonObject deleteNotification(StandInServer s, Call call, int no) {
        Integer me = me(s, call);
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        synchronized (s.data()) {
            JsonObject n = s.find("notifications", "no", String.valueOf(no));
            if (n == null || !same(n, "ownerNo", me)) return fail("-1", "삭제할 알림이 없습니다.");
            s.list("notifications").remove(n);
        }
        return StandInServer.ok();
    }

    // ---- messages ----

    /** One page of the user's box for the div, newest first, those before messageNo when given. */
    private static JsonObject messages(StandInServer s, Call call) {
        Integer me = me(s, call);
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        int size = intParam(call, "size", 15);
        int div = intParam(call, "div", 1);
        Integer before = call.param("messageNo") == null ? null : intParam(call, "messageNo", 0);
        List<JsonObject> page = new ArrayList<>();
        synchronized (s.data()) {
            for (JsonObject m : sortedDesc(s.list("messages"), "messageNo")) {
                if (!same(m, "ownerNo", me) || !same(m, "div", div)) continue;
                if (before != null && m.get("messageNo").getAsInt() >= before) continue;
                if (page.size() >= size) break;
                page.add(view(s, m));
            }
        }
        return entitys(page);
    }

    /** The message, marked read. */
    private static JsonObject detail(StandInServer s, Call call, int no) {
        Integer me = me(s, call);
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        synchronized (s.data()) {
            JsonObject m = own(s, me, no);
            if (m == null) return fail("-1", "쪽지를 찾을 수 없습니다.");
            m.addProperty("readYn", "Y");
            syncBadge(s, me);
            JsonObject o = StandInServer.ok();
            o.add("entity", view(s, m));
            return o;
        }
    }

    private static JsonObject readAll(StandInServer s, Call call) {
        Integer me = me(s, call);
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        int div = intParam(call, "div", 1);
        synchronized (s.data()) {
            for (JsonElement e : s.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (same(m, "ownerNo", me) && same(m, "div", div)) m.addProperty("readYn", "Y");
            }
            syncBadge(s, me);
        }
        return StandInServer.ok();
    }

    private static JsonObject deleteMessage(StandInServer s, Call call, int no) {
        Integer me = me(s, call);
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        synchronized (s.data()) {
            JsonObject m = own(s, me, no);
            if (m == null) return fail("-1", "삭제할 쪽지가 없습니다.");
            s.list("messages").remove(m);
            syncBadge(s, me);
        }
        return StandInServer.ok();
    }

    private static JsonObject deleteAll(StandInServer s, Call call) {
        Integer me = me(s, call);
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        JsonObject body = call.json();
        int div = body.has("div") ? body.get("div").getAsInt() : intParam(call, "div", 1);
        synchronized (s.data()) {
            JsonArray all = s.list("messages");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject m = all.get(i).getAsJsonObject();
                if (same(m, "ownerNo", me) && same(m, "div", div)) all.remove(i);
            }
            syncBadge(s, me);
        }
        return StandInServer.ok();
    }

    /** Keeps the report ({messageNo, userNo, reason}) and takes the message out of the reporter's box. */
    private static JsonObject report(StandInServer s, Call call, int no) {
        Integer me = me(s, call);
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        JsonObject body = call.json();
        synchronized (s.data()) {
            JsonObject m = own(s, me, no);
            if (m == null) return fail("-1", "신고할 쪽지가 없습니다.");
            JsonObject r = new JsonObject();
            r.addProperty("messageNo", no);
            r.addProperty("userNo", me);
            r.addProperty("targetNo", m.get("targetNo").getAsInt());
            if (body.has("reason")) r.add("reason", body.get("reason"));
            s.list("messageReports").add(r);
            s.list("messages").remove(m);
            syncBadge(s, me);
        }
        return StandInServer.ok();
    }

    /**
     * Sends what the app wrote (its JSON body: text, sticker, image, linkUrl, linkText) to the target:
     * a sent copy in the sender's box (returned as entity) and a received, unread copy in the target's.
     */
    private static JsonObject send(StandInServer s, Call call, int target) {
        Integer me = me(s, call);
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        String contents = call.body.trim().isEmpty() ? "{}" : call.json().toString();
        synchronized (s.data()) {
            JsonObject other = person(s, target);
            if (other == null || target == me) return fail("-902", "쪽지를 받을 회원을 찾을 수 없습니다.");
            JsonObject theirLink = link(s, "friendLinks", target, me);
            if (theirLink != null && theirLink.has("blocked")) return fail("-901", "쪽지를 받을 수 없는 회원입니다.");
            JsonObject self = person(s, me);
            int no = nextMessageNo(s);
            String date = now();
            JsonObject sent = message(no, me, "S", other, date, "Y", contents);
            JsonObject received = message(no + 1, target, "R", self, date, "N", contents);
            s.list("messages").add(sent);
            s.list("messages").add(received);
            syncBadge(s, target);
            JsonObject o = StandInServer.ok();
            o.add("entity", view(s, sent));
            return o;
        }
    }

    private static JsonObject message(int no, int owner, String type, JsonObject other, String date, String readYn, String contents) {
        JsonObject m = new JsonObject();
        m.addProperty("messageNo", no);
        m.addProperty("ownerNo", owner);
        m.addProperty("div", 1);
        m.addProperty("type", type);
        m.addProperty("userNo", owner);
        m.add("targetNo", other.get("userNo"));
        m.add("targetId", other.get("userId"));
        m.add("targetNickName", other.get("nickName"));
        m.addProperty("targetType", 0);
        m.addProperty("masterYn", "N");
        m.addProperty("registDate", date);
        m.addProperty("readYn", readYn);
        m.addProperty("contents", contents);
        m.addProperty("giftboxYn", "N");
        m.addProperty("clubYn", "N");
        return m;
    }

    /** A copy of the message with the owner's present relationship to its other user. */
    private static JsonObject view(StandInServer s, JsonObject m) {
        JsonObject copy = m.deepCopy();
        copy.addProperty("relationship", relationship(s, m.get("ownerNo").getAsInt(), m.get("targetNo").getAsInt()));
        return copy;
    }

    /** 255 blocked, 1 friend, 11 request sent, 12 request received, 0 none. */
    private static int relationship(StandInServer s, int me, int target) {
        JsonObject mine = link(s, "friendLinks", me, target);
        if (mine != null && mine.has("blocked")) return 255;
        if (mine != null) return 1;
        if (link(s, "friendRequests", me, target) != null) return 11;
        if (link(s, "friendRequests", target, me) != null) return 12;
        return 0;
    }

    /** The unread received messages of the user become the message count of the start part's badges. */
    private static void syncBadge(StandInServer s, int userNo) {
        int unread = 0;
        for (JsonElement e : s.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (same(m, "ownerNo", userNo) && "R".equals(str(m, "type")) && "N".equals(str(m, "readYn"))) unread++;
        }
        JsonObject badges = s.object("badges");
        String key = String.valueOf(userNo);
        if (!badges.has(key)) badges.add(key, new JsonObject());
        badges.getAsJsonObject(key).addProperty("message", unread);
    }

    private static int nextMessageNo(StandInServer s) {
        int max = 0;
        for (JsonElement e : s.list("messages")) max = Math.max(max, e.getAsJsonObject().get("messageNo").getAsInt());
        for (JsonElement e : s.list("messageReports")) max = Math.max(max, e.getAsJsonObject().get("messageNo").getAsInt());
        return max + 1;
    }

    // ---- helpers ----

    private static Integer me(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        return user == null ? null : user.get("userNo").getAsInt();
    }

    private static JsonObject own(StandInServer s, int me, int no) {
        for (JsonElement e : s.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (same(m, "messageNo", no) && same(m, "ownerNo", me)) return m;
        }
        return null;
    }

    /** {userNo, userId, nickName} of a user of "users" or "friendProfiles", or null. */
    private static JsonObject person(StandInServer s, int userNo) {
        JsonObject user = s.find("users", "userNo", String.valueOf(userNo));
        if (user != null) return user;
        JsonObject p = s.find("friendProfiles", "userNo", String.valueOf(userNo));
        if (p == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("userNo", userNo);
        o.add("userId", p.get("userId"));
        o.add("nickName", p.get("userNickName"));
        return o;
    }

    private static Set<Integer> knownUsers(StandInServer s) {
        Set<Integer> all = new LinkedHashSet<>();
        for (JsonElement e : s.list("users")) all.add(e.getAsJsonObject().get("userNo").getAsInt());
        for (JsonElement e : s.list("friendProfiles")) all.add(e.getAsJsonObject().get("userNo").getAsInt());
        return all;
    }

    private static JsonObject link(StandInServer s, String key, int userNo, int targetUserNo) {
        for (JsonElement e : s.list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (same(o, "userNo", userNo) && same(o, "targetUserNo", targetUserNo)) return o;
        }
        return null;
    }

    private static List<JsonObject> sortedDesc(JsonArray array, String field) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        list.sort((a, b) -> Integer.compare(b.get(field).getAsInt(), a.get(field).getAsInt()));
        return list;
    }

    private static boolean same(JsonObject o, String field, int value) {
        JsonElement f = o.get(field);
        return f != null && !f.isJsonNull() && f.getAsInt() == value;
    }

    private static String str(JsonObject o, String field) {
        JsonElement f = o.get(field);
        return f == null || f.isJsonNull() ? null : f.getAsString();
    }

    private static int intParam(Call call, String name, int fallback) {
        String v = call.param(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
    }

    private static JsonObject entitys(List<JsonObject> list) {
        JsonObject o = StandInServer.ok();
        JsonArray array = new JsonArray();
        for (JsonObject item : list) array.add(item);
        o.add("entitys", array);
        o.addProperty("count", list.size());
        return o;
    }

    private static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("codeMessage", message);
        return o;
    }
}
