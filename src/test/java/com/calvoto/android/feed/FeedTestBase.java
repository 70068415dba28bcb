package com.calvoto.android.feed;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvoto.android.R;
import com.calvoto.android.start.AppRunner;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The stand-in back end and golfer1 (userNo 1001, friends 1002, 1004, 1005) signed in. */
public abstract class FeedTestBase {
    protected StandInServer server;
    protected AppRunner runner;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        runner = new AppRunner();
        assertTrue("log-in", runner.login("golfer1", "pass1234"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stored items under a key of the stand-in's data whose field has the value. */
    protected List<JsonObject> stored(String key, String field, int value) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (server.data()) {
            for (JsonElement e : server.list(key)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(field) && o.get(field).getAsInt() == value) out.add(o);
            }
        }
        return out;
    }

    /** Taps a row of the list dialog shown last (CommonListDialog). */
    protected void chooseInListDialog(int position) {
        assertTrue(runner.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.common_list_view);
        runner.step();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        runner.step();
    }

    protected static <T extends View> List<T> find(View root, Class<T> type, int id) {
        List<T> out = new ArrayList<>();
        collect(root, type, id, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, int id, List<T> out) {
        if (type.isInstance(v) && (id == 0 || v.getId() == id)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, id, out);
        }
    }
}
