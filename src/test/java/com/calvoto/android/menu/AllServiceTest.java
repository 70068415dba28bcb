/*
 * Hosts AllServiceFragment in a bare FragmentActivity and waits for its list to fill from the
 * server. It lays the list out at a fixed size and checks the notices and the group and banner
 * texts. It then taps rows and the settings menu item and checks each intent that results.
 */
package com.calvoto.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.profile.settings.SettingActivity;
import com.calvoto.android.ui.fragment.allservice.AllServiceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

/** The all-menu: notices, service groups, banners, and where a tapped item goes. */
@RunWith(RobolectricTestRunner.class)
public class AllServiceTest {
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

    /** Scrolls the list to the row showing the text and taps it. */
    private static void tap(RecyclerView list, String text) throws InterruptedException {
        // Walks every adapter position so that rows outside the first screen are bound before the
        // test looks for the text.
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            MenuTestSupport.await(() -> true);
            // Scans only the rows currently attached; texts() skips invisible views, so hidden
            // labels never match. The first match wins, and the AssertionError below fires only
            // after every position has been tried.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (MenuTestSupport.texts(row).contains(text)) {
                    // Item rows differ in layout: a row with the grid-others layout is clicked
                    // there, and any other row is clicked on its layout_item.
                    View target = row.findViewById(R.id.fragment_allservice_grid_others_layout);
                    if (target == null) target = row.findViewById(R.id.layout_item);
                    target.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void menuShowsNoticesGroupsAndBannersAndOpensItems() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AllServiceFragment fragment = new AllServiceFragment();
        // commitNow attaches the fragment before returning, so its views can be looked up on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        MenuTestSupport.await(() -> list.getAdapter().getItemCount() > 10);
        // An exact 1080 by 4000 measure and layout makes the RecyclerView create and bind child
        // rows for texts() and tap() to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        ViewFlipper notices = host.findViewById(R.id.flipper_notice);
        // The notice flipper is filled separately from the list, so it needs its own wait until it
        // holds three notices.
        MenuTestSupport.await(() -> notices.getChildCount() == 3);
        List<String> shown = MenuTestSupport.texts(list);
        assertTrue(shown.containsAll(List.of("Round", "Booking", "Album", "Shop", "Plus shop", "더 많은 앱", "Score keeper")));
        assertTrue(shown.contains("Winter course maintenance schedule"));

        tap(list, "Booking");
        Intent booking = shadowOf(host).getNextStartedActivity();
        // Booking opens through the app's native action with an openWeb URI that wraps the booking
        // page.
        assertEquals("com.calvoto.android.action.NativeActivity", booking.getAction());
        assertEquals("calvoto5://openWeb?url=https://booking.calvoto.example/main", booking.getDataString());

        tap(list, "Score keeper");
        Intent other = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("scorekeeper://main", other.getDataString());

        ((androidx.appcompat.widget.Toolbar) host.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.menuItem_mainSettingApp, 0);
        // The settings item in the toolbar menu opens SettingActivity.
        assertEquals(SettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
