/*
 * Holds a plain list of OverlayItem for the Baidu ItemizedOverlay: createItem and size read from
 * the list, and addOverlay appends an item and then calls populate so the base class picks it up.
 */
package com.zenredex.ui;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

/**
 * The map layer of one position (the user's, or a searched place): the marker drawn with its
 * bottom centre on each item's point.
 */
public class PositionItemizedOverlayTest extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();

	public PositionItemizedOverlayTest(Drawable marker, Context context, GeoPoint point) {
		super(boundCenterBottom(marker));
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlayItemList.get(i);
	}

	@Override
	public int size() {
		return overlayItemList.size();
	}

	public void addOverlay(OverlayItem overlayItem) {
		overlayItemList.add(overlayItem);
		// populate must follow every add; otherwise the base class keeps its old item count and
		// the new item is not shown.
		populate();
	}
}
