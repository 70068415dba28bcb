// Stand-in back end, the start's part: the unread counts behind the main screen's tab badges and the
// special splash / BI banners that the launch syncs. Starting data: stubs/standin/data/start.json
// ("badges": counts per user number; "specialBanners": the three banner lists).
package standin.parts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer;

public final class StartPart implements StandInServer.Part {

    @Override
    public void register(StandInServer s) {
        // @ResultKey calls: the app puts the body under results.result itself
        s.route("GET", "/v1/mobileapi/notification/unread", call -> count(s, call, "notification"));
        s.route("GET", "/v1/mobileapi/message/unread", call -> count(s, call, "message"));
        s.route("GET", "/v1/mobileapi/coupon/unread", call -> count(s, call, "coupon"));
        s.route("GET", "/v1/mobileapi/launchpad/badge/count", call -> count(s, call, "service"));
        s.route("GET", "/v1/mobileapi/banner/special", call -> banners(s));
    }

    /** {"code":"1","count":n}: the signed-in user's unread count of the kind (0 when none is kept). */
    private static JsonObject count(StandInServer s, StandInServer.Call call, String kind) {
        JsonObject body = StandInServer.ok();
        int count = 0;
        synchronized (s.data()) {
            JsonObject user = s.user(call);
            JsonObject counts = user == null ? null : s.object("badges").getAsJsonObject(user.get("userNo").getAsString());
            JsonElement value = counts == null ? null : counts.get(kind);
            if (value != null) count = value.getAsInt();
        }
        body.addProperty("count", count);
        return body;
    }

    private static JsonObject banners(StandInServer s) {
        JsonObject body = StandInServer.ok();
        synchronized (s.data()) {
            for (String list : new String[]{"splashList", "specialBiList", "screenLoginBannerList"}) {
                JsonElement banners = s.object("specialBanners").get(list);
                if (banners != null) body.add(list, banners);
            }
        }
        return body;
    }
}
