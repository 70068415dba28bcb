/*
 * Lets the user choose between two scorecard kinds and relays the chosen result back. Each button
 * starts a picker for a result with its own request code. Any RESULT_OK that comes back is
 * forwarded unchanged to this screen's caller, and the screen closes; a cancel leaves the choice
 * screen open.
 */
package com.calvoto.android.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;

public class ScorecardTypeSelectActivity extends BaseActivity2 {

    private final String TAG = ScorecardTypeSelectActivity.class.getSimpleName();

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    /**
     * Each picker gets its own code, but onActivityResult does not check them, so both results are
     * handled the same way.
     */
    private static final int REQUEST_CODE_DEFAULT = 0x1101;
    private static final int REQUEST_CODE_SPECIAL = 0x1102;

    public ScorecardTypeSelectActivity() {
    }

    private void initViews() {
        setToolbar(mToolbar, getString(R.string.title_scorecard_type_select), false);
    }

    /**
     * ctx must be a FeedWriteActivity, because the cast fails for any other caller; the request
     * code used is 0.
     */
    public static void invokeForResult(Context ctx) {
        Intent intent = new Intent(ctx, ScorecardTypeSelectActivity.class);

        ((FeedWriteActivity) ctx).startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only success is forwarded, and the intent is passed on as received, so the caller sees
        // the picker's extras.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);

            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorecard_type_select);
        ButterKnife.bind(this);

        initViews();
    }

    @OnClick(R.id.type_default)
    public void onSelectedTypeDefault(View view) {
        startActivityForResult(ScoreCardPickerActivity.getInvokeForResultIntent(this), REQUEST_CODE_DEFAULT);
    }

    @OnClick(R.id.type_special)
    public void onSelectedTypeSpecial(View view) {
        startActivityForResult(ScorecardSpecialActivity.getInvokeForResultIntent(this), REQUEST_CODE_SPECIAL);
    }
}
