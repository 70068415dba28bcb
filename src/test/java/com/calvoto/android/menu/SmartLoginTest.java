/*
 * Runs the smart log-in screen under Robolectric against the kiosk from MenuPart, typing codes one
 * digit per box. It waits until the kiosk has received a frame containing ReqMobStart. Then it
 * types a wrong code and then the kiosk's code, checking the error text, the items shown after
 * log-in and the kiosk's checked-in user. A log-out during a round shows the round error and keeps
 * the user checked in. After the round ends, a log-out finishes the screen.
 */
package com.calvoto.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvoto.android.R;
import com.calvoto.android.ui.smartlogin.SmartLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.kiosk.KioskServer;
import standin.parts.MenuPart;

/** Smart log-in at a kiosk by its 5-digit code, the recommended items, and leaving the kiosk. */
@RunWith(RobolectricTestRunner.class)
public class SmartLoginTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        MenuTestSupport.logIn("golfer1", "pass1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Puts one character into each of the five boxes; a code shorter than five characters makes
     * substring throw, and characters past the fifth are ignored.
     */
    private static void type(SmartLoginActivity a, String code) {
        int[] boxes = {R.id.activity_smartlogin_edit1, R.id.activity_smartlogin_edit2, R.id.activity_smartlogin_edit3,
                R.id.activity_smartlogin_edit4, R.id.activity_smartlogin_edit5};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) a.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    private static String text(SmartLoginActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void codeOfTheKioskLogsInShowsRecommendedItemsAndLogsOutAfterTheRound() throws Exception {
        KioskServer kiosk = MenuPart.kiosk();
        SmartLoginActivity a = Robolectric.buildActivity(SmartLoginActivity.class).setup().get();
        MenuTestSupport.await(() -> kiosk.received().stream().anyMatch(f -> f.contains("ReqMobStart")));

        type(a, "13579");
        // The error view turns visible only after the kiosk answers, so it is polled rather than
        // read at once.
        MenuTestSupport.await(() -> a.findViewById(R.id.activity_smartlogin_desc_error).getVisibility() == View.VISIBLE);
        assertEquals("번호가 일치하지 않습니다.", text(a, R.id.activity_smartlogin_desc_error));
        assertNull(kiosk.checkedIn());

        type(a, kiosk.code());
        View afterLogin = a.findViewById(R.id.activity_smartlogin_after_login_container);
        // Polls for the container and all three item texts together, so the check does not depend
        // on which appears first.
        MenuTestSupport.await(() -> afterLogin.getVisibility() == View.VISIBLE
                && MenuTestSupport.texts(afterLogin).containsAll(java.util.List.of("Caddie Yoon", "Speed ball", "Comet trail")));
        assertEquals("1001", kiosk.checkedIn());

        kiosk.startRound();
        a.findViewById(R.id.activity_smartlogin_btn_logout).performClick();
        MenuTestSupport.await(() -> a.findViewById(R.id.activity_smartlogin_layout_logout_error).getVisibility() == View.VISIBLE);
        assertEquals("라운드 중", text(a, R.id.activity_smartlogin_layout_logout_error_text_title));
        assertEquals("1001", kiosk.checkedIn());

        kiosk.endRound();
        a.findViewById(R.id.activity_smartlogin_btn_logout).performClick();
        // Polls until the screen closes itself after the accepted log-out.
        MenuTestSupport.await(a::isFinishing);
        assertNull(kiosk.checkedIn());
    }
}
