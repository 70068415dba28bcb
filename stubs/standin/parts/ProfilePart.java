// Stand-in back end, profiles and MY tab part: my profile (grade, ability, last five games, best score,
// screen life, round map, score history, round courses), another golfer's public profile and the
// comparison with him, the special account's profile, the MY tab counts (coupons, gifts, mileage, battle
// points, plus shop, golping and market orders, screen and field reservations), the scorecards by year and
// area, and the data-sharing consent. Records live in the data under "profileRecords" (userNo -> record);
// consents the app sends are kept under "profileAgreements" (userNo -> {brandCode: "Y"}).
// The answers of @ResultKey calls are the inner "result" object (the app wraps them itself).
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import standin.StandInServer;
import standin.StandInServer.Call;

public final class ProfilePart implements StandInServer.Part {

    private static final String[] COURSE_TYPES = {"round", "unround", "popular", "new"};

    @Override
    public void register(StandInServer s) {
        // my profile
        s.route("GET", "/v1/mobileapi/profile", call -> entity(section(s, call, "profile")));
        s.route("GET", "/v1/mobileapi/user/status/info", call -> entity(section(s, call, "status")));
        s.route("GET", "/v1/mobileapi/user/grade/summary", call -> entity(kept(s, call, "grade")));
        s.route("GET", "/v1/mobileapi/myrecord/avg/round", call -> entitys(array(s, call, "screenLife")));
        s.route("GET", "/v1/mobileapi/analysis/user/top/5", call -> fiveGames(s, call));
        s.route("GET", "/v1/mobileapi/analysis/recent", call -> fiveGames(s, call));
        s.route("GET", "/v1/mobileapi/game/recent", call -> fiveGames(s, call));
        s.route("GET", "/v1/mobileapi/myrecord/best", call -> bestScore(s, call));
        s.route("GET", "/v1/mobileapi/myrecord/score/history", call -> entity(kept(s, call, "scoreHistory")));
        s.route("GET", "/v1/mobileapi/myrecord/round/cc", call -> entity(kept(s, call, "roundMap")));
        s.route("GET", "/v1/mobileapi/contents/plusshop/itemmount", call -> entity(kept(s, call, "theme")));
        s.route("GET", "/v1/mobileapi/user/ranking", call -> entitys(array(s, call, "ranking")));
        for (String type : COURSE_TYPES) {
            s.route("GET", "/v1/mobileapi/cc/profile/" + type, call -> roundCourses(s, call, type));
        }
        for (int grade = 0; grade <= 5; grade++) {
            s.route("GET", "/v1/mobileapi/analysis/compare/grade/" + grade, call -> entity(kept(s, call, "ability")));
        }
        // another golfer (and the special account): public profile, comparison
        TreeSet<String> golfers = new TreeSet<>(records(s).keySet());
        for (JsonElement e : s.list("friendProfiles")) golfers.add(e.getAsJsonObject().get("userNo").getAsString());
        for (String userNo : golfers) {
            s.route("GET", "/v1/mobileapi/profile/" + userNo, call -> entity(profileSeenBy(s, call, userNo)));
            s.route("GET", "/v1/mobileapi/profile/public/" + userNo, call -> entity(profileSeenBy(s, call, userNo)));
            s.route("GET", "/v1/mobileapi/analysis/compare/" + userNo, call -> versus(s, call, userNo));
            s.route("GET", "/v1/mobileapi/analysis/compare/history/" + userNo, call -> compareHistory(s, call, userNo));
            s.route("GET", "/v1/gz-memberapi/condition/ta/users/" + userNo + "/companies/agreed", call -> agreed(s, userNo));
            s.route("GET", "/v1/mobileapi/feed/user/timeline/" + userNo, call -> userFeeds(s, call, userNo));
        }
        s.route("GET", "/v1/mobileapi/feed/my/like", call -> likedFeeds(s, call));
        // MY tab
        s.route("GET", "/v1/mobileapi/coupon/usable/count", call -> count(myTab(s, call).get("couponCount")));
        s.route("GET", "/v1/mobileapi/user/gift/active/count", call -> entity(count(myTab(s, call).get("giftCount"))));
        s.route("POST", "/v1/gz-billapi/MileageV2/MileageBalance", call -> {
            JsonObject o = new JsonObject();
            o.add("USEPOSSBMILEAGE", orZero(myTab(s, call).get("mileage")));
            return o;
        });
        s.route("GET", "/v1/mobileapi/battlezon/v2/season/main/record", call -> entity(myTab(s, call).getAsJsonObject("battlePoint")));
        s.route("GET", "/v1/golping/rest/vue/main/myOrderCnt", call -> orEmpty(myTab(s, call).get("golpingOrder")));
        s.route("GET", "/v1/market/order/myOrderCnt", call -> {
            JsonObject o = new JsonObject();
            o.add("result", orEmpty(myTab(s, call).get("marketOrder")));
            return o;
        });
        s.route("GET", "/v1/gz-plusshopapi/shopapi/myGift/getPaymentCnt", call -> {
            JsonObject o = shopOk();
            JsonElement n = myTab(s, call).get("plusShopPaymentCount");
            o.addProperty("paymentCount", n == null ? "0" : n.getAsString());
            return o;
        });
        s.route("GET", "/v1/gz-plusshopapi/shopapi/myGift/getGiftList_new", call -> {
            JsonArray gifts = arrayOf(myTab(s, call), "receivedGifts");
            JsonObject o = shopOk();
            o.addProperty("resultCount", String.valueOf(gifts.size()));
            o.add("myGiftListDtoList", gifts);
            return o;
        });
        s.route("GET", "/v1/mobileapi/friend/celebration/only", call -> count(myTab(s, call).get("congratulationCount")));
        s.route("GET", "/v1/shop/reservation/recent/count", call -> {
            JsonObject o = StandInServer.ok();
            o.addProperty("count", String.valueOf(arrayOf(myTab(s, call), "screenReservations").size()));
            return o;
        });
        s.route("GET", "/v1/shop/reservation/ongoing", call -> entitys(arrayOf(myTab(s, call), "screenReservations")));
        s.route("GET", "/v1/teescanner/golfzonapi/reserveCount.do", call -> {
            JsonObject o = StandInServer.ok();
            o.addProperty("reserveCount", String.valueOf(arrayOf(myTab(s, call), "fieldReservations").size()));
            return o;
        });
        s.route("GET", "/v1/teescanner/golfzonapi/reserveList.do", call -> {
            JsonObject list = new JsonObject();
            list.add("list", arrayOf(myTab(s, call), "fieldReservations"));
            JsonObject o = new JsonObject();
            o.add("json", list);
            return o;
        });
        // scorecards
        s.route("GET", "/v1/mobileapi/game/roundyears", call -> entitys(roundYears(scorecards(s, call))));
        s.route("GET", "/v1/mobileapi/game/scorecard", call -> scorecardPage(s, call));
        TreeSet<String> years = new TreeSet<>();
        for (String userNo : records(s).keySet()) {
            for (JsonElement y : roundYears(arrayOf(records(s).getAsJsonObject(userNo), "scorecards"))) years.add(y.getAsString());
        }
        years.add("all");
        for (String year : years) {
            s.route("GET", "/v1/mobileapi/user/record/" + year, call -> recordOfYear(s, call, year));
        }
        // data-sharing consent
        s.route("PATCH", "/v1/mobileapi/user/member/agree", call -> agree(s, call));
    }

