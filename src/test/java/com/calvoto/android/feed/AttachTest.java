package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.NasmoPickerActivity;
import com.calvoto.android.feed.activity.ScoreCardPickerActivity;
import com.calvoto.android.feed.activity.ScorecardSpecialActivity;
import com.calvoto.android.feed.model.Nasmo;
import com.calvoto.android.profile.model.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 5: a scorecard (plain, then designed) and a nasmo picked for a post. */
@RunWith(RobolectricTestRunner.class)
public class AttachTest extends FeedTestBase {

    private Intent pickFirst(Class<? extends Activity> picker, int count) {
        runner.start(new Intent(runner.app, picker));
        assertTrue(runner.runUntil(() -> picker.isInstance(runner.top()), 10000));
        Activity activity = runner.top();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(runner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count, 10000));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(runner.runUntil(() -> shadowOf(activity).getResultIntent() != null, 10000));
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void scorecardPlainAndDesigned() {
        // golfer1's two rounds; the first is picked with its details
        Intent result = pickFirst(ScoreCardPickerActivity.class, 2);
        assertEquals(3, result.getIntExtra("result_type", 0));
        Game game = (Game) result.getSerializableExtra("extra_scorecard");
        assertEquals("Seoul Central CC", game.ccName);

        // the designed scorecard opens the picker, takes its answer and shows the round over layout 2
        ScorecardSpecialActivity special = Robolectric.buildActivity(ScorecardSpecialActivity.class).setup().get();
        Intent picker = shadowOf(special).getNextStartedActivity();
        assertEquals(ScoreCardPickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(special).receiveResult(picker, Activity.RESULT_OK, result);
        special.findViewById(R.id.btnType_2_withCoachmark).performClick();
        runner.step();
        TextView cc = special.findViewById(R.id.overlay).findViewById(R.id.ccName);
        assertEquals("Seoul Central CC", String.valueOf(cc.getText()));
    }

    @Test
    public void nasmoPicked() {
        Intent result = pickFirst(NasmoPickerActivity.class, 2);
        assertEquals(2, result.getIntExtra("result_type", 0));
        assertEquals(31L, ((Nasmo) result.getSerializableExtra("extra_nasmo")).nasmoNo);
    }
}
