/*
 * Holds only the current index and the drag remainder, and reads the adapter afresh on each draw:
 * the current item sits in the middle row with two neighbours on each side. Dragging changes the
 * index through setCurrentItem, so the cyclic and range rules apply the same way to touch and to
 * code.
 */
package com.zenredex.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件：上下拖动切换当前项，中间一行为选中项，右侧显示标签
 */
public class WheelView extends View {

	/** 文字大小（像素） */
	public float TEXT_SIZE = 24;
	/** 可见行数 */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private boolean isCyclic = false;
	private String label;
	private int currentItem = 0;
	private float lastY;
	/**
	 * Drag distance not yet turned into a whole row, positive upward; it is kept between moves so
	 * slow drags still add up.
	 */
	private float scrolled;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围时：循环滚轮取模，否则忽略
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps negative indexes too: with 12 items, -1 gives 11 and 13 gives 1.
			index = (index % count + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	private int getItemHeight() {
		// Each row is twice the text size: 24 px text gives 48 px rows.
		return Math.round(TEXT_SIZE * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows, 240 px at the default size, unless the parent fixes or caps the
		// height.
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				int count = adapter.getItemsCount();
				index = (index % count + count) % count;
			}
			String text = adapter.getItem(index);
			// A non-cyclic wheel leaves the rows past either end empty.
			if (text == null) {
				continue;
			}
			if (i == 0 && label != null) {
				text = text + label;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Adding a third of the text size lowers the baseline so the glyphs sit roughly
			// centred on the row's middle.
			canvas.drawText(text, getWidth() / 2, centerY + i * itemHeight + TEXT_SIZE / 3, paint);
		}
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
	}

	/**
	 * 每拖动一行的高度切换一项：向上拖为下一项
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrolled = 0;
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrolled += lastY - event.getY();
			lastY = event.getY();
			// Truncates toward zero: an upward drag of 100 px with 48 px rows gives 2 steps and
			// keeps 4 px.
			int steps = (int) (scrolled / getItemHeight());
			if (steps != 0) {
				scrolled -= steps * getItemHeight();
				// setCurrentItem ignores a step past a non-cyclic end, but the rows are taken out
				// of scrolled either way.
				setCurrentItem(currentItem + steps);
			}
			break;
		}
		return true;
	}
}
