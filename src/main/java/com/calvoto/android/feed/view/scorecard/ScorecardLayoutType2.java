/*
 * Shows an 18-hole scorecard: the totals, then the first nine holes in one row and the last nine
 * in another, with the cells in each row labelled 1 to 9. setScorecardData walks nine positions
 * and reads scoreList entries idx and idx + 9 through getScore. It hands each cell to bindHole,
 * which clears the cell and refills it.
 */
package com.calvoto.android.feed.view.scorecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.calvoto.android.R;
import com.calvoto.android.feed.model.Score;
import com.calvoto.android.profile.model.Game;
import com.calvoto.android.support.DateFormatUtil;

import java.util.List;

public class ScorecardLayoutType2 extends ScorecardLayout {

	@BindView(R.id.firstHalfScore)
	LinearLayout firstHalfScores;

	@BindView(R.id.secondHalfScore)
	LinearLayout secondHalfScores;

	@BindView(R.id.totalStroke)
	TextView totalStroke;

	@BindView(R.id.totalScore)
	TextView totalScore;

	@BindView(R.id.ccName)
	TextView ccName;

	@BindView(R.id.roundDate)
	TextView roundDate;

	public ScorecardLayoutType2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns null instead of throwing when the list is null or has no entry at idx, so a round
	 * with fewer than 18 entries leaves the missing cells blank.
	 */
	private Score getScore(int idx, List<Score> scoreList) {
		Score score;
		try {
			score = scoreList.get(idx);
		} catch(Exception e) {
			score = null;
		}
		return score;
	}

	private void bindHole(final int hole, View holeGroup, final Score score) {
		TextView holeNo = holeGroup.findViewById(R.id.hole);
		holeNo.setText(String.valueOf(hole));
		TextView holeScore = holeGroup.findViewById(R.id.score);
		// Clearing first keeps a cell from showing a value left over from an earlier bind when
		// this hole now shows nothing.
		holeScore.setText("");

		try {
			// A hole shows no score text when it was skipped, has zero strokes or has
			// no data; a null score or skip flag is swallowed by the catch.
			if(!score.skipYn.equalsIgnoreCase("y") && score.hitCount != 0) {
				holeScore.setText(String.valueOf(score.score));
			}
		} catch(Exception e) {}
	}

	@Override
	public void setScorecardData(Game scorecardData) {
		totalStroke.setText(String.valueOf(scorecardData.hitCount));
		totalScore.setText(String.format("(%+d)", scorecardData.score));

		// Each half row needs at least nine child cells. For idx 2, the first row's third cell
		// gets scoreList[2] and the second row's third cell gets scoreList[11], and both are
		// labelled 3.
		for(int idx = 0; idx < 9; idx++) {
			// first half
			View hole = firstHalfScores.getChildAt(idx);
			Score score = getScore(idx, scorecardData.scoreList);
			bindHole(idx + 1, hole, score);

			// second half
			hole = secondHalfScores.getChildAt(idx);
			score = getScore(idx + 9, scorecardData.scoreList);
			bindHole(idx + 1, hole, score);
		}

		ccName.setText(scorecardData.ccName);
		roundDate.setText(DateFormatUtil.getCommonDateFormat(scorecardData.roundDate));
	}
}
