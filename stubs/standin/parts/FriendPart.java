// Stand-in back end, golf friends part: friend list, requests (sent and received), special friends,
// recommendations, hidden (lost) friends, celebrations, user search, school/company careers and the
// phone-book sync, all under v1/mobileapi. Data (stubs/standin/data/friends.json): "friendProfiles"
// (one Friend-shaped record per user, with "cellphone" for the book sync), "friendLinks" {userNo,
// targetUserNo, type: 1 = special}, "specialAccounts" (the special accounts one can link),
// "friendRequests" {userNo -> targetUserNo}, "friendRecommends"
// {userNo, targetUserNo, recommendReason}, "friendLost" {userNo, targetUserNo}, "friendCelebrations"
// {targetUserNo, flagName, registDate}, "careers" {userNo, careerId, careerType, careerName,
// careerAddress, careerEnterYear}, "careerCatalog" (the schools one can pick) and "bookSync"
// (userNo -> the contacts last sent); "userReports" {userNo, targetUserNo, reason} (the reports
// made, reason = the picked reason's index + 6); "adAlone" (inventory code -> the one banner served there,
// manage/ads_alone, e.g. the friends tab's campaign).
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import standin.StandInServer;
import standin.StandInServer.Call;

public final class FriendPart implements StandInServer.Part {

    @Override
    public void register(StandInServer s) {
        s.route("GET", "/friend/v2/all", call -> entitys(friendsOf(s, me(s, call), true)));
        s.route("GET", "/friend/special", call -> entitys(specialsOf(s, me(s, call))));
        s.route("GET", "/friend/request", call -> requests(s, me(s, call)));
        s.route("GET", "/friend/request/count", call -> requestCount(s, me(s, call)));
        s.route("GET", "/friend/v2/recommend", call -> entitys(recommendsOf(s, me(s, call))));
        s.route("DELETE", "/friend/v2/recommend", call -> dropRecommend(s, me(s, call), call.json()));
        s.route("GET", "/friend/lost", call -> entitys(lostOf(s, me(s, call))));
        s.route("DELETE", "/friend/lost", call -> dropLost(s, me(s, call), call.json()));
        s.route("GET", "/friend/celebration", call -> entitys(celebrationsOf(s, me(s, call))));
        s.route("GET", "/friend/search", call -> entitys(search(s, me(s, call), call)));
        s.route("GET", "/user/career", call -> entitys(careersOf(s, me(s, call))));
        s.route("PATCH", "/user/career", call -> saveCareer(s, me(s, call), call.json()));
        s.route("DELETE", "/user/career", call -> dropCareer(s, me(s, call), call.json()));
        s.route("GET", "/user/career/search", call -> entitys(searchCareers(s, call)));
        s.route("PATCH", "/user/book/sync", call -> bookSync(s, me(s, call), call.json()));
        s.route("POST", "/manage/ads_alone", call -> adAlone(s, call.param("ic")));

        // Routes end with the other user's number: one route per known user.
        for (int target : knownUsers(s)) {
            perUser(s, "PATCH", "/friend/request/", target, FriendPart::sendRequest);
            perUser(s, "DELETE", "/friend/request/", target, FriendPart::cancelRequest);
            perUser(s, "PATCH", "/friend/accept/", target, FriendPart::accept);
            perUser(s, "DELETE", "/friend/receive/", target, FriendPart::refuse);
            perUser(s, "DELETE", "/friend/", target, FriendPart::removeFriend);
            perUser(s, "PATCH", "/friend/block/", target, FriendPart::block);
            perUser(s, "PATCH", "/friend/unblock/", target, FriendPart::unblock);
            perUser(s, "PATCH", "/friend/special/add/", target, (server, me, t) -> setSpecial(server, me, t, 1));
            perUser(s, "DELETE", "/friend/special/", target, (server, me, t) -> setSpecial(server, me, t, 0));
            s.route("PATCH", "/user/report/" + target, call -> report(s, me(s, call), target, call.json()));
        }
    }

    /** What the signed-in user does to another user. */
    private interface UserAction {
        Object act(StandInServer s, int me, int target);
    }

    private static void perUser(StandInServer s, String method, String prefix, int target, UserAction action) {
        s.route(method, prefix + target, call -> {
            Integer me = me(s, call);
            if (me == null) return fail("-9", "로그인이 필요합니다.");
            synchronized (s.data()) {
                return action.act(s, me, target);
            }
        });
    }

