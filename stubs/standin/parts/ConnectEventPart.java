// Stand-in server part for a network round's prize events: the event types by category (with whether one
// more can be made), a type's form (its goals and the goals already taken), registering an event into the
// room's "connectEvents" list, and the point-shop catalogue the prizes come from. Data in
// stubs/standin/data/connectevent.json: "connectEventTypes" [{eventType, category, categoryOrder, eventName,
// eventDescription, formType, eventAttribute, eventAttributeSubfix, teamPrizeYn}], "plusshopCategories",
// "plusshopItems" (each with its "category").
package standin.parts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer;

import java.util.Map;
import java.util.TreeMap;

public final class ConnectEventPart implements StandInServer.Part {
    private static final String BASE = "/v1/connect/";

    @Override
    public void register(StandInServer s) {
        synchronized (s.data()) {
            for (Map.Entry<String, JsonElement> room : s.object("connectEvents").entrySet()) {
                String connectNo = room.getKey();
                s.route("GET", BASE + connectNo + "/event/categories", call -> categories(s, connectNo));
                s.route("POST", BASE + connectNo + "/event/save", call -> save(s, connectNo, call.json()));
                for (JsonElement t : s.list("connectEventTypes")) {
                    int type = t.getAsJsonObject().get("eventType").getAsInt();
                    s.route("GET", BASE + connectNo + "/event/save/" + type, call -> form(s, connectNo, type));
                }
            }
        }
        s.route("POST", "/planCategory", call -> {
            JsonObject res = shopResult();
            res.add("categoryList", s.list("plusshopCategories"));
            return res;
        });
        s.route("POST", "/planItemList", call -> items(s, call));
    }

    private static JsonObject type(StandInServer s, int eventType) {
        for (JsonElement t : s.list("connectEventTypes")) {
            if (t.getAsJsonObject().get("eventType").getAsInt() == eventType) return t.getAsJsonObject();
        }
        return null;
    }

    /** The goals of the type already registered in the room (0 stands for an event without goals). */
    private static JsonArray goalsTaken(StandInServer s, String connectNo, int eventType) {
        JsonArray goals = new JsonArray();
        for (JsonElement e : s.object("connectEvents").getAsJsonArray(connectNo)) {
            JsonObject event = e.getAsJsonObject();
            if (event.get("eventType").getAsInt() == eventType) goals.add(event.has("eventGoal") ? event.get("eventGoal").getAsInt() : 0);
        }
        return goals;
    }

    /** One more event of a type can be made while a goal is free, or, without goals, while none is registered. */
    private static boolean makeEnable(StandInServer s, String connectNo, JsonObject type) {
        JsonArray taken = goalsTaken(s, connectNo, type.get("eventType").getAsInt());
        JsonArray goals = type.getAsJsonArray("eventAttribute");
        if (goals.size() == 0) return taken.size() == 0;
        for (JsonElement g : goals) if (!taken.contains(g)) return true;
        return false;
    }

    private static JsonArray categories(StandInServer s, String connectNo) {
        Map<Integer, JsonObject> byOrder = new TreeMap<>();
        synchronized (s.data()) {
            for (JsonElement t : s.list("connectEventTypes")) {
                JsonObject type = t.getAsJsonObject();
                JsonObject category = byOrder.computeIfAbsent(type.get("categoryOrder").getAsInt(), order -> {
                    JsonObject c = new JsonObject();
                    c.add("category", type.get("category"));
                    c.addProperty("categoryOrder", order);
                    c.add("events", new JsonArray());
                    return c;
                });
                JsonObject event = new JsonObject();
                event.add("eventType", type.get("eventType"));
                event.add("eventName", type.get("eventName"));
                event.add("eventDescription", type.get("eventDescription"));
                event.addProperty("makeEnable", makeEnable(s, connectNo, type));
                category.getAsJsonArray("events").add(event);
            }
        }
        JsonArray list = new JsonArray();
        byOrder.values().forEach(list::add);
        return list;
    }

