// Stand-in back end, log-in and launch part: the gzauthlib calls (auth/v2/login, verify, info, logout,
// refreshsession2), the launch checks (version, status), the settings (v1/mobileapi/config, config/member)
// and the web-package download. Sessions live in the data under "sessions" (GZ session -> userNo) and
// "mbSessions" (MB session -> userNo); settings under "configs" and "memberConfigs" (userNo -> values).
package standin.parts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;
import standin.StandInServer.Call;

public final class LaunchPart implements StandInServer.Part {

    @Override
    public void register(StandInServer s) {
        s.route("POST", "/auth/v2/login", call -> login(s, call));
        s.route("POST", "/auth/v2/verify", call -> verify(s, call));
        s.route("POST", "/auth/v2/info", call -> info(s, call));
        s.route("POST", "/auth/v2/logout", call -> logout(s, call));
        s.route("POST", "/refreshsession2", call -> refresh(s, call));
        s.route("GET", "/version", call -> s.data().get("version"));
        s.route("GET", "/status", call -> s.data().get("status"));
        s.route("GET", "/v1/mobileapi/config", call -> entity(settings(s, "configs", s.user(call))));
        s.route("PATCH", "/v1/mobileapi/config", call -> patch(s, "configs", s.user(call), call.json()));
        s.route("GET", "/v1/mobileapi/config/member", call -> entity(settings(s, "memberConfigs", s.user(call))));
        s.route("PATCH", "/v1/mobileapi/config/member", call -> patch(s, "memberConfigs", s.user(call), call.json()));
        s.route("GET", "/ultron/package", call -> webPackage(s, call));
    }

    /** {"results":{"result":{"code":..,"codeMessage":..,"entity":..}}}, the wrapping of the auth answers. */
    private static JsonObject results(String code, String message, JsonObject entity) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("codeMessage", message);
        result.add("entity", entity);
        JsonObject results = new JsonObject();
        results.add("result", result);
        JsonObject body = new JsonObject();
        body.add("results", results);
        return body;
    }

    /** New GZ and MB sessions for the user, with the login entity fields. */
    private static JsonObject signIn(StandInServer s, JsonObject user) {
        String session = StandInServer.newId();
        String mbSession = StandInServer.newId();
        s.object("sessions").add(session, user.get("userNo"));
        s.object("mbSessions").add(mbSession, user.get("userNo"));
        JsonObject entity = new JsonObject();
        entity.addProperty("sessionId", session);
        entity.addProperty("mbSessionId", mbSession);
        entity.add("lno", user.get("lno"));
        entity.addProperty("installyn", 1);
        entity.addProperty("restPromotionStatus", 0);
        if (user.has("memberResult")) entity.add("memberResult", user.get("memberResult"));
        return entity;
    }

    private static Object login(StandInServer s, Call call) {
        synchronized (s.data()) {
            JsonObject user = s.find("users", "userId", call.param("id"));
            if (user == null || !user.get("password").getAsString().equals(call.param("password"))) {
                return results("-1", s.data().get("loginFailMessage").getAsString(), new JsonObject());
            }
            return results("1", "success", signIn(s, user));
        }
    }

    private static JsonObject userOfMbSession(StandInServer s, String mbSession) {
        JsonElement userNo = mbSession == null ? null : s.object("mbSessions").get(mbSession);
        return userNo == null ? null : s.find("users", "userNo", userNo.getAsString());
    }

    private static Object verify(StandInServer s, Call call) {
        synchronized (s.data()) {
            JsonObject user = userOfMbSession(s, call.param("mbSessionId"));
            if (user == null) return results("-1", "invalid session", null);
            s.object("mbSessions").remove(call.param("mbSessionId"));
            return results("1", "success", signIn(s, user));
        }
    }

    private static Object info(StandInServer s, Call call) {
        synchronized (s.data()) {
            JsonObject user = s.user(call);
            if (user == null) return results("-1", "invalid session", null);
            JsonObject entity = new JsonObject();
            entity.add("userNo", user.get("userNo"));
            entity.add("userId", user.get("userId"));
            entity.add("userNickName", user.get("nickName"));
            return results("1", "success", entity);
        }
    }

    private static Object logout(StandInServer s, Call call) {
        synchronized (s.data()) {
            String session = call.param("sessionId");
            if (session != null) s.object("sessions").remove(session);
            JsonObject body = results("1", "success", null);
            JsonObject result = body.getAsJsonObject("results").getAsJsonObject("result");
            result.remove("entity");
            result.addProperty("code", 1);
            result.addProperty("status", "OK");
            result.addProperty("statusMessage", "success");
            return body;
        }
    }

    /** A valid MB session gets a new GZ session: {"GZ_SESSION_ID":..,"code":1,"data":{login entity}}. */
    private static Object refresh(StandInServer s, Call call) {
        synchronized (s.data()) {
            JsonObject body = new JsonObject();
            JsonObject user = userOfMbSession(s, call.param("MB_SESSION_ID"));
            if (user == null) {
                body.addProperty("code", 0);
                return body;
            }
            String session = StandInServer.newId();
            s.object("sessions").add(session, user.get("userNo"));
            JsonObject entity = new JsonObject();
            entity.add("lno", user.get("lno"));
            if (user.has("memberResult")) entity.add("memberResult", user.get("memberResult"));
            body.addProperty("GZ_SESSION_ID", session);
            body.addProperty("code", 1);
            body.add("data", entity);
            return body;
        }
    }

    /** The settings of the user (the defaults of the app's model for what was never patched). */
    private static JsonObject settings(StandInServer s, String key, JsonObject user) {
        synchronized (s.data()) {
            String userNo = user == null ? "0" : user.get("userNo").getAsString();
            JsonObject all = s.object(key);
            if (!all.has(userNo)) {
                JsonObject values = new JsonObject();
                if (user != null) values.add("userNo", user.get("userNo"));
                all.add(userNo, values);
            }
            return all.getAsJsonObject(userNo);
        }
    }

    private static Object patch(StandInServer s, String key, JsonObject user, JsonObject values) {
        synchronized (s.data()) {
            JsonObject stored = settings(s, key, user);
            for (Map.Entry<String, JsonElement> e : values.entrySet()) stored.add(e.getKey(), e.getValue());
            return StandInServer.ok();
        }
    }

    /** {"code":"1","codeMessage":"success","entity":..}: the app wraps it under results.result itself. */
    private static JsonObject entity(JsonObject entity) {
        JsonObject body = StandInServer.ok();
        body.add("entity", entity);
        return body;
    }

    /** The web package as a zip when it is newer than the version the app has (yyyyMMddHHmm), else empty. */
    private static Object webPackage(StandInServer s, Call call) throws IOException {
        JsonObject pack = s.data().getAsJsonObject("webPackage");
        String have = call.param("version");
        if (pack == null || (have != null && pack.get("updated").getAsString().compareTo(have) <= 0)) {
            return new byte[0];
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> e : pack.getAsJsonObject("files").entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
