/*
 * Drives the notification, inbox, message-reading and message-writing screens through AppRunner,
 * signed in as golfer1 (1001). Each test checks both what the screens show and what lands in the
 * server's JSON lists: notifications, messages, messageReports and friendLinks. Tests change those
 * lists directly inside synchronized (server.data()), the same lock that mine and count take, to
 * set up a case or to mimic a change made elsewhere. runUntil polls the app with a time limit, and
 * the helpers wrap common steps: page selects a tab of the notification screen, row lays a list
 * out to reach a row, and confirm and chooseInList answer the latest dialog.
 */
package com.calvoto.android.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.common.view.ActionView;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.main.activity.ChatWriteActivity;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.android.main.activity.MessageActivity;
import com.calvoto.android.main.activity.NotificationActivity;
import com.calvoto.android.main.fragment.ChatListNormalFragment;
import com.calvoto.android.main.fragment.ChatListNotiFragment;
import com.calvoto.android.main.fragment.ChatListSpecialFragment;
import com.calvoto.android.start.AppRunner;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

/** The jobs of notifications and messages, golfer1 (1001) signed in against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class NotifyJobsTest {
    private StandInServer server;
    private AppRunner runner;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        runner = new AppRunner().permissionGuideSeen();
        assertTrue("log-in", runner.login("golfer1", "pass1234"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The notification list, a delete (and one of a notification gone meanwhile), opening a target. */
    @Test
    public void notifications() {
        runner.start(new Intent(runner.app, NotificationActivity.class));
        RecyclerView list = page(0, ChatListNotiFragment.class).findViewById(R.id.recycler_view);
        // Waits up to 10 s for the adapter to exist and hold the four notifications this test
        // expects.
        assertTrue(runner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 10000));

        // A long press on the first row asks to delete it; after confirm, the entry is gone from
        // the server before the list shrinks to 3.
        row(list, 0).performLongClick();                                   // 304
        confirm();
        assertTrue(runner.runUntil(() -> mine("notifications", "no", 304) == null, 10000));
        assertTrue(runner.runUntil(() -> list.getAdapter().getItemCount() == 3, 5000));

        // Removes 303 from the server under its lock, so the app still lists it but the delete
        // request finds nothing to delete.
        synchronized (server.data()) {
            server.list("notifications").remove(mine("notifications", "no", 303));
        }
        row(list, 0).performLongClick();                                   // 303, gone on the server
        confirm();
        // The failed delete shows the retry toast and leaves the list at three rows.
        assertTrue(runner.runUntil(() -> "잠시 후 다시 시도해 주세요.".equals(AppRunner.lastToast()), 5000));
        assertEquals(3, list.getAdapter().getItemCount());

        row(list, 2).performClick();                                       // 301: calvoto5://main?view=feed
        // Clicking the row follows its link; the test allows up to 20 s for MainActivity to come
        // on top.
        assertTrue(runner.runUntil(() -> runner.top() instanceof MainActivity, 20000));
    }

    /** The normal and special inbox tabs, mark all read and delete all. */
    @Test
    public void inbox() {
        // Opens the screen with the value 2 for EXTRA_KEY_DIV; page then selects tab 1, the normal
        // box.
        runner.start(new Intent(runner.app, NotificationActivity.class).putExtra(NotificationActivity.EXTRA_KEY_DIV, 2));
        View page = page(1, ChatListNormalFragment.class);
        RecyclerView normal = page.findViewById(R.id.recycler_view);
        assertTrue(runner.runUntil(() -> normal.getAdapter() != null && normal.getAdapter().getItemCount() == 4, 10000));
        page.findViewById(R.id.layout_read_all).performClick();
        // Read all touches only the normal box: 1001's unread div 1 messages drop to 0, while the
        // two unread div 2 messages stay unread.
        assertTrue(runner.runUntil(() -> count("messages", m -> own(m, 1) && "N".equals(m.get("readYn").getAsString())) == 0, 10000));
        assertEquals(2, count("messages", m -> own(m, 2) && "N".equals(m.get("readYn").getAsString())));

        page.findViewById(R.id.layout_delete_all).performClick();
        confirm();
        // Delete all empties 1001's div 1 messages on the server, and the page then shows its
        // exception layout.
        assertTrue(runner.runUntil(() -> count("messages", m -> own(m, 1)) == 0, 10000));
        assertTrue(runner.runUntil(() -> page.findViewById(R.id.layout_exception).getVisibility() == View.VISIBLE, 5000));
        assertEquals(2, count("messages", m -> own(m, 2)));                // the special box is kept

        RecyclerView special = page(2, ChatListSpecialFragment.class).findViewById(R.id.recycler_view);
        assertTrue(runner.runUntil(() -> special.getAdapter() != null && special.getAdapter().getItemCount() == 2, 10000));
    }

    /** A full inbox page, then the next one on scrolling to its end, each message listed once. */
    @Test
    public void inboxNextPage() {
        // Adds 16 copies of message 701, numbered 601 to 616, under the lock; deepCopy keeps 701's
        // owner and div, so the normal box grows past one page.
        synchronized (server.data()) {
            JsonObject first = mine("messages", "messageNo", 701);
            for (int no = 601; no <= 616; no++) {
                JsonObject m = first.deepCopy();
                m.addProperty("messageNo", no);
                server.list("messages").add(m);
            }
        }
        runner.start(new Intent(runner.app, NotificationActivity.class).putExtra(NotificationActivity.EXTRA_KEY_DIV, 2));
        RecyclerView normal = page(1, ChatListNormalFragment.class).findViewById(R.id.recycler_view);
        // The first page shows 15 rows.
        assertTrue(runner.runUntil(() -> normal.getAdapter() != null && normal.getAdapter().getItemCount() == 15, 10000));
        normal.scrollToPosition(14);
        // Scrolling to the last row, position 14, loads the next page; the wait only needs the
        // count to move off 15.
        assertTrue(runner.runUntil(() -> normal.getAdapter().getItemCount() != 15, 10000));
        runner.step();
        // Four seeded messages plus 16 copies give 20, so each message is listed exactly once
        // after the second page.
        assertEquals(20, normal.getAdapter().getItemCount());
    }

    /** Read a message with a link, block its sender, report it; a club invitation; delete. */
    @Test
    public void readMessage() {
        runner.start(new Intent(runner.app, MessageActivity.class).putExtra(MessageActivity.EXTRA_KEY_MSG_NO, 703));
        // Waits for the message screen with its bottom layout shown; opening 703 also marks it
        // read on the server, so readYn becomes Y.
        assertTrue(runner.runUntil(() -> runner.top() instanceof MessageActivity
                && runner.top().findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE, 10000));
        assertTrue(runner.visibleTexts().toString().contains("이벤트 보기"));
        assertEquals("Y", mine("messages", "messageNo", 703).get("readYn").getAsString());

        actions().get(1).performClick();                                   // more: delete, block, report
        // Item 1 of the more list blocks; after confirm, the friend link from 1001 to 1008 gains a
        // blocked field.
        chooseInList(1);
        confirm();
        assertTrue(runner.runUntil(() -> blocked(1001, 1008), 10000));

        actions().get(1).performClick();
        // Item 2 reports; choosing a reason adds one entry to messageReports, and message 703 then
        // disappears from the server list.
        chooseInList(2);
        chooseInList(0);                                                   // the first reason
        assertTrue(runner.runUntil(() -> server.list("messageReports").size() == 1, 10000));
        assertTrue(runner.runUntil(() -> mine("messages", "messageNo", 703) == null, 5000));

        runner.start(new Intent(runner.app, MessageActivity.class).putExtra(MessageActivity.EXTRA_KEY_MSG_NO, 704));                           // club invitation
        assertTrue(runner.runUntil(() -> runner.top() instanceof MessageActivity
                && runner.top().findViewById(R.id.layout_club).getVisibility() == View.VISIBLE, 10000));
        actions().get(1).performClick();
        // Item 0 deletes the invitation once confirmed.
        chooseInList(0);
        confirm();
        assertTrue(runner.runUntil(() -> mine("messages", "messageNo", 704) == null, 10000));
    }

    @Test
    public void leavingAPictureMessageBeforeItArrivesIsNoCrash() throws Exception {
        // the detail of a message with a picture is held until the screen is gone
        CountDownLatch left = new CountDownLatch(1);
        // Set only after the handler has answered, which runUntil waits for.
        AtomicBoolean answered = new AtomicBoolean();
        JsonObject message = mine("messages", "messageNo", 701).deepCopy();
        message.addProperty("contents", "{\"text\":\"필드 사진\",\"image\":\"" + server.url("/images/club.png") + "\"}");
        // Replaces the detail route for 701 with one that holds the reply until the screen is gone
        // (at most 30 s), then returns 701 with a picture URL in contents.
        server.route("GET", "/v1/mobileapi/message/701", call -> {
            left.await(30, TimeUnit.SECONDS);
            answered.set(true);
            JsonObject o = StandInServer.ok();
            o.add("entity", message);
            return o;
        });
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class,
                new Intent(runner.app, MessageActivity.class).putExtra(MessageActivity.EXTRA_KEY_MSG_NO, 701)).setup();
        // The screen is paused, stopped and destroyed while the request is still held, so the
        // reply and the picture reach a destroyed screen.
        screen.pause().stop().destroy();
        left.countDown();
        assertTrue(runner.runUntil(answered::get, 10000));
        // Gives the app time after the reply, so any error from handling it happens inside this
        // test.
        runner.settle(1000, 10000);
    }

    /** Write a message with a sticker; it lands in the other user's inbox; a blocked sender is refused. */
    @Test
    public void writeMessage() {
        // The deep link carries target 1002, a nickname and sticker 3; the sent message must be
        // stored exactly once, owned by 1002, with the text and "sticker":"3" in its contents.
        runner.start(new Intent(runner.app, ChatWriteActivity.class)
                .setData(Uri.parse("calvoto5://message/write?targetUserNo=1002&nickname=Eagle%20Lee&sticker=3")));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ChatWriteActivity, 10000));
        ((EditText) runner.top().findViewById(R.id.edit_text)).setText("Nice round!");
        actions().get(0).performClick();
        assertTrue(runner.runUntil(() -> count("messages", m -> m.get("ownerNo").getAsInt() == 1002
                && m.get("contents").getAsString().contains("Nice round!")
                && m.get("contents").getAsString().contains("\"sticker\":\"3\"")) == 1, 10000));

        synchronized (server.data()) {                                     // 1004 blocks 1001
            for (JsonElement e : server.list("friendLinks")) {
                JsonObject link = e.getAsJsonObject();
                if (link.get("userNo").getAsInt() == 1004 && link.get("targetUserNo").getAsInt() == 1001) link.addProperty("blocked", true);
            }
        }
        runner.start(new Intent(runner.app, ChatWriteActivity.class)
                .putExtra(ChatWriteActivity.EXTRA_KEY_NICKNAME, "Par Choi").putExtra(ChatWriteActivity.EXTRA_KEY_TARGET_USER_NO, 1004));
        assertTrue(runner.runUntil(() -> runner.top() instanceof ChatWriteActivity, 10000));
        ((EditText) runner.top().findViewById(R.id.edit_text)).setText("Hello?");
        actions().get(0).performClick();
        // With the block in place, sending shows a dialog instead, and no message is stored for
        // 1004.
        assertTrue(runner.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(0, count("messages", m -> m.get("ownerNo").getAsInt() == 1004));
    }

    // ---- helpers ----

    /** The page of the tab (its fragment's view) once the notification screen shows it. */
    private View page(int tab, Class<?> fragment) {
        // Waits for the notification screen, selects the tab, and polls the fragment manager until
        // a fragment of the given class has a view; if several match, the last one listed wins.
        assertTrue(runner.runUntil(() -> runner.top() instanceof NotificationActivity, 10000));
        NotificationActivity activity = (NotificationActivity) runner.top();
        activity.getTabLayout().getTabAt(tab).select();
        Fragment[] found = new Fragment[1];
        assertTrue(runner.runUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (fragment.isInstance(f)) found[0] = f;
            return found[0] != null && found[0].getView() != null;
        }, 10000));
        return found[0].getView();
    }

    private View row(RecyclerView list, int position) {
        // Measures with zero specs and lays out at 1080 by 1920, so the RecyclerView creates view
        // holders; without a layout, findViewHolderForAdapterPosition finds none.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        runner.step();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void confirm() {
        // Waits for a showing AlertDialog and presses its positive button; a plain Dialog does not
        // end the wait.
        assertTrue(runner.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.step();
    }

    private void chooseInList(int position) {
        assertTrue(runner.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_list_view) != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.common_list_view);
        // Builds the item view from the adapter instead of reading a child, so the click does not
        // depend on the list being laid out; the id passed is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        runner.step();
    }

    /** The toolbar buttons of the screen on top, in the order added. */
    private List<ActionView> actions() {
        return ((BaseActivity2) runner.top()).getActionViewManager().getActionViewList();
    }

    /**
     * Returns the first entry of the list whose int field equals value, or null. Java locks are
     * reentrant, so it also works inside the tests' own synchronized blocks.
     */
    private JsonObject mine(String key, String field, int value) {
        synchronized (server.data()) {
            for (JsonElement e : server.list(key)) {
                JsonObject o = e.getAsJsonObject();
                if (o.get(field).getAsInt() == value) return o;
            }
            return null;
        }
    }

    /**
     * True for messages owned by 1001 in box div.
     */
    private static boolean own(JsonObject m, int div) {
        return m.get("ownerNo").getAsInt() == 1001 && m.get("div").getAsInt() == div;
    }

    private int count(String key, java.util.function.Predicate<JsonObject> test) {
        int n = 0;
        synchronized (server.data()) {
            for (JsonElement e : server.list(key)) if (test.test(e.getAsJsonObject())) n++;
        }
        return n;
    }

    /**
     * True when exactly one link from userNo to target has a blocked field, whatever its value.
     */
    private boolean blocked(int userNo, int target) {
        return count("friendLinks", l -> l.get("userNo").getAsInt() == userNo
                && l.get("targetUserNo").getAsInt() == target && l.has("blocked")) == 1;
    }
}
