package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.ghost.activity.GFNasmoSelectActivity;
import com.calvoto.android.ghost.activity.GFRoundListActivity;
import com.calvoto.android.ghost.model.Ghost;
import com.calvoto.android.ghost.model.GhostNasmo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job 7: the ghost-round posts, and a hole's nasmo picked for a ghost-round post. */
@RunWith(RobolectricTestRunner.class)
public class GhostRoundTest extends FeedTestBase {

    @Test
    public void ghostRoundsAndHolePick() {
        runner.start(new Intent(runner.app, GFRoundListActivity.class));
        assertTrue(runner.runUntil(() -> runner.top() instanceof GFRoundListActivity, 10000));
        RecyclerView rounds = runner.top().findViewById(R.id.recycler_view);
        // golfer2's ghost-round post is the only one
        assertTrue(runner.runUntil(() -> rounds.getAdapter() != null && rounds.getAdapter().getItemCount() == 1, 10000));

        Ghost ghost = new Ghost();
        ghost.ghostNo = 51;
        ghost.holeNo = 3;
        ghost.ghostNasmoList = new ArrayList<>();
        for (int hole : new int[]{3, 8}) {
            GhostNasmo nasmo = new GhostNasmo();
            nasmo.holeNo = hole;
            nasmo.imageUrl = server.url("/images/ghost/51_" + hole + ".png");
            ghost.ghostNasmoList.add(nasmo);
        }
        GFNasmoSelectActivity select = Robolectric.buildActivity(GFNasmoSelectActivity.class,
                new Intent().putExtra("extra_ghost", ghost)).setup().get();
        RecyclerView holes = select.findViewById(R.id.recycler_view);
        holes.measure(0, 0);
        holes.layout(0, 0, 480, 800);
        holes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_item).performClick();
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(6, result.getIntExtra("result_type", 0));
        assertEquals(8, result.getIntExtra("extra_gf_round_hole_no", 0));
    }
}
