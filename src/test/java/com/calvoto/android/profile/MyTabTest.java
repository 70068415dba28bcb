/*
 * Attaches MyTabFragment alone to a bare AppCompatActivity and checks the header counts,
 * purchases, gifts and reservations that it loads from the server. The case then follows two taps.
 * The coupon area opens a HybridActivity page. The field-reservation area, while the tee-scanner
 * consent is missing, shows the ConsolidationAgreementDialog and starts no activity.
 */
package com.calvoto.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.calvoto.android.R;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.ui.fragment.my.MyTabFragment;
import com.calvoto.android.ui.view.dialog.ConsolidationAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The MY tab (MyTabFragment, MyTabViewModel) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends ProfileTestBase {

    @Test
    public void showsCountsGiftsReservationsAndOpensDetails() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found right after
        // this line; their data still arrives later.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyTabFragment()).commitNow();
        View root = host.findViewById(android.R.id.content);

        assertTrue(waitText(root, R.id.fragment_mytab_header_coupon_count, "3"));
        assertTrue(waitText(root, R.id.fragment_mytab_header_nickname, "Birdie Kim"));
        assertTrue(waitText(root, R.id.fragment_mytab_buy_history_plusshop_count, "4"));
        assertTrue(waitText(root, R.id.fragment_mytab_header_gift_count, "2"));
        // The mileage is shown with a thousands separator, as "1,500".
        assertTrue(waitText(root, R.id.fragment_mytab_header_mileage_count, "1,500"));
        assertTrue(waitText(root, R.id.fragment_mytab_plusshop_gift_item1_title, "Golf ball set"));
        // two screen bookings listed, the field one kept back until the tee-scanner consent
        LinearLayout list = root.findViewById(R.id.fragment_mytab_reservation_list);
        // Only the two screen bookings become rows; the field booking is withheld until consent is
        // given.
        assertTrue(runner.runUntil(() -> list.getChildCount() == 2, 30000));
        // Without consent, the field count shows the " - " placeholder instead of a number.
        assertEquals(" - ", text(root, R.id.fragment_mytab_reservation_field_count));

        root.findViewById(R.id.fragment_mytab_header_coupon_layout).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), opened.getComponent().getClassName());
        // The hybrid page receives its address in the "extra_url" extra, and only the path ending
        // is checked.
        assertTrue(opened.getStringExtra("extra_url").endsWith("/coupons/#/list"));

        // field booking without consent: the agreement sheet first, no page
        root.findViewById(R.id.fragment_mytab_reservation_field_layout).performClick();
        // The result of this wait is ignored; the assertNotNull on the next line makes the same
        // check.
        runner.runUntil(() -> host.getSupportFragmentManager().findFragmentByTag(ConsolidationAgreementDialog.FRAGMENT_TAG) != null, 5000);
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(ConsolidationAgreementDialog.FRAGMENT_TAG));
        // No intent was recorded, so the consent sheet replaced the page instead of opening
        // alongside it.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }
}