    // ---- answers ----
    // The app's client (ResultKeyInterceptor) wraps the answers of its @ResultKey calls under
    // results.result itself, so those routes answer the inner result object.

    private static JsonObject entitys(JsonArray list) {
        JsonObject result = StandInServer.ok();
        result.add("entitys", list == null ? new JsonArray() : list);
        return result;
    }

    private static JsonObject entity(JsonElement entity) {
        JsonObject result = StandInServer.ok();
        result.add("entity", entity);
        return result;
    }

    private static JsonObject done() {
        return StandInServer.ok();
    }

    private static JsonObject fail(String code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("codeMessage", message);
        return result;
    }

    // ---- data ----

    private static Integer me(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        return user == null ? null : user.get("userNo").getAsInt();
    }

    private static Set<Integer> knownUsers(StandInServer s) {
        Set<Integer> all = new LinkedHashSet<>();
        for (JsonElement e : s.list("users")) all.add(e.getAsJsonObject().get("userNo").getAsInt());
        for (JsonElement e : s.list("friendProfiles")) all.add(e.getAsJsonObject().get("userNo").getAsInt());
        return all;
    }

    /** A copy of the user's friend record, without the contact number kept for the book sync. */
    private static JsonObject profile(StandInServer s, int userNo) {
        JsonObject p = s.find("friendProfiles", "userNo", String.valueOf(userNo));
        JsonObject copy;
        if (p != null) {
            copy = p.deepCopy();
        } else {
            JsonObject user = s.find("users", "userNo", String.valueOf(userNo));
            copy = new JsonObject();
            copy.addProperty("userNo", userNo);
            if (user != null) {
                copy.add("userId", user.get("userId"));
                copy.add("userNickName", user.get("nickName"));
            }
        }
        copy.remove("cellphone");
        JsonArray careers = careersOf(s, userNo);
        if (careers.size() > 0) copy.add("careerList", careers);
        return copy;
    }

    private static boolean same(JsonObject o, String field, int value) {
        JsonElement f = o.get(field);
        return f != null && !f.isJsonNull() && f.getAsInt() == value;
    }

    private static JsonObject link(StandInServer s, String key, int userNo, int targetUserNo) {
        for (JsonElement e : s.list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (same(o, "userNo", userNo) && same(o, "targetUserNo", targetUserNo)) return o;
        }
        return null;
    }

    private static boolean unlink(StandInServer s, String key, int userNo, int targetUserNo) {
        JsonObject o = link(s, key, userNo, targetUserNo);
        return o != null && s.list(key).remove(o);
    }

    private static JsonObject addLink(StandInServer s, String key, int userNo, int targetUserNo) {
        JsonObject o = new JsonObject();
        o.addProperty("userNo", userNo);
        o.addProperty("targetUserNo", targetUserNo);
        s.list(key).add(o);
        return o;
    }

    private static boolean areFriends(StandInServer s, int a, int b) {
        return link(s, "friendLinks", a, b) != null;
    }

    private static JsonArray friendsOf(StandInServer s, Integer me, boolean withMe) {
        JsonArray list = new JsonArray();
        if (me == null) return list;
        synchronized (s.data()) {
            if (withMe) list.add(profile(s, me));
            for (JsonElement e : s.list("friendLinks")) {
                JsonObject l = e.getAsJsonObject();
                if (!same(l, "userNo", me) || l.has("blocked")) continue;
                JsonObject f = profile(s, l.get("targetUserNo").getAsInt());
                f.addProperty("type", l.has("type") ? l.get("type").getAsInt() : 0);
                f.addProperty("relationship", 1);
                list.add(f);
            }
        }
        return list;
    }

    /** Every special account (the ones in "specialAccounts"), relationship 1 when the user has linked it. */
    private static JsonArray specialsOf(StandInServer s, Integer me) {
        JsonArray list = new JsonArray();
        if (me == null) return list;
        synchronized (s.data()) {
            for (JsonElement e : s.list("specialAccounts")) {
                int target = e.getAsInt();
                JsonObject f = profile(s, target);
                f.addProperty("type", 1);
                f.addProperty("relationship", link(s, "friendLinks", me, target) != null ? 1 : 0);
                list.add(f);
            }
        }
        return list;
    }

