// Stand-in server part for a Connect moim's members (the member management of its settings): a moim's
// members as its managers see them (GET {connectNo}/club/members) and as its chat room lists them
// (GET {connectNo}/members), the counts of its sections (GET {connectNo}/members/active/summary), its album
// (GET {connectNo}/album, empty while it has none), and the changes its managers make
// (PUT {connectNo}/club/members: status APPROVAL makes waiting members new members, REJECT drops them; a role
// of 0 or 2 is given to the members named, role -1 expels them; the moim's joinCount counts its members but those
// waiting). A moim is one of "connectMyClubs", "connectRecommendClubs", "connectNewClubs" (the moims made in the app) or a key of "connectMoimMembers";
// a round (of "connectMyRounds", "connectRecommendRounds", a moim's "connectMoimRounds" or those made in the app) has its members and album the same way.
// Its members are kept under "connectMoimMembers": {connectNo: [member...]}, the data ConnectHomePart reads
// too; a moim missing there starts with its operator and the members who joined it. The routes hold a segment
// "*" for the connectNo, so they answer every moim, new ones too; the routes ConnectChatPart and
// ConnectHomePart add for the rooms of their data are longer or equal and answer from the same data.
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer;

import java.nio.charset.StandardCharsets;

public final class ConnectMemberPart implements StandInServer.Part {
    private static final String BASE = "/v1/connect/";
    private static final String[] ROOMS = {"connectMyClubs", "connectRecommendClubs", "connectNewClubs",
            "connectMyRounds", "connectRecommendRounds", "connectFieldRounds", "connectNetworkRounds"};

    @Override
    public void register(StandInServer s) {
        s.route("GET", BASE + "*/club/members", call -> clubMembers(s, call));
        s.route("PUT", BASE + "*/club/members", call -> update(s, call));
        s.route("GET", BASE + "*/members", call -> roomMembers(s, call));
        s.route("GET", BASE + "*/members/active/summary", call -> summary(s, call));
        s.route("GET", BASE + "*/album", call -> album(s, call));
    }

    /** The connectNo of the request: the path segment `fromEnd` places before its end (1 = the last). */
    private static String connectNo(StandInServer.Call call, int fromEnd) {
        String[] segments = call.path.split("/");
        return segments[segments.length - fromEnd];
    }

