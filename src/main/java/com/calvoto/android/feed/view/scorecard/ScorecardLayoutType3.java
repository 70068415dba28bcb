/*
 * Shows an 18-hole scorecard with a background level per hole and a stroke subtotal for each half.
 * setScorecardData finds the hole grid inside each half container and walks nine positions,
 * reading scoreList entries idx and idx + 9. It threads a running total through bindHoleScore,
 * which fills one cell and returns the total plus that hole's strokes. The two totals and their
 * labels are then written into the same two containers.
 */
package com.calvoto.android.feed.view.scorecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.calvoto.android.R;
import com.calvoto.android.feed.model.Score;
import com.calvoto.android.profile.model.Game;
import com.calvoto.android.support.DateFormatUtil;

import java.util.List;

public class ScorecardLayoutType3 extends ScorecardLayout {

	@BindView(R.id.firstHalfScore)
	LinearLayout firstHalfScores;

	@BindView(R.id.secondHalfScore)
	LinearLayout secondHalfScores;

	@BindView(R.id.stroke)
	TextView stroke;

	@BindView(R.id.ccName)
	TextView ccName;

	@BindView(R.id.roundDate)
	TextView roundDate;

	public ScorecardLayoutType3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns null instead of throwing when the list is null or has no entry at idx, so holes
	 * without data render blank.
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

	/**
	 * totalScore is the sum so far. The caller must keep the returned value, because the int is
	 * passed by value. It adds hitCount, the strokes, not the relative score: holes with hitCount
	 * 4, 5 and 3 give 12.
	 */
	private int bindHoleScore(final int hole, View holeGroup, final Score score, int totalScore) {
		TextView holeNo = holeGroup.findViewById(R.id.hole);
		holeNo.setText(String.valueOf(hole));

		TextView holeScore = holeGroup.findViewById(R.id.score);
		holeScore.setText("");
		// Setting the neutral level 10 before the try means a null score, which throws inside the
		// try, still leaves the background reset from any earlier bind.
		holeScore.getBackground().setLevel(10);
		try {
			if(!score.skipYn.equalsIgnoreCase("y") && score.hitCount != 0) {
				holeScore.setText(String.valueOf(score.score));
				// Offsetting by 10 places relative scores around the neutral level: -1 gives 9, 0
				// gives 10 and +2 gives 12.
				holeScore.getBackground().setLevel(score.score + 10);
				totalScore += score.hitCount;
			} else {
				holeScore.getBackground().setLevel(10);
			}
		} catch(Exception e) {
		}

		return totalScore;
	}

	@Override
	public void setScorecardData(Game scorecardData) {
		stroke.setText(String.valueOf(scorecardData.hitCount));
		ccName.setText(scorecardData.ccName);
		roundDate.setText(DateFormatUtil.getCommonDateFormat(scorecardData.roundDate));

		ViewGroup firstHalfHoleGrid = firstHalfScores.findViewById(R.id.scores);
		ViewGroup secondHalfHoleGrid = secondHalfScores.findViewById(R.id.scores);

		// score panel
		int totalScoreIn = 0;
		// Out collects the first nine holes and In the second nine, matching the labels written
		// below.
		int totalScoreOut = 0;
		for(int idx = 0; idx < 9; idx++) {
			// first half
			View hole = firstHalfHoleGrid.getChildAt(idx);
			Score score = getScore(idx, scorecardData.scoreList);
			totalScoreOut = bindHoleScore(idx + 1, hole, score, totalScoreOut);

			// second half
			hole = secondHalfHoleGrid.getChildAt(idx);
			score = getScore(idx + 9, scorecardData.scoreList);
			totalScoreIn = bindHoleScore(idx + 1, hole, score, totalScoreIn);
		}

		// total score panel
		final TextView outDesc = firstHalfScores.findViewById(R.id.totalScoreDesc);
		outDesc.setText(R.string.scorecard_out_desc);

		final TextView inDesc = secondHalfScores.findViewById(R.id.totalScoreDesc);
		inDesc.setText(R.string.scorecard_in_desc);

		final TextView outScore = firstHalfScores.findViewById(R.id.totalScore);
		outScore.setText(String.valueOf(totalScoreOut));

		final TextView inScore = secondHalfScores.findViewById(R.id.totalScore);
		inScore.setText(String.valueOf(totalScoreIn));

	}
}