    private static JsonObject requests(StandInServer s, Integer me) {
        JsonArray received = new JsonArray();
        JsonArray sent = new JsonArray();
        if (me != null) {
            synchronized (s.data()) {
                for (JsonElement e : s.list("friendRequests")) {
                    JsonObject r = e.getAsJsonObject();
                    if (same(r, "targetUserNo", me)) received.add(withDate(profile(s, r.get("userNo").getAsInt()), r));
                    if (same(r, "userNo", me)) sent.add(withDate(profile(s, r.get("targetUserNo").getAsInt()), r));
                }
            }
        }
        JsonObject requests = new JsonObject();
        requests.add("receiveList", received);
        requests.add("requestList", sent);
        JsonObject result = StandInServer.ok();
        result.add("friendRequest", requests);
        return result;
    }

    private static JsonObject withDate(JsonObject friend, JsonObject link) {
        if (link.has("registDate")) friend.add("registDate", link.get("registDate"));
        return friend;
    }

    private static JsonObject requestCount(StandInServer s, Integer me) {
        int count = 0;
        if (me != null) {
            synchronized (s.data()) {
                for (JsonElement e : s.list("friendRequests")) {
                    if (same(e.getAsJsonObject(), "targetUserNo", me)) count++;
                }
            }
        }
        JsonObject answer = StandInServer.ok();
        answer.addProperty("count", count);
        return answer;
    }

    private static JsonArray recommendsOf(StandInServer s, Integer me) {
        JsonArray list = new JsonArray();
        if (me == null) return list;
        synchronized (s.data()) {
            for (JsonElement e : s.list("friendRecommends")) {
                JsonObject r = e.getAsJsonObject();
                if (!same(r, "userNo", me)) continue;
                int target = r.get("targetUserNo").getAsInt();
                if (areFriends(s, me, target) || link(s, "friendRequests", me, target) != null) continue;
                JsonObject f = profile(s, target);
                f.add("recommendReason", r.get("recommendReason"));
                if (r.has("bookName")) f.add("bookName", r.get("bookName"));
                list.add(f);
            }
        }
        return list;
    }

    private static JsonArray lostOf(StandInServer s, Integer me) {
        JsonArray list = new JsonArray();
        if (me == null) return list;
        synchronized (s.data()) {
            for (JsonElement e : s.list("friendLost")) {
                JsonObject r = e.getAsJsonObject();
                if (same(r, "userNo", me)) list.add(profile(s, r.get("targetUserNo").getAsInt()));
            }
        }
        return list;
    }

    private static JsonArray celebrationsOf(StandInServer s, Integer me) {
        JsonArray list = new JsonArray();
        if (me == null) return list;
        synchronized (s.data()) {
            for (JsonElement e : s.list("friendCelebrations")) {
                JsonObject c = e.getAsJsonObject();
                int target = c.get("targetUserNo").getAsInt();
                if (!areFriends(s, me, target)) continue;
                JsonObject f = profile(s, target);
                f.add("flagName", c.get("flagName"));
                f.add("registDate", c.get("registDate"));
                list.add(f);
            }
        }
        return list;
    }

    private static boolean contains(JsonObject o, String field, String part) {
        JsonElement f = o.get(field);
        return f != null && !f.isJsonNull() && f.getAsString().toLowerCase(Locale.ROOT).contains(part);
    }

