// Stand-in server part for the Connect chat's upload farm (ApiFileUplad): keeps each photo or video the
// chat uploads and answers the addresses it now has. Registering the upload to the room's album (which
// posts the IMAGES or VIDEO message into the room's channel) is ConnectChatPart's.
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.StandInServer;

public final class ConnectChatUploadPart implements StandInServer.Part {

    @Override
    public void register(StandInServer s) {
        s.route("POST", "/service/connect/uploadConnectImage", call -> uploadImage(s, call));
        s.route("POST", "/service/connect/uploadConnectVideo", call -> uploadVideo(s, call));
    }

    /** Kept under "connectUploads": its id, kind and size. */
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
}
