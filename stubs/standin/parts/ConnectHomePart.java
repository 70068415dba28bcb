// Stand-in back end, Connect home part (the connect API under .../v1/connect/): the default title images
// ("connectDefaultImages") and moim emblems ("connectDefaultEmblems"), the forbidden-word check (a word holding one of "connectForbiddenWords" fails),
// the course search ("connectCourses"), creating a field round (kept under "connectFieldRounds", each with a
// new connectNo and chat room id) or a network round ("connectNetworkRounds"), creating a moim
// ("connectNewClubs"), a moim's members ("connectMoimMembers": {connectNo: [member...]}; a
// moim's routes are added for the moims in the data); the home screen's lists: the user's moims, rounds and
// chat rooms ("connectMyClubs", "connectMyRounds"), recommended moims, rounds and their categories, the rounds
// closing soon (by start time and by free places), the user's local network summary and played-round records (newest first, paged by date);
// the detail of every moim and round held (by connectNo, or by chat room id as connectNo 0; with the asking
// user's own member entry) and
// joining it (a room's "joinCode" is its password; the members who joined are kept under its "members"; a room
// joined or made is listed with the user's moims or rounds); next week's round of a closed local-ranking round,
// made once and joined (POST {connectNo}/join/nextweek);
// each room's Sendbird channel, opened at start and as a room is made, with its members and starting
// messages ("connectChatMessages": {chatroomId: [{userNo, message}...]});
// searching rounds by title or course and round type, moims by title and the region, grade and age of their join conditions,
// and the regions ("connectSidos") of the moim filter;
// changing a moim's settings (PUT {connectNo}/club, by its operator or staff: a description of 10 to 300 characters, its
// image, emblem, tags, public and join settings and, when isJoinConditionUpdate is 1, its join conditions kept in the form
// its detail gives them) and a round's info as its round info screen reads it: a network round's (GET/PUT
// {connectNo}/network/settings, its image and tags changed by its operator; round settings it holds none of are
// "connectDefaultRoundSettings") and a field round's (GET/PUT {connectNo}/field, changed by its operator or staff);
// a moim's round schedule ("connectMoimRounds": {connectNo: [round...]}, with the field rounds made for it);
// pinning one of the user's chat rooms to the top of the chat list (its "pinDate") and unpinning it.
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sendbird.android.SendBirdStandIn;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.StandInServer.Call;

public final class ConnectHomePart implements StandInServer.Part {
    private static final String BASE = "/v1/connect/";
    /** The lists of the data that hold rooms (moims and rounds), with those made at run time. */
    private static final String[] ROOM_KEYS = {"connectMyClubs", "connectMyRounds", "connectRecommendClubs",
            "connectRecommendRounds", "connectFieldRounds", "connectNetworkRounds", "connectNewClubs"};
    /** Sendbird channel types by connectType (network, moim, field, GLF). */
    private static final String[] CHANNEL_TYPES = {"network", "club", "field", "glf"};

    @Override
    public void register(StandInServer s) {
        s.route("GET", BASE + "resources/title", call -> withServerUrls(s, s.list("connectDefaultImages"), "resourceUrl"));
        s.route("GET", BASE + "resources/emblem", call -> withServerUrls(s, s.list("connectDefaultEmblems"), "resourceUrl"));
        s.route("GET", BASE + "forbidden/check", call -> forbiddenCheck(s, call));
        s.route("GET", BASE + "course/search", call -> courseSearch(s, call));
        s.route("POST", BASE + "field", call -> registField(s, call));
        s.route("POST", BASE + "network", call -> registNetwork(s, call));
        s.route("POST", BASE + "club", call -> registClub(s, call));
        s.route("GET", BASE + "my/clubs", call -> page(s, call, "connectMyClubs", "list"));
        s.route("GET", BASE + "my/rounds", call -> page(s, call, "connectMyRounds", "list"));
        s.route("GET", BASE + "my/connects", call -> myConnects(s, call));
        s.route("GET", BASE + "club/recommends", call -> page(s, call, "connectRecommendClubs", "clubs"));
        s.route("GET", BASE + "round/recommends", call -> page(s, call, "connectRecommendRounds", "rounds"));
        s.route("GET", BASE + "round/recommends/category", call -> s.list("connectRecommendCategories"));
        s.route("GET", BASE + "round/deadline", call -> deadlines(s, call));
        s.route("GET", BASE + "my/local/network/summary", call -> s.user(call) == null ? unauthorized() : s.object("connectLocalSummary"));
        s.route("GET", BASE + "round/search", call -> search(s, call, "list", "connectMyRounds", "connectRecommendRounds"));
        s.route("GET", BASE + "club/search", call -> search(s, call, "list", "connectMyClubs", "connectRecommendClubs"));
        s.route("GET", BASE + "address/sidos", call -> s.list("connectSidos"));
        s.route("GET", BASE + "my/records", call -> records(s, call));
        s.route("PUT", BASE + "*/club", call -> modifyClub(s, call));
        s.route("GET", BASE + "*/network/settings", call -> networkSettings(s, call, false));
        s.route("PUT", BASE + "*/network/settings", call -> networkSettings(s, call, true));
        s.route("GET", BASE + "*/field", call -> fieldInfo(s, call, false));
        s.route("PUT", BASE + "*/field", call -> fieldInfo(s, call, true));
        s.route("GET", BASE + "*", call -> detail(s, call));
        s.route("POST", BASE + "*/join", call -> join(s, call));
        s.route("POST", BASE + "*/join/nextweek", call -> joinNextWeek(s, call));
        s.route("PUT", BASE + "my/connect/*/pin/fix", call -> pin(s, call, true));
        s.route("PUT", BASE + "my/connect/*/pin/cancel", call -> pin(s, call, false));
        synchronized (s.data()) {
            for (JsonObject room : rooms(s)) openChannel(s, room);
            for (Map.Entry<String, JsonElement> moim : s.object("connectMoimMembers").entrySet()) {
                String connectNo = moim.getKey();
                s.route("GET", BASE + connectNo + "/club/members", call -> members(s, call, connectNo));
                s.route("GET", BASE + connectNo + "/club/rounds", call -> moimRounds(s, call, connectNo));
            }
        }
    }

