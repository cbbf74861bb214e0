package cn.com.do1.zjoa.mygallery.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter{

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * convertView is a view returned earlier that may be reused, as in Android adapters. It can be
	 * null.
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Returns the view shown where there is no item.
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	public int getItemsCount();
	
}
