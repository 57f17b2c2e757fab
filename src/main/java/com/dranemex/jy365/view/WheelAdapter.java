package com.dranemex.jy365.view;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

	/** Wheel items count */
	/**wheel条目个数**/
	public int getItemsCount();
	
	/** Wheel data, index: 0..length-1 */
	/**wheel条目内容**/
	public String getItem(int index);
	
	/**
	 * Gets maximum item length.
	 * 
	 * @return the maximum item length
	 */
	public int getMaximumLength();

}