    // ----- records

    private static JsonObject records(StandInServer s) {
        return s.object("profileRecords");
    }

    /** The number the call asks about (userNo, userno, user_no or usr_no), else the signed-in user's. */
    private static String userNo(StandInServer s, Call call) {
        for (String key : new String[]{"userNo", "userno", "user_no", "usr_no"}) {
            String v = call.param(key);
            if (v != null && !v.isEmpty() && !v.equals("-1")) return v;
        }
        JsonObject user = s.user(call);
        return user == null ? null : user.get("userNo").getAsString();
    }

    private static JsonObject record(StandInServer s, String userNo) {
        synchronized (s.data()) {
            JsonElement r = userNo == null ? null : records(s).get(userNo);
            return r == null ? new JsonObject() : r.getAsJsonObject();
        }
    }

    private static JsonObject section(StandInServer s, Call call, String key) {
        JsonObject o = kept(s, call, key);
        return o == null ? new JsonObject() : o;
    }

    /** The record's section, or null for a golfer without one: answered as no entity, as the app reads "none". */
    private static JsonObject kept(StandInServer s, Call call, String key) {
        JsonElement e = record(s, userNo(s, call)).get(key);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }

    private static JsonArray array(StandInServer s, Call call, String key) {
        return arrayOf(record(s, userNo(s, call)), key);
    }

