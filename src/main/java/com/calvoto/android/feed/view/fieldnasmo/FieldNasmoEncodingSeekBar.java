/*
 * Draws an encoding progress bar made of three parts: a full-width track line, a progress line
 * whose length is progress scaled to the view width, and an icon at the right end. The icon
 * switches bitmap once progress equals max. Both icon bitmaps are decoded on creation, recycled on
 * detach and decoded again on attach. The stroke width comes from the styled attribute read in the
 * two-argument constructor; the one-argument constructor leaves it at 0. setProgress triggers a
 * redraw, while setMax only stores its value.
 */
package com.calvoto.android.feed.view.fieldnasmo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.calvoto.android.R;
import com.calvoto.android.ResourceIds;

/**
 * 인코딩 진행률을 선과 아이콘으로 보여주는 바 뷰
 */
public class FieldNasmoEncodingSeekBar extends AppCompatImageView {

    /**
     * Stroke width in pixels for both paints; it must be set before initResources copies it into
     * them.
     */
    private int strokeWidth = 0;
    private Paint progressPaint;
    private Paint trackPaint;

    private int progress;
    private int max;

    private Bitmap grayBitmap;
    private Bitmap redBitmap;


    public FieldNasmoEncodingSeekBar(Context context) {
        super(context);

        initResources();
    }

    public FieldNasmoEncodingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ResourceIds.styleable.NasmoSeekBar);
        // Reads index 1 of the NasmoSeekBar styleable as a pixel size, defaulting to 0.
        strokeWidth = typedArray.getDimensionPixelSize(1, 0);

        //리소스 초기화
        initResources();
    }



    /**
     * Must run after strokeWidth is known, since each paint copies its value when it is created.
     */
    private void initResources(){
        progressPaint = new Paint();
        progressPaint.setColor(0xFFF22B39);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);

        trackPaint = new Paint();
        trackPaint.setColor(0xFF5A5A5A);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);



        grayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_incoding_gray);
        redBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_incoding_red);

    }



    /**
     * Pixels per progress unit: width 300 and max 60 give 5, so progress 12 draws the line to x =
     * 60. With max 0 or below it returns 0, so the progress line has no length and there is no
     * division by zero.
     */
    private float getPixelPerProgress(){
        if(max>0){
            return (float)getWidth()/(float)max;
        }
        return 0.0f;
    }

    public int getProgress(){
        return progress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(grayBitmap==null){
            grayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_incoding_gray);
        }
        if(redBitmap==null){
            redBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_incoding_red);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Bitmaps are recycled and nulled on detach, and decoded again in onAttachedToWindow
        // before the view is drawn after re-attach.
        if(grayBitmap!=null){
            grayBitmap.recycle();
            grayBitmap = null;
        }

        if(redBitmap!=null){
            redBitmap.recycle();
            redBitmap=null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //전체 선을 그린다.
        canvas.drawLine(0,grayBitmap.getHeight(),getWidth(),grayBitmap.getHeight(),trackPaint);

        //progress 선을 그린다.
        canvas.drawLine(0,grayBitmap.getHeight(),getPixelPerProgress()*progress,grayBitmap.getHeight(),progressPaint);

        //도착한 엔코딩은 레드비트맵
        if(max > 0 && progress==max){
            // The icon sits at the top right, its left edge placed using the gray bitmap's width.
            // Both lines run at a y equal to the gray bitmap's height, which is the bottom edge of
            // the icon.
            canvas.drawBitmap(redBitmap,getWidth()-grayBitmap.getWidth(),0,null);
        }
        //도착하지 않았을 때
        else{
            // Any progress other than max, and every case with max 0, keeps the gray icon.
            canvas.drawBitmap(grayBitmap,getWidth()-grayBitmap.getWidth(),0,null);
        }
    }

    /**
     * Stores max without redrawing; the new scale shows at the next draw, such as the one
     * setProgress requests.
     */
    public void setMax(int max){
        this.max=max;
    }

    /**
     * SeekBar 프로그레스 값을 고정 할 때 사용합니다.
     */
    public void setProgress(int progress){
        // The value is stored as given, without clamping to the range 0 to max.
        this.progress = progress;
        invalidate();
    }
}
