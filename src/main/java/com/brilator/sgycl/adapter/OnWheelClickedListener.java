package com.brilator.sgycl.adapter;

import com.brilator.sgycl.customview.WheelView;

/**
 * Wheel item click listener interface.
 * <p> The onItemClicked() method is called whenever a wheel item is clicked
 */
public abstract interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
