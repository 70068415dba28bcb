// Stand-in server part for a moim's round schedule (Connect's round list and calendar): answers
// GET .../{connectNo}/club/rounds with the moim's rounds, filtered by repeat type and, when the
// app asks for a month, by the rounds' days. Data in stubs/standin/data/connectrounds.json:
// "connectClubRounds": {connectNo: [round...]}.
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer;

import java.util.Map;

public final class ConnectRoundsPart implements StandInServer.Part {
    private static final String BASE = "/v1/connect/";

    @Override
    public void register(StandInServer s) {
        synchronized (s.data()) {
            for (Map.Entry<String, JsonElement> moim : s.object("connectClubRounds").entrySet()) {
                String connectNo = moim.getKey();
                s.route("GET", BASE + connectNo + "/club/rounds", call -> rounds(s, connectNo, call));
            }
        }
    }

    private static long longParam(StandInServer.Call call, String name, long otherwise) {
        String v = call.param(name);
        return v == null || v.isEmpty() ? otherwise : Long.parseLong(v);
    }

    /** A page of the moim's rounds: repeatType -1 (or none) all, 0 single, 1 repeating; a startDate/endDate
     *  pair other than 0 keeps the rounds whose days meet [startDate, endDate). */
    private static JsonObject rounds(StandInServer s, String connectNo, StandInServer.Call call) {
        int offset = (int) longParam(call, "offset", 0);
        int size = (int) longParam(call, "size", 20);
        long start = longParam(call, "startDate", 0);
        long end = longParam(call, "endDate", 0);
        int repeatType = (int) longParam(call, "repeatType", -1);
        JsonArray matching = new JsonArray();
        synchronized (s.data()) {
            for (JsonElement e : s.object("connectClubRounds").getAsJsonArray(connectNo)) {
                JsonObject round = e.getAsJsonObject().getAsJsonObject("round");
                if (repeatType >= 0 && round.get("isRepeat").getAsInt() != repeatType) continue;
                long from = round.get("roundStartDate").getAsLong();
                long to = round.has("roundEndDate") && !round.get("roundEndDate").isJsonNull() ? round.get("roundEndDate").getAsLong() : from;
                if ((start != 0 || end != 0) && (to < start || from >= end)) continue;
                JsonObject copy = e.getAsJsonObject().deepCopy();
                if (copy.get("thumbnailUrl").getAsString().startsWith("/")) copy.addProperty("thumbnailUrl", s.url(copy.get("thumbnailUrl").getAsString()));
                matching.add(copy);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < matching.size() && page.size() < size; i++) page.add(matching.get(i));
        JsonObject res = new JsonObject();
        res.add("rounds", page);
        res.addProperty("lastOffset", offset + page.size());
        res.addProperty("totalCount", matching.size());
        return res;
    }
}
