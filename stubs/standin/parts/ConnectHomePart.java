// Stand-in back end, Connect home part (the connect API under .../v1/connect/): the default title images
// ("connectDefaultImages"), the forbidden-word check (a word holding one of "connectForbiddenWords" fails),
// the course search ("connectCourses"), creating a field round (kept under "connectFieldRounds", each with a
// new connectNo and chat room id) and a moim's members ("connectMoimMembers": {connectNo: [member...]}; a
// moim's routes are added for the moims in the data).
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.StandInServer;
import standin.StandInServer.Call;

public final class ConnectHomePart implements StandInServer.Part {
    private static final String BASE = "/v1/connect/";

    @Override
    public void register(StandInServer s) {
        s.route("GET", BASE + "resources/title", call -> withServerUrls(s, s.list("connectDefaultImages"), "resourceUrl"));
        s.route("GET", BASE + "forbidden/check", call -> forbiddenCheck(s, call));
        s.route("GET", BASE + "course/search", call -> courseSearch(s, call));
        s.route("POST", BASE + "field", call -> registField(s, call));
        synchronized (s.data()) {
            for (Map.Entry<String, JsonElement> moim : s.object("connectMoimMembers").entrySet()) {
                String connectNo = moim.getKey();
                s.route("GET", BASE + connectNo + "/club/members", call -> members(s, call, connectNo));
            }
        }
    }

    private static StandInServer.Reply unauthorized() {
        return new StandInServer.Reply(401, "application/json",
                "{\"code\":\"401\",\"codeMessage\":\"no session\"}".getBytes(StandardCharsets.UTF_8));
    }

    /** A copy of the items whose image path (kept relative in the data) is an address on this server. */
    private static JsonArray withServerUrls(StandInServer s, JsonArray items, String field) {
        JsonArray out = new JsonArray();
        synchronized (s.data()) {
            for (JsonElement e : items) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                if (o.has(field) && o.get(field).getAsString().startsWith("/")) o.addProperty(field, s.url(o.get(field).getAsString()));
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

    /** Keeps the field round the user sends and answers it as the server's round info. */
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
            round.addProperty("registerDate", System.currentTimeMillis());
            JsonObject operator = new JsonObject();
            operator.add("userNo", user.get("userNo"));
            operator.add("nickName", user.get("nickName"));
            operator.add("userId", user.get("userId"));
            operator.addProperty("role", 1);
            round.add("operator", operator);
            rounds.add(round);
        }
        return round;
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

    private static Object members(StandInServer s, Call call, String connectNo) {
        if (s.user(call) == null) return unauthorized();
        synchronized (s.data()) {
            return s.object("connectMoimMembers").get(connectNo).deepCopy();
        }
    }
}
