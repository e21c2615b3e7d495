package com.hj.app.combest.view.wheel;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	
	/**
	 * Return the number of items in the wheel
	 * @return the wheel size
	 */
	int getItemsCount();
	
	/**
	 * Return the item at the specified position
	 * @param index the item index
	 * @return the wheel item text
	 */
	String getItem(int index);
	
	/**
	 * Return the maximum length of the item
	 * @return the maximum length of the item
	 */
	int getMaximumLength();
}