    /** Users whose nickname or name holds the keyword (and, when given, who went to a school of that name). */
    private static JsonArray search(StandInServer s, Integer me, Call call) {
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim().toLowerCase(Locale.ROOT);
        String school = call.param("careerName") == null ? "" : call.param("careerName").trim().toLowerCase(Locale.ROOT);
        int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
        int size = call.param("size") == null ? 50 : Integer.parseInt(call.param("size"));
        JsonArray list = new JsonArray();
        if (keyword.isEmpty()) return list;
        List<JsonObject> found = new ArrayList<>();
        synchronized (s.data()) {
            for (int userNo : knownUsers(s)) {
                if (me != null && userNo == me) continue;
                JsonObject f = profile(s, userNo);
                if (!contains(f, "userNickName", keyword) && !contains(f, "userName", keyword)) continue;
                if (!school.isEmpty()) {
                    boolean match = false;
                    for (JsonElement c : careersOf(s, userNo)) match |= contains(c.getAsJsonObject(), "careerName", school);
                    if (!match) continue;
                }
                if (me != null) f.addProperty("relationship", areFriends(s, me, userNo) ? 1 : 0);
                found.add(f);
            }
        }
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) list.add(found.get(i));
        return list;
    }

    private static JsonArray careersOf(StandInServer s, Integer userNo) {
        JsonArray list = new JsonArray();
        if (userNo == null) return list;
        synchronized (s.data()) {
            for (JsonElement e : s.list("careers")) {
                JsonObject c = e.getAsJsonObject();
                if (same(c, "userNo", userNo)) {
                    JsonObject copy = c.deepCopy();
                    copy.remove("userNo");
                    list.add(copy);
                }
            }
        }
        return list;
    }

    private static JsonArray searchCareers(StandInServer s, Call call) {
        String type = call.param("careerType");
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        synchronized (s.data()) {
            for (JsonElement e : s.list("careerCatalog")) {
                JsonObject c = e.getAsJsonObject();
                if (type != null && !type.equals(c.get("careerType").getAsString())) continue;
                if (contains(c, "careerName", keyword)) list.add(c);
            }
        }
        return list;
    }

    /** Sets the user's school of that type (one per type) from the catalog entry and the enter year. */
    private static JsonObject saveCareer(StandInServer s, Integer me, JsonObject body) {
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        synchronized (s.data()) {
            JsonObject school = s.find("careerCatalog", "careerId", body.get("careerId").getAsString());
            if (school == null) return fail("-1", "학교 정보를 찾을 수 없습니다.");
            String type = body.has("careerType") ? body.get("careerType").getAsString() : school.get("careerType").getAsString();
            removeCareer(s, me, type);
            JsonObject career = school.deepCopy();
            career.addProperty("userNo", me);
            career.addProperty("careerType", type);
            if (body.has("careerEnterYear")) career.addProperty("careerEnterYear", body.get("careerEnterYear").getAsString());
            s.list("careers").add(career);
            JsonObject copy = career.deepCopy();
            copy.remove("userNo");
            return entity(copy);
        }
    }

    private static boolean removeCareer(StandInServer s, int me, String type) {
        JsonArray careers = s.list("careers");
        for (int i = careers.size() - 1; i >= 0; i--) {
            JsonObject c = careers.get(i).getAsJsonObject();
            if (same(c, "userNo", me) && type.equals(c.get("careerType").getAsString())) {
                careers.remove(i);
                return true;
            }
        }
        return false;
    }

    private static JsonObject dropCareer(StandInServer s, Integer me, JsonObject body) {
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        synchronized (s.data()) {
            return removeCareer(s, me, body.get("careerType").getAsString()) ? done() : fail("-1", "등록된 학교 정보가 없습니다.");
        }
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    /** Keeps the contacts and recommends (reason 1, address book) every user whose number is among them. */
    private static JsonObject bookSync(StandInServer s, Integer me, JsonObject body) {
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        JsonArray users = body.has("users") ? body.getAsJsonArray("users") : new JsonArray();
        synchronized (s.data()) {
            s.object("bookSync").add(String.valueOf(me), users);
            for (JsonElement e : users) {
                JsonObject contact = e.getAsJsonObject();
                String number = digits(contact.has("cellphone") ? contact.get("cellphone").getAsString() : null);
                if (number.isEmpty()) continue;
                for (JsonElement p : s.list("friendProfiles")) {
                    JsonObject profile = p.getAsJsonObject();
                    int target = profile.get("userNo").getAsInt();
                    if (target == me || !number.equals(digits(profile.has("cellphone") ? profile.get("cellphone").getAsString() : null))) continue;
                    if (areFriends(s, me, target) || link(s, "friendRecommends", me, target) != null) continue;
                    JsonObject r = addLink(s, "friendRecommends", me, target);
                    r.addProperty("recommendReason", 1);
                    if (contact.has("bookName")) r.add("bookName", contact.get("bookName"));
                }
            }
        }
        return done();
    }

    /** The banner of an inventory code, its image and link on the stand-in: {"results":{"data":..}} (a plain Rx call). */
    private static JsonObject adAlone(StandInServer s, String ic) {
        JsonObject body = StandInServer.ok();
        JsonObject results = new JsonObject();
        synchronized (s.data()) {
            JsonElement ad = ic == null ? null : s.object("adAlone").get(ic);
            if (ad != null) {
                JsonObject copy = ad.getAsJsonObject().deepCopy();
                copy.addProperty("imageUrl", s.url(copy.get("imageUrl").getAsString()));
                copy.addProperty("url", s.url(copy.get("url").getAsString()));
                results.add("data", copy);
            }
        }
        body.add("results", results);
        return body;
    }

    // ---- changes ----

    private static Object sendRequest(StandInServer s, int me, int target) {
        if (me == target) return fail("-1", "자기 자신에게는 친구 요청을 할 수 없습니다.");
        if (areFriends(s, me, target)) return fail("-31", "이미 친구입니다.");
        if (link(s, "friendRequests", me, target) != null) return fail("-32", "이미 친구 요청을 보냈습니다.");
        // A request to someone who already asked me makes us friends.
        if (unlink(s, "friendRequests", target, me)) return befriend(s, me, target);
        addLink(s, "friendRequests", me, target);
        return done();
    }

    private static Object cancelRequest(StandInServer s, int me, int target) {
        return unlink(s, "friendRequests", me, target) ? done() : fail("-33", "보낸 친구 요청이 없습니다.");
    }

    private static Object accept(StandInServer s, int me, int target) {
        if (!unlink(s, "friendRequests", target, me)) return fail("-33", "받은 친구 요청이 없습니다.");
        return befriend(s, me, target);
    }

    private static Object befriend(StandInServer s, int me, int target) {
        if (!areFriends(s, me, target)) addLink(s, "friendLinks", me, target).addProperty("type", 0);
        if (!areFriends(s, target, me)) addLink(s, "friendLinks", target, me).addProperty("type", 0);
        unlink(s, "friendRecommends", me, target);
        unlink(s, "friendLost", me, target);
        return done();
    }

    private static Object refuse(StandInServer s, int me, int target) {
        return unlink(s, "friendRequests", target, me) ? done() : fail("-33", "받은 친구 요청이 없습니다.");
    }

    private static Object removeFriend(StandInServer s, int me, int target) {
        if (!unlink(s, "friendLinks", me, target)) return fail("-34", "친구가 아닙니다.");
        unlink(s, "friendLinks", target, me);
        return done();
    }

    private static Object block(StandInServer s, int me, int target) {
        JsonObject l = link(s, "friendLinks", me, target);
        if (l == null) l = addLink(s, "friendLinks", me, target);
        l.addProperty("blocked", true);
        return done();
    }

    private static Object unblock(StandInServer s, int me, int target) {
        JsonObject l = link(s, "friendLinks", me, target);
        if (l == null || !l.has("blocked")) return fail("-34", "차단한 친구가 아닙니다.");
        l.remove("blocked");
        return done();
    }

    /** Links (type 1) or unlinks a special account; only the accounts in "specialAccounts" can be linked. */
    private static Object setSpecial(StandInServer s, int me, int target, int type) {
        boolean special = false;
        for (JsonElement e : s.list("specialAccounts")) special |= e.getAsInt() == target;
        if (!special) return fail("-34", "스페셜 친구가 아닙니다.");
        if (type == 0) return unlink(s, "friendLinks", me, target) ? done() : fail("-34", "연결된 스페셜 친구가 아닙니다.");
        if (link(s, "friendLinks", me, target) != null) return fail("-31", "이미 연결된 스페셜 친구입니다.");
        addLink(s, "friendLinks", me, target).addProperty("type", 1);
        return done();
    }

    /** Keeps a report of another golfer with the reason the app sends. */
    private static JsonObject report(StandInServer s, Integer me, int target, JsonObject body) {
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        if (me == target) return fail("-1", "자기 자신은 신고할 수 없습니다.");
        if (!body.has("reason")) return fail("-1", "신고 사유를 선택해주세요.");
        synchronized (s.data()) {
            addLink(s, "userReports", me, target).add("reason", body.get("reason"));
        }
        return done();
    }

    private static JsonObject dropRecommend(StandInServer s, Integer me, JsonObject body) {
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        synchronized (s.data()) {
            return unlink(s, "friendRecommends", me, body.get("targetUserNo").getAsInt()) ? done() : fail("-1", "추천 친구가 아닙니다.");
        }
    }

    private static JsonObject dropLost(StandInServer s, Integer me, JsonObject body) {
        if (me == null) return fail("-9", "로그인이 필요합니다.");
        synchronized (s.data()) {
            return unlink(s, "friendLost", me, body.get("targetUserNo").getAsInt()) ? done() : fail("-1", "확인이 필요한 친구가 아닙니다.");
        }
    }
}
