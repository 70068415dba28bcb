/*
 * Tests that a message handed to CalvotoFirebaseMessagingService posts a notification whose tap
 * intent opens the right screen. Each test starts a StandInServer and logs golfer1 in through
 * AppRunner, with the permission guide marked as seen. It then launches the app and lets it
 * settle. push() starts the service with a messaging intent and returns the intent saved behind
 * the new notification. The test starts that intent and polls until the expected activity is on
 * top.
 */
package com.calvoto.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.main.activity.MessageActivity;
import com.calvoto.android.service.CalvotoFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A push shows the notification of its type; tapping it opens the screen named. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StandInServer server;
    private AppRunner runner;
    /**
     * Taken from the runner's application in setUp; push() only reads notification id 0 through
     * its Robolectric shadow.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        runner = new AppRunner().permissionGuideSeen();
        // The set-up fails unless AppRunner's log-in succeeds, so every test starts with a
        // logged-in user.
        assertTrue(runner.login("golfer1", "pass1234"));
        notifications = (NotificationManager) runner.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        // Stopping frees the server's port for the next test's StandInServer.start().
        server.stop();
    }

    /** The platform hands the message to the app's messaging service; returns the intent its tap sends. */
    private Intent push(String... keyValues) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments alternate key and value, so push("type", "53", "data", "/message/12") puts
        // type=53 and data=/message/12; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) message.putExtra(keyValues[i], keyValues[i + 1]);
        // Kept only for an identity comparison; a different Notification object means a new post.
        Notification before = shadowOf(notifications).getNotification(0);
        // create() then startCommand(0, 1) runs the service's onStartCommand with the message as
        // its intent.
        Robolectric.buildService(CalvotoFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // The wait's result is ignored: after 5000 ms without a change, the next lines return
        // null.
        runner.runUntil(() -> shadowOf(notifications).getNotification(0) != before, 5000);
        Notification shown = shadowOf(notifications).getNotification(0);
        // A null result means nothing new was posted (the missing-type case); otherwise it is the
        // Intent saved in the shadow of the contentIntent, which is what a tap would send.
        return shown == before ? null : shadowOf(shown.contentIntent).getSavedIntent();
    }

    @Test
    public void pushesOpenTheirScreens() {
        runner.launch(null);
        // Waits for 2000 ms without activity, at most 20000 ms, going by how StartApp names these
        // arguments.
        runner.settle(2000, 20000);

        Intent chat = push("type", "53", "data", "/message/12", "message", "새 메시지", "pushid", "p1");
        assertEquals("calvoto5://message/detail/12", chat.getDataString());
        assertEquals("새 메시지", shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        // Starting the saved intent stands in for the user's tap.
        runner.start(chat);
        assertTrue(runner.runUntil(() -> runner.top() instanceof MessageActivity, 10000));

        // For type 56, the tap is expected to open HybridActivity with a url query parameter
        // ending in the data path "/coupons".
        Intent coupon = push("type", "56", "data", "/coupons", "message", "쿠폰이 도착했습니다");
        runner.start(coupon);
        assertTrue(runner.runUntil(() -> runner.top() instanceof HybridActivity
                && runner.top().getIntent().getData().getQueryParameter("url").endsWith("/coupons"), 10000));

        // a message without its type is dropped: no new notification
        assertEquals(null, push("message", "no type"));
    }

    @Test
    public void feedLikePushOpensThePost() {
        runner.launch(null);
        runner.settle(2000, 20000);
        Intent like = push("type", "57", "data", "/feed/2", "message", "Eagle Lee님이 회원님의 게시물을 좋아합니다.");
        assertEquals("calvoto5://feed/2", like.getDataString());
        // The detail screen only passes once the server's post text has loaded into it.
        runner.start(like);
        assertTrue(runner.runUntil(() -> runner.top() instanceof com.calvoto.android.feed.activity.FeedDetailActivity
                && runner.visibleTexts().stream().anyMatch(t -> t.startsWith("Views from the 7th tee")), 10000));
    }
}
