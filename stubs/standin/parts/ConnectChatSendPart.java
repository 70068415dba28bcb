// Stand-in server part for sending photos and videos into a Connect chat room: the upload farm of
// ApiFileUplad (keeps each upload and answers its address) and the room's album registration of
// ApiConnect (album/photo, album/video), which adds the item to the room's album ("connectAlbums") and,
// as the real back end does, posts the IMAGES or VIDEO message into the room's chat channel on behalf of
// the sender, carrying the app's request id (aos_req) by which the app completes its pending message.
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sendbird.android.SendBirdStandIn;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import standin.StandInServer;

public final class ConnectChatSendPart implements StandInServer.Part {
    private static final String BASE = "/v1/connect/";
    private static final AtomicLong nextImageNo = new AtomicLong(9000);

    @Override
    public void register(StandInServer s) {
        s.route("POST", "/service/connect/uploadConnectImage", call -> uploadImage(s, call));
        s.route("POST", "/service/connect/uploadConnectVideo", call -> uploadVideo(s, call));
        synchronized (s.data()) {
            for (Map.Entry<String, JsonElement> room : s.object("connectChatMembers").entrySet()) {
                String connectNo = room.getKey();
                s.route("POST", BASE + connectNo + "/album/photo", call -> register(s, connectNo, call, false));
                s.route("POST", BASE + connectNo + "/album/video", call -> register(s, connectNo, call, true));
            }
        }
    }

    private static String keep(StandInServer s, StandInServer.Call call, String kind) {
        String id = StandInServer.newId();
        JsonObject stored = new JsonObject();
        stored.addProperty("id", id);
        stored.addProperty("kind", kind);
        stored.addProperty("size", call.body.length());
        synchronized (s.data()) {
            s.list("connectUploads").add(stored);
        }
        return id;
    }

    private static JsonObject uploadImage(StandInServer s, StandInServer.Call call) {
        String id = keep(s, call, "image");
        JsonObject item = new JsonObject();
        item.addProperty("imageUrl", s.url("/images/connect/upload/" + id + ".jpg"));
        JsonArray entitys = new JsonArray();
        entitys.add(item);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("entitys", entitys);
        return o;
    }

    private static JsonObject uploadVideo(StandInServer s, StandInServer.Call call) {
        String id = keep(s, call, "video");
        JsonObject entity = new JsonObject();
        entity.addProperty("videoUrl", s.url("/movies/connect/upload/" + id + ".mp4"));
        entity.addProperty("thumbnailUrl", s.url("/images/connect/upload/" + id + ".jpg"));
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("entity", entity);
        return o;
    }

    /** The room's chat channel: chatroomId of any connect in the data with this connectNo. */
    private static String chatroomId(StandInServer s, String connectNo) {
        for (Map.Entry<String, JsonElement> e : s.data().entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                if (!item.isJsonObject()) continue;
                JsonObject o = item.getAsJsonObject();
                if (o.has("chatroomId") && o.has("connectNo") && o.get("connectNo").getAsString().equals(connectNo)) {
                    return o.get("chatroomId").getAsString();
                }
            }
        }
        return null;
    }

    private static Object register(StandInServer s, String connectNo, StandInServer.Call call, boolean isVideo) {
        JsonObject user = s.user(call);
        if (user == null) return error(401, "401", "no session");
        JsonObject req = call.json();
        if (req == null || !(isVideo ? req.has("video") && req.has("thumbnail") : req.has("images"))) return error(400, "400", "nothing to register");
        String uuid = req.has("sendbirdReq") && !req.get("sendbirdReq").isJsonNull() ? req.get("sendbirdReq").getAsString() : null;
        long now = System.currentTimeMillis();
        String nickName = user.has("nickName") ? user.get("nickName").getAsString() : "";
        JsonObject data = new JsonObject();
        String channel;
        synchronized (s.data()) {
            channel = chatroomId(s, connectNo);
            JsonObject albums = s.object("connectAlbums");
            if (!albums.has(connectNo)) albums.add(connectNo, new JsonArray());
            JsonArray album = albums.getAsJsonArray(connectNo);
            if (isVideo) {
                JsonObject thumb = req.getAsJsonObject("thumbnail");
                JsonObject video = req.getAsJsonObject("video");
                long imageNo = nextImageNo.incrementAndGet();
                prepend(album, albumItem(imageNo, connectNo, thumb, now, nickName, video));
                data.addProperty("image_no", imageNo);
                data.addProperty("register_date", now);
                data.add("thumbnail", thumb.get("imagePath"));
                data.add("url", video.get("videoPath"));
                data.add("width", thumb.get("width"));
                data.add("heigh", thumb.get("heigh"));
                data.add("play_time", video.get("playTime"));
            } else {
                JsonArray images = new JsonArray();
                for (JsonElement e : req.getAsJsonArray("images")) {
                    JsonObject image = e.getAsJsonObject();
                    long imageNo = nextImageNo.incrementAndGet();
                    prepend(album, albumItem(imageNo, connectNo, image, now, nickName, null));
                    JsonObject item = new JsonObject();
                    item.addProperty("image_no", imageNo);
                    item.addProperty("register_date", now);
                    item.add("url", image.get("imagePath"));
                    item.add("width", image.get("width"));
                    item.add("heigh", image.get("heigh"));
                    images.add(item);
                }
                data.add("images", images);
            }
            if (uuid != null) data.addProperty("aos_req", uuid);
        }
        if (channel != null && SendBirdStandIn.getGroupChannel(channel) != null) {
            SendBirdStandIn.postUserMessage(channel, user.get("userNo").getAsString(), "", isVideo ? "VIDEO" : "IMAGES", data.toString());
        }
        return StandInServer.ok();
    }

    /** The album is kept newest first. */
    private static void prepend(JsonArray a, JsonElement e) {
        a.add(e);
        for (int i = a.size() - 1; i > 0; i--) a.set(i, a.get(i - 1));
        a.set(0, e);
    }

    private static JsonObject albumItem(long imageNo, String connectNo, JsonObject image, long now, String nickName, JsonObject video) {
        JsonObject i = new JsonObject();
        i.addProperty("imageNo", imageNo);
        i.addProperty("connectNo", Integer.parseInt(connectNo));
        i.add("width", image.get("width"));
        i.add("heigh", image.get("heigh"));
        i.add("imagePath", image.get("imagePath"));
        i.add("imageType", image.get("imageType"));
        i.addProperty("registerDate", now);
        i.addProperty("userNickName", nickName);
        JsonObject o = new JsonObject();
        o.add("image", i);
        if (video != null) o.add("video", video.deepCopy());
        return o;
    }

    private static StandInServer.Reply error(int status, String code, String message) {
        return new StandInServer.Reply(status, "application/json",
                ("{\"code\":\"" + code + "\",\"codeMessage\":\"" + message + "\",\"status\":\"" + status
                        + "\",\"statusMessage\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }
}
