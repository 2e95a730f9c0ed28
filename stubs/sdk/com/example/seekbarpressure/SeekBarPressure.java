// Stand-in for the SeekBarPressure widget of another project: a bar with two thumbs that pick a range out of six
// stops (0..5). A drag moves the nearer thumb, which snaps to the nearest stop when let go; the low thumb never
// passes the high one. Attributes (R.styleable.SeekBarPressure): minValue, maxValue (the scale of the stops,
// default 0..100), duration (ms the snap slides, default 150), width, height (thumb size, default the drawable's).
package com.example.seekbarpressure;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zenredex.ui.R;

public class SeekBarPressure extends View {
	private static final int LAST_STOP = 5;

	public interface OnSeekBarChangeListener {
		/** progressLow/High: the thumbs' values on min..max; mprogressLow/High: their stops, 0..5. */
		void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh, int mprogressLow,
				int mprogressHigh, double max, double min);
	}

	private final Drawable thumb, back, range;
	private final double min, max;
	private final int duration, thumbWidth, thumbHeight;
	/** Thumb positions in stops (fractional while dragged or sliding). */
	private float low = 0, high = LAST_STOP;
	/** The thumb being dragged: -1 low, 1 high, 0 none. */
	private int dragged;
	private ValueAnimator slide;
	private OnSeekBarChangeListener listener;

	public SeekBarPressure(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumb = getResources().getDrawable(R.drawable.seek_thumb);
		back = getResources().getDrawable(R.drawable.seek_bg_back);
		range = getResources().getDrawable(R.drawable.seek_bg_blue);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPressure);
		min = number(a, R.styleable.SeekBarPressure_minValue, 0);
		max = number(a, R.styleable.SeekBarPressure_maxValue, 100);
		duration = (int) number(a, R.styleable.SeekBarPressure_duration, 150);
		thumbWidth = (int) number(a, R.styleable.SeekBarPressure_width, thumb.getIntrinsicWidth());
		thumbHeight = (int) number(a, R.styleable.SeekBarPressure_height, thumb.getIntrinsicHeight());
		a.recycle();
	}

	/** An attribute given as a number or as a dimension (in pixels). */
	private float number(TypedArray a, int index, float fallback) {
		TypedValue v = a.peekValue(index);
		if (v == null) return fallback;
		return v.type == TypedValue.TYPE_DIMENSION ? v.getDimension(getResources().getDisplayMetrics()) : a.getFloat(index, fallback);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	/** Puts the low thumb on a stop (0..5), pushing the high one up to it if needed, and tells the listener. */
	public void setProgressLowInt(int stop) {
		stopSliding();
		low = Math.max(0, Math.min(LAST_STOP, stop));
		high = Math.max(high, low);
		changed();
	}

	/** Puts the high thumb on a stop (0..5), pushing the low one down to it if needed, and tells the listener. */
	public void setProgressHighInt(int stop) {
		stopSliding();
		high = Math.max(0, Math.min(LAST_STOP, stop));
		low = Math.min(low, high);
		changed();
	}

	/** Ends a snap slide at once, leaving its thumb on its stop. */
	private void stopSliding() {
		if (slide != null) slide.end();
		slide = null;
	}

	private void changed() {
		invalidate();
		if (listener != null) {
			double step = (max - min) / LAST_STOP;
			listener.onProgressChanged(this, min + low * step, min + high * step, Math.round(low), Math.round(high), max, min);
		}
	}

	/** Pixels from one stop to the next; the track runs between the thumbs' centres at either end. */
	private float stopWidth() {
		return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth) / (float) LAST_STOP;
	}

	private float xOf(float stop) {
		return getPaddingLeft() + thumbWidth / 2f + stop * stopWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = Math.max(thumbHeight, back.getIntrinsicHeight()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth() + thumbWidth * (LAST_STOP + 1), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int barHalf = Math.max(1, Math.min(back.getIntrinsicHeight() > 0 ? back.getIntrinsicHeight() : thumbHeight / 3, thumbHeight) / 2);
		back.setBounds((int) xOf(0), cy - barHalf, (int) xOf(LAST_STOP), cy + barHalf);
		back.draw(canvas);
		range.setBounds((int) xOf(low), cy - barHalf, (int) xOf(high), cy + barHalf);
		range.draw(canvas);
		for (float stop : new float[] { low, high }) {
			int x = (int) xOf(stop);
			thumb.setBounds(x - thumbWidth / 2, cy - thumbHeight / 2, x - thumbWidth / 2 + thumbWidth, cy - thumbHeight / 2 + thumbHeight);
			thumb.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float at = (event.getX() - xOf(0)) / stopWidth();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb; when they sit together, the one on the side of the touch.
			float toLow = Math.abs(at - low), toHigh = Math.abs(at - high);
			stopSliding();
			dragged = toLow < toHigh || (toLow == toHigh && at < low) ? -1 : 1;
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragged != 0) {
				move(at);
				changed();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragged == 0) return true;
			move(at);
			final boolean isLow = dragged < 0;
			final float from = isLow ? low : high;
			final int to = Math.round(from);
			dragged = 0;
			if (isLow) low = to; else high = to;
			changed();
			// The thumb is drawn sliding from where it was let go to its stop.
			slide = ValueAnimator.ofFloat(from, to).setDuration(duration);
			slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					if (isLow) low = (Float) animation.getAnimatedValue(); else high = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			slide.start();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Moves the dragged thumb to a position in stops, kept on the bar and on its own side of the other thumb. */
	private void move(float at) {
		if (dragged < 0) low = Math.max(0, Math.min(at, high));
		else if (dragged > 0) high = Math.min(LAST_STOP, Math.max(at, low));
	}
}
