// Stand-in back end, feed part: the feed timelines (all, friends, best and field nasmo, ghost rounds,
// a hashtag's feed, a club's timeline), a post's detail, writing, editing, deleting, reporting and
// changing who sees it, comments, likes and who liked, hashtag and person search, the scorecards
// and nasmos a post can carry, ghost rounds, club grades and invitations, course names, the link
// preview (ogscraper) and the app's alert messages. Data lives under "feedItems", "feedComments",
// "feedLikes", "feedScorecards", "feedNasmos", "feedGhosts", "clubMembers", "clubInvites",
// "feedCourses", "feedAlertMessages" (data/feed.json); what the app sends is kept there.
//
// Paths ending in a number (feed/{feedNo}, feed/comment/{feedNo}/{no}, game/nasmo/{nasmoNo}, ...)
// are answered by one dispatcher registered on each number up to MAX_ID, which reads the path.
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;
import standin.StandInServer.Call;

public final class FeedPart implements StandInServer.Part {

    /** Numbers up to this (feeds, comments, rounds, nasmos, ghosts, clubs) get a route. */
    static final int MAX_ID = 600;
    /** The comments a post's detail carries (the rest come page by page). */
    private static final int COMMENT_PAGE = 15;
    private static final String API = "/v1/mobileapi";

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        this.s = server;
        for (String type : new String[]{"card", "list"}) {
            s.route("GET", API + "/feed/public/" + type, this::publicFeeds);
            s.route("GET", API + "/feed/timeline/" + type, this::timelineFeeds);
        }
        s.route("PATCH", API + "/feed", this::saveFeed);
        s.route("GET", API + "/feed/tag/keyword", this::tags);
        s.route("GET", API + "/user/search", this::searchPerson);
        s.route("GET", API + "/game/scorecard/attach", call -> entitys(mine(call, "feedScorecards", "roundNo")));
        s.route("GET", API + "/game/nasmo/attach", call -> entitys(mine(call, "feedNasmos", "nasmoNo")));
        s.route("GET", API + "/cc", this::courses);
        s.route("GET", API + "/club/battleinfoimage", this::tournamentImage);
        s.route("GET", API + "/common/alert/message/FEED", call -> alertMessage("FEED"));
        s.route("GET", "/ogscraper", this::ogScraper);
        s.route("POST", "/manage/ads_list", this::adList);
        s.route("GET", "/manage/ads_view", call -> adEvent(call, "adViews"));
        s.route("GET", "/manage/ads_click", call -> adEvent(call, "adClicks"));
        for (int n = 1; n <= MAX_ID; n++) {
            String id = String.valueOf(n);
            s.route("GET", id, this::byNumber);
            s.route("PATCH", id, this::byNumber);
            s.route("DELETE", id, this::byNumber);
        }
    }

    // ---- answers -------------------------------------------------------------------------------

    private static JsonObject result(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("codeMessage", message);
        return o;
    }

    private JsonObject entity(JsonElement entity) {
        JsonObject o = StandInServer.ok();
        o.add("entity", abs(s, entity));
        return o;
    }

    private JsonObject entitys(List<JsonObject> list) {
        JsonObject o = StandInServer.ok();
        JsonArray array = new JsonArray();
        for (JsonObject item : list) array.add(abs(s, item));
        o.add("entitys", array);
        o.addProperty("count", list.size());
        return o;
    }

    /** A copy in which the stand-in's own paths ("/images/...", "/movies/...") are full addresses. */
    static JsonElement abs(StandInServer s, JsonElement e) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonPrimitive()) {
            String v = e.getAsJsonPrimitive().isString() ? e.getAsString() : null;
            if (v == null) return e;
            if (v.startsWith("/images/") || v.startsWith("/movies/")) return new JsonPrimitive(s.url(v));
            if (v.startsWith("{")) return new JsonPrimitive(v.replace("\"/images/", "\"" + s.url("/images/")));
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) out.add(abs(s, item));
            return out;
        }
        JsonObject out = new JsonObject();
        for (String key : e.getAsJsonObject().keySet()) out.add(key, abs(s, e.getAsJsonObject().get(key)));
        return out;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key, int fallback) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return fallback;
        try {
            return (int) e.getAsDouble();
        } catch (Exception ex) {
            return fallback;
        }
    }

    private static Integer intParam(Call call, String key) {
        String v = call.param(key);
        if (v == null || v.isEmpty()) return null;
        try {
            return Integer.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    private List<JsonObject> all(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject byField(String key, String field, int value) {
        for (JsonObject o : all(key)) if (num(o, field, Integer.MIN_VALUE) == value) return o;
        return null;
    }

    private int userNo(Call call) {
        JsonObject user = s.user(call);
        return user == null ? 0 : num(user, "userNo", 0);
    }

    /** The user's items of a key, a page of them: those after the one whose cursor field is given. */
    private List<JsonObject> mine(Call call, String key, String cursor) {
        synchronized (s.data()) {
            int me = userNo(call);
            Integer after = intParam(call, cursor);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : all(key)) {
                if (num(o, "userNo", 0) != me) continue;
                if (after != null && num(o, cursor, 0) == after) out.clear();
                else out.add(o);
            }
            if (after != null && byField(key, cursor, after) == null) out.clear();
            Integer size = intParam(call, "size");
            return size == null || size >= out.size() ? out : out.subList(0, size);
        }
    }

    /** The users the signed-in user is friends with (friendLinks of the friend part's data). */
    private static Set<Integer> friendsOf(StandInServer s, int me) {
        Set<Integer> out = new HashSet<>();
        for (JsonElement e : s.list("friendLinks")) {
            JsonObject link = e.getAsJsonObject();
            if (num(link, "userNo", 0) == me) out.add(num(link, "targetUserNo", 0));
        }
        return out;
    }

    /** Whether user me may see the post: their own, public (auth 0), or friends-only (auth 1) of a friend. */
    static boolean visible(StandInServer s, JsonObject feed, int me) {
        int owner = num(feed, "userNo", 0);
        int auth = num(feed, "auth", 0);
        return owner == me || auth == 0 || (auth == 1 && friendsOf(s, me).contains(owner));
    }

    private List<JsonObject> commentsOf(int feedNo) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all("feedComments")) if (num(c, "feedNo", 0) == feedNo) out.add(c);
        return out;
    }

    private List<JsonObject> likesOf(int feedNo) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : all("feedLikes")) if (num(l, "feedNo", 0) == feedNo) out.add(l);
        return out;
    }

    /** The feed as the user sees it: counts from the stores and whether the user likes it. */
    private JsonObject view(JsonObject feed, int me, boolean detail) {
        JsonObject out = feed.deepCopy();
        int feedNo = num(feed, "feedNo", 0);
        List<JsonObject> likes = likesOf(feedNo);
        boolean liked = false;
        for (JsonObject l : likes) if (num(l, "userNo", 0) == me) liked = true;
        out.addProperty("likeYn", liked ? "Y" : "N");
        out.addProperty("likeCount", likes.size());
        out.addProperty("commentCount", commentsOf(feedNo).size());
        if (!out.has("masterYn")) out.addProperty("masterYn", "N");
        if (detail) {
            JsonArray members = new JsonArray();
            for (JsonObject l : likes) members.add(likeMember(l));
            out.add("likeMember", members);
            JsonArray comments = new JsonArray();
            for (JsonObject c : newestComments(feedNo, null, COMMENT_PAGE)) comments.add(c);
            out.add("comment", comments);
        }
        return out;
    }

    private JsonObject likeMember(JsonObject like) {
        JsonObject m = new JsonObject();
        m.add("no", like.get("no"));
        m.add("userNo", like.get("userNo"));
        m.add("userId", like.get("userId"));
        m.add("userNickName", like.get("userNickName"));
        m.add("registDate", like.get("registDate"));
        m.addProperty("likeYn", "Y");
        return m;
    }

    /** Newest first (or by likes or comments), then the page after the feed numbered after. */
    private JsonObject page(List<JsonObject> feeds, Call call, int me) {
        String sort = call.param("sort");
        Comparator<JsonObject> order = Comparator.comparingInt(f -> -num(f, "feedNo", 0));
        if ("like".equalsIgnoreCase(sort)) {
            order = Comparator.<JsonObject>comparingInt(f -> -likesOf(num(f, "feedNo", 0)).size()).thenComparing(order);
        } else if ("comment".equalsIgnoreCase(sort)) {
            order = Comparator.<JsonObject>comparingInt(f -> -commentsOf(num(f, "feedNo", 0)).size()).thenComparing(order);
        }
        feeds.sort(order);
        Integer after = intParam(call, "feedNo");
        int start = 0;
        if (after != null) {
            start = feeds.size();
            for (int i = 0; i < feeds.size(); i++) {
                if (num(feeds.get(i), "feedNo", 0) == after) {
                    start = i + 1;
                    break;
                }
            }
        }
        Integer size = intParam(call, "size");
        int end = size == null ? feeds.size() : Math.min(feeds.size(), start + size);
        List<JsonObject> out = new ArrayList<>();
        for (int i = start; i < end; i++) out.add(view(feeds.get(i), me, false));
        return entitys(out);
    }

    private boolean sexMatches(JsonObject feed, Call call) {
        String male = call.param("maleYn");
        String female = call.param("femaleYn");
        String sex = str(feed, "userSex");
        if ("Y".equalsIgnoreCase(male) && "N".equalsIgnoreCase(female)) return "M".equalsIgnoreCase(sex);
        if ("N".equalsIgnoreCase(male) && "Y".equalsIgnoreCase(female)) return "F".equalsIgnoreCase(sex);
        return true;
    }

    // ---- timelines -----------------------------------------------------------------------------

    private Object publicFeeds(Call call) {
        synchronized (s.data()) {
            int me = userNo(call);
            String filter = call.param("filter");
            String tag = call.param("tag");
            List<JsonObject> feeds = new ArrayList<>();
            for (JsonObject f : all("feedItems")) {
                if (!visible(s, f, me) || "Y".equals(str(f, "clubFeedYn")) || !sexMatches(f, call)) continue;
                if (tag != null && !hasTag(f, tag)) continue;
                if ("friend".equalsIgnoreCase(filter) && !friendsOf(s, me).contains(num(f, "userNo", 0))) continue;
                if ("bestNasmo".equalsIgnoreCase(filter) && !"Y".equals(str(f, "nasmoBestYn"))) continue;
                if ("fieldNasmo".equalsIgnoreCase(filter)
                        && !(f.has("nasmo") && "Y".equals(str(f.getAsJsonObject("nasmo"), "fieldYn")))) continue;
                if ("ghost".equalsIgnoreCase(filter) && !"Y".equals(str(f, "ghostYn"))) continue;
                feeds.add(f);
            }
            return page(feeds, call, me);
        }
    }

    /** The friends' timeline: the user's own posts and those of the user's friends. */
    private Object timelineFeeds(Call call) {
        synchronized (s.data()) {
            int me = userNo(call);
            Set<Integer> friends = friendsOf(s, me);
            List<JsonObject> feeds = new ArrayList<>();
            for (JsonObject f : all("feedItems")) {
                int owner = num(f, "userNo", 0);
                if ((owner == me || friends.contains(owner)) && visible(s, f, me)
                        && !"Y".equals(str(f, "clubFeedYn")) && sexMatches(f, call)) feeds.add(f);
            }
            return page(feeds, call, me);
        }
    }

    private Object clubFeeds(Call call, int clubNo) {
        synchronized (s.data()) {
            int me = userNo(call);
            if (grade(clubNo, me) == null) return result("-18", "Only club members can see the club timeline.");
            List<JsonObject> feeds = new ArrayList<>();
            for (JsonObject f : all("feedItems")) if (num(f, "clubNo", -1) == clubNo) feeds.add(f);
            return page(feeds, call, me);
        }
    }

    private static boolean hasTag(JsonObject feed, String tag) {
        String wanted = tag.replace("#", "");
        if (feed.has("tags")) {
            for (JsonElement t : feed.getAsJsonArray("tags")) {
                if (t.getAsString().replace("#", "").equalsIgnoreCase(wanted)) return true;
            }
        }
        return false;
    }

    // ---- writing -------------------------------------------------------------------------------

    private Object saveFeed(Call call) {
        synchronized (s.data()) {
            JsonObject user = s.user(call);
            if (user == null) return result("-20", "Please log in.");
            JsonObject body = call.json();
            int feedNo = 1;
            for (JsonObject f : all("feedItems")) feedNo = Math.max(feedNo, num(f, "feedNo", 0) + 1);
            if (feedNo > MAX_ID) return result("-1", "The feed is full.");
            JsonObject feed = new JsonObject();
            feed.addProperty("feedNo", feedNo);
            feed.add("userNo", user.get("userNo"));
            feed.add("userId", user.get("userId"));
            feed.add("userNickName", user.get("nickName"));
            if (user.has("sex")) feed.add("userSex", user.get("sex"));
            feed.addProperty("registDate", now());
            feed.addProperty("hitCount", 0);
            apply(feed, body);
            s.list("feedItems").add(feed);
            return entity(view(feed, num(user, "userNo", 0), true));
        }
    }

    private Object modifyFeed(Call call, int feedNo) {
        synchronized (s.data()) {
            JsonObject feed = byField("feedItems", "feedNo", feedNo);
            if (feed == null) return result("-1", "No such post.");
            if (num(feed, "userNo", 0) != userNo(call)) return result("-21", "Only the writer can edit the post.");
            apply(feed, call.json());
            feed.addProperty("modifyDate", now());
            return entity(view(feed, userNo(call), true));
        }
    }

    /** Takes what the app sent into the feed and decides its type from what is attached. */
    private void apply(JsonObject feed, JsonObject body) {
        for (String key : new String[]{"contents", "auth", "targetUrl", "description", "tags"}) {
            if (body.has(key)) feed.add(key, body.get(key));
        }
        if (!feed.has("auth")) feed.addProperty("auth", 0);
        JsonObject data = new JsonObject();
        int type = 1;
        if (body.has("images")) {
            type = 2;
            JsonArray images = body.get("images").isJsonArray() ? body.getAsJsonArray("images") : new JsonArray();
            if (!body.get("images").isJsonArray()) images.add(body.get("images"));
            data.add("images", images);
            if (images.size() > 0) feed.add("imageUrl", images.get(0));
        }
        if (body.has("movie")) {
            type = 3;
            feed.add("movieUrl", body.get("movie"));
        }
        if (body.has("roundNo")) {
            JsonObject game = byField("feedScorecards", "roundNo", num(body, "roundNo", 0));
            if (game != null) {
                type = 4;
                feed.add("game", game);
                feed.add("imageUrl", game.get("nasmoImageUrl"));
                data.add("image", game.get("nasmoImageUrl"));
                data.addProperty("girScore", String.valueOf(num(game, "girScore", 0)));
                data.add("hitCount", game.get("hitCount"));
                data.add("cc", game.get("ccName"));
                data.add("date", game.get("roundDate"));
            }
        }
        if (body.has("nasmoNo")) {
            JsonObject nasmo = byField("feedNasmos", "nasmoNo", num(body, "nasmoNo", 0));
            if (nasmo != null) {
                type = 5;
                JsonObject copy = nasmo.deepCopy();
                if (body.has("memo")) copy.add("memo", body.get("memo"));
                if (body.has("place")) copy.add("place", body.get("place"));
                feed.add("nasmo", copy);
                feed.add("nasmoImageUrl", nasmo.get("imageUrl"));
                feed.add("imageUrl", nasmo.get("imageUrl"));
                feed.add("movieUrl", nasmo.get("movieUrl"));
                data.add("image", nasmo.get("imageUrl"));
            }
        }
        if (body.has("ghostNo")) {
            JsonObject ghost = byField("feedGhosts", "ghostNo", num(body, "ghostNo", 0));
            if (ghost != null) {
                type = 9;
                int hole = num(body, "ghostHoleNo", num(ghost, "holeNo", -999));
                feed.addProperty("ghostYn", "Y");
                feed.add("ghostNo", ghost.get("ghostNo"));
                feed.add("ghostCcName", ghost.get("ccName"));
                feed.add("ghostRoundDate", ghost.get("roundDate"));
                feed.add("ghostHitCount", ghost.get("hitCount"));
                feed.addProperty("ghostHoleNo", hole);
                feed.add("movieUrl", ghost.get("movieUrl"));
                feed.add("imageUrl", ghost.get("imageUrl"));
                if (ghost.has("nasmo")) {
                    for (JsonElement e : ghost.getAsJsonArray("nasmo")) {
                        if (num(e.getAsJsonObject(), "holeNo", -1) == hole) {
                            feed.add("imageUrl", e.getAsJsonObject().get("imageUrl"));
                            feed.add("movieUrl", e.getAsJsonObject().get("movieUrl"));
                        }
                    }
                }
                data.add("image", feed.get("imageUrl"));
            }
        }
        if (body.has("clubNo")) {
            feed.add("clubNo", body.get("clubNo"));
            feed.addProperty("clubFeedYn", "Y");
        }
        if (body.has("clubTournamentNo")) {
            type = 10;
            feed.add("clubTournamentNo", body.get("clubTournamentNo"));
        }
        if (body.has("targetUrl")) {
            type = 11;
            data.add("description", body.get("description"));
            if (body.has("image")) data.add("image", body.get("image"));
        }
        feed.addProperty("feedType", type);
        feed.addProperty("data", data.toString());
    }

    private Object deleteFeed(Call call, int feedNo) {
        synchronized (s.data()) {
            JsonObject feed = byField("feedItems", "feedNo", feedNo);
            if (feed == null) return result("-1", "No such post.");
            if (num(feed, "userNo", 0) != userNo(call)) return result("-21", "Only the writer can delete the post.");
            s.list("feedItems").remove(feed);
            return StandInServer.ok();
        }
    }

    private Object detail(Call call, int feedNo) {
        synchronized (s.data()) {
            int me = userNo(call);
            JsonObject feed = byField("feedItems", "feedNo", feedNo);
            if (feed == null || !visible(s, feed, me)) return result("-22", "The post was deleted or can't be seen.");
            if ("Y".equalsIgnoreCase(call.param("hitCountYn"))) feed.addProperty("hitCount", num(feed, "hitCount", 0) + 1);
            return entity(view(feed, me, true));
        }
    }

    private Object changeAuth(Call call, int feedNo) {
        synchronized (s.data()) {
            JsonObject feed = byField("feedItems", "feedNo", feedNo);
            if (feed == null) return result("-1", "No such post.");
            if (num(feed, "userNo", 0) != userNo(call)) return result("-21", "Only the writer can change who sees it.");
            feed.add("auth", call.json().get("auth"));
            return StandInServer.ok();
        }
    }

    private Object report(Call call, String key, JsonObject what) {
        synchronized (s.data()) {
            JsonObject report = what.deepCopy();
            report.addProperty("reporterNo", userNo(call));
            report.add("reason", call.json().get("reason"));
            for (JsonObject r : all(key)) {
                if (r.get("reporterNo").equals(report.get("reporterNo")) && r.get("feedNo").equals(report.get("feedNo"))
                        && String.valueOf(r.get("no")).equals(String.valueOf(report.get("no")))) {
                    return result("-18", "You already reported it.");
                }
            }
            s.list(key).add(report);
            return StandInServer.ok();
        }
    }

    private Object reportFeed(Call call, int feedNo) {
        if (byField("feedItems", "feedNo", feedNo) == null) return result("-1", "No such post.");
        JsonObject what = new JsonObject();
        what.addProperty("feedNo", feedNo);
        return report(call, "feedReports", what);
    }

    // ---- likes and comments --------------------------------------------------------------------

    private Object like(Call call, int feedNo) {
        synchronized (s.data()) {
            JsonObject user = s.user(call);
            if (user == null) return result("-20", "Please log in.");
            if (byField("feedItems", "feedNo", feedNo) == null) return result("-1", "No such post.");
            int me = num(user, "userNo", 0);
            JsonObject existing = null;
            for (JsonObject l : likesOf(feedNo)) if (num(l, "userNo", 0) == me) existing = l;
            boolean likeIt = "Y".equalsIgnoreCase(str(call.json(), "likeYn"));
            if (likeIt && existing == null) {
                JsonObject like = new JsonObject();
                like.addProperty("no", nextNo("feedLikes"));
                like.addProperty("feedNo", feedNo);
                like.add("userNo", user.get("userNo"));
                like.add("userId", user.get("userId"));
                like.add("userNickName", user.get("nickName"));
                like.addProperty("registDate", now());
                s.list("feedLikes").add(like);
            } else if (!likeIt && existing != null) {
                s.list("feedLikes").remove(existing);
            }
            return StandInServer.ok();
        }
    }

    private Object likeMembers(Call call, int feedNo) {
        synchronized (s.data()) {
            List<JsonObject> members = new ArrayList<>();
            for (JsonObject l : newest(likesOf(feedNo), intParam(call, "no"), intParam(call, "size"))) members.add(likeMember(l));
            return entitys(members);
        }
    }

    private int nextNo(String key) {
        int no = 1;
        for (JsonObject o : all(key)) no = Math.max(no, num(o, "no", 0) + 1);
        return no;
    }

    /** A post's comments newest first, those older than the comment numbered before (if given), at most size. */
    private List<JsonObject> newestComments(int feedNo, Integer before, Integer size) {
        return newest(commentsOf(feedNo), before, size);
    }

    /** Items newest first (by "no"), those numbered below the given one (if given), at most size. */
    private static List<JsonObject> newest(List<JsonObject> items, Integer before, Integer size) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : items) if (before == null || num(c, "no", 0) < before) out.add(c);
        out.sort(Comparator.comparingInt(c -> -num(c, "no", 0)));
        return size == null || size >= out.size() ? out : new ArrayList<>(out.subList(0, size));
    }

    private Object comments(Call call, int feedNo) {
        synchronized (s.data()) {
            return entitys(newestComments(feedNo, intParam(call, "no"), intParam(call, "size")));
        }
    }

    private Object saveComment(Call call, int feedNo) {
        synchronized (s.data()) {
            JsonObject user = s.user(call);
            if (user == null) return result("-20", "Please log in.");
            if (byField("feedItems", "feedNo", feedNo) == null) return result("-22", "The post was deleted.");
            JsonObject body = call.json();
            String contents = str(body, "contents");
            String sticker = str(body, "sticker");
            if ((contents == null || contents.trim().isEmpty()) && sticker == null) return result("-1", "Write a comment.");
            int no = nextNo("feedComments");
            if (no > MAX_ID) return result("-1", "Too many comments.");
            JsonObject comment = new JsonObject();
            comment.addProperty("no", no);
            comment.addProperty("feedNo", feedNo);
            comment.addProperty("contents", contents);
            if (sticker != null) comment.addProperty("sticker", sticker);
            comment.add("userNo", user.get("userNo"));
            comment.add("userId", user.get("userId"));
            comment.add("userNickName", user.get("nickName"));
            comment.addProperty("registDate", now());
            s.list("feedComments").add(comment);
            return entity(comment);
        }
    }

    private Object deleteComment(Call call, int feedNo, int no) {
        synchronized (s.data()) {
            for (JsonObject c : commentsOf(feedNo)) {
                if (num(c, "no", 0) != no) continue;
                JsonObject feed = byField("feedItems", "feedNo", feedNo);
                int me = userNo(call);
                if (num(c, "userNo", 0) != me && num(feed, "userNo", 0) != me) {
                    return result("-21", "Only the writer can delete the comment.");
                }
                s.list("feedComments").remove(c);
                return StandInServer.ok();
            }
            return result("-1", "No such comment.");
        }
    }

    private Object reportComment(Call call, int feedNo, int no) {
        JsonObject what = new JsonObject();
        what.addProperty("feedNo", feedNo);
        what.addProperty("no", no);
        for (JsonObject c : commentsOf(feedNo)) if (num(c, "no", 0) == no) return report(call, "feedCommentReports", what);
        return result("-1", "No such comment.");
    }

    // ---- search --------------------------------------------------------------------------------

    /** Tags starting with (or holding) the keyword, with how many posts carry each. */
    private Object tags(Call call) {
        synchronized (s.data()) {
            String keyword = call.param("keyword") == null ? "" : call.param("keyword").replace("#", "").toLowerCase(Locale.ROOT);
            List<String> names = new ArrayList<>();
            List<Integer> counts = new ArrayList<>();
            for (JsonObject f : all("feedItems")) {
                if (!f.has("tags")) continue;
                Set<String> seen = new HashSet<>();
                for (JsonElement t : f.getAsJsonArray("tags")) {
                    String tag = t.getAsString().replace("#", "");
                    if (!tag.toLowerCase(Locale.ROOT).contains(keyword) || !seen.add(tag.toLowerCase(Locale.ROOT))) continue;
                    int i = indexOfIgnoreCase(names, tag);
                    if (i < 0) {
                        names.add(tag);
                        counts.add(1);
                    } else {
                        counts.set(i, counts.get(i) + 1);
                    }
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < names.size(); i++) {
                JsonObject tag = new JsonObject();
                tag.addProperty("tagNo", i + 1);
                tag.addProperty("tag", names.get(i));
                tag.addProperty("feedCount", counts.get(i));
                out.add(tag);
            }
            out.sort(Comparator.comparingInt((JsonObject t) -> -num(t, "feedCount", 0)));
            Integer size = intParam(call, "size");
            return entitys(size == null || size >= out.size() ? out : out.subList(0, size));
        }
    }

    private static int indexOfIgnoreCase(List<String> list, String value) {
        for (int i = 0; i < list.size(); i++) if (list.get(i).equalsIgnoreCase(value)) return i;
        return -1;
    }

    /** Members whose nickname or id holds the keyword, a page of them ("page" counts from 1). */
    private Object searchPerson(Call call) {
        synchronized (s.data()) {
            String keyword = call.param("keyword") == null ? "" : call.param("keyword").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            Set<Integer> seen = new HashSet<>();
            for (JsonObject u : all("users")) {
                addPerson(found, seen, num(u, "userNo", 0), str(u, "userId"), str(u, "nickName"), keyword);
            }
            for (JsonObject u : all("friendProfiles")) {
                addPerson(found, seen, num(u, "userNo", 0), str(u, "userId"), str(u, "userNickName"), keyword);
            }
            Integer page = intParam(call, "page");
            Integer size = intParam(call, "size");
            int from = size == null || page == null ? 0 : Math.max(0, page - 1) * size;
            int to = size == null ? found.size() : Math.min(found.size(), from + size);
            return entitys(from >= found.size() ? new ArrayList<>() : found.subList(from, to));
        }
    }

    private static void addPerson(List<JsonObject> found, Set<Integer> seen, int userNo, String id, String nick, String keyword) {
        if (keyword.isEmpty() || !seen.add(userNo)) return;
        boolean match = (id != null && id.toLowerCase(Locale.ROOT).contains(keyword))
                || (nick != null && nick.toLowerCase(Locale.ROOT).contains(keyword));
        if (!match) {
            seen.remove(userNo);
            return;
        }
        JsonObject p = new JsonObject();
        p.addProperty("userNo", userNo);
        p.addProperty("userId", id);
        p.addProperty("userNickName", nick);
        found.add(p);
    }

    private Object courses(Call call) {
        synchronized (s.data()) {
            String keyword = call.param("keyword") == null ? "" : call.param("keyword").toLowerCase(Locale.ROOT);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : all("feedCourses")) {
                if (str(c, "name").toLowerCase(Locale.ROOT).contains(keyword)) out.add(c);
            }
            Integer size = intParam(call, "size");
            return entitys(size == null || size >= out.size() ? out : out.subList(0, size));
        }
    }

    // ---- clubs, scorecards, nasmos, ghosts ----------------------------------------------------

    private Integer grade(int clubNo, int userNo) {
        for (JsonObject m : all("clubMembers")) {
            if (num(m, "clubNo", 0) == clubNo && num(m, "userNo", 0) == userNo) return num(m, "grade", 0);
        }
        return null;
    }

    private Object clubGrade(Call call, int clubNo) {
        synchronized (s.data()) {
            Integer grade = grade(clubNo, userNo(call));
            if (grade == null) return result("-18", "Only club members can see the club timeline.");
            JsonObject member = new JsonObject();
            member.addProperty("clubNo", clubNo);
            member.addProperty("grade", grade);
            return entity(member);
        }
    }

    private Object invite(Call call, int clubNo) {
        synchronized (s.data()) {
            int me = userNo(call);
            if (grade(clubNo, me) == null) return result("-18", "Only club members can invite.");
            JsonElement targets = call.json().get("targetUserNos");
            if (targets == null || !targets.isJsonArray() || targets.getAsJsonArray().size() == 0) {
                return result("-1", "Choose friends to invite.");
            }
            for (JsonElement t : targets.getAsJsonArray()) {
                JsonObject invite = new JsonObject();
                invite.addProperty("clubNo", clubNo);
                invite.addProperty("userNo", me);
                invite.add("targetUserNo", t);
                invite.addProperty("registDate", now());
                s.list("clubInvites").add(invite);
            }
            return StandInServer.ok();
        }
    }

    private Object tournamentImage(Call call) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("url", s.url("/images/club/tournament_" + call.param("wtrCode") + ".png"));
        return o;
    }

    private Object scorecard(Call call, int roundNo) {
        synchronized (s.data()) {
            JsonObject game = byField("feedScorecards", "roundNo", roundNo);
            return game == null ? result("-1", "No such scorecard.") : entity(game);
        }
    }

    private Object nasmo(Call call, int nasmoNo) {
        synchronized (s.data()) {
            JsonObject nasmo = byField("feedNasmos", "nasmoNo", nasmoNo);
            return nasmo == null ? result("-1", "No such nasmo.") : entity(nasmo);
        }
    }

    private Object ghost(Call call, int ghostNo) {
        synchronized (s.data()) {
            JsonObject ghost = byField("feedGhosts", "ghostNo", ghostNo);
            return ghost == null ? result("-1", "No such ghost round.") : entity(ghost);
        }
    }

    private Object alertMessage(String type) {
        synchronized (s.data()) {
            JsonObject o = StandInServer.ok();
            o.add("alertMessage", s.object("feedAlertMessages").get(type));
            return o;
        }
    }

    // ---- ads (banners) ---------------------------------------------------------------------------

    /** The banners of an inventory code ("ic"): {"results":{"result":{"entitys":[..],"count":n}}}. */
    private Object adList(Call call) {
        synchronized (s.data()) {
            JsonObject lists = s.object("adLists");
            String ic = call.param("ic");
            List<JsonObject> ads = new ArrayList<>();
            if (ic != null && lists.has(ic)) {
                for (JsonElement e : lists.getAsJsonArray(ic)) ads.add(e.getAsJsonObject());
            }
            JsonObject results = new JsonObject();
            results.add("result", entitys(ads));
            JsonObject body = StandInServer.ok();
            body.add("results", results);
            return body;
        }
    }

    private Object adEvent(Call call, String key) {
        synchronized (s.data()) {
            JsonObject event = new JsonObject();
            for (String name : call.query.keySet()) event.addProperty(name, call.query.get(name));
            s.list(key).add(event);
            return StandInServer.ok();
        }
    }

    // ---- link preview ----------------------------------------------------------------------------

    /**
     * Reads the page's title, description and image (og: meta tags, else the title tag). Only the
     * stand-in's own pages are fetched; other addresses come from "feedLinkPreviews" in the data.
     */
    private Object ogScraper(Call call) throws Exception {
        String url = call.param("url");
        for (int i = 0; url != null && url.contains("%") && i < 3; i++) url = URLDecoder.decode(url, "UTF-8");
        JsonObject preview = new JsonObject();
        preview.addProperty("url", url);
        preview.addProperty("type", "website");
        preview.addProperty("image", ""); // a page without an image: "" (the writer reads a string)
        JsonObject body = new JsonObject();
        if (url == null) return body;
        JsonObject known = s.object("feedLinkPreviews").has(url) ? s.object("feedLinkPreviews").getAsJsonObject(url) : null;
        if (known != null) {
            for (String key : known.keySet()) preview.add(key, known.get(key));
        } else if (url.contains("//" + s.host() + "/") || url.contains("//127.0.0.1:")) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            String html;
            try (InputStream in = c.getInputStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String title = meta(html, "og:title");
            if (title == null) {
                Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(html);
                if (m.find()) title = m.group(1).trim();
            }
            preview.addProperty("title", title);
            preview.addProperty("description", meta(html, "og:description"));
            String image = meta(html, "og:image");
            if (image != null) preview.addProperty("image", image);
        } else {
            return body;
        }
        body.add("results", preview);
        body.addProperty("code", "1");
        return body;
    }

    private static String meta(String html, String property) {
        Matcher m = Pattern.compile("<meta[^>]+property=\"" + Pattern.quote(property) + "\"[^>]+content=\"([^\"]*)\"",
                Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1) : null;
    }

    // ---- paths ending in a number --------------------------------------------------------------

    private static final Pattern TWO = Pattern.compile(".*/v1/mobileapi/(feed/comment/report|feed/comment)/(\\d+)/(\\d+)$");
    private static final Pattern ONE = Pattern.compile(".*/v1/mobileapi/(feed|feed/comment|feed/like|feed/like/member|feed/report|feed/auth|"
            + "feed/club|club/member/grade|message/club/invite|game/scorecard|game/nasmo|ghost/keep)/(\\d+)$");

    private Object byNumber(Call call) throws Exception {
        Matcher two = TWO.matcher(call.path);
        if (two.matches()) {
            int feedNo = Integer.parseInt(two.group(2));
            int no = Integer.parseInt(two.group(3));
            if (two.group(1).equals("feed/comment") && call.method.equals("DELETE")) return deleteComment(call, feedNo, no);
            if (two.group(1).equals("feed/comment/report") && call.method.equals("PATCH")) return reportComment(call, feedNo, no);
        }
        Matcher one = ONE.matcher(call.path);
        if (one.matches()) {
            int n = Integer.parseInt(one.group(2));
            switch (call.method + " " + one.group(1)) {
                case "GET feed": return detail(call, n);
                case "PATCH feed": return modifyFeed(call, n);
                case "DELETE feed": return deleteFeed(call, n);
                case "GET feed/comment": return comments(call, n);
                case "PATCH feed/comment": return saveComment(call, n);
                case "PATCH feed/like": return like(call, n);
                case "GET feed/like/member": return likeMembers(call, n);
                case "PATCH feed/report": return reportFeed(call, n);
                case "PATCH feed/auth": return changeAuth(call, n);
                case "GET feed/club": return clubFeeds(call, n);
                case "GET club/member/grade": return clubGrade(call, n);
                case "PATCH message/club/invite": return invite(call, n);
                case "GET game/scorecard": return scorecard(call, n);
                case "GET game/nasmo": return nasmo(call, n);
                case "GET ghost/keep": return ghost(call, n);
                default: break;
            }
        }
        // Not a path of this part: what the server answers when no route does.
        if (call.method.equals("GET")) return new StandInServer.Page(call.path);
        return new StandInServer.Reply(404, "application/json", "{\"code\":\"-404\",\"codeMessage\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
    }
}
