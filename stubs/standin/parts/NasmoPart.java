// Stand-in back end, the nasmo player's part: the nasmo info that NasmoInfoTask asks for (by seq or by
// encrypted seq) and the movie files that DownloadTask fetches. Nasmos come from the data key "nasmos"
// (stubs/standin/data/nasmo.json); a movie is an MP4 whose headers describe the nasmo's "movie"
// (width, height, frames, fps), with empty frame data, as there is no real video here.
package standin.parts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NasmoPart implements StandInServer.Part {

    /** Where the movie paths of a nasmo are served; the app's UrlPrefixes.moviePrefix points here. */
    public static final String MOVIE_PATH = "/nasmo/movie/";

    @Override
    public void register(StandInServer s) {
        s.route("GET", "/apps/rest/call/GET::=nasmo=player=show",
                call -> info(s.find("nasmos", "nasmoSeq", call.param("nasmoSeq"))));
        s.route("GET", "/apps/rest/call/GET::=nasmo=player=encryption=show",
                call -> info(s.find("nasmos", "nasmoSeqEncryption", call.param("nasmoSeq"))));
        synchronized (s.data()) {
            for (JsonElement e : s.list("nasmos")) {
                JsonObject nasmo = e.getAsJsonObject();
                for (String key : new String[]{"moviePath", "originalMoviePath"}) {
                    if (nasmo.has(key) && !nasmo.get(key).isJsonNull()) {
                        s.route("GET", MOVIE_PATH + nasmo.get(key).getAsString(), call -> movie(nasmo.getAsJsonObject("movie")));
                    }
                }
            }
        }
    }

    /** {"code","codeMessage","results":{"result":{"code","status","entity"}}}; no entity for an unknown nasmo. */
    private static JsonObject info(JsonObject nasmo) {
        JsonObject result = new JsonObject();
        result.addProperty("code", nasmo != null ? "0000" : "9001");
        result.addProperty("codeMessage", nasmo != null ? "success" : "no such nasmo");
        result.addProperty("status", nasmo != null ? "OK" : "NOT_FOUND");
        if (nasmo != null) {
            result.add("entity", nasmo);
        }
        JsonObject results = new JsonObject();
        results.add("result", result);
        JsonObject body = new JsonObject();
        body.addProperty("code", result.get("code").getAsString());
        body.addProperty("codeMessage", result.get("codeMessage").getAsString());
        body.add("results", results);
        return body;
    }

    private static StandInServer.Reply movie(JsonObject movie) throws IOException {
        int width = movie.get("width").getAsInt();
        int height = movie.get("height").getAsInt();
        int frames = movie.get("frames").getAsInt();
        int fps = movie.get("fps").getAsInt();
        return new StandInServer.Reply(200, "video/mp4", mp4(width, height, frames, fps));
    }

    /** ftyp, then moov with one video track (tkhd size, mdhd time scale and duration, stts frames), then mdat. */
    static byte[] mp4(int width, int height, int frames, int fps) throws IOException {
        byte[] tkhd = box("tkhd", w -> {
            w.writeInt(0);
            w.write(new byte[20 + 16]);
            for (int v : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) w.writeInt(v);
            w.writeInt(width << 16);
            w.writeInt(height << 16);
        });
        byte[] mdhd = box("mdhd", w -> { w.writeInt(0); w.writeLong(0); w.writeInt(fps); w.writeInt(frames); w.writeInt(0); });
        byte[] hdlr = box("hdlr", w -> { w.writeInt(0); w.writeInt(0); w.writeBytes("vide"); w.write(new byte[13]); });
        byte[] stbl = box("stbl", w -> w.write(box("stts", t -> { t.writeInt(0); t.writeInt(1); t.writeInt(frames); t.writeInt(1); })));
        byte[] mdia = box("mdia", w -> { w.write(mdhd); w.write(hdlr); w.write(box("minf", m -> m.write(stbl))); });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(box("ftyp", w -> { w.writeBytes("isom"); w.writeInt(0); }));
        out.write(box("moov", w -> w.write(box("trak", t -> { t.write(tkhd); t.write(mdia); }))));
        out.write(box("mdat", w -> w.write(new byte[frames * 64])));
        return out.toByteArray();
    }

    private interface Body {
        void write(DataOutputStream w) throws IOException;
    }

    private static byte[] box(String type, Body body) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        body.write(new DataOutputStream(content));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(out);
        w.writeInt(8 + content.size());
        w.writeBytes(type);
        w.write(content.toByteArray());
        return out.toByteArray();
    }
}
