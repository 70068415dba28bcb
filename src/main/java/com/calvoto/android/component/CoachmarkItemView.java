/*
 * Positions an image step of a coachmark relative to a target view that lives in the screen behind
 * the coachmark dialog. XML attributes give the target id, the alignment on each axis, pixel
 * offsets, and whether to paint the target under the image. The target is found inside the view
 * group that CoachmarkDialog stores as a tag on its decor view. After the first layout, the view
 * converts the target's on-screen rectangle into its own coordinates and sets its translation from
 * it.
 */
package com.calvoto.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.calvoto.android.R;
import com.calvoto.android.ResourceIds;

/**
 * 말풍선 아이템 뷰
 */
public class CoachmarkItemView extends AppCompatImageView {

    /**
     * CENTER is read on both axes; START and END only affect horizontalAlign, and TOP and BOTTOM
     * only affect verticalAlign, so other values leave that translation unchanged.
     */
    private static final int ALIGN_CENTER = 0;
    private static final int ALIGN_START = 1;
    private static final int ALIGN_TOP = 2;
    private static final int ALIGN_END = 3;
    private static final int ALIGN_BOTTOM = 4;

    /** 타겟 뷰 아이디 */
    int targetViewId;
    /** 타겟 뷰 보여주기 */
    boolean showTarget;
    /** 세로 정렬 방법 */
    int verticalAlign;
    /** 가로 정렬 방법 */
    int horizontalAlign;
    /** 가로 위치 오프셋 */
    int offsetX;
    /** 세로 위치 오프셋 */
    int offsetY;

    /**
     * Cached on the first successful lookup; a failed lookup leaves it null, so the search runs
     * again on the next call.
     */
    private View targetView;

    public CoachmarkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CoachmarkItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * 가로 위치
     */
    private void alignHorizontally(Rect targetViewRect) {
        switch (horizontalAlign) {
            case ALIGN_CENTER:
                // For example, a target centred at x=300 and a view 100 pixels wide gives a
                // translationX of 250.
                setTranslationX(
                    targetViewRect.centerX() - ((getRight() - getLeft()) / 2));
                break;
            case ALIGN_START:
                setTranslationX(targetViewRect.left);
                break;
            case ALIGN_END:
                setTranslationX(targetViewRect.right - (getRight() - getLeft()));
        }
    }

    /**
     * 속성값 읽기
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray;
        typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleables.CoachmarkItemView);

        // The attributes are read by their position in the styleable array: 0 horizontal align, 1
        // vertical align, 2 and 3 offsets, 4 showTarget, 5 target id.
        targetViewId = typedArray.getResourceId(5, 0);
        showTarget = typedArray.getBoolean(4, false);
        verticalAlign = typedArray.getInt(1, ALIGN_CENTER);
        horizontalAlign = typedArray.getInt(0, ALIGN_CENTER);
        offsetX = typedArray.getDimensionPixelSize(2, 0);
        offsetY = typedArray.getDimensionPixelSize(3, 0);
    }

    /**
     * 세로 위치
     */
    private void alignVertically(Rect targetViewRect) {
        switch (verticalAlign) {
            case ALIGN_CENTER:
                // This centres the view on the target on the vertical axis in the same way as the
                // horizontal case.
                setTranslationY(targetViewRect.centerY() - ((getBottom() - getTop()) / 2));
                break;
            case ALIGN_TOP:
                setTranslationY(targetViewRect.top);
                break;
            case ALIGN_BOTTOM:
                setTranslationY(targetViewRect.bottom - (getBottom() - getTop()));
        }
    }

    /**
     * 타겟뷰 루트 가져오기
     */
    private ViewGroup getTargetRootView() {
        // This returns the group stored by CoachmarkDialog.setDelegateRootView2, or null if that
        // was never called.
        return (ViewGroup) getRootView().getTag(R.id.coachmarkDelegateView);
    }

    /**
     * 타겟 뷰 가져오기
     */
    private View getTargetView() {
        if ( targetView == null ) {
            synchronized (CoachmarkItemView.class) {
                if ( targetView == null ) targetView = getTargetRootView().findViewById(targetViewId);
            }
        }
        return targetView;
    }

    /**
     * 뷰 위치 조정
     */
    private void setViewPosition(final View targetView) {
        final Rect rect = new Rect();
        // Only the top-left of this view's rectangle is kept, as the origin that the target's
        // rectangle is shifted against.
        getGlobalVisibleRect(rect);
        int targetX = rect.left;
        int targetY = rect.top;
        targetView.getGlobalVisibleRect(rect);
        // For example, with this view at (0,100), the target at (200,300)-(400,380) and offsetX
        // 10, the rectangle becomes (210,200)-(410,280).
        rect.offset((-1 * targetX) + offsetX, (-1 * targetY) + offsetY);
        alignHorizontally(rect);
        alignVertically(rect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The target is painted on this view's canvas before the image, so the image appears on
        // top of it.
        if ( showTarget ) getTargetView().draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so the position is computed only on the first
                // layout change; later relayouts keep the same translation.
                removeOnLayoutChangeListener(this);
                setViewPosition(getTargetView());
            }
        });
    }
}
