package com.calvoto.android.feed.view.scorecard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.calvoto.android.profile.model.Game;

/**
 * Base of the designed scorecard overlays (types 1 to 4): binds the subclass's views once the
 * layout is inflated and shows a round's scorecard in them.
 */
public abstract class ScorecardLayout extends RelativeLayout {

    public ScorecardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public abstract void setScorecardData(Game scorecardData);
}
