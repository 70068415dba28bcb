// Stand-in server part for the votes of a Connect room: lists (ongoing / finished, paged by row number),
// detail, voting and voting again, comments, new votes, deletion and sharing to the chat. Data in
// stubs/standin/data/connectvote.json: "connectVotings": {connectNo: [voting...]}, where each item keeps
// its voters as user numbers ({"val": text, "voters": [userNo...]}), and "connectVotingComments":
// {votingNo: [comment...]}. "Me" is the member of the request's session. The routes hold a segment "*" for the
// connectNo (and votingNo), so every room has votes, none until one is made.
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class ConnectVotePart implements StandInServer.Part {
    private static final String BASE = "/v1/connect/";

    @Override
    public void register(StandInServer s) {
        s.route("GET", BASE + "*/votings", call -> list(s, room(call), call));
        s.route("POST", BASE + "*/voting", call -> create(s, room(call), call));
        String path = BASE + "*/voting/*";
        s.route("GET", path, call -> {
            JsonObject voting = voting(s, room(call), votingNo(call));
            return voting == null ? error(404, "투표가 없습니다.") : info(s, voting, me(s, call));
        });
        s.route("DELETE", path, call -> {
            synchronized (s.data()) {
                JsonObject voting = voting(s, room(call), votingNo(call));
                return voting != null && votings(s, room(call)).remove(voting) ? StandInServer.ok() : error(404, "투표가 없습니다.");
            }
        });
        s.route("POST", path + "/vote", call -> vote(s, room(call), votingNo(call), call));
        s.route("PUT", path + "/vote", call -> vote(s, room(call), votingNo(call), call));
        s.route("GET", path + "/comments", call -> comments(s, votingNo(call), call));
        s.route("POST", path + "/comment", call -> comment(s, room(call), votingNo(call), call));
        s.route("POST", path + "/share", call -> voting(s, room(call), votingNo(call)) == null ? error(404, "투표가 없습니다.") : StandInServer.ok());
    }

    /** The connectNo of a path .../connect/{connectNo}/votings or .../connect/{connectNo}/voting[/...]. */
    private static String room(StandInServer.Call call) {
        String[] path = call.path.split("/");
        return path[java.util.Arrays.asList(path).lastIndexOf("connect") + 1];
    }

    /** The votingNo of a path .../voting/{votingNo}[/...]. */
    private static int votingNo(StandInServer.Call call) {
        String[] path = call.path.split("/");
        return Integer.parseInt(path[java.util.Arrays.asList(path).lastIndexOf("voting") + 1]);
    }

    /** The room's votings; an empty list (not kept) while it has none. */
    private static JsonArray votings(StandInServer s, String connectNo) {
        JsonArray all = s.object("connectVotings").getAsJsonArray(connectNo);
        return all == null ? new JsonArray() : all;
    }

    private static int me(StandInServer s, StandInServer.Call call) {
        JsonObject user = s.user(call);
        return user == null ? -1 : user.get("userNo").getAsInt();
    }

    private static JsonObject voting(StandInServer s, String connectNo, int votingNo) {
        synchronized (s.data()) {
            for (JsonElement e : votings(s, connectNo)) {
                if (e.getAsJsonObject().get("votingNo").getAsInt() == votingNo) return e.getAsJsonObject();
            }
            return null;
        }
    }

    private static boolean closed(JsonObject voting) {
        return voting.get("status").getAsInt() == 1 || voting.get("closeDate").getAsLong() < System.currentTimeMillis();
    }

    private static boolean votedBy(JsonObject item, int userNo) {
        for (JsonElement v : item.getAsJsonArray("voters")) if (v.getAsInt() == userNo) return true;
        return false;
    }

    /** The VotingInfoRes of a stored voting, seen by the given member (isVote of each item). */
    private static JsonObject info(StandInServer s, JsonObject voting, int me) {
        synchronized (s.data()) {
            JsonObject res = voting.deepCopy();
            int max = 0;
            for (JsonElement e : voting.getAsJsonArray("items")) max = Math.max(max, e.getAsJsonObject().getAsJsonArray("voters").size());
            JsonArray items = new JsonArray();
            int total = 0;
            for (JsonElement e : voting.getAsJsonArray("items")) {
                JsonObject stored = e.getAsJsonObject();
                JsonArray voters = stored.getAsJsonArray("voters");
                JsonObject item = new JsonObject();
                item.add("val", stored.get("val"));
                item.addProperty("totalVote", voters.size());
                item.addProperty("isVote", votedBy(stored, me));
                item.addProperty("isMax", max > 0 && voters.size() == max);
                JsonArray users = new JsonArray();
                if (voting.get("isAnonymous").getAsInt() == 0) {
                    for (JsonElement v : voters) {
                        JsonObject user = new JsonObject();
                        user.add("userNo", v);
                        JsonObject known = s.find("users", "userNo", v.getAsString());
                        user.addProperty("userNickName", known == null ? "golfer" + v.getAsInt() : known.get("nickName").getAsString());
                        users.add(user);
                    }
                }
                item.add("voteUsers", users);
                items.add(item);
                total += voters.size();
            }
            res.add("items", items);
            res.addProperty("totalVote", total);
            res.addProperty("status", closed(voting) ? 1 : 0);
            return res;
        }
    }

    /** Ongoing (filter 0) or finished (filter 1) votings, newest first, after the row number "offset". */
    private static JsonObject list(StandInServer s, String connectNo, StandInServer.Call call) {
        int filter = call.param("filter") == null ? 0 : Integer.parseInt(call.param("filter"));
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
        int me = me(s, call);
        JsonArray page = new JsonArray();
        int rn = 0;
        synchronized (s.data()) {
            JsonArray all = votings(s, connectNo);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject voting = all.get(i).getAsJsonObject();
                if (closed(voting) != (filter == 1)) continue;
                rn++;
                if (rn <= offset || page.size() >= size) continue;
                JsonObject summary = info(s, voting, me);
                boolean voted = false;
                for (JsonElement item : summary.getAsJsonArray("items")) voted |= item.getAsJsonObject().get("isVote").getAsBoolean();
                summary.remove("items");
                summary.addProperty("isVote", voted);
                summary.addProperty("rn", rn);
                page.add(summary);
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("filter", filter);
        res.addProperty("page", offset);
        res.addProperty("size", size);
        res.addProperty("totalCount", rn);
        res.add("votings", page);
        return res;
    }

    /** Casts (or replaces) the registrant's vote: refused when closed, full, or more than one pick on a single choice. */
    private static Object vote(StandInServer s, String connectNo, int votingNo, StandInServer.Call call) {
        JsonObject req = call.json();
        int userNo = req.get("registrantNo").getAsInt();
        synchronized (s.data()) {
            JsonObject voting = voting(s, connectNo, votingNo);
            if (voting == null) return error(404, "투표가 없습니다.");
            if (closed(voting)) return error(400, "마감된 투표입니다.");
            JsonArray picks = req.has("items") ? req.getAsJsonArray("items") : new JsonArray();
            if (picks.size() == 0) return error(400, "투표할 항목을 선택해 주세요.");
            if (picks.size() > 1 && voting.get("isMultipleVotes").getAsInt() != 1) return error(400, "하나만 선택할 수 있습니다.");
            int limit = voting.get("limitCount").getAsInt();
            if (limit > 0) {
                java.util.Set<Integer> voters = new java.util.HashSet<>();
                for (JsonElement e : voting.getAsJsonArray("items")) for (JsonElement v : e.getAsJsonObject().getAsJsonArray("voters")) voters.add(v.getAsInt());
                if (!voters.contains(userNo) && voters.size() >= limit) return error(400, "선착순 투표가 마감되었습니다.");
            }
            for (JsonElement e : voting.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonArray kept = new JsonArray();
                for (JsonElement v : item.getAsJsonArray("voters")) if (v.getAsInt() != userNo) kept.add(v);
                for (JsonElement p : picks) {
                    if (p.getAsJsonObject().get("val").getAsString().equals(item.get("val").getAsString())) kept.add(userNo);
                }
                item.add("voters", kept);
            }
            return StandInServer.ok();
        }
    }

    /** A new voting from the app's VotingInfoReq, numbered after every stored voting. */
    private static Object create(StandInServer s, String connectNo, StandInServer.Call call) {
        JsonObject req = call.json();
        if (!req.has("title") || req.get("title").getAsString().trim().isEmpty()) return error(400, "제목을 입력해 주세요.");
        JsonObject voting = new JsonObject();
        synchronized (s.data()) {
            int no = 1;
            for (Map.Entry<String, JsonElement> room : s.object("connectVotings").entrySet()) {
                for (JsonElement e : room.getValue().getAsJsonArray()) no = Math.max(no, e.getAsJsonObject().get("votingNo").getAsInt() + 1);
            }
            voting.addProperty("votingNo", no);
            voting.addProperty("connectNo", Integer.parseInt(connectNo));
            for (String key : new String[]{"title", "closeDate", "isAnonymous", "isMultipleVotes", "limitCount", "registrantNo", "votingType"}) {
                voting.add(key, req.get(key));
            }
            voting.addProperty("registerDate", System.currentTimeMillis());
            int registrant = req.get("registrantNo").getAsInt();
            JsonObject known = s.find("users", "userNo", String.valueOf(registrant));
            voting.addProperty("userNickName", known == null ? "golfer" + registrant : known.get("nickName").getAsString());
            voting.addProperty("status", 0);
            voting.addProperty("role", ConnectMemberPart.role(s, connectNo, req.get("registrantNo")));
            JsonArray items = new JsonArray();
            for (JsonElement e : req.getAsJsonArray("items")) {
                JsonObject item = new JsonObject();
                item.add("val", e.getAsJsonObject().get("val"));
                item.add("voters", new JsonArray());
                items.add(item);
            }
            voting.add("items", items);
            if (!s.object("connectVotings").has(connectNo)) s.object("connectVotings").add(connectNo, new JsonArray());
            s.object("connectVotings").getAsJsonArray(connectNo).add(voting);
        }
        return info(s, voting, -1);
    }

    private static JsonArray roomComments(StandInServer s, int votingNo) {
        JsonObject all = s.object("connectVotingComments");
        if (!all.has(String.valueOf(votingNo))) all.add(String.valueOf(votingNo), new JsonArray());
        return all.getAsJsonArray(String.valueOf(votingNo));
    }

    /** The comments after the comment number "offset", oldest first. */
    private static JsonObject comments(StandInServer s, int votingNo, StandInServer.Call call) {
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
        JsonArray page = new JsonArray();
        int total;
        synchronized (s.data()) {
            JsonArray all = roomComments(s, votingNo);
            total = all.size();
            for (JsonElement e : all) {
                if (e.getAsJsonObject().get("votingCommentNo").getAsInt() > offset && page.size() < size) page.add(e);
            }
        }
        JsonObject res = new JsonObject();
        res.add("comments", page);
        res.addProperty("page", offset);
        res.addProperty("size", size);
        res.addProperty("totalCount", total);
        return res;
    }

    private static Object comment(StandInServer s, String connectNo, int votingNo, StandInServer.Call call) {
        JsonObject req = call.json();
        synchronized (s.data()) {
            JsonArray all = roomComments(s, votingNo);
            int no = 1;
            for (Map.Entry<String, JsonElement> e : s.object("connectVotingComments").entrySet()) {
                for (JsonElement c : e.getValue().getAsJsonArray()) no = Math.max(no, c.getAsJsonObject().get("votingCommentNo").getAsInt() + 1);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("votingCommentNo", no);
            comment.addProperty("votingNo", votingNo);
            comment.add("contents", req.get("contents"));
            comment.add("registrantNo", req.get("registrantNo"));
            JsonObject known = s.find("users", "userNo", req.get("registrantNo").getAsString());
            comment.addProperty("userNickName", known == null ? "golfer" + req.get("registrantNo").getAsInt() : known.get("nickName").getAsString());
            comment.addProperty("registerDate", System.currentTimeMillis());
            comment.addProperty("role", ConnectMemberPart.role(s, connectNo, req.get("registrantNo")));
            all.add(comment);
            int commentNo = no;
            s.route("DELETE", "/voting/" + votingNo + "/comment/" + commentNo, c -> {
                synchronized (s.data()) {
                    return all.remove(comment) ? StandInServer.ok() : error(404, "댓글이 없습니다.");
                }
            });
            return comment;
        }
    }

    /** An error reply in the shape the app reads from an error body (ResponseSupport). */
    static StandInServer.Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", String.valueOf(status));
        body.addProperty("codeMessage", message);
        body.addProperty("status", String.valueOf(status));
        body.addProperty("statusMessage", message);
        return new StandInServer.Reply(status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
