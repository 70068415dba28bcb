/*
 * Exercises the data-sharing consent dialog on a bare AppCompatActivity host. The first case ticks
 * the dialog's checkboxes and follows the agreement through the result listener, the stored
 * preference and the server's data. The second case recreates the host and finds the restored
 * dialog again by its fragment tag. Both cases wait for the dialog's view before touching it,
 * because show() commits the fragment asynchronously and getView() is null until then.
 */
package com.calvoto.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calvoto.android.R;
import com.calvoto.android.data.preference.PrefCompainesAgreed;
import com.calvoto.android.ui.view.dialog.ConsolidationAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The data-sharing consent (ConsolidationAgreementDialog). */
@RunWith(RobolectricTestRunner.class)
public class ConsentDialogTest extends ProfileTestBase {

    @Test
    public void theRequiredBoxesEnableConfirmAndTheConsentIsSentAndKept() {
        // An unrecognized brand code yields no dialog at all, so create returns null without
        // needing a host activity.
        assertNull(ConsolidationAgreementDialog.Companion.create("UNKNOWN_BRAND"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-slot array lets the lambda write the answer; null here means the listener has not
        // fired yet.
        Boolean[] result = new Boolean[1];
        ConsolidationAgreementDialog dialog = ConsolidationAgreementDialog.Companion.create(ConsolidationAgreementDialog.BrandCode_Retail)
                .setOnResult((ConsolidationAgreementDialog.OnResultListener) agreed -> result[0] = agreed);
        dialog.show(host.getSupportFragmentManager(), ConsolidationAgreementDialog.FRAGMENT_TAG);
        assertTrue(runner.runUntil(() -> dialog.getView() != null, 5000));
        View sheet = dialog.getView();
        View confirm = sheet.findViewById(R.id.btnConfirmAgreed);

        sheet.findViewById(R.id.checkTermsOfUse).performClick();
        sheet.findViewById(R.id.checkPrivacyPolicy).performClick();
        // Three of the four boxes are ticked and confirm stays disabled, so ticking the fourth on
        // the next step shows that all four are required.
        sheet.findViewById(R.id.checkParentPrv3prInf).performClick();
        assertFalse(confirm.isEnabled());
        sheet.findViewById(R.id.checkChildPrv3prInf).performClick();
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        // The listener fires only after the agreement has been sent, so this wait is much longer
        // than the wait for the view.
        assertTrue(runner.runUntil(() -> result[0] != null, 30000));
        assertTrue(result[0]);
        assertTrue(PrefCompainesAgreed.Companion.obtain().getGR_RETAIL());
        // The consent must reach the server's data as "Y" under user 1001's entry for the retail
        // key, beyond the local preference checked above.
        assertEquals("Y", server.data().getAsJsonObject("profileAgreements").getAsJsonObject("1001").get("GR_RETAIL").getAsString());
    }

    @Test
    public void theSheetComesBackWhenTheScreenTurns() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ConsolidationAgreementDialog dialog = ConsolidationAgreementDialog.Companion.create(ConsolidationAgreementDialog.BrandCode_Teescanner);
        dialog.show(controller.get().getSupportFragmentManager(), ConsolidationAgreementDialog.FRAGMENT_TAG);
        assertTrue(runner.runUntil(() -> dialog.getView() != null, 5000));
        // Recreation destroys the shown fragment and the fragment manager restores a new instance
        // under the same tag, so the old dialog reference must not be reused.
        controller.recreate();
        ConsolidationAgreementDialog again = (ConsolidationAgreementDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(ConsolidationAgreementDialog.FRAGMENT_TAG);
        assertTrue(runner.runUntil(() -> again.getView() != null, 5000));
        // The restored dialog still shows the company name for the brand it was created with, so
        // the brand code survives recreation.
        assertEquals("예시필드", text(again.getView(), R.id.companyName));
    }
}
