package cn.com.do1.zjoa.mygallery;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

	/**
	 * Returns the maximum length, separate from the item count.
	 */
	public int getMaximumLength();
	
	/**
 	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
}