    private static JsonArray arrayOf(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    private static JsonObject myTab(StandInServer s, Call call) {
        return section(s, call, "mytab");
    }

    /** The grade names by grade code (1 to 5). */
    private static final String[] GRADES = {"독수리", "매", "학", "까치", "참새"};

    /**
     * The kept profile; for a golfer without one, a profile made from his card of the friend part
     * ("friendProfiles"): his names, his grade by his G-handy (참새 without one), his best score, his
     * friends counted from "friendLinks", and the profile status of five games played (a card with a
     * score) or not.
     */
    private static JsonObject profileOf(StandInServer s, String userNo) {
        JsonElement e = record(s, userNo).get("profile");
        if (e != null) return e.getAsJsonObject();
        JsonObject card = s.find("friendProfiles", "userNo", userNo);
        if (card == null) return new JsonObject();
        JsonObject p = new JsonObject();
        for (String key : new String[]{"userNo", "userId", "userNickName", "introduction", "modifyDate", "gHandy"}) {
            if (card.has(key)) p.addProperty(key, card.get(key).getAsString());
        }
        int grade = 5;
        if (card.has("gHandy")) {
            double g = card.get("gHandy").getAsDouble();
            grade = g < 10 ? 1 : g < 15 ? 2 : g < 20 ? 3 : g < 25 ? 4 : 5;
        }
        p.addProperty("gradeCode", String.valueOf(grade));
        p.addProperty("gradeName", GRADES[grade - 1]);
        p.addProperty("profileStatus", card.has("score") ? 0 : 2);
        if (card.has("score")) p.addProperty("bestHitCount", card.get("score").getAsString());
        p.addProperty("membershipYn", card.has("membershipYn") ? card.get("membershipYn").getAsString().toUpperCase() : "N");
        int friends = 0;
        synchronized (s.data()) {
            for (JsonElement l : s.list("friendLinks")) friends += l.getAsJsonObject().get("userNo").getAsString().equals(userNo) ? 1 : 0;
        }
        p.addProperty("friendCount", friends);
        p.addProperty("bgImageUrl", "");
        return p;
    }

    /**
     * Another golfer's profile as the signed-in golfer sees it: the relationship follows the friend
     * part's links ("friendLinks", "friendRequests"): 255 blocked, 1 friend, 11 requested by me,
     * 12 requested by him, else 0.
     */
    private static JsonObject profileSeenBy(StandInServer s, Call call, String userNo) {
        JsonObject profile = profileOf(s, userNo).deepCopy();
        JsonObject me = s.user(call);
        if (me == null) return profile;
        String mine = me.get("userNo").getAsString();
        synchronized (s.data()) {
            JsonObject myLink = link(s, "friendLinks", mine, userNo);
            int relationship = 0;
            if (myLink != null && myLink.has("blocked")) relationship = 255;
            else if (myLink != null) relationship = 1;
            else if (link(s, "friendRequests", mine, userNo) != null) relationship = 11;
            else if (link(s, "friendRequests", userNo, mine) != null) relationship = 12;
            profile.addProperty("relationship", relationship);
            profile.addProperty("friendYn", relationship == 1 ? "Y" : "N");
            profile.addProperty("blockYn", relationship == 255 ? "Y" : "N");
        }
        return profile;
    }

    private static JsonObject link(StandInServer s, String key, String from, String to) {
        for (JsonElement e : s.list(key)) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("userNo").getAsString().equals(from) && l.get("targetUserNo").getAsString().equals(to)) return l;
        }
        return null;
    }

    private static JsonArray scorecards(StandInServer s, Call call) {
        return array(s, call, "scorecards");
    }

    // ----- answers

    private static JsonObject entity(JsonElement entity) {
        JsonObject o = StandInServer.ok();
        o.add("entity", entity);
        return o;
    }

    private static JsonObject entitys(JsonArray entitys) {
        JsonObject o = StandInServer.ok();
        o.add("entitys", entitys);
        return o;
    }

    private static JsonObject count(JsonElement n) {
        JsonObject o = new JsonObject();
        o.add("count", orZero(n));
        return o;
    }

    private static JsonObject shopOk() {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.addProperty("resultMsg", "success");
        return o;
    }

    private static JsonElement orZero(JsonElement e) {
        return e == null || e.isJsonNull() ? new com.google.gson.JsonPrimitive(0) : e;
    }

    private static JsonElement orEmpty(JsonElement e) {
        return e == null || e.isJsonNull() ? new JsonObject() : e;
    }

    /** The five-game average as "entity" and the recent games (at most "size") as "entitys". */
    private static JsonObject fiveGames(StandInServer s, Call call) {
        JsonObject o = entity(kept(s, call, "fiveGameAverage"));
        JsonArray games = array(s, call, "recentGames");
        int size = call.param("size") == null ? games.size() : Integer.parseInt(call.param("size"));
        JsonArray page = new JsonArray();
        for (int i = 0; i < games.size() && i < size; i++) page.add(games.get(i));
        o.add("entitys", page);
        return o;
    }

    /** The kept best score; for a given year, the fewest strokes of that year's 18-hole rounds. */
    private static JsonObject bestScore(StandInServer s, Call call) {
        String year = call.param("year");
        if (year == null || year.isEmpty()) return entity(kept(s, call, "bestScore"));
        JsonObject best = null;
        for (JsonElement e : scorecards(s, call)) {
            JsonObject g = e.getAsJsonObject();
            if (!g.get("roundDate").getAsString().startsWith(year) || g.get("playHoleCount").getAsInt() != 18) continue;
            if (best == null || g.get("hitCount").getAsInt() < best.get("hitCount").getAsInt()) best = g;
        }
        if (best == null) return entity(null);
        JsonObject b = new JsonObject();
        b.add("ccName", best.get("ccName"));
        b.addProperty("hitCount", best.get("hitCount").getAsString());
        b.addProperty("score", best.get("score").getAsString());
        b.add("maxDistance", best.get("maxDistance"));
        b.add("maxPutterDistance", best.get("maxPutterDistance"));
        b.add("roundDate", best.get("roundDate"));
        b.addProperty("roundNo", best.get("roundNo").getAsString());
        b.addProperty("nasmoNo", -1);
        return entity(b);
    }

    private static JsonObject roundCourses(StandInServer s, Call call, String type) {
        JsonElement courses = section(s, call, "roundCourses").get(type);
        JsonArray list = courses == null ? new JsonArray() : courses.getAsJsonArray();
        JsonObject o = entitys(list);
        o.addProperty("count", list.size());
        return o;
    }

    /** The signed-in golfer's kept comparison with the target ("compares"), zero counts when none. */
    private static JsonObject compareWith(StandInServer s, Call call, String targetUserNo) {
        JsonObject c = arrayOrObject(section(s, call, "compares"), targetUserNo);
        for (String key : new String[]{"winCount", "tieCount", "loseCount"}) {
            if (!c.has(key)) c.addProperty(key, 0);
        }
        return c;
    }

    /**
     * The signed-in golfer's record against the target's and their wins, ties and losses: as "entity"
     * (the profile's VS box) and as "compare" (the compare screen's header).
     */
    private static JsonObject versus(StandInServer s, Call call, String targetUserNo) {
        JsonObject mine = section(s, call, "ability");
        JsonObject theirs = arrayOrObject(record(s, targetUserNo), "ability");
        JsonObject counts = compareWith(s, call, targetUserNo);
        JsonObject vs = new JsonObject();
        vs.add("myRecord", mine.get("myRecord"));
        vs.add("targetRecord", theirs.has("myRecord") ? theirs.get("myRecord") : mine.get("targetRecord"));
        JsonObject compare = new JsonObject();
        compare.addProperty("targetUserNo", Integer.parseInt(targetUserNo));
        for (String key : new String[]{"winCount", "tieCount", "loseCount"}) {
            vs.add(key, counts.get(key));
            compare.add(key, counts.get(key));
        }
        JsonObject o = entity(vs);
        o.add("compare", compare);
        return o;
    }

    /** The shared rounds with the target, newest first, older than the cursor roundNo, at most "size". */
    private static JsonObject compareHistory(StandInServer s, Call call, String targetUserNo) {
        JsonArray history = arrayOf(compareWith(s, call, targetUserNo), "history");
        String cursor = call.param("roundNo");
        int size = call.param("size") == null ? history.size() : Integer.parseInt(call.param("size"));
        JsonArray page = new JsonArray();
        for (JsonElement e : history) {
            int roundNo = e.getAsJsonObject().get("roundNo").getAsInt();
            if (cursor != null && !cursor.isEmpty() && roundNo >= Integer.parseInt(cursor)) continue;
            if (page.size() >= size) break;
            page.add(e);
        }
        return entitys(page);
    }

    private static JsonObject arrayOrObject(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonObject() ? new JsonObject() : e.getAsJsonObject();
    }

    private static JsonArray roundYears(JsonArray games) {
        TreeSet<String> years = new TreeSet<>();
        for (JsonElement e : games) years.add(e.getAsJsonObject().get("roundDate").getAsString().substring(0, 4));
        JsonArray out = new JsonArray();
        for (String y : years.descendingSet()) out.add(y);
        return out;
    }

    /** Rounds that pass the year, area, 18-hole and course-name filters, newest first. */
    private static List<JsonObject> filtered(StandInServer s, Call call, String year) {
        String area = call.param("area");
        String hole18 = call.param("hole18Yn");
        String ccName = call.param("ccName");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : scorecards(s, call)) {
            JsonObject g = e.getAsJsonObject();
            if (year != null && !year.isEmpty() && !year.equals("all") && !g.get("roundDate").getAsString().startsWith(year)) continue;
            if (area != null && !area.isEmpty() && !area.equals(g.get("area").getAsString())) continue;
            if ("Y".equalsIgnoreCase(hole18) && g.get("playHoleCount").getAsInt() != 18) continue;
            if (ccName != null && !ccName.isEmpty() && !g.get("ccName").getAsString().toUpperCase().contains(ccName.toUpperCase())) continue;
            out.add(g);
        }
        out.sort((a, b) -> b.get("roundNo").getAsInt() - a.get("roundNo").getAsInt());
        return out;
    }

    /** One page: rounds older than the cursor roundNo, at most "size" (0 or none = all). */
    private static JsonObject scorecardPage(StandInServer s, Call call) {
        List<JsonObject> games = filtered(s, call, call.param("year"));
        String cursor = call.param("roundNo");
        int size = call.param("size") == null ? 0 : Integer.parseInt(call.param("size"));
        JsonArray page = new JsonArray();
        for (JsonObject g : games) {
            if (cursor != null && !cursor.isEmpty() && g.get("roundNo").getAsInt() >= Integer.parseInt(cursor)) continue;
            if (size > 0 && page.size() >= size) break;
            page.add(g);
        }
        JsonObject o = entitys(page);
        o.addProperty("count", games.size());
        return o;
    }

    /** Best strokes, average strokes and round count of the year's (and area's) 18-hole rounds. */
    private static JsonObject recordOfYear(StandInServer s, Call call, String year) {
        List<JsonObject> games = filtered(s, call, year);
        JsonObject stats = new JsonObject();
        int count = 0, sumHit = 0, sumScore = 0, bestHit = Integer.MAX_VALUE, bestScore = 0;
        for (JsonObject g : games) {
            if (g.get("playHoleCount").getAsInt() != 18) continue;
            int hit = g.get("hitCount").getAsInt();
            count++;
            sumHit += hit;
            sumScore += g.get("score").getAsInt();
            if (hit < bestHit) {
                bestHit = hit;
                bestScore = g.get("score").getAsInt();
            }
        }
        stats.addProperty("roundCount", count);
        if (count > 0) {
            stats.addProperty("bestHitCount", bestHit);
            stats.addProperty("bestScore", bestScore);
            stats.addProperty("avgHitCount", Math.round((float) sumHit / count));
            stats.addProperty("avgScore", Math.round((float) sumScore / count));
        }
        return entity(stats);
    }

    // ----- a golfer's posts and my liked posts (the feed part's "feedItems" and "feedLikes")

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** The feed with its like count, whether the signed-in golfer likes it, and its pictures at full addresses. */
    private static JsonObject feedView(StandInServer s, JsonObject feed, String me) {
        JsonObject out = feed.deepCopy();
        int likes = 0;
        boolean liked = false;
        for (JsonElement e : s.list("feedLikes")) {
            JsonObject l = e.getAsJsonObject();
            if (num(l, "feedNo") != num(feed, "feedNo")) continue;
            likes++;
            if (me != null && l.get("userNo").getAsString().equals(me)) liked = true;
        }
        out.addProperty("likeCount", likes);
        out.addProperty("likeYn", liked ? "Y" : "N");
        return FeedPart.abs(s, out).getAsJsonObject();
    }

    private static String me(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        return user == null ? null : user.get("userNo").getAsString();
    }

    private static int size(Call call) {
        String size = call.param("size");
        return size == null || size.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(size);
    }

    /** The golfer's posts, newest first, after the cursor feedNo. */
    private static JsonObject userFeeds(StandInServer s, Call call, String userNo) {
        String cursor = call.param("feedNo");
        String me = me(s, call);
        List<JsonObject> feeds = new ArrayList<>();
        synchronized (s.data()) {
            for (JsonElement e : s.list("feedItems")) {
                JsonObject f = e.getAsJsonObject();
                if (!f.get("userNo").getAsString().equals(userNo)) continue;
                if (!FeedPart.visible(s, f, me == null ? 0 : Integer.parseInt(me))) continue;
                if (cursor != null && !cursor.isEmpty() && num(f, "feedNo") >= Integer.parseInt(cursor)) continue;
                feeds.add(feedView(s, f, me));
            }
        }
        feeds.sort((a, b) -> num(b, "feedNo") - num(a, "feedNo"));
        JsonArray page = new JsonArray();
        for (JsonObject f : feeds) if (page.size() < size(call)) page.add(f);
        JsonObject o = entitys(page);
        o.addProperty("count", feeds.size());
        return o;
    }

    /** The posts the signed-in golfer liked, latest like first, after the cursor likeNo. */
    private static JsonObject likedFeeds(StandInServer s, Call call) {
        String me = me(s, call);
        String cursor = call.param("likeNo");
        List<JsonObject> feeds = new ArrayList<>();
        synchronized (s.data()) {
            for (JsonElement e : s.list("feedLikes")) {
                JsonObject l = e.getAsJsonObject();
                if (me == null || !l.get("userNo").getAsString().equals(me)) continue;
                if (cursor != null && !cursor.isEmpty() && num(l, "no") >= Integer.parseInt(cursor)) continue;
                JsonObject feed = s.find("feedItems", "feedNo", l.get("feedNo").getAsString());
                if (feed == null) continue;
                JsonObject view = feedView(s, feed, me);
                view.add("likeNo", l.get("no"));
                feeds.add(view);
            }
        }
        feeds.sort((a, b) -> num(b, "likeNo") - num(a, "likeNo"));
        JsonArray page = new JsonArray();
        for (JsonObject f : feeds) if (page.size() < size(call)) page.add(f);
        JsonObject o = entitys(page);
        o.addProperty("count", feeds.size());
        return o;
    }

    // ----- consent

    private static JsonObject agree(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        String brand = call.json().has("brandCode") ? call.json().get("brandCode").getAsString() : "";
        if (user == null || !(brand.equals("GR_RETAIL") || brand.equals("GC_TEESCANNER"))) {
            JsonObject o = new JsonObject();
            o.addProperty("code", "-1");
            o.addProperty("codeMessage", user == null ? "not signed in" : "unknown brand");
            return o;
        }
        synchronized (s.data()) {
            JsonObject all = s.object("profileAgreements");
            String userNo = user.get("userNo").getAsString();
            if (!all.has(userNo)) all.add(userNo, new JsonObject());
            all.getAsJsonObject(userNo).addProperty(brand, "Y");
            all.getAsJsonObject(userNo).addProperty(brand + "_marketingYn", call.json().has("marketingYn") ? call.json().get("marketingYn").getAsString() : "N");
        }
        JsonObject o = StandInServer.ok();
        o.addProperty("entity", "Y");
        return o;
    }

    private static JsonObject agreed(StandInServer s, String userNo) {
        JsonObject kept;
        synchronized (s.data()) {
            JsonElement e = s.object("profileAgreements").get(userNo);
            kept = e == null ? new JsonObject() : e.getAsJsonObject();
        }
        JsonObject entity = new JsonObject();
        for (String brand : new String[]{"GR_RETAIL", "GC_TEESCANNER"}) {
            entity.addProperty(brand, kept.has(brand) ? kept.get(brand).getAsString() : "N");
        }
        return entity(entity);
    }
}
