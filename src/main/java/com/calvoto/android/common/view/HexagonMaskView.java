/*
 * A GImageView that draws its bitmap clipped to a hexagon with points at the top and bottom, over
 * a larger border hexagon. onMeasure works out the inner size and the radius, then rebuilds both
 * paths. onDraw reads the current drawable as a bitmap, scales it to the canvas size and paints it
 * through a shader, filling the border path first and the mask path on top. Paints and paths are
 * created in an instance initializer that runs once the superclass constructor returns, so they
 * exist before any measure or draw.
 */
package com.calvoto.android.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class HexagonMaskView extends GImageView {

    private Paint bitmapPaint;
    private Paint borderPaint;
    private Bitmap bitmap;
    private BitmapShader bitmapShader;
    private Path maskPath;
    private Path borderPath;
    private float radius;
    /**
     * Default border of 4 pixels. Inner width and height subtract it twice, and both the radius
     * and the mask radius subtract it once.
     */
    private int borderWidth = 4;
    private int innerWidth;
    private int innerHeight;

    {
        initPaints();
    }

    public HexagonMaskView(Context context)
    {
        super(context);
    }

    public HexagonMaskView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HexagonMaskView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both hexagons are pointy at top and bottom, and a half-width of sqrt(3)/2 times the radius
     * makes all sides equal, e.g. radius 100 gives about 86.6. The paths are reset on every call,
     * so only the latest outline remains.
     */
    private void updatePath()
    {
        borderPath.reset();
        maskPath.reset();
        float x3 = (float) (Math.sqrt(3) * radius / 2);

        // Integer division before the float conversion, so an inner width of 201 gives 100. The
        // centre is half the inner size, so a 200-wide view with border 4 has its hexagon centred
        // at x 96, not 100.
        float pointX = innerWidth / 2;
        float pointY = innerHeight / 2;

        // outer border
        borderPath.moveTo(pointX, pointY + radius);
        borderPath.lineTo(pointX - x3, pointY + radius / 2);
        borderPath.lineTo(pointX - x3, pointY - radius / 2);
        borderPath.lineTo(pointX, pointY - radius);
        borderPath.lineTo(pointX + x3, pointY - radius / 2);
        borderPath.lineTo(pointX + x3, pointY + radius / 2);
        // The contour is not closed explicitly. Filling still closes it, and both paints use the
        // default fill style.
        borderPath.moveTo(pointX, pointY + radius);

        // inner image mask
        float mask_radius = radius - borderWidth;
        x3 = (float) (Math.sqrt(3) * mask_radius / 2);

        maskPath.moveTo(pointX, pointY + mask_radius);
        maskPath.lineTo(pointX - x3, pointY + mask_radius / 2);
        maskPath.lineTo(pointX - x3, pointY - mask_radius / 2);
        maskPath.lineTo(pointX, pointY - mask_radius);
        maskPath.lineTo(pointX + x3, pointY - mask_radius / 2);
        maskPath.lineTo(pointX + x3, pointY + mask_radius / 2);
        maskPath.moveTo(pointX, pointY + mask_radius);

        this.invalidate();
    }

    private void updateBitmap()
    {
        try
        {
            // A drawable that is null or not a BitmapDrawable leaves the bitmap from the previous
            // draw in place. The cast failure is caught and printed.
            Drawable tDrawable = getDrawable();
            if (tDrawable == null)
            {
                return;
            }
            bitmap = ((BitmapDrawable) tDrawable).getBitmap();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * When the height is not EXACTLY it falls back to the height measured by the superclass, and 2 is always
     * added to the result.
     */
    private int measureHeight(int measureSpec, int measureSpecWidth)
    {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode != MeasureSpec.EXACTLY)
        {
            size = getMeasuredHeight();
        }
        size += 2;
        return size;
    }

    /**
     * Same rule as measureHeight, but nothing is added to the width.
     */
    private int measureWidth(int measureSpec)
    {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode != MeasureSpec.EXACTLY)
        {
            size = getMeasuredWidth();
        }

        return size;
    }

    private void initPaints()
    {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        borderPaint = new Paint();
        setBorderColor(Color.WHITE);
        borderPaint.setAntiAlias(true);
        // The view is drawn in software so that the shadow layer on the border path is rendered.
        // The shadow colour is transparent.
        setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
        borderPaint.setShadowLayer(4f, 1f, 1f, Color.TRANSPARENT);

        maskPath = new Path();
        borderPath = new Path();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        updateBitmap();

        if (bitmap == null || bitmap.isRecycled())
        {
            return;
        }

        // Clears everything super.onDraw painted, so only the two hexagons remain.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // A new scaled bitmap is made on each draw. It is scaled to the canvas size so the
        // shader's coordinates match the path coordinates.
        bitmapShader = new BitmapShader(Bitmap.createScaledBitmap(bitmap, canvas.getWidth(), canvas.getHeight(), false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(bitmapShader);

        canvas.drawPath(borderPath, borderPaint);
        canvas.drawPath(maskPath, bitmapPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec, widthMeasureSpec);

        int innerWidth = measureWidth - borderWidth * 2;
        int innerHeight = measureHeight - borderWidth * 2;

        this.innerWidth = innerWidth;
        this.innerHeight = innerHeight;

        // Derived from the full measured height, with integer division. A height of 202 and border
        // 4 give 101 - 4 = 97.
        radius = measureHeight / 2 - borderWidth;

        updatePath();
        // Called after super.onMeasure, so these sizes replace the ones the superclass measured.
        setMeasuredDimension(measureWidth, measureHeight);
    }

    public void setBorderColor(int value)
    {
        if (borderPaint != null)
        {
            borderPaint.setColor(value);
        }

        invalidate();
    }

    public void setBorderWidth(int value)
    {
        // The paths are not rebuilt here, so a new width affects the outline only at the next
        // onMeasure.
        borderWidth = value;
        invalidate();
    }

    public void setRadius(float value)
    {
        // Rebuilds the paths at once, but the next onMeasure recomputes the radius from the height
        // and overwrites this value.
        this.radius = value;
        updatePath();
    }
}
