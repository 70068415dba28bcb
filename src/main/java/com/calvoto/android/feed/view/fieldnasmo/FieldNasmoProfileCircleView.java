/*
 * Clips an image view to a centered circle. Each draw renders the normal image-view output into an
 * offscreen bitmap of the view's size, then paints a circle filled from that bitmap through a
 * shader. The bitmap is kept and reused between draws. It is dropped when the size changes and
 * recycled when the drawable is cleared, so the next draw creates a fresh one.
 */
package com.calvoto.android.feed.view.fieldnasmo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FieldNasmoProfileCircleView extends AppCompatImageView {

    /**
     * Offscreen copy of the view's normal rendering, sized to the view at the moment it was
     * created.
     */
    private Bitmap cachedBitmap;


    public FieldNasmoProfileCircleView(Context context) {
        super(context);
    }

    public FieldNasmoProfileCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FieldNasmoProfileCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        if (cachedBitmap == null) {
            cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        // Cleared on each draw, so pixels from the previous frame do not show through transparent
        // parts of the new one.
        cachedBitmap.eraseColor(Color.TRANSPARENT);
        Canvas cachedCanvas = new Canvas(cachedBitmap);
        super.draw(cachedCanvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(cachedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        final int centerX = width / 2;
        final int centerY = height / 2;
        // The radius is half the smaller side: a 100 x 80 view gives center (50, 40) and radius
        // 40, so the circle touches the top and bottom edges.
        final int radius = Math.min(centerX, centerY);

        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    // cachedBitmap cleanup
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only dropped, not recycled, so the next draw allocates a bitmap at the new size.
        cachedBitmap = null;
    }
    // cachedBitmap cleanup
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only a null drawable frees the bitmap; a new non-null drawable reuses it.
        if (drawable == null) {
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
        }
        super.setImageDrawable(drawable);
    }

}
