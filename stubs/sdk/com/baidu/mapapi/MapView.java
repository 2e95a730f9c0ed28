// Stand-in for the Baidu map SDK's MapView: a ViewGroup that places its child views at their GeoPoints around the
// map centre, at a metres-per-pixel scale set by the zoom level, draws its overlays and pans when dragged.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	static final int MIN_ZOOM = 3, MAX_ZOOM = 19;
	/** Metres along the equator per degree, and per pixel at zoom 0 (one 256-pixel tile for the world). */
	static final double METRES_PER_DEGREE = 40075016.686 / 360, METRES_PER_PIXEL_Z0 = 40075016.686 / 256;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private int centreLatE6, centreLonE6;
	private int zoom = 12;
	private float lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context) {
		super(context);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	/** Zooming here is instant, with no frames in between, so the overlays are always drawn. */
	public void setDrawOverlayWhenZooming(boolean draw) {
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("mapview_lat", centreLatE6);
		state.putInt("mapview_lon", centreLonE6);
		state.putInt("mapview_zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state.containsKey("mapview_zoom")) {
			setCentre(new GeoPoint(state.getInt("mapview_lat"), state.getInt("mapview_lon")));
			setZoomLevel(state.getInt("mapview_zoom"));
		}
	}

	void setCentre(GeoPoint point) {
		centreLatE6 = point.getLatitudeE6();
		centreLonE6 = point.getLongitudeE6();
		requestLayout();
		invalidate();
	}

	int getZoom() {
		return zoom;
	}

	/** Sets the zoom within MIN_ZOOM..MAX_ZOOM; false when it was already there. */
	boolean setZoomLevel(int level) {
		int z = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		if (z == zoom) return false;
		zoom = z;
		requestLayout();
		invalidate();
		return true;
	}

	/** East-west metres shrink with the cosine of the latitude of the centre. */
	double cosLat() {
		return Math.cos(Math.toRadians(centreLatE6 / 1E6));
	}

	double metresPerPixel(int level) {
		return METRES_PER_PIXEL_Z0 / Math.pow(2, level) * cosLat();
	}

	/** The view's size, or the screen's before it is laid out. */
	int[] viewSize() {
		if (getWidth() > 0 && getHeight() > 0) return new int[] { getWidth(), getHeight() };
		return new int[] { getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels };
	}

	Point toPixels(GeoPoint p) {
		double mpp = metresPerPixel(zoom), cos = cosLat();
		double east = (p.getLongitudeE6() - centreLonE6) / 1E6 * METRES_PER_DEGREE * cos;
		double north = (p.getLatitudeE6() - centreLatE6) / 1E6 * METRES_PER_DEGREE;
		int[] size = viewSize();
		return new Point((int) Math.round(size[0] / 2.0 + east / mpp), (int) Math.round(size[1] / 2.0 - north / mpp));
	}

	GeoPoint fromPixels(int x, int y) {
		double mpp = metresPerPixel(zoom), cos = cosLat();
		int[] size = viewSize();
		double east = (x - size[0] / 2.0) * mpp, north = (size[1] / 2.0 - y) * mpp;
		return new GeoPoint((int) Math.round(centreLatE6 + north / METRES_PER_DEGREE * 1E6),
				(int) Math.round(centreLonE6 + east / (METRES_PER_DEGREE * cos) * 1E6));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** Each child goes where its point is, aligned to it by its LayoutParams' Gravity value. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Rect out = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).point != null) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				Point p = toPixels(lp.point);
				Gravity.apply(lp.alignment, w, h, new Rect(p.x, p.y, p.x, p.y), out);
				child.layout(out.left, out.top, out.left + w, out.top + h);
			} else {
				child.layout(0, 0, w, h);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/** A drag moves the centre with the finger. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX, dy = event.getY() - lastY;
			if (dragging || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
				int[] size = viewSize();
				setCentre(fromPixels((int) (size[0] / 2 - dx), (int) (size[1] / 2 - dy)));
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Where a child sits: its point and how it is aligned to it (CENTER, BOTTOM_CENTER: Gravity values). */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int CENTER = Gravity.CENTER;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
