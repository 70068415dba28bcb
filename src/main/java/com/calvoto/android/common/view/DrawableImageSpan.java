/*
 * An ImageSpan that draws its drawable roughly centred on the text line. getSize and draw both
 * read the drawable through a weak-reference cache, so getDrawable is called again only after the
 * cached drawable has been collected. getSize copies the paint's font metrics, so the span does
 * not change the line height. It reports the drawable's right bound as its width.
 */
package com.calvoto.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class DrawableImageSpan extends ImageSpan {

    private WeakReference<Drawable> drawableRef;

    public DrawableImageSpan(final Context context, final int drawableResId)
    {
        super(context, drawableResId);
    }

    /**
     * Builds the drawable on the first call or after the garbage collector clears the reference,
     * then caches it weakly.
     */
    private Drawable getCachedDrawable()
    {
        Drawable cachedDrawable = drawableRef != null ? drawableRef.get() : null;
        if (cachedDrawable == null)
        {
            cachedDrawable = getDrawable();
            drawableRef = new WeakReference<>(cachedDrawable);
        }
        return cachedDrawable;
    }

    @Override
    public void draw(
            @NonNull final Canvas canvas,
            final CharSequence text,
            final int start,
            final int end,
            final float x,
            final int top,
            final int y,
            final int bottom,
            @NonNull final Paint paint)
    {
        final Drawable drawable = getCachedDrawable();
        canvas.save();
        // Aligns the drawable's bottom with the line bottom, then shifts it down by half of how
        // much its height exceeds the font height (descent minus ascent). For example, bottom 100,
        // bounds bottom 40, height 40, descent 10 and ascent -30 give 100 - 40 + 0 = 60.
        final int transY = bottom - drawable.getBounds().bottom + (drawable.getIntrinsicHeight() - paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(
            final Paint paint,
            final CharSequence text,
            final int start,
            final int end,
            final Paint.FontMetricsInt fontMetricsInt)
    {
        final Drawable drawable = getCachedDrawable();
        final Rect drawableRect = drawable.getBounds();
        // The metrics object can be null when the caller only needs the width.
        if (fontMetricsInt != null)
        {
            final Paint.FontMetricsInt parentFontMetricsInt = paint.getFontMetricsInt();
            fontMetricsInt.ascent = parentFontMetricsInt.ascent;
            fontMetricsInt.descent = parentFontMetricsInt.descent;

            fontMetricsInt.top = parentFontMetricsInt.top;
            fontMetricsInt.bottom = parentFontMetricsInt.bottom;
        }

        // The right bound equals the width only when the bounds start at x = 0.
        return drawableRect.right;
    }
}
