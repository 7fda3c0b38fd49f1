package com.just.basicframework.adapter;

/**
 * Adapter interface
 */
public interface WheelAdapter {

	 /**
     * @return the items count
     */
    public int getItemsCount();
    
    /**
     * Returns the max length of an item. This is useful information to widest items which are measured by length
     * @return the maximum length of an item
     */
    public int getMaximumLength();
    
	 /**
     * Returns a wheel item by index
     * 
     * @param index
     *            the item index
     * @return the wheel item text or null
     */
	public String getItem(int index);
}
