// Stand-in back end, the all-menu, settings and smart log-in part: the all-menu's notices and launchpad
// groups, its banners (added to the feed part's "adLists" under their inventory code), the nickname change
// (also written to the profile part's "profileRecords"), the profile-photo upload, the kiosk log-in banner
// and the plus items recommended after a kiosk log-in. It also starts the stand-in kiosk
// (standin.kiosk.KioskServer) showing the code of the data's "kiosk", and points the app at it through the
// system property "calvoto.kiosk". Data: stubs/standin/data/menu.json; nickname changes and uploads are
// kept in the data ("users", "nickChanges", "nickImages").
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import standin.StandInServer;
import standin.StandInServer.Call;
import standin.kiosk.KioskServer;

public final class MenuPart implements StandInServer.Part {

    /** The longest nickname the member service takes. */
    static final int NICKNAME_MAX = 12;
    static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

    private static KioskServer kiosk;

    /** The kiosk of the stand-in started last. */
    public static synchronized KioskServer kiosk() {
        return kiosk;
    }

    @Override
    public void register(StandInServer s) {
        s.route("GET", "/v1/mobileapi/board/notices", call -> notices(s, call));
        s.route("GET", "/v1/mobileapi/launchpad", call -> entitys(s.list("launchpad")));
        s.route("GET", "/v1/mobileapi/banner/screenlogin", call -> screenLoginBanner(s));
        s.route("POST", "/rest/call/POST::=member=update=nickname", call -> changeNickName(s, call.json()));
        s.route("POST", "/uploadNickImage", call -> uploadNickImage(s, call));
        synchronized (s.data()) {
            // the all-menu's banners join the ad lists that the feed part serves (manage/ads_list)
            JsonObject adLists = s.object("adLists");
            for (java.util.Map.Entry<String, JsonElement> e : s.object("allMenuAds").entrySet()) {
                if (!adLists.has(e.getKey())) adLists.add(e.getKey(), e.getValue());
            }
            for (JsonElement e : s.list("users")) {
                String userNo = e.getAsJsonObject().get("userNo").getAsString();
                s.route("GET", "/calvoto-app/v1/members/" + userNo + "/plus-items/recommend",
                        call -> recommended(s, userNo));
            }
        }
        startKiosk(s);
    }

    private static synchronized void startKiosk(StandInServer s) {
        if (kiosk != null) kiosk.stop();
        String code = s.object("kiosk").has("code") ? s.object("kiosk").get("code").getAsString() : "24680";
        try {
            kiosk = new KioskServer(code, (userNo, session) -> {
                synchronized (s.data()) {
                    JsonElement owner = s.object("sessions").get(session);
                    return owner != null && owner.getAsString().equals(userNo);
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException("stand-in kiosk", e);
        }
        System.setProperty(KioskServer.KIOSK_PROPERTY, kiosk.host());
    }

    /** {"entitys":[..]}: the app wraps it under results.result (@ResultKey). */
    private static JsonObject entitys(JsonArray list) {
        JsonObject body = StandInServer.ok();
        body.add("entitys", list);
        return body;
    }

    /** The newest notices first, as many as "size" asks for. */
    private static JsonObject notices(StandInServer s, Call call) {
        JsonArray all = s.list("notices");
        int size = call.param("size") == null ? all.size() : Integer.parseInt(call.param("size"));
        JsonArray some = new JsonArray();
        for (int i = 0; i < all.size() && i < size; i++) some.add(all.get(i));
        return entitys(some);
    }

    private static JsonObject screenLoginBanner(StandInServer s) {
        JsonObject body = StandInServer.ok();
        JsonElement banner = s.data().get("screenLoginBanner");
        if (banner != null) body.add("entity", banner);
        return body;
    }

    /**
     * {"results":{"result":{"retCode"}}}: 21000 changed, 22003 empty or longer than NICKNAME_MAX, 21013
     * held by another member, 23012 changed already within a week.
     */
    private static JsonObject changeNickName(StandInServer s, JsonObject request) {
        int retCode;
        synchronized (s.data()) {
            String userNo = request.has("usrNo") ? request.get("usrNo").getAsString() : null;
            String nick = request.has("usrNickName") ? request.get("usrNickName").getAsString().trim() : "";
            JsonObject user = userNo == null ? null : s.find("users", "userNo", userNo);
            JsonObject changes = s.object("nickChanges");
            if (user == null || nick.isEmpty() || nick.length() > NICKNAME_MAX) {
                retCode = 22003;
            } else if (taken(s, nick, userNo)) {
                retCode = 21013;
            } else if (changes.has(userNo) && System.currentTimeMillis() - changes.get(userNo).getAsLong() < WEEK_MS) {
                retCode = 23012;
            } else {
                user.addProperty("nickName", nick);
                // the profile that the profile part serves reads the new name too
                JsonElement record = s.object("profileRecords").get(userNo);
                if (record != null && record.getAsJsonObject().has("profile")) {
                    record.getAsJsonObject().getAsJsonObject("profile").addProperty("userNickName", nick);
                }
                changes.addProperty(userNo, System.currentTimeMillis());
                retCode = 21000;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("retCode", retCode);
        JsonObject results = new JsonObject();
        results.add("result", result);
        JsonObject body = new JsonObject();
        body.add("results", results);
        return body;
    }

    private static boolean taken(StandInServer s, String nick, String userNo) {
        for (JsonElement e : s.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!u.get("userNo").getAsString().equals(userNo) && u.has("nickName")
                    && u.get("nickName").getAsString().equalsIgnoreCase(nick)) return true;
        }
        return false;
    }

    /** The multipart upload of "Filedata" for the member "key": kept, and served where the app loads the member's
     *  photo (nickimage/<userNo % 100>/<userNo>_FP.jpg and its original, _O.jpg). */
    private static Object uploadNickImage(StandInServer s, Call call) {
        JsonObject user = s.user(call);
        String userNo = user != null ? user.get("userNo").getAsString() : null;
        java.util.Map.Entry<String, byte[]> file = call.file();
        if (userNo == null || !call.body.contains("name=\"Filedata\"") || file == null) {
            return new StandInServer.Reply(400, "application/json", "{}".getBytes());
        }
        byte[] image = file.getValue();
        JsonObject upload = new JsonObject();
        upload.addProperty("size", image.length);
        upload.addProperty("updated", System.currentTimeMillis());
        synchronized (s.data()) {
            s.object("nickImages").add(userNo, upload);
        }
        String path = "nickimage/" + Long.parseLong(userNo) % 100 + "/" + userNo + "_FP.jpg";
        for (String size : new String[]{"_FP", "_O"}) {
            s.route("GET", "/" + path.replace("_FP", size), c -> new StandInServer.Reply(200, "image/jpeg", image));
        }
        JsonObject item = new JsonObject();
        item.addProperty("result", true);
        item.addProperty("imageUrl", path);
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject body = new JsonObject();
        body.add("lists", list);
        return body;
    }

    /** The plus items recommended to the member, a bare list: the app wraps it under results.result. */
    private static JsonArray recommended(StandInServer s, String userNo) {
        JsonObject all = s.object("smartLoginRecommend");
        return all.has(userNo) ? all.getAsJsonArray(userNo) : new JsonArray();
    }
}
