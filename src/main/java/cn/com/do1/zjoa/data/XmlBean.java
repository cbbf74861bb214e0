/*
 * Holds one list-binding configuration as a serializable, cloneable value object, accessed only
 * through paired getters and setters. It stores string and int arrays (mFrom/mTo,
 * asyncImagefrom/asyncImageto, clickParams, itemChildClickIds), an item layout id, a detail Class,
 * an int url, and two handler objects. toString prints each array element by element through
 * Arrays.toString, so a null array shows as "null".
 */
package cn.com.do1.zjoa.data;

import cn.com.do1.zjoa.util.ItemChildHandler;
import cn.com.do1.zjoa.util.PreMapHandler;

import java.io.Serializable;
import java.util.Arrays;

public class XmlBean implements Serializable, Cloneable {
	/**
	 * The fixed serialVersionUID keeps stored instances readable while it is unchanged. Neither
	 * handler field is transient, so a non-null mapHandler or ItemChildClickHandlerClass must
	 * itself be serializable, or writing the bean throws NotSerializableException.
	 */
	private static final long serialVersionUID = 9167907720512302035L;
	private String[] mFrom;
	private int[] mTo;
	private String[] asyncImagefrom;
	private int[] asyncImageto;
	private String name;
	private int itemLayout;
	private String[] clickParams;
	
	private Class<?> detailClass;
	/**
	 * Stored as an int; nothing in this class reads or interprets the value.
	 */
	private int url;
	private PreMapHandler mapHandler;
	//RelativeLayout 里面的控件ID
	private int[] itemChildClickIds;
	/**
	 * This field starts with a capital letter, so its setter can assign it without "this." because
	 * the parameter name differs in case.
	 */
	private ItemChildHandler ItemChildClickHandlerClass;
	
	
	/**
	 * Array setters keep the caller's reference and getters return that same reference, so
	 * changing an element from outside also changes this bean.
	 */
	public String[] getmFrom() {
		return mFrom;
	}

	public void setmFrom(String[] mFrom) {
		this.mFrom = mFrom;
	}

	public int[] getmTo() {
		return mTo;
	}

	public void setmTo(int[] mTo) {
		this.mTo = mTo;
	}

	public String[] getAsyncImagefrom() {
		return asyncImagefrom;
	}

	public void setAsyncImagefrom(String[] asyncImagefrom) {
		this.asyncImagefrom = asyncImagefrom;
	}

	public int[] getAsyncImageto() {
		return asyncImageto;
	}

	public void setAsyncImageto(int[] asyncImageto) {
		this.asyncImageto = asyncImageto;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getItemLayout() {
		return itemLayout;
	}

	public void setItemLayout(int itemLayout) {
		this.itemLayout = itemLayout;
	}
	
	public String[] getClickParams() {
		return clickParams;
	}

	public void setClickParams(String[] clickParams) {
		this.clickParams = clickParams;
	}

	public Class<?> getDetailClass() {
		return detailClass;
	}

	public void setDetailClass(Class<?> detailClass) {
		this.detailClass = detailClass;
	}

	public int getUrl() {
		return url;
	}

	public void setUrl(int url) {
		this.url = url;
	}

	public PreMapHandler getMapHandler() {
		return mapHandler;
	}

	public void setMapHandler(PreMapHandler mapHandler) {
		this.mapHandler = mapHandler;
	}

	
	public int[] getItemChildClickIds() {
		return itemChildClickIds;
	}

	public void setItemChildClickIds(int[] itemChildClickIds) {
		this.itemChildClickIds = itemChildClickIds;
	}

	public ItemChildHandler getItemChildClickHandlerClass() {
		return ItemChildClickHandlerClass;
	}

	public void setItemChildClickHandlerClass(ItemChildHandler itemChildClickHandlerClass) {
		ItemChildClickHandlerClass = itemChildClickHandlerClass;
	}

	@Override
	public String toString() {
		return "XmlBean [name=" + name + ", mFrom=" + Arrays.toString(mFrom)
				+ ", mTo=" + Arrays.toString(mTo) + ", asyncImagefrom="
				+ Arrays.toString(asyncImagefrom) + ", asyncImageto="
				+ Arrays.toString(asyncImageto) + ", itemLayout=" + itemLayout
				+ ", clickParams=" + Arrays.toString(clickParams)
				+ ", detailClass=" + detailClass + ", url=" + url
				+ ", mapHandler=" + mapHandler + ", itemChildClickIds="
				+ Arrays.toString(itemChildClickIds)
				+ ", ItemChildClickHandlerClass=" + ItemChildClickHandlerClass
				+ "]";
	}

	/**
	 * Object.clone makes a shallow copy: the clone shares every array, the Class and both handler
	 * objects, so setting an element of getmFrom() on the clone also changes the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}


	

}
