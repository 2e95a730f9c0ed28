/*
 * Maps index 0 to minValue and counts both ends, so 1 to 12 gives 12 items; an index out of range
 * gives null.
 */
package com.zenredex.wheelview;

/**
 * 数字滚轮适配器：显示 min 到 max 之间的整数
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(minValue + index);
		}
		return null;
	}
}
