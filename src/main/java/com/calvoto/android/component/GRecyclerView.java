package com.calvoto.android.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

public class GRecyclerView extends RecyclerView {

    /**
     * Multipliers on fling velocity; 1.0 keeps the normal speed.
     */
    float horizontalVelocityRatio = 1.0f, verticalVelocityRatio = 1.0f;

    public GRecyclerView(Context context) {
        this(context, null);
    }

    public GRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The scaled velocity is truncated to int; e.g. 1000 at ratio 0.55 becomes 550.
        return super.fling((int) (velocityX * horizontalVelocityRatio), (int) (velocityY * verticalVelocityRatio));
    }

    /**
     * 스크롤뷰 가로 플링 속도 설정
     * @param incrementValue - 증가시킬 값
     */
    public void setScrollHorisontalVelocity(float incrementValue) {
        // Replaces the ratio rather than adding to it.
        horizontalVelocityRatio = incrementValue;
    }

    /**
     * 스크롤뷰 플링 속도 설정
     * @param horisontalIncrementValue - 가로 스크롤속도 증가시킬 값
     * @param verticalIncrementValue - 세로 스크롤뷰 증가시킬 값
     */
    public void setScrollVelocity(float horisontalIncrementValue, float verticalIncrementValue) {
        horizontalVelocityRatio = horisontalIncrementValue;
        verticalVelocityRatio = verticalIncrementValue;
    }

    /**
     * 스크롤뷰 세로 플링 속도 설정
     * @param incrementValue - 증가시킬 값
     */
    public void setScrollVerticalVelocity(float incrementValue) {
        verticalVelocityRatio = incrementValue;
    }
}
