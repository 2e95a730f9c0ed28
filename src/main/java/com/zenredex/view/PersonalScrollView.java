/*
 * The stretch starts only when a drag moves while the list is at the top, and it counts only
 * movement below that starting point; the image's height at that moment is the height it is reset
 * to.
 */
package com.zenredex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView that stretches the background image it is given: pulling down at the top makes the
 * image taller by half the drag, and it goes back to its height on release.
 */
public class PersonalScrollView extends ScrollView {

	private ImageView imageView;
	private int imageHeight;
	/**
	 * -1 marks that no stretch is in progress.
	 */
	private float startY = -1;

	public PersonalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (imageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getScrollY() == 0) {
					startY = ev.getY();
					imageHeight = imageView.getHeight();
				}
				if (startY >= 0 && ev.getY() > startY) {
					// Half the pull: a drag 200 px below the start makes the image 100 px taller.
					stretch(imageHeight + (int) (ev.getY() - startY) / 2);
					// Consumed so the ScrollView does not scroll while the image stretches.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (startY >= 0) {
					stretch(imageHeight);
					startY = -1;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void stretch(int height) {
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.height = height;
		imageView.setLayoutParams(lp);
	}
}