    private static JsonObject form(StandInServer s, String connectNo, int eventType) {
        synchronized (s.data()) {
            JsonObject type = type(s, eventType);
            JsonObject res = new JsonObject();
            for (String key : new String[]{"formType", "eventAttribute", "eventAttributeSubfix", "eventName", "teamPrizeYn"}) res.add(key, type.get(key));
            res.add("goalList", goalsTaken(s, connectNo, eventType));
            return res;
        }
    }

    /** Registers the app's EventRegistReq; a goal (or a goal-less type) registered before is refused. */
    private static Object save(StandInServer s, String connectNo, JsonObject req) {
        synchronized (s.data()) {
            JsonObject type = type(s, req.get("eventType").getAsInt());
            if (type == null) return ConnectVotePart.error(400, "없는 이벤트입니다.");
            int goal = req.has("eventGoal") ? req.get("eventGoal").getAsInt() : 0;
            if (goalsTaken(s, connectNo, req.get("eventType").getAsInt()).contains(new com.google.gson.JsonPrimitive(goal))) {
                return ConnectVotePart.error(400, "이미 등록된 이벤트입니다.");
            }
            JsonArray events = s.object("connectEvents").getAsJsonArray(connectNo);
            int code = 1;
            for (JsonElement e : events) code = Math.max(code, e.getAsJsonObject().get("eventCode").getAsInt() + 1);
            JsonObject event = new JsonObject();
            event.addProperty("awardType", req.has("eventLimit") ? 1 : 2);
            event.addProperty("eventCode", code);
            if (req.has("eventGoal")) event.add("eventGoal", req.get("eventGoal"));
            if (req.has("eventLimit")) event.add("eventLimit", req.get("eventLimit"));
            int limit = req.has("eventLimit") ? req.get("eventLimit").getAsInt() : 0;
            event.addProperty("eventLimitTxt", req.has("eventLimit") ? limit + (limit == 1 ? " winner" : " winners") : "everyone");
            // the name as the app's setup screen shows it: its "N" is the goal (the hole)
            String name = type.get("eventName").getAsString();
            event.addProperty("eventName", req.has("eventGoal") ? name.replace("N", req.get("eventGoal").getAsString()) : name);
            for (String key : new String[]{"eventPrizeCode", "eventPrizeName", "eventPrizeThumbnail", "eventType", "roundSettingNo"}) event.add(key, req.get(key));
            event.add("teamPrizeYn", type.get("teamPrizeYn"));
            events.add(event);
            return StandInServer.ok();
        }
    }

    /** The shop items of a category whose price lies in [startAmt, endAmt], a page of "rows" from page 1. */
    private static JsonObject items(StandInServer s, StandInServer.Call call) {
        int category = Integer.parseInt(call.param("category"));
        long start = Long.parseLong(call.param("startAmt"));
        long end = Long.parseLong(call.param("endAmt"));
        int page = Integer.parseInt(call.param("page"));
        int rows = Integer.parseInt(call.param("rows"));
        JsonArray matching = new JsonArray();
        synchronized (s.data()) {
            for (JsonElement e : s.list("plusshopItems")) {
                JsonObject item = e.getAsJsonObject();
                long price = item.get("realAmt").getAsLong();
                if (item.get("category").getAsInt() == category && price >= start && price <= end) matching.add(item);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i >= 0 && i < matching.size() && list.size() < rows; i++) list.add(matching.get(i));
        JsonObject res = shopResult();
        res.add("itemList", list);
        res.addProperty("page", page);
        res.addProperty("totalCount", matching.size());
        res.addProperty("totalPage", (matching.size() + rows - 1) / Math.max(rows, 1));
        return res;
    }

    private static JsonObject shopResult() {
        JsonObject res = new JsonObject();
        res.addProperty("resultCode", 0);
        res.addProperty("resultMsg", "success");
        return res;
    }
}
