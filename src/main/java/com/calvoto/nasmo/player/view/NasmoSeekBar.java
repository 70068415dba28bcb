package com.calvoto.nasmo.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import resources.R;

/**
 * Seek bar.
 *
 * The size of the thumb is determined by thumbDrawable.
 * And trackHeight for thickness of SeekBar.
 */
public class NasmoSeekBar extends RelativeLayout {

	public NasmoSeekBar(Context context) {
		super(context);
		initViews();
	}

	public NasmoSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Style attributes must be read before initViews, which uses trackHeight and
		// thumbDrawable.
		trackHeight = getContext().obtainStyledAttributes(attrs, R.styleable.NasmoSeekBar).getDimensionPixelSize(R.styleable.NasmoSeekBar_trackHeight, 0);
		thumbDrawable = getContext().obtainStyledAttributes(attrs, R.styleable.NasmoSeekBar).getDrawable(R.styleable.NasmoSeekBar_thumbDrawable);

		initViews();
	}

    /**
     * SeekBar height
     */
	protected int trackHeight = 0;
	/**
     * thumb
     */
	protected Drawable thumbDrawable;

	private SeekBar.OnSeekBarChangeListener seekListener;

	private ImageView thumb;
	private ProgressTrack track;

	protected void initViews() {
		track = new ProgressTrack(getContext());
        /* 기본 progress 색은 빨강 */
		progressColor = Color.RED;
		addView(track);
		LayoutParams lp = (LayoutParams) track.getLayoutParams();

        /* track 은 가로 전체, 높이는 trackHeight (없으면 전체) */
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = trackHeight > 0 ? trackHeight : LayoutParams.MATCH_PARENT;

        /* thumb 에 대한 image 높이가 trackHeight 보다 높은경우 중앙 처리 */
		if(thumbDrawable != null && thumbDrawable.getIntrinsicHeight() > trackHeight) {
			// A 40 px thumb over a 10 px track gives a 15 px top margin, centring the track on the
			// thumb.
			lp.topMargin = (thumbDrawable.getIntrinsicHeight() - trackHeight) / 2;
		}
		track.setLayoutParams(lp);
		track.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
                /* drag event 처리 */
				float xPos = event.getRawX();
				int[] trackPos = new int[2];
                /* SeekBar Track 에 대한 window 기준의 x 좌표 */
				track.getLocationInWindow(trackPos);

				xPos -= trackPos[0];

                /* SeekBar 시작부분에 중심을 놓인 경우 */
				if(track.getThumbHalfWidth() > xPos) {
					progress = 0;
				} else if (track.getMeasuredWidth() - track.getThumbHalfWidth() < xPos) {
					progress = max;
				} else {
					// xPos is measured from the thumb centre at the left end of the track, over the
					// track width less the thumb width.
					progress = (int) ((max) / (track.getMeasuredWidth() - (track.getThumbHalfWidth() * 2) ) * (xPos - track.getThumbHalfWidth()));
				}

				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					dragging = true;

					// Throws if no listener was set; the SeekBar argument is always null.
					seekListener.onProgressChanged(null, progress, true);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					dragging = false;

					seekListener.onStopTrackingTouch(null);
				}
				return true;
			}
		});

        /* thumb image 적용 */
		thumb = new ImageView(getContext());
		thumb.setImageDrawable(thumbDrawable);
		addView(thumb);
		LayoutParams lp2 =(LayoutParams) thumb.getLayoutParams();
		thumb.setLayoutParams(lp2);
	}

	private int progressColor;

	public void setColor(int color) {
		this.progressColor = color;
	}

    /**
     * SeekBar Max 값
     */
	private int max = 1;

	public void setMax(int max) {
		this.max = max;
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
		this.seekListener = l;
	}

    /**
     * SeekBar progress(current position)
     */
	private int progress = 0;

	public void setProgress(int progress) {
		this.progress = progress;
        /* invalidate 하면 onDraw 가 호출된다 */
		track.invalidate();		
	}

    /* SeekBar가 drag 되는지에 대한 flag */
	private boolean dragging = false;

	/**
	 * ProgressTrack
	 */
	class ProgressTrack extends ImageView {

		public ProgressTrack(Context context, AttributeSet attrs) {
			super(context, attrs);			
		}

		private Paint paint = new Paint();

		public ProgressTrack(Context context) {
			super(context);
		}

		private float thumbHalfWidth = -1;

		public float getThumbHalfWidth() {
			return thumbHalfWidth;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			paint.setColor(progressColor);
			// The thumb width is read only on the first draw and kept afterwards.
			if(thumbHalfWidth < 0) {
				thumbHalfWidth = thumb.getMeasuredWidth() / 2;
			}

            /** SeekBar 전체 길이 및 progress 위치에 대한 x 좌표 */
			float x = (((float)getWidth() - (float)(thumbHalfWidth * 2) )/ max) * progress;
			if(x < 0) {
				x = 0;
			} else if (x > getWidth() - thumb.getMeasuredWidth()) {
				x = getWidth() - thumb.getMeasuredWidth();
			}

			// The filled part ends at the thumb centre.
			canvas.drawRect(0, 0, x + thumbHalfWidth, getMeasuredHeight(), paint);

			try {
                /** thumb image position nasmoSeekBar (x, y) 기준 position 설정 */
				thumb.setTranslationX(x);
			} catch(java.lang.NoSuchMethodError e) {
				LayoutParams lp2 = (LayoutParams) thumb.getLayoutParams();
				lp2.leftMargin = (int)x;
				thumb.setLayoutParams(lp2);
			}
		}
	}
}
