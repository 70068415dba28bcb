// Stand-in back end, the media part: the feed video upload farm (UrlConfig.FEED_VIDEO_PREFIX), which keeps
// each upload, serves its thumbnail part and answers the addresses of the stored video and thumbnail, the feed
// image upload (UrlConfig.FEED_IMG_PREFIX), which keeps each image (data key "uploadedImages", its bytes in
// memory) and serves it at the address it answers ({"lists":[{"uri":...}]}), and the "my nasmo" list by
// round (data key "nasmoGames", stubs/standin/data/media.json) with its screen/field, club and replay
// filters and its paging cursor, its pictures and movies at full addresses; every other .png or .jpg under
// /images/ that the data names as a picture of one colour taken from its path (the size the data gives beside
// it, else 64x48), and the feed photos of the data key "photos" (name -> colour) as small JPEGs under
// /images/photo/<name>.jpg.
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer;

public final class MediaPart implements StandInServer.Part {

    @Override
    public void register(StandInServer s) {
        s.route("POST", "/uploadFeedVideo", call -> upload(s, call));
        s.route("POST", "/uploadFeedImage", call -> uploadImage(s, call));
        s.route("GET", "/v1/mobileapi/game/nasmo", call -> nasmoList(s, call));
        synchronized (s.data()) {
            images(s, s.data(), s.data());
            for (java.util.Map.Entry<String, JsonElement> e : s.object("photos").entrySet()) {
                java.awt.Color color = java.awt.Color.decode(e.getValue().getAsString());
                s.route("GET", "/images/photo/" + e.getKey() + ".jpg", call -> picture(color, 64, 48, "jpg"));
            }
        }
    }

    /** Serves each .png or .jpg under /images/ that a value names as a picture of one colour taken from its path, the size the object holding it gives (imageWidth, imageHeight) or 64x48. */
    private static void images(StandInServer s, JsonElement e, JsonObject in) {
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(m -> images(s, m.getValue(), e.getAsJsonObject()));
        if (e.isJsonArray()) e.getAsJsonArray().forEach(v -> images(s, v, in));
        if (!e.isJsonPrimitive()) return;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/images/[^\"\\s]+\\.(png|jpg)").matcher(e.getAsString());
        while (m.find()) {
            String path = m.group(), type = m.group(1);
            int width = in.has("imageWidth") ? in.get("imageWidth").getAsInt() : 64, height = in.has("imageHeight") ? in.get("imageHeight").getAsInt() : 48;
            java.awt.Color color = java.awt.Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
            s.route("GET", path, call -> picture(color, width, height, type));
        }
    }

    /** A picture of one colour of the given size, as "png" or "jpg". */
    private static byte[] picture(java.awt.Color color, int width, int height, String type) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, type, out);
        return out.toByteArray();
    }

    /** Keeps the upload (its size and parts), serves its thumbnail part and answers where its video and thumbnail now are. */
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
        java.util.Map.Entry<String, byte[]> thumbnail = call.file("thumbnail");
        if (thumbnail != null) s.route("GET", "/images/upload/" + id + ".jpg", c -> new StandInServer.Reply(200, "image/jpeg", thumbnail.getValue()));
        JsonObject entity = new JsonObject();
        entity.addProperty("videoUrl", s.url("/movies/upload/" + id + ".mp4"));
        entity.addProperty("thumbnailUrl", s.url("/images/upload/" + id + ".jpg"));
        JsonObject o = StandInServer.ok();
        o.add("entity", entity);
        return o;
    }

    /** Keeps the file part of the upload and serves its bytes at the address answered under "lists". */
    private static JsonObject uploadImage(StandInServer s, StandInServer.Call call) {
        java.util.Map.Entry<String, byte[]> file = call.file();
        if (file == null) {
            JsonObject failed = new JsonObject();
            failed.addProperty("code", "-1");
            failed.addProperty("codeMessage", "no image");
            return failed;
        }
        byte[] image = file.getValue();
        String name = file.getKey();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT) : "jpg";
        String id = StandInServer.newId();
        String path = "/images/upload/feed/" + id + "." + ext;
        JsonObject stored = new JsonObject();
        stored.addProperty("id", id);
        stored.addProperty("name", name);
        stored.addProperty("size", image.length);
        stored.addProperty("path", path);
        synchronized (s.data()) {
            s.list("uploadedImages").add(stored);
        }
        String mime = "jpg".equals(ext) ? "image/jpeg" : "image/" + ext;
        s.route("GET", path, c -> new StandInServer.Reply(200, mime, image));
        JsonObject item = new JsonObject();
        item.addProperty("uri", s.url(path));
        JsonArray lists = new JsonArray();
        lists.add(item);
        JsonObject o = StandInServer.ok();
        o.add("lists", lists);
        return o;
    }

    /**
     * The rounds of the asked type (filter 1 screen, 2 field) with their nasmos (under "nasmo", Game's name), newest first, each
     * nasmo kept when it matches the club ("" all) and the replay filter ("Y" replays only); a page
     * of "size" rounds after the round whose nasmoNo is given, under "entitys" (GameListResult's name); none when nothing is left.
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
                for (JsonElement n : game.getAsJsonArray("nasmo")) {
                    JsonObject nasmo = n.getAsJsonObject();
                    if (club != null && !club.isEmpty() && !club.equals(nasmo.get("clubType").getAsString())) continue;
                    if (replayOnly && !"Y".equals(nasmo.get("replayYn").getAsString())) continue;
                    nasmos.add(FeedPart.abs(s, nasmo));
                }
                if (nasmos.size() == 0 || page.size() == size) continue;
                JsonObject copy = game.deepCopy();
                copy.add("nasmo", nasmos);
                page.add(copy);
            }
        }
        JsonObject o = StandInServer.ok();
        if (page.size() > 0) o.add("entitys", page);
        return o;
    }
}