    private static JsonObject room(StandInServer s, String connectNo) {
        for (String key : ROOMS) {
            for (JsonElement e : s.list(key)) {
                if (e.getAsJsonObject().get("connectNo").getAsString().equals(connectNo)) return e.getAsJsonObject();
            }
        }
        for (java.util.Map.Entry<String, JsonElement> moim : s.object("connectMoimRounds").entrySet()) {
            for (JsonElement e : moim.getValue().getAsJsonArray()) {
                if (e.getAsJsonObject().get("connectNo").getAsString().equals(connectNo)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A moim's or round's members, made from its operator and joined members (with the grade and G handy of
     *  "connectUserDetails"; a moim's kept from the first time); null if no such room. ConnectHomePart gives
     *  the asking member from them. */
    static JsonArray members(StandInServer s, String connectNo) {
        JsonObject all = s.object("connectMoimMembers");
        if (all.has(connectNo)) return all.getAsJsonArray(connectNo);
        JsonObject room = room(s, connectNo);
        if (room == null) return null;
        JsonArray members = new JsonArray();
        JsonArray joined = room.has("members") ? room.getAsJsonArray("members") : new JsonArray();
        for (JsonElement e : room.has("operator") ? prepend(room.get("operator"), joined) : joined) members.add(member(s, room, e));
        // a moim's are kept (its managers change them; ConnectHomePart's join appends the joiner); a round's are
        // made anew, so they follow its joins
        if (room.get("connectType").getAsInt() == 1) all.add(connectNo, members);
        return members;
    }

    /** The role the member (userNo) has in the moim or round: 0 if not among its members. */
    static int role(StandInServer s, String connectNo, JsonElement userNo) {
        JsonArray members = members(s, connectNo);
        for (JsonElement m : members == null ? new JsonArray() : members) {
            if (m.getAsJsonObject().get("userNo").getAsInt() == userNo.getAsInt()) return m.getAsJsonObject().get("role").getAsInt();
        }
        return 0;
    }

    /** The room's member entry of an operator or joined member: active, with the grade and G handy of "connectUserDetails". */
    static JsonObject member(StandInServer s, JsonObject room, JsonElement e) {
        JsonObject m = e.getAsJsonObject().deepCopy();
        m.addProperty("activeType", 0);
        if (!m.has("role")) m.addProperty("role", 0);
        JsonObject known = s.find("connectUserDetails", "userNo", m.get("userNo").getAsString());
        for (String key : new String[]{"ghandy", "grade", "gradeName", "statusMessage"}) {
            if (known != null && known.has(key) && !m.has(key)) m.add(key, known.get(key));
        }
        if (room.has("registerDate")) m.add("registerDate", room.get("registerDate"));
        return m;
    }

    private static JsonArray prepend(JsonElement first, JsonArray rest) {
        JsonArray out = new JsonArray();
        out.add(first);
        out.addAll(rest);
        return out;
    }

    private static Object clubMembers(StandInServer s, StandInServer.Call call) {
        if (s.user(call) == null) return error(401, "401", "no session");
        synchronized (s.data()) {
            JsonArray members = members(s, connectNo(call, 3));
            return members == null ? error(404, "404", "no moim") : members.deepCopy();
        }
    }

    /** Applies the approval, rejection, role or expulsion the request names to its members (userNos); answers
     *  the members changed, as they are now (or were, for those dropped). */
    private static Object update(StandInServer s, StandInServer.Call call) {
        if (s.user(call) == null) return error(401, "401", "no session");
        JsonObject req = call.json();
        if (!req.has("userNos") || (!req.has("status") && !req.has("role"))) return error(400, "400", "no change");
        String status = req.has("status") ? req.get("status").getAsString() : null;
        int role = req.has("role") ? req.get("role").getAsInt() : 0;
        boolean drop = "REJECT".equals(status) || (status == null && role == -1);
        JsonArray changed = new JsonArray();
        int joined = 0;
        synchronized (s.data()) {
            JsonArray members = members(s, connectNo(call, 3));
            if (members == null) return error(404, "404", "no moim");
            for (JsonElement userNo : req.getAsJsonArray("userNos")) {
                for (int i = 0; i < members.size(); i++) {
                    JsonObject m = members.get(i).getAsJsonObject();
                    if (m.get("userNo").getAsInt() != userNo.getAsInt()) continue;
                    boolean waiting = m.get("activeType").getAsInt() == -1;
                    if (drop) {
                        members.remove(i);
                        if (!waiting) joined--;
                    } else if ("APPROVAL".equals(status)) {
                        if (waiting) joined++;
                        m.addProperty("activeType", 1);
                        m.addProperty("role", 0);
                    } else {
                        m.addProperty("role", role);
                    }
                    changed.add(m.deepCopy());
                    break;
                }
            }
            JsonObject room = room(s, connectNo(call, 3));
            if (room != null) room.addProperty("joinCount", room.get("joinCount").getAsInt() + joined);
        }
        return changed;
    }

    /** The moim's chat room members: those of ConnectChatPart's data when it has the room, else the moim's
     *  members who are not waiting for approval. */
    private static Object roomMembers(StandInServer s, StandInServer.Call call) {
        String connectNo = connectNo(call, 2);
        synchronized (s.data()) {
            if (s.object("connectChatMembers").has(connectNo)) return s.object("connectChatMembers").get(connectNo).deepCopy();
            JsonArray members = members(s, connectNo);
            if (members == null) return error(404, "404", "no moim");
            JsonArray out = new JsonArray();
            for (JsonElement e : members) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("activeType").getAsInt() == -1) continue;
                JsonObject member = new JsonObject();
                for (String key : new String[]{"userNo", "userId", "nickName", "role", "ghandy", "grade", "gradeName", "registerDate", "statusMessage"}) {
                    if (m.has(key)) member.add(key, m.get(key));
                }
                out.add(member);
            }
            return out;
        }
    }

    /** How many members wait for approval (activeType -1), are new (1), active (0) and inactive (2). */
    private static Object summary(StandInServer s, StandInServer.Call call) {
        if (s.user(call) == null) return error(401, "401", "no session");
        int[] counts = new int[4];
        synchronized (s.data()) {
            JsonArray members = members(s, connectNo(call, 4));
            if (members == null) return error(404, "404", "no moim");
            for (JsonElement e : members) counts[e.getAsJsonObject().get("activeType").getAsInt() + 1]++;
        }
        JsonObject body = new JsonObject();
        body.addProperty("requestCount", counts[0]);
        body.addProperty("activeCount", counts[1]);
        body.addProperty("newCount", counts[2]);
        body.addProperty("inactiveCount", counts[3]);
        return body;
    }

    /** The album of a moim that has none in ConnectChatPart's data (whose rooms its own routes answer): empty. */
    private static Object album(StandInServer s, StandInServer.Call call) {
        synchronized (s.data()) {
            if (members(s, connectNo(call, 2)) == null) return error(404, "404", "no album");
        }
        JsonObject res = new JsonObject();
        res.add("albums", new JsonArray());
        res.addProperty("offset", call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset")));
        res.addProperty("size", call.param("size") == null ? 100 : Integer.parseInt(call.param("size")));
        res.addProperty("totalCount", 0);
        return res;
    }

    private static StandInServer.Reply error(int status, String code, String message) {
        return new StandInServer.Reply(status, "application/json",
                ("{\"code\":\"" + code + "\",\"codeMessage\":\"" + message + "\",\"status\":\"" + status
                        + "\",\"statusMessage\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }
}
