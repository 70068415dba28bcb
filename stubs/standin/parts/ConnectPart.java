// Stand-in back end, Connect part (the connect API under .../v1/connect/): "initialize" (the signed-in
// user with the details of "connectUserDetails", the terms ("connectPolicy", with the date this user agreed to
// them, kept as {userNo: date} under "connectPolicyAgrees"), the service's close status, from "connectCloseStatus",
// and the user's last-week win to comment on, from "connectWinningRecords": {userNo: record}), the winner's
// comment (kept under "connectWinnerComments", after which the win is no longer offered), the push settings
// ("connectPushTypes", each user's changes under "connectPushConfigs") and the chat push tokens
// (token -> userNo under "connectPushTokens"; a token's DELETE route is added when it is registered); the terms
// by their policyType (GET policy/{policyType}) and agreeing to them (POST policy/{policyType}).
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import standin.StandInServer;
import standin.StandInServer.Call;

public final class ConnectPart implements StandInServer.Part {
    private static final String BASE = "/v1/connect/";

    @Override
    public void register(StandInServer s) {
        s.route("GET", BASE + "initialize", call -> initialize(s, call));
        s.route("POST", BASE + "winner/comment", call -> winnerComment(s, call));
        s.route("GET", BASE + "push/config", call -> pushConfig(s, call));
        s.route("PUT", BASE + "push/config", call -> setPushConfig(s, call));
        s.route("POST", BASE + "sendbird/push/gcm", call -> registPushToken(s, call));
        s.route("GET", BASE + "policy/*", call -> policy(s, call, false));
        s.route("POST", BASE + "policy/*", call -> policy(s, call, true));
    }

    private static StandInServer.Reply unauthorized() {
        return new StandInServer.Reply(401, "application/json",
                "{\"code\":\"401\",\"codeMessage\":\"no session\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static Object initialize(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        JsonObject body = new JsonObject();
        synchronized (s.data()) {
            body.add("closeStatus", s.object("connectCloseStatus").deepCopy());
            body.add("policy", s.object("connectPolicy").deepCopy());
            JsonElement agreed = s.object("connectPolicyAgrees").get(user.get("userNo").getAsString());
            if (agreed != null) body.getAsJsonObject("policy").add("agreeDate", agreed);
        }
        JsonObject detail = new JsonObject();
        synchronized (s.data()) {
            JsonObject known = s.find("connectUserDetails", "userNo", user.get("userNo").getAsString());
            if (known != null) detail = known.deepCopy();
            JsonElement win = s.object("connectWinningRecords").get(user.get("userNo").getAsString());
            if (win != null) body.add("winningRecord", win.deepCopy());
        }
        detail.add("userNo", user.get("userNo"));
        detail.add("userId", user.get("userId"));
        detail.add("nickName", user.get("nickName"));
        body.add("user", detail);
        return body;
    }

    /** The terms of the policyType the path names, with the date this user agreed to them; agreeing records
     *  that date now. Another policyType is not found. */
    private static Object policy(StandInServer s, Call call, boolean agree) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        String type = call.path.substring(call.path.lastIndexOf('/') + 1);
        String userNo = user.get("userNo").getAsString();
        synchronized (s.data()) {
            JsonObject policy = s.object("connectPolicy");
            if (!type.equals(policy.get("policyType").getAsString())) {
                return new StandInServer.Reply(404, "application/json",
                        "{\"code\":\"404\",\"codeMessage\":\"no such policy\"}".getBytes(StandardCharsets.UTF_8));
            }
            if (agree) {
                s.object("connectPolicyAgrees").addProperty(userNo, System.currentTimeMillis());
                return StandInServer.ok();
            }
            JsonObject out = policy.deepCopy();
            JsonElement agreed = s.object("connectPolicyAgrees").get(userNo);
            if (agreed != null) out.add("agreeDate", agreed);
            return out;
        }
    }

    /** The winner's comment on the round it won (WinnerCommentReq); the win is then no longer offered. */
    private static Object winnerComment(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        JsonObject comment = call.json();
        comment.add("userNo", user.get("userNo"));
        synchronized (s.data()) {
            s.list("connectWinnerComments").add(comment);
            s.object("connectWinningRecords").remove(user.get("userNo").getAsString());
        }
        return StandInServer.ok();
    }

    /** The push types with this user's status for each. */
    private static Object pushConfig(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        JsonArray out = new JsonArray();
        synchronized (s.data()) {
            JsonObject mine = s.object("connectPushConfigs").getAsJsonObject(user.get("userNo").getAsString());
            for (JsonElement e : s.list("connectPushTypes")) {
                JsonObject type = e.getAsJsonObject().deepCopy();
                String key = type.get("type").getAsString();
                if (mine != null && mine.has(key)) type.add("status", mine.get(key));
                out.add(type);
            }
        }
        return out;
    }

    private static Object setPushConfig(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        JsonObject req = call.json();
        synchronized (s.data()) {
            JsonObject all = s.object("connectPushConfigs");
            String userNo = user.get("userNo").getAsString();
            if (!all.has(userNo)) all.add(userNo, new JsonObject());
            all.getAsJsonObject(userNo).add(req.get("type").getAsString(), req.get("status"));
        }
        return StandInServer.ok();
    }

    private static Object registPushToken(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        if (user == null) return unauthorized();
        String token = call.json().get("gcm_reg_token").getAsString();
        synchronized (s.data()) {
            s.object("connectPushTokens").add(token, user.get("userNo"));
        }
        s.route("DELETE", BASE + "sendbird/push/gcm/" + token, c -> unregistPushToken(s, c, token));
        JsonObject res = new JsonObject();
        res.addProperty("token", token);
        res.addProperty("type", "gcm");
        return res;
    }

    /**
     * The app removes its token after the log-out, with the session it had (the log-out may have
     * ended it already), so the token itself names what goes; a call without any session is refused.
     */
    private static Object unregistPushToken(StandInServer s, Call call, String token) {
        String session = call.header("x-calvoto-session");
        if (session == null) session = call.header("GZ_SESSION_ID");
        if (session == null || session.isEmpty()) return unauthorized();
        synchronized (s.data()) {
            if (s.object("connectPushTokens").remove(token) == null) {
                return new StandInServer.Reply(404, "application/json",
                        "{\"code\":\"404\",\"codeMessage\":\"no such token\"}".getBytes(StandardCharsets.UTF_8));
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("token", token);
        res.addProperty("type", "gcm");
        return res;
    }
}
