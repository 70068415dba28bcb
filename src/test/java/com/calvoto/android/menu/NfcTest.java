/*
 * Calls CalvotoNfcService's processCommandApdu directly, standing in for a reader. The test sends
 * a select before and after log-in, then an echo, an unknown instruction and two pop-up commands.
 * For the pop-up commands it also opens the pop-up the service started and follows its confirm
 * button to the landing URI.
 */
package com.calvoto.android.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.calvoto.android.R;
import com.calvoto.android.service.CalvotoNfcService;
import com.calvoto.android.ui.nfc.NfcLoginPopupActivity;
import com.calvoto.android.ui.nfc.NfcMileageChargePopupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/** A reader's APDUs to the phone: the member's log-in info, the log-in and mileage pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class NfcTest {
    /**
     * 0x90 0x00 is the ISO 7816-4 status word for normal completion, which ends every successful
     * answer here.
     */
    private static final byte[] OK = {(byte) 0x90, 0x00};
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static byte[] apdu(int... bytes) {
        // Narrows each int to a byte, so values above 0x7F such as 0xA4 can be written without
        // casts.
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) out[i] = (byte) bytes[i];
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    /** The pop-up the service opened; its confirm button opens the app-scheme landing. */
    private Intent confirm(Class<?> popup) {
        // The service has no activity of its own, so it starts the pop-up through the application,
        // where the shadow records it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(popup.getName(), opened.getComponent().getClassName());
        android.app.Activity a = Robolectric.buildActivity(popup.asSubclass(android.app.Activity.class), opened).setup().get();
        assertEquals(app.getString(R.string.nfc_popup_message), ((TextView) a.findViewById(R.id.message)).getText().toString());
        a.findViewById(R.id.btnConfirm).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void readerGetsTheLogInInfoAndOpensLogInAndMileage() throws Exception {
        CalvotoNfcService service = Robolectric.setupService(CalvotoNfcService.class);
        // A SELECT by name (INS 0xA4, P1 0x04) with Lc 8 followed by exactly 8 data bytes.
        byte[] select = apdu(0x00, 0xA4, 0x04, 0x00, 0x08, 0xF0, 0x43, 0x41, 0x4C, 0x56, 0x4F, 0x54, 0x4F);
        assertArrayEquals("logged out: no member", OK, service.processCommandApdu(select, null));

        MenuTestSupport.logIn("golfer1", "pass1234");
        // Once logged in, the select answer carries two length bytes, then the text, then OK; 4
        // and 7 match the lengths of 1001 and golfer1.
        assertArrayEquals(concat(apdu(4, 7), "1001golfer1".getBytes(StandardCharsets.US_ASCII), OK),
                service.processCommandApdu(select, null));
        assertArrayEquals(concat("E.C.H.O".getBytes(StandardCharsets.US_ASCII), OK),
                service.processCommandApdu(apdu(0x00, 0xB2, 0x00, 0x00), null));
        // 0x6D 0x00 is the ISO 7816-4 status for an instruction that is not supported, and it
        // carries no OK.
        assertArrayEquals(apdu(0x6D, 0x00), service.processCommandApdu(apdu(0x00, 0xB0, 0x00, 0x00), null));

        // With INS 0xB2, P1 1 opens the log-in pop-up and P1 2 opens the mileage pop-up; each
        // answers OK at once.
        assertArrayEquals(OK, service.processCommandApdu(apdu(0x00, 0xB2, 0x01, 0x00), null));
        Intent login = confirm(NfcLoginPopupActivity.class);
        assertEquals(Intent.ACTION_VIEW, login.getAction());
        assertEquals("calvoto5://nfclanding/smartlogin", login.getDataString());

        assertArrayEquals(OK, service.processCommandApdu(apdu(0x00, 0xB2, 0x02, 0x00), null));
        assertEquals("calvoto5://nfclanding/payment/MILEAGE", confirm(NfcMileageChargePopupActivity.class).getDataString());
    }
}
