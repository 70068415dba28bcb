/*
 * Runs a sequence of coachmark steps inside a transparent dialog and remembers in
 * SharedPreferences whether to skip them next time. Callers chain the builder from with(), and
 * setCoachmarkView must run before show() because the step logic reads the inflated layout. When
 * the dialog is shown, onShow stores the skip flag and reveals the first child of the layout. Each
 * click or cancel removes the current child and reveals the next one, and the dialog dismisses
 * when no children are left. On dismiss the flag is cleared again if no touch was counted, so a
 * dialog closed without any touch will appear again.
 */
package com.calvoto.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.calvoto.android.R;

/**
 * 말풍선용 다이얼로그
 */
public class CoachmarkDialog extends Dialog implements DialogInterface.OnShowListener {

    /**
     * Each setter forwards to the wrapped dialog and returns the builder so calls can chain; the
     * constructor is package-private, so outside code gets a builder from with().
     */
    public static class CoachmarkDialogBuilder {
        CoachmarkDialog dialog = null;
        CoachmarkDialogBuilder(@NonNull Context context, @NonNull String neverShowAgainTag) {
            dialog = new CoachmarkDialog(context, neverShowAgainTag);
        }
        public CoachmarkDialog getDialog() {
            return dialog;
        }
        public CoachmarkDialogBuilder setCoachmarkView(int viewResId) {
            dialog.setContentView(viewResId);
            return this;
        }
        public CoachmarkDialogBuilder setDelegateRootView(ViewGroup viewGroup) {
            dialog.setDelegateRootView2(viewGroup);
            return this;
        }
        public CoachmarkDialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }
        public CoachmarkDialog show() {
            // If the flag is already stored the dialog is not shown, but it is still returned to
            // the caller.
            if( !dialog.isNeverShowAgain() ) dialog.show();
            return dialog;
        }
    }

    /** 터치 이벤트 횟수 */
    private int clickCount = 0;
    /** neverShowAgainKey  다시 보지 않기 키 */
    private final String neverShowAgainKey;

    /**
     * Also stored as a tag on the dialog's decor view, where CoachmarkItemView looks up its target
     * views.
     */
    private ViewGroup delegateRootView;
    /**
     * The direct children of this layout are the steps; the shown step is removed each time, so
     * child 0 is always the next step to show.
     */
    private ViewGroup coachmarkView;
    /**
     * The step on screen now; it stays null until the first step is shown.
     */
    private View targetView;

    /**
     * One private preferences file per class name holds the flags for every tag.
     */
    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(getClass().getName() + ".pref", Context.MODE_PRIVATE);
    }

    private boolean hasCoachmarkView() {
        return coachmarkView.getChildCount() != 0;
    }

    private void removeViewFromParent(View view) {
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        viewGroup.removeView(view);
    }

    private void hideChildren(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for( int i = 0; i < childCount; i++ ) parent.getChildAt(i).setVisibility(View.GONE);
    }

    /**
     * 다음 말풍선 보여주기
     */
    private void showNextCoachmark() {
        // Removing the shown step from coachmarkView moves the next step to index 0.
        if ( targetView != null )
            removeViewFromParent(targetView);
        if ( hasCoachmarkView() ) {
            targetView = coachmarkView.getChildAt(0);
            showView(targetView);
        } else {
            // No steps are left, so the sequence ends through the dismiss override below.
            dismiss();
        }
    }

    /**
     * 뷰 보여주기
     */
    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static CoachmarkDialogBuilder with(@NonNull Context context, @NonNull String neverShowAgainTag) {
        return new CoachmarkDialogBuilder(context, neverShowAgainTag);
    }

    @Override
    public void cancel() {
        // Back presses and the layout's click listener both end up here, so they move to the next
        // step instead of closing the dialog.
        showNextCoachmark();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // If no touch reached the layout, the flag written in onShow is removed; for example, a
        // dialog dismissed from code before any tap will show again next time.
        if ( clickCount < 1 ) setNeverShowAgainFlag(false);
        clickCount = 0;
    }

    void setDelegateRootView2(ViewGroup delegateRootView) {
        this.delegateRootView = delegateRootView;
        // CoachmarkItemView reads this tag through getRootView(), so it must be set before the
        // step views are laid out.
        getWindow().getDecorView().setTag(R.id.coachmarkDelegateView, delegateRootView);
    }

    /**
     * 다시 보지않기 상태 읽어오기
     * @return boolean
     */
    public boolean isNeverShowAgain() {
        // Only the presence of the key is tested; the stored boolean value is never read.
        return getPreferences().contains(neverShowAgainKey);
    }

    /**
     * OnShowListener
     */
    @Override
    public void onShow(DialogInterface dialog) {
        setNeverShowAgainFlag(true);
        showNextCoachmark();
    }

    /**
     * 말풍선 다이얼로그 뷰 주입
     * @param layoutResId - xml 레이아웃 id
     */
    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        // The decor view is passed only to supply layout params; attachment happens in
        // super.setContentView below.
        coachmarkView = (ViewGroup) getLayoutInflater().inflate(layoutResId, (ViewGroup) getWindow().getDecorView(), false);
        coachmarkView.setOnClickListener(new ViewGroup.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Every step starts hidden, so only the child chosen by showNextCoachmark becomes visible.
        hideChildren(coachmarkView);
        super.setContentView(coachmarkView);
        coachmarkView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This counts every touch event, such as down and up, and returning false lets the
                // click listener still fire.
                clickCount++;
                return false;
            }
        });
    }

    /**
     * 다시 보지 않기 플래그 설정하기
     * @param isFlag - true인 경우 다음부터 나타나지 않음
     */
    public void setNeverShowAgainFlag(boolean isFlag) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (isFlag) editor.putBoolean(neverShowAgainKey, true);
        else editor.remove(neverShowAgainKey);
        editor.apply();
    }

    private CoachmarkDialog(@NonNull Context context, @NonNull String neverShowAgainTag) {
        super(context, R.style.Theme_Transparent_Custom);
        // For example, the tag "home" gives the key PREF_KEY_NEVER_SHOW_AGAIN_home.
        this.neverShowAgainKey = String.format("PREF_KEY_NEVER_SHOW_AGAIN_%s", neverShowAgainTag);
        setOnShowListener(this);
    }
}