    private static StandInServer.Reply unauthorized() {
        return new StandInServer.Reply(401, "application/json",
                "{\"code\":\"401\",\"codeMessage\":\"no session\"}".getBytes(StandardCharsets.UTF_8));
    }

    /** A copy of the items whose image paths (kept relative in the data) are addresses on this server. */
    private static JsonArray withServerUrls(StandInServer s, JsonArray items, String... fields) {
        JsonArray out = new JsonArray();
        synchronized (s.data()) {
            for (JsonElement e : items) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                for (String field : fields) {
                    if (o.has(field) && o.get(field).getAsString().startsWith("/")) o.addProperty(field, s.url(o.get(field).getAsString()));
                }
                out.add(o);
            }
        }
        return out;
    }

    /** Code "1" when the word holds none of the forbidden words, else "0" with a message. */
    private static Object forbiddenCheck(StandInServer s, Call call) {
        String word = call.param("word") == null ? "" : call.param("word");
        boolean clean = true;
        synchronized (s.data()) {
            for (JsonElement e : s.list("connectForbiddenWords")) {
                if (word.contains(e.getAsString())) clean = false;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", clean ? "1" : "0");
        body.addProperty("codeMessage", clean ? "" : "forbidden word");
        body.addProperty("status", "200");
        body.addProperty("statusMessage", "OK");
        return body;
    }

    /** The courses whose name holds the keyword (all for an empty one). */
    private static Object courseSearch(StandInServer s, Call call) {
        String keyword = call.param("keyword") == null ? "" : call.param("keyword");
        JsonArray out = new JsonArray();
        synchronized (s.data()) {
            for (JsonElement e : s.list("connectCourses")) {
                if (e.getAsJsonObject().get("ccName").getAsString().contains(keyword)) out.add(e.deepCopy());
            }
        }
        return withServerUrls(s, out, "thumbnailUrl");
    }

    /** Keeps the field round the user sends, opens its chat channel and answers it as the server's round info. */
    private static Object registField(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        JsonObject req = call.json();
        JsonObject round = new JsonObject();
        synchronized (s.data()) {
            JsonArray rounds = s.list("connectFieldRounds");
            int connectNo = 7000 + rounds.size() + 1;
            round.addProperty("connectNo", connectNo);
            round.addProperty("chatroomId", "field-" + connectNo);
            round.addProperty("connectType", 2);
            for (String key : new String[]{"title", "ccName", "roundDate", "limitCount", "thumbnailUrl", "isPrivate", "isRepeat", "parentConnectNo"}) {
                if (req.has(key)) round.add(key, req.get(key));
            }
            round.add("hashTags", hashTags(connectNo, req.get("hashTags")));
            round.addProperty("joinCount", 1);
            round.addProperty("isJoin", 1);
            round.addProperty("status", 0);
            round.addProperty("registerDate", System.currentTimeMillis());
            JsonObject info = new JsonObject();
            info.add("ccName", req.get("ccName"));
            info.add("roundStartDate", req.get("roundDate"));
            info.addProperty("isRepeat", req.has("isRepeat") ? req.get("isRepeat").getAsInt() : 0);
            round.add("round", info);
            JsonObject operator = new JsonObject();
            operator.add("userNo", user.get("userNo"));
            operator.add("nickName", user.get("nickName"));
            operator.add("userId", user.get("userId"));
            operator.addProperty("role", 1);
            round.add("operator", operator);
            rounds.add(round);
            s.list("connectMyRounds").add(round);
        }
        openChannel(s, round);
        return round;
    }

    /** Keeps the network round the user sends (info, round settings, invited users) under "connectNetworkRounds",
     *  with the room's fields its cover reads (its password as joinCode), opens its chat channel and answers its detail: the info with a new connectNo and chat room id, the chosen course's name and
     *  systems, the user as operator. */
    private static Object registNetwork(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        JsonObject req = call.json();
        JsonObject in = req.getAsJsonObject("info");
        JsonObject settings = req.getAsJsonObject("roundSettings");
        JsonObject info = new JsonObject();
        JsonObject kept;
        synchronized (s.data()) {
            JsonArray rounds = s.list("connectNetworkRounds");
            int connectNo = 8000 + rounds.size() + 1;
            info.addProperty("connectNo", connectNo);
            info.addProperty("chatroomId", "network-" + connectNo);
            info.addProperty("connectType", 0);
            for (String key : new String[]{"title", "roundDate", "limitCount", "thumbnailUrl"}) info.add(key, in.get(key));
            info.addProperty("isPwd", in.has("password") ? 1 : 0);
            for (JsonElement c : s.list("connectCourses")) {
                JsonObject course = c.getAsJsonObject();
                if (course.get("ciCode").getAsInt() != settings.get("ciCode").getAsInt()) continue;
                info.add("ccName", course.get("ccName"));
                info.add("isTwoVision", course.get("isTwoVision"));
                info.add("isVisionPlus", course.get("isVisionPlus"));
            }
            info.add("playType", settings.get("playType"));
            info.add("teamPlayerCount", settings.get("teamPlayerCount"));
            info.addProperty("roundSettingNo", connectNo);
            info.addProperty("isEvent", 0);
            info.addProperty("isJoin", 1);
            info.addProperty("isVisible", 1);
            info.addProperty("status", 0);
            info.addProperty("joinCount", req.getAsJsonArray("userNos").size());
            JsonObject operator = new JsonObject();
            operator.add("userNo", user.get("userNo"));
            operator.add("nickName", user.get("nickName"));
            operator.add("userId", user.get("userId"));
            operator.addProperty("role", 1);
            info.add("operator", operator);
            kept = req.deepCopy();
            for (String key : new String[]{"connectNo", "chatroomId", "connectType", "title", "thumbnailUrl", "limitCount", "joinCount",
                    "isJoin", "isPwd", "status", "registerDate", "operator"}) {
                if (info.has(key)) kept.add(key, info.get(key));
            }
            kept.addProperty("registerDate", System.currentTimeMillis());
            if (in.has("password")) kept.add("joinCode", in.get("password"));
            kept.add("hashTags", hashTags(connectNo, in.get("hashTags")));
            JsonObject round = new JsonObject();
            for (String key : new String[]{"ccName", "isTwoVision", "isVisionPlus", "roundSettingNo", "playType", "teamPlayerCount"}) {
                if (info.has(key)) round.add(key, info.get(key));
            }
            round.add("roundStartDate", in.get("roundDate"));
            round.addProperty("isRepeat", 0);
            kept.add("round", round);
            rounds.add(kept);
            s.list("connectMyRounds").add(kept);
        }
        openChannel(s, kept);
        JsonObject body = new JsonObject();
        body.add("info", info);
        body.add("hashTags", hashTags(info.get("connectNo").getAsInt(), in.get("hashTags")));
        return body;
    }

    /** Keeps the moim the user sends under "connectNewClubs" and answers it as the server's moim info, with a
     *  new connectNo and chat room id and the user as its operator and only member; opens its chat channel. */
    private static Object registClub(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        JsonObject req = call.json();
        JsonObject club = new JsonObject();
        synchronized (s.data()) {
            JsonArray clubs = s.list("connectNewClubs");
            int connectNo = 9000 + clubs.size() + 1;
            club.addProperty("connectNo", connectNo);
            club.addProperty("chatroomId", "club-" + connectNo);
            club.addProperty("connectType", 1);
            for (String key : new String[]{"title", "contents", "thumbnailUrl", "emblemUrl", "isPrivate", "limitCount", "gccInoutType", "nickNameDisplay"}) {
                if (req.has(key)) club.add(key, req.get(key));
            }
            club.add("hashTags", hashTags(connectNo, req.get("hashTags")));
            JsonObject info = new JsonObject();
            info.add("joinCondition", req.has("joinCondition") ? req.get("joinCondition") : new JsonObject());
            info.addProperty("totalRound", 0);
            info.addProperty("progressRoundCount", 0);
            club.add("club", info);
            club.addProperty("isJoin", 1);
            club.addProperty("joinCount", 1);
            club.addProperty("status", 0);
            club.addProperty("registerDate", System.currentTimeMillis());
            JsonObject operator = new JsonObject();
            operator.add("userNo", user.get("userNo"));
            operator.add("nickName", user.get("nickName"));
            operator.add("userId", user.get("userId"));
            operator.addProperty("role", 1);
            club.add("operator", operator);
            clubs.add(club);
            s.list("connectMyClubs").add(club);
        }
        openChannel(s, club);
        return club;
    }

    private static final String[] GRADE_NAMES = {"독수리", "매", "학", "까치", "참새"};

    /** Keeps the settings the moim's operator or staff send (ClubUpdateReq): the fields sent, the tags as the server
     *  numbers them and, when isJoinConditionUpdate is 1, the join conditions as the detail gives them (regions
     *  named as the moim or "connectSidos" name them, grades with their names, the birth years as
     *  joinConditionAge; none of a kind for no condition of it); a description outside 10 to 300 characters is
     *  refused. Answers the moim's detail. */
    private static Object modifyClub(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        JsonObject req = call.json();
        String[] path = call.path.split("/");
        synchronized (s.data()) {
            JsonObject room = room(s, "connectNo", path[path.length - 2]);
            if (room == null || !room.has("club")) return noRoom();
            if (!manages(s, room, user)) return refused(403, "모임 운영진만 변경할 수 있습니다.");
            int length = req.has("contents") ? req.get("contents").getAsString().length() : 10;
            if (length < 10 || length > 300) return refused(400, "최소 10자, 최대 300자까지 입력 가능합니다. (띄어쓰기 포함)");
            for (String key : new String[]{"contents", "emblemUrl", "gccInoutType", "isPrivate"}) {
                if (req.has(key)) room.add(key, req.get(key));
            }
            keepImageAndTags(room, req);
            if (req.has("isJoinConditionUpdate") && req.get("isJoinConditionUpdate").getAsInt() == 1) {
                JsonObject in = req.has("joinCondition") ? req.getAsJsonObject("joinCondition") : new JsonObject();
                JsonObject before = room.getAsJsonObject("club").getAsJsonObject("joinCondition");
                JsonArray known = new JsonArray();
                if (before != null && before.has("joinConditionAddrs")) known.addAll(before.getAsJsonArray("joinConditionAddrs"));
                known.addAll(s.list("connectSidos"));
                JsonObject condition = new JsonObject();
                JsonArray addrs = new JsonArray();
                for (JsonElement bcode : in.has("bcodes") ? in.getAsJsonArray("bcodes") : new JsonArray()) {
                    JsonObject addr = new JsonObject();
                    addr.add("bcode", bcode);
                    addr.addProperty("sido", "");
                    addr.addProperty("sigungu", "");
                    for (JsonElement k : known) {
                        if (!k.getAsJsonObject().get("bcode").getAsString().equals(bcode.getAsString())) continue;
                        for (String key : new String[]{"sido", "sigungu"}) if (k.getAsJsonObject().has(key)) addr.add(key, k.getAsJsonObject().get(key));
                    }
                    addrs.add(addr);
                }
                if (addrs.size() > 0) condition.add("joinConditionAddrs", addrs);
                JsonArray grades = new JsonArray();
                for (JsonElement bgrade : in.has("bgrade") ? in.getAsJsonArray("bgrade") : new JsonArray()) {
                    JsonObject grade = new JsonObject();
                    grade.add("bgrade", bgrade);
                    grade.addProperty("bgradeName", GRADE_NAMES[bgrade.getAsInt() - 1]);
                    grades.add(grade);
                }
                if (grades.size() > 0) condition.add("joinConditionGrades", grades);
                JsonObject age = new JsonObject();
                for (String key : new String[]{"minAge", "maxAge"}) if (in.has(key) && !in.get(key).isJsonNull()) age.add(key, in.get(key));
                if (age.size() > 0) condition.add("joinConditionAge", age);
                room.getAsJsonObject("club").add("joinCondition", condition);
            }
            JsonArray one = new JsonArray();
            one.add(room);
            JsonObject o = withServerUrls(s, one, "thumbnailUrl", "emblemUrl").get(0).getAsJsonObject();
            o.remove("joinCode");
            return o;
        }
    }

    /** A network round's info as its round info screen reads it (NetworkSettingDetailRes): the room's fields and its
     *  schedule's (course, systems, play type, start as roundDate; its password for its operator), its tags and its round
     *  settings; with `save`, first keeps the image and tags its operator sends (NetworkUpdateReq). */
    private static Object networkSettings(StandInServer s, Call call, boolean save) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        String[] path = call.path.split("/");
        synchronized (s.data()) {
            JsonObject room = room(s, "connectNo", path[path.length - 3]);
            if (room == null || room.get("connectType").getAsInt() != 0) return noRoom();
            boolean operator = room.getAsJsonObject("operator").get("userNo").equals(user.get("userNo"));
            if (save && !operator) return refused(403, "라운드 개설자만 변경할 수 있습니다.");
            if (save) keepImageAndTags(room, call.json());
            JsonObject info = new JsonObject();
            for (String key : new String[]{"chatroomId", "connectNo", "connectType", "isEvent", "isJoin", "joinCount", "limitCount",
                    "operator", "status", "thumbnailUrl", "title"}) {
                if (room.has(key)) info.add(key, room.get(key));
            }
            JsonObject round = room.getAsJsonObject("round");
            for (String key : new String[]{"ccName", "isTwoVision", "isVisionPlus", "playType", "roundSettingNo", "teamPlayerCount"}) {
                if (round.has(key)) info.add(key, round.get(key));
            }
            info.add("roundDate", round.get("roundStartDate"));
            info.addProperty("isPwd", room.has("joinCode") ? 1 : 0);
            info.addProperty("isVisible", 1);
            if (operator && room.has("joinCode")) info.add("password", room.get("joinCode"));
            JsonArray one = new JsonArray();
            one.add(info);
            JsonObject body = new JsonObject();
            body.add("info", withServerUrls(s, one, "thumbnailUrl").get(0));
            body.add("hashTags", room.has("hashTags") ? room.get("hashTags").deepCopy() : new JsonArray());
            body.add("roundSettings", (room.has("roundSettings") ? room.get("roundSettings") : s.object("connectDefaultRoundSettings")).deepCopy());
            return body;
        }
    }

    /** A field round's info as its round info screen reads it (FieldInfoRes): the room with its course and start
     *  (roundDate) from its schedule; with `save`, first keeps the image and tags its operator or staff send (FieldUpdateReq). */
    private static Object fieldInfo(StandInServer s, Call call, boolean save) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        String[] path = call.path.split("/");
        synchronized (s.data()) {
            JsonObject room = room(s, "connectNo", path[path.length - 2]);
            if (room == null || room.get("connectType").getAsInt() != 2) return noRoom();
            if (save && !manages(s, room, user)) return refused(403, "라운드 운영진만 변경할 수 있습니다.");
            if (save) keepImageAndTags(room, call.json());
            JsonArray one = new JsonArray();
            one.add(room);
            JsonObject o = withServerUrls(s, one, "thumbnailUrl").get(0).getAsJsonObject();
            JsonObject round = o.getAsJsonObject("round");
            if (!o.has("ccName")) o.add("ccName", round.get("ccName"));
            if (!o.has("roundDate")) o.add("roundDate", round.get("roundStartDate"));
            for (String key : new String[]{"round", "joinCode", "members"}) o.remove(key);
            return o;
        }
    }

    /** Whether the user is the room's operator or staff (role 1 or 2 among its members). */
    private static boolean manages(StandInServer s, JsonObject room, JsonObject user) {
        int role = ConnectMemberPart.role(s, room.get("connectNo").getAsString(), user.get("userNo"));
        return role == 1 || role == 2;
    }

    /** Keeps the image and the tags (numbered as the server answers them) that a change sends. */
    private static void keepImageAndTags(JsonObject room, JsonObject req) {
        if (req.has("thumbnailUrl") && !req.get("thumbnailUrl").isJsonNull()) room.add("thumbnailUrl", req.get("thumbnailUrl"));
        if (req.has("hashTags") && req.get("hashTags").isJsonArray()) room.add("hashTags", hashTags(room.get("connectNo").getAsInt(), req.get("hashTags")));
    }

    private static StandInServer.Reply refused(int status, String message) {
        return new StandInServer.Reply(status, "application/json", ("{\"code\":\"-1\",\"codeMessage\":\"" + message
                + "\",\"status\":\"" + status + "\",\"statusMessage\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** Tags as the server answers them: numbered objects with the tag's title. */
    private static JsonArray hashTags(int connectNo, JsonElement tags) {
        JsonArray out = new JsonArray();
        if (tags != null && tags.isJsonArray()) {
            for (JsonElement tag : tags.getAsJsonArray()) {
                JsonObject o = new JsonObject();
                o.addProperty("connectNo", connectNo);
                o.addProperty("hashTagNo", out.size() + 1);
                o.add("title", tag);
                out.add(o);
            }
        }
        return out;
    }

    /** One page (offset, size) of a list of the data, under the field the response names. */
    private static Object page(StandInServer s, Call call, String key, String field) {
        if (s.user(call) == null) return unauthorized();
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
        JsonObject body = new JsonObject();
        synchronized (s.data()) {
            JsonArray all = withServerUrls(s, s.list(key), "thumbnailUrl");
            for (JsonElement e : all) e.getAsJsonObject().remove("joinCode");
            JsonArray items = new JsonArray();
            for (int i = offset; i < Math.min(all.size(), offset + size); i++) items.add(all.get(i));
            body.add(field, items);
            body.addProperty("offset", offset + items.size());
            body.addProperty("lastOffset", offset + items.size());
            body.addProperty("size", items.size());
            body.addProperty("totalCount", all.size());
        }
        return body;
    }

    /** The rounds or moims whose title or course holds the keyword and that pass the filters sent, one page
     *  of them: rounds of the round types listed (connectType, repeated; none for all), moims whose join
     *  conditions admit the region (bcode of a sido), grade (bgrade) and age (the first year of a decade). */
    private static Object search(StandInServer s, Call call, String field, String... keys) {
        if (s.user(call) == null) return unauthorized();
        String keyword = call.param("keyword") == null ? "" : call.param("keyword");
        List<String> types = call.params("connectType");
        JsonArray found = new JsonArray();
        synchronized (s.data()) {
            for (String key : keys) {
                for (JsonElement e : withServerUrls(s, s.list(key), "thumbnailUrl")) {
                    JsonObject o = e.getAsJsonObject();
                    o.remove("joinCode");
                    String cc = o.has("round") ? o.getAsJsonObject("round").get("ccName").getAsString() : "";
                    if (!o.get("title").getAsString().contains(keyword) && !cc.contains(keyword)) continue;
                    if (!types.isEmpty() && !types.contains(o.get("connectType").getAsString())) continue;
                    if (o.has("club") && !admits(o.getAsJsonObject("club").getAsJsonObject("joinCondition"), call)) continue;
                    // a room joined from the recommended ones is in both lists: found once
                    if (!found.contains(o)) found.add(o);
                }
            }
        }
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size(); i++) page.add(found.get(i));
        JsonObject body = new JsonObject();
        body.addProperty("keyword", keyword);
        body.add(field, page);
        body.addProperty("offset", offset + page.size());
        body.addProperty("size", page.size());
        body.addProperty("totalCount", found.size());
        return body;
    }

    /** Whether a moim's join conditions admit the region, grade and age filters of the search; a moim
     *  without a condition of one kind admits every value of it. */
    private static boolean admits(JsonObject condition, Call call) {
        String bcode = call.param("bcode");
        if (bcode != null && condition.has("joinConditionAddrs")) {
            boolean in = false;
            for (JsonElement a : condition.getAsJsonArray("joinConditionAddrs")) {
                in |= a.getAsJsonObject().get("bcode").getAsString().startsWith(bcode.substring(0, 2));
            }
            if (!in) return false;
        }
        String bgrade = call.param("bgrade");
        if (bgrade != null && condition.has("joinConditionGrades")) {
            boolean in = false;
            for (JsonElement g : condition.getAsJsonArray("joinConditionGrades")) {
                in |= g.getAsJsonObject().get("bgrade").getAsString().equals(bgrade);
            }
            if (!in) return false;
        }
        String age = call.param("age");
        if (age != null && condition.has("joinConditionAge")) {
            int from = Integer.parseInt(age), to = from + 9;
            JsonObject range = condition.getAsJsonObject("joinConditionAge");
            if (range.has("minAge") && range.get("minAge").getAsInt() > to) return false;
            if (range.has("maxAge") && range.get("maxAge").getAsInt() < from) return false;
        }
        return true;
    }

    /** The user's chat rooms: the moims and rounds joined, as the chat list has them. */
    private static Object myConnects(StandInServer s, Call call) {
        if (s.user(call) == null) return unauthorized();
        JsonArray list = new JsonArray();
        synchronized (s.data()) {
            for (String key : new String[]{"connectMyClubs", "connectMyRounds"}) {
                for (JsonElement e : withServerUrls(s, s.list(key), "thumbnailUrl")) {
                    JsonObject o = e.getAsJsonObject();
                    o.remove("joinCode");
                    if (o.has("round")) o.add("roundStartDate", o.getAsJsonObject("round").get("roundStartDate"));
                    list.add(o);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        body.addProperty("lastOffset", list.size());
        body.addProperty("size", list.size());
        body.addProperty("totalCount", list.size());
        return body;
    }

    /** The recommended rounds that are not full, closing soon: by start time (timeDeadlines) and by fewest
     *  free places (joinDeadlines), each a page of `size` after the round whose connectNo is the offset (the
     *  app's cursor; 0 for the first page). */
    private static Object deadlines(StandInServer s, Call call) {
        if (s.user(call) == null) return unauthorized();
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
        List<JsonObject> open = new ArrayList<>();
        synchronized (s.data()) {
            for (JsonElement e : withServerUrls(s, s.list("connectRecommendRounds"), "thumbnailUrl")) {
                JsonObject o = e.getAsJsonObject();
                o.remove("joinCode");
                if (o.get("joinCount").getAsInt() < o.get("limitCount").getAsInt()) open.add(o);
            }
        }
        List<JsonObject> byTime = new ArrayList<>(open);
        byTime.sort(java.util.Comparator.comparingLong(o -> o.getAsJsonObject("round").get("roundStartDate").getAsLong()));
        List<JsonObject> byPlaces = new ArrayList<>(open);
        byPlaces.sort(java.util.Comparator.comparingInt(o -> o.get("limitCount").getAsInt() - o.get("joinCount").getAsInt()));
        JsonObject body = new JsonObject();
        body.addProperty("filter", call.param("filter") == null ? 0 : Integer.parseInt(call.param("filter")));
        body.add("timeDeadlines", after(byTime, offset, size));
        body.add("joinDeadlines", after(byPlaces, offset, size));
        body.addProperty("timeDeadlineCount", open.size());
        body.addProperty("joinDeadlineCount", open.size());
        body.addProperty("offset", offset);
        body.addProperty("size", size);
        return body;
    }

    /** Up to `size` rounds following the one whose connectNo is `cursor` (from the start for 0). */
    private static JsonArray after(List<JsonObject> rounds, int cursor, int size) {
        int from = 0;
        for (int i = 0; i < rounds.size(); i++) {
            if (rounds.get(i).get("connectNo").getAsInt() == cursor) from = i + 1;
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < rounds.size() && page.size() < size; i++) page.add(rounds.get(i));
        return page;
    }

    private static JsonObject item(StandInServer s, String key, int connectNo) {
        for (JsonElement e : s.list(key)) {
            if (e.getAsJsonObject().get("connectNo").getAsInt() == connectNo) return e.getAsJsonObject();
        }
        return null;
    }

    /** Every room the server holds: the rooms of ROOM_KEYS and a moim's rounds ("connectMoimRounds"). */
    private static List<JsonObject> rooms(StandInServer s) {
        List<JsonObject> out = new ArrayList<>();
        for (String key : ROOM_KEYS) {
            for (JsonElement e : s.list(key)) out.add(e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> moim : s.object("connectMoimRounds").entrySet()) {
            for (JsonElement e : moim.getValue().getAsJsonArray()) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The room whose field (connectNo or chatroomId) has the value, or null. */
    private static JsonObject room(StandInServer s, String field, String value) {
        for (JsonObject o : rooms(s)) {
            if (value != null && o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    private static StandInServer.Reply noRoom() {
        return new StandInServer.Reply(404, "application/json",
                "{\"code\":\"404\",\"codeMessage\":\"no such connect\",\"status\":\"404\",\"statusMessage\":\"Not Found\"}".getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the room's Sendbird channel, as the server does for each room it holds: its operator, its
     *  chat members ("connectChatMembers") and those who joined as members, then its starting messages.
     *  A channel already open stays as it is. */
    private static void openChannel(StandInServer s, JsonObject room) {
        String url = room.get("chatroomId").getAsString();
        if (SendBirdStandIn.getGroupChannel(url) != null) return;
        List<String> ids = new ArrayList<>();
        JsonArray people = new JsonArray();
        people.add(room.get("operator"));
        JsonArray chat = s.object("connectChatMembers").getAsJsonArray(room.get("connectNo").getAsString());
        if (chat != null) people.addAll(chat);
        if (room.has("members")) people.addAll(room.getAsJsonArray("members"));
        for (JsonElement e : people) {
            JsonObject p = e.getAsJsonObject();
            String id = p.get("userNo").getAsString();
            SendBirdStandIn.createUser(id, p.has("nickName") ? p.get("nickName").getAsString() : null, null);
            if (!ids.contains(id)) ids.add(id);
        }
        int type = room.get("connectType").getAsInt();
        SendBirdStandIn.createGroupChannel(url, room.get("title").getAsString(), type < CHANNEL_TYPES.length ? CHANNEL_TYPES[type] : null,
                null, null, ids.toArray(new String[0]));
        JsonArray messages = s.object("connectChatMessages").getAsJsonArray(url);
        if (messages == null) return;
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            SendBirdStandIn.postUserMessage(url, m.get("userNo").getAsString(), m.get("message").getAsString(), null, null);
        }
    }

    /** A moim's or round's detail as its cover shows it (a round's schedule under round.info, with its
     *  courses as a list), by its connectNo or, for connectNo 0, by its chatroomId, with the asking
     *  user's entry among its members (ConnectMemberPart's) as "member", joined (isJoin 1) unless waiting for approval;
     *  the join code stays on the server. */
    private static Object detail(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        String no = call.path.substring(call.path.lastIndexOf('/') + 1);
        synchronized (s.data()) {
            JsonObject room = "0".equals(no) ? room(s, "chatroomId", call.param("chatroomId")) : room(s, "connectNo", no);
            if (room == null) return noRoom();
            JsonArray one = new JsonArray();
            one.add(room);
            JsonObject o = withServerUrls(s, one, "thumbnailUrl", "emblemUrl").get(0).getAsJsonObject();
            o.remove("joinCode");
            if (o.has("round")) {
                JsonObject round = new JsonObject();
                JsonObject info = o.getAsJsonObject("round");
                JsonArray ccNames = new JsonArray();
                ccNames.add(info.get("ccName"));
                info.add("ccNames", ccNames);
                round.add("info", info);
                o.add("round", round);
            }
            JsonArray members = ConnectMemberPart.members(s, room.get("connectNo").getAsString());
            for (JsonElement e : members == null ? new JsonArray() : members) {
                if (!e.getAsJsonObject().get("userNo").equals(user.get("userNo"))) continue;
                o.add("member", e.deepCopy());
                // one of its members (not one waiting for approval) has joined it
                if (e.getAsJsonObject().get("role").getAsInt() >= 0) o.addProperty("isJoin", 1);
            }
            return o;
        }
    }

    /** Joins the user, to the room's chat channel too; a room with a join code needs it, a wrong one is
     *  refused with code 11. */
    private static Object join(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        JsonObject req = call.json();
        String[] path = call.path.split("/");
        JsonObject member;
        String url;
        synchronized (s.data()) {
            JsonObject room = room(s, "connectNo", path[path.length - 2]);
            if (room == null) return noRoom();
            if (room.has("joinCode") && (!req.has("password") || !room.get("joinCode").getAsString().equals(req.get("password").getAsString()))) {
                return new StandInServer.Reply(400, "application/json",
                        "{\"code\":\"11\",\"codeMessage\":\"wrong password\",\"status\":\"400\",\"statusMessage\":\"Bad Request\"}".getBytes(StandardCharsets.UTF_8));
            }
            member = addMember(s, room, user);
            url = room.get("chatroomId").getAsString();
        }
        joinChannel(url, user);
        return member;
    }

    /** The user joins the room: among its members, joinCount up, listed with the user's moims or rounds. */
    private static JsonObject addMember(StandInServer s, JsonObject room, JsonObject user) {
        room.addProperty("isJoin", 1);
        room.addProperty("joinCount", room.get("joinCount").getAsInt() + 1);
        JsonObject member = new JsonObject();
        member.add("userNo", user.get("userNo"));
        member.add("userId", user.get("userId"));
        member.add("nickName", user.get("nickName"));
        member.addProperty("role", 0);
        JsonArray members = room.has("members") ? room.getAsJsonArray("members") : new JsonArray();
        members.add(member);
        room.add("members", members);
        // a moim's members kept since first read (ConnectMemberPart) take the joiner too
        JsonArray kept = s.object("connectMoimMembers").getAsJsonArray(room.get("connectNo").getAsString());
        if (kept != null) kept.add(ConnectMemberPart.member(s, room, member));
        // the user's moims or rounds (my/clubs, my/rounds, my/connects) hold the room joined, as one entry with the recommended one
        JsonArray mine = s.list(room.get("connectType").getAsInt() == 1 ? "connectMyClubs" : "connectMyRounds");
        if (!mine.contains(room)) mine.add(room);
        return member;
    }

    private static void joinChannel(String url, JsonObject user) {
        if (SendBirdStandIn.getGroupChannel(url) != null) {
            SendBirdStandIn.createUser(user.get("userNo").getAsString(), user.get("nickName").getAsString(), null);
            SendBirdStandIn.joinChannel(url, user.get("userNo").getAsString());
        }
    }

    /** Next week's round of a closed local-ranking round (from its close notice, type 1): made once, as the closed
     *  round a week on (open, a new connectNo and chat room, its operator its only member, "prevConnectNo" the closed
     *  round's), kept with the network rounds; the user joins it, once, and it answers as a network round's detail. */
    private static Object joinNextWeek(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        String[] path = call.path.split("/");
        JsonObject info = new JsonObject(), body = new JsonObject();
        synchronized (s.data()) {
            JsonObject closed = room(s, "connectNo", path[path.length - 3]);
            if (closed == null) return noRoom();
            JsonObject next = room(s, "prevConnectNo", closed.get("connectNo").getAsString());
            if (next == null) {
                JsonArray rounds = s.list("connectNetworkRounds");
                int connectNo = 8000 + rounds.size() + 1;
                next = closed.deepCopy();
                next.remove("members");
                next.remove("pinDate");
                next.addProperty("connectNo", connectNo);
                next.addProperty("chatroomId", "network-" + connectNo);
                next.add("prevConnectNo", closed.get("connectNo"));
                next.addProperty("status", 0);
                next.addProperty("isJoin", 0);
                next.addProperty("joinCount", 1);
                next.addProperty("registerDate", System.currentTimeMillis());
                JsonObject round = next.getAsJsonObject("round");
                round.addProperty("roundStartDate", round.get("roundStartDate").getAsLong() + 7L * 24 * 60 * 60 * 1000);
                rounds.add(next);
                openChannel(s, next);
            }
            boolean joined = next.get("operator").getAsJsonObject().get("userNo").equals(user.get("userNo"));
            for (JsonElement m : next.has("members") ? next.getAsJsonArray("members") : new JsonArray()) {
                joined |= m.getAsJsonObject().get("userNo").equals(user.get("userNo"));
            }
            if (!joined) addMember(s, next, user);
            for (String key : new String[]{"connectNo", "chatroomId", "connectType", "title", "limitCount", "joinCount", "isJoin", "status", "operator"}) {
                info.add(key, next.get(key).deepCopy());
            }
            JsonObject round = next.getAsJsonObject("round");
            for (String key : new String[]{"ccName", "isTwoVision", "isVisionPlus"}) info.add(key, round.get(key));
            info.add("roundDate", round.get("roundStartDate"));
            info.addProperty("thumbnailUrl", s.url(next.get("thumbnailUrl").getAsString()));
            body.add("hashTags", next.get("hashTags").deepCopy());
        }
        joinChannel(info.get("chatroomId").getAsString(), user);
        body.add("info", info);
        return body;
    }

    /** Pins one of the user's chat rooms to the top of the chat list (its pinDate) or unpins it. */
    private static Object pin(StandInServer s, Call call, boolean fix) {
        if (s.user(call) == null) return unauthorized();
        String[] path = call.path.split("/");
        int connectNo = Integer.parseInt(path[path.length - 3]);
        synchronized (s.data()) {
            JsonObject room = item(s, "connectMyClubs", connectNo);
            if (room == null) room = item(s, "connectMyRounds", connectNo);
            if (room == null) return noRoom();
            if (fix) room.addProperty("pinDate", System.currentTimeMillis());
            else room.remove("pinDate");
        }
        return StandInServer.ok();
    }

    /** The user's played rounds ("connectMyRecords") of one connectType (-1 for all), newest first, a page of
     *  `size` starting before startDate (the app's cursor: the last record's roundStartDate; 0 for the first page). */
    private static Object records(StandInServer s, Call call) {
        if (s.user(call) == null) return unauthorized();
        int type = call.param("connectType") == null ? -1 : Integer.parseInt(call.param("connectType"));
        int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
        long before = call.param("startDate") == null ? 0 : Long.parseLong(call.param("startDate"));
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        synchronized (s.data()) {
            for (JsonElement e : withServerUrls(s, s.list("connectMyRecords"), "thumbnailUrl")) {
                JsonObject o = e.getAsJsonObject();
                if (type != -1 && o.get("connectType").getAsInt() != type) continue;
                found.add(o);
            }
        }
        found.sort(java.util.Comparator.comparingLong((JsonObject o) -> o.get("roundStartDate").getAsLong()).reversed());
        JsonArray page = new JsonArray();
        for (JsonObject o : found) {
            if (page.size() == size) break;
            if (before == 0 || o.get("roundStartDate").getAsLong() < before) page.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("records", page);
        body.addProperty("offset", 0);
        body.addProperty("size", page.size());
        body.addProperty("totalCount", found.size());
        return body;
    }

    /** A moim's rounds ("connectMoimRounds" and the field rounds made for it), by start date: those of one
     *  repeat type (repeatType 0 or 1; -1 or none for all), those starting within [startDate, endDate) when
     *  a range is given, one page (offset, size) of them. */
    private static Object moimRounds(StandInServer s, Call call, String connectNo) {
        if (s.user(call) == null) return unauthorized();
        int repeatType = call.param("repeatType") == null ? -1 : Integer.parseInt(call.param("repeatType"));
        long start = call.param("startDate") == null ? 0 : Long.parseLong(call.param("startDate"));
        long end = call.param("endDate") == null ? 0 : Long.parseLong(call.param("endDate"));
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        synchronized (s.data()) {
            JsonArray all = new JsonArray();
            if (s.object("connectMoimRounds").has(connectNo)) all.addAll(s.object("connectMoimRounds").getAsJsonArray(connectNo));
            for (JsonElement e : s.list("connectFieldRounds")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("parentConnectNo") || !o.get("parentConnectNo").getAsString().equals(connectNo)) continue;
                JsonObject round = o.deepCopy();
                JsonObject info = new JsonObject();
                info.add("ccName", o.get("ccName"));
                info.add("roundStartDate", o.get("roundDate"));
                info.addProperty("isRepeat", o.has("isRepeat") ? o.get("isRepeat").getAsInt() : 0);
                round.add("round", info);
                all.add(round);
            }
            for (JsonElement e : withServerUrls(s, all, "thumbnailUrl")) {
                JsonObject o = e.getAsJsonObject();
                JsonObject info = o.getAsJsonObject("round");
                long date = info.get("roundStartDate").getAsLong();
                if (repeatType >= 0 && info.get("isRepeat").getAsInt() != repeatType) continue;
                if ((start != 0 || end != 0) && (date < start || date >= end)) continue;
                found.add(o);
            }
        }
        found.sort(java.util.Comparator.comparingLong(o -> o.getAsJsonObject("round").get("roundStartDate").getAsLong()));
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
        JsonArray rounds = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + size); i++) rounds.add(found.get(i));
        JsonObject body = new JsonObject();
        body.add("rounds", rounds);
        body.addProperty("lastOffset", offset + rounds.size());
        body.addProperty("totalCount", found.size());
        return body;
    }

    private static Object members(StandInServer s, Call call, String connectNo) {
        if (s.user(call) == null) return unauthorized();
        synchronized (s.data()) {
            return s.object("connectMoimMembers").get(connectNo).deepCopy();
        }
    }
}
