/*
 * Shows one round in compact form: setScorecardData writes total strokes, the signed score, the
 * course name and the formatted round date into four text views, which must be bound before it is
 * called.
 */
package com.calvoto.android.feed.view.scorecard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.calvoto.android.R;
import com.calvoto.android.profile.model.Game;
import com.calvoto.android.support.DateFormatUtil;

public class ScorecardLayoutType1 extends ScorecardLayout {

	@BindView(R.id.stroke)
	TextView stroke;

	@BindView(R.id.score)
	TextView score;

	@BindView(R.id.ccName)
	TextView ccName;

	@BindView(R.id.roundDate)
	TextView roundDate;

	@Override
	public void setScorecardData(Game scorecardData) {
		stroke.setText(String.valueOf(scorecardData.hitCount));
		// The plus flag always prints a sign, so 3 becomes "(+3)", -2 becomes "(-2)" and 0 becomes
		// "(+0)".
		score.setText(String.format("(%+d)", scorecardData.score));
		ccName.setText(scorecardData.ccName);
		roundDate.setText(DateFormatUtil.getCommonDateFormat(scorecardData.roundDate));
	}

	public ScorecardLayoutType1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
