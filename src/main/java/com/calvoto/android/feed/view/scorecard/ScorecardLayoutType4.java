/*
 * Shows a round summary with driving statistics: strokes, course name and date, then the longest
 * and average driver distance and the fairway rate from the round's analysis. setScorecardData
 * resets all three statistics to "-" through showEmptyAnalysis, then overwrites each one that
 * holds a value.
 */
package com.calvoto.android.feed.view.scorecard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.calvoto.android.R;
import com.calvoto.android.profile.model.Game;
import com.calvoto.android.support.DateFormatUtil;

public class ScorecardLayoutType4 extends ScorecardLayout {

	@BindView(R.id.stroke)
	TextView stroke;

	@BindView(R.id.ccName)
	TextView ccName;

	@BindView(R.id.roundDate)
	TextView roundDate;

	@BindView(R.id.driverLong)
	TextView driverLong;

	@BindView(R.id.driverAverage)
	TextView driverAverage;

	@BindView(R.id.fairwayPercent)
	TextView fairwayPercent;

	public ScorecardLayoutType4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void showEmptyAnalysis() {
		driverLong.setText("-");
		driverAverage.setText("-");
		fairwayPercent.setText("-");
	} 
	
	@Override
	public void setScorecardData(Game scorecardData) {
		stroke.setText(String.valueOf(scorecardData.hitCount));
		ccName.setText(scorecardData.ccName);
		roundDate.setText(DateFormatUtil.getCommonDateFormat(scorecardData.roundDate));
		if (scorecardData.analysis != null) {
			// Resetting first means a value marked missing shows "-" rather than text from an
			// earlier bind.
			showEmptyAnalysis();
			float value = scorecardData.analysis.maxDriverDistance;
			// -1 marks a missing value; the view is then left untouched, so it keeps the "-"
			// set above.
			if(value != -1) {
				// Formats with one decimal and a metre suffix, so 231.46 becomes "231.5m".
				// String.format uses the default locale, so the decimal mark can differ.
				driverLong.setText(String.format("%.1fm", value));	
			}
			
			value = scorecardData.analysis.averageDriverDistance;
			if(value != -1) {
				driverAverage.setText(String.format("%.1fm", value));				
			}
			
			value = scorecardData.analysis.fairwayRate;
			if(value != -1) {
				// The cast truncates, so a rate of 66.7 shows as "66%".
				fairwayPercent.setText(String.format("%d%%", (int)value));			
			}
		} else {
			showEmptyAnalysis();
		}
	}
}
