// Stand-in back end, the media part: the feed video upload farm (UrlConfig.FEED_VIDEO_PREFIX), which keeps
// each upload and answers the addresses of the stored video and thumbnail, and the "my nasmo" list by
// round (data key "nasmoGames", stubs/standin/data/media.json) with its screen/field, club and replay
// filters and its paging cursor.
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer;

public final class MediaPart implements StandInServer.Part {

    @Override
    public void register(StandInServer s) {
        s.route("POST", "/uploadFeedVideo", call -> upload(s, call));
        s.route("GET", "/v1/mobileapi/game/nasmo", call -> nasmoList(s, call));
    }

    /** Keeps the upload (its size and parts) and answers where its video and thumbnail now are. */
    private static JsonObject upload(StandInServer s, StandInServer.Call call) {
        JsonObject stored = new JsonObject();
        String id = StandInServer.newId();
        stored.addProperty("id", id);
        stored.addProperty("size", call.body.length());
        stored.addProperty("hasVideo", call.body.contains("name=\"video\""));
        stored.addProperty("hasThumbnail", call.body.contains("name=\"thumbnail\""));
        synchronized (s.data()) {
            s.list("uploadedVideos").add(stored);
        }
        JsonObject entity = new JsonObject();
        entity.addProperty("videoUrl", s.url("/movies/upload/" + id + ".mp4"));
        entity.addProperty("thumbnailUrl", s.url("/images/upload/" + id + ".jpg"));
        JsonObject o = StandInServer.ok();
        o.add("entity", entity);
        return o;
    }

    /**
     * The rounds of the asked type (filter 1 screen, 2 field) with their nasmos, newest first, each
     * nasmo kept when it matches the club ("" all) and the replay filter ("Y" replays only); a page
     * of "size" rounds after the round whose nasmoNo is given; no gameList when nothing is left.
     */
    private static JsonObject nasmoList(StandInServer s, StandInServer.Call call) {
        String filter = call.param("filter");
        String club = call.param("clubType");
        boolean replayOnly = "Y".equals(call.param("replayYn"));
        int size = call.param("size") == null ? 10 : Integer.parseInt(call.param("size"));
        String after = call.param("nasmoNo");
        JsonArray page = new JsonArray();
        boolean started = after == null;
        synchronized (s.data()) {
            for (JsonElement e : s.list("nasmoGames")) {
                JsonObject game = e.getAsJsonObject();
                if (filter != null && !filter.equals(game.get("filter").getAsString())) continue;
                if (!started) {
                    started = after.equals(game.get("nasmoNo").getAsString());
                    continue;
                }
                JsonArray nasmos = new JsonArray();
                for (JsonElement n : game.getAsJsonArray("nasmoList")) {
                    JsonObject nasmo = n.getAsJsonObject();
                    if (club != null && !club.isEmpty() && !club.equals(nasmo.get("clubType").getAsString())) continue;
                    if (replayOnly && !"Y".equals(nasmo.get("replayYn").getAsString())) continue;
                    nasmos.add(nasmo);
                }
                if (nasmos.size() == 0 || page.size() == size) continue;
                JsonObject copy = game.deepCopy();
                copy.add("nasmoList", nasmos);
                page.add(copy);
            }
        }
        JsonObject o = StandInServer.ok();
        if (page.size() > 0) o.add("gameList", page);
        return o;
    }
}
