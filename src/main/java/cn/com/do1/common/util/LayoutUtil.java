/*
 * Builds Android views and layout containers in code, either by inflating an XML layout or by
 * creating LinearLayout, RelativeLayout, TableLayout, ScrollView, HorizontalScrollView or
 * FrameLayout instances with given layout parameters. It also creates LayoutParams objects. The
 * four common width/height pairs are each created once, on first request, and kept in static
 * fields. Every later caller therefore gets the same shared object, so changing one returned
 * params object changes it for every view that uses it. getFrameLayout draws on that shared
 * fill-parent instance.
 */
package cn.com.do1.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

/**
 * 简化布局构建代码的工具类
 */
public  class LayoutUtil {

	/**
	 * Cached shared params objects, one per width/height pair. Each stays null until its getter is
	 * first called and is then reused for the life of the class.
	 */
	private static ViewGroup.LayoutParams layoutParamsFillParentWrapContent = null;
	private static ViewGroup.LayoutParams layoutParamsWrapContentFillParent = null;
	private static ViewGroup.LayoutParams layoutParamsFillParent = null;
	private static ViewGroup.LayoutParams layoutParamsWrapContent = null;

	/**
	 * 返回根据布局文件生成的View
	 * 
	 * @return
	 */
	public static View getInflaterLayout(Context c, int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(c);
		// With a null root there is no parent to build LayoutParams from, so the layout_
		// attributes on the inflated root are not applied until the caller adds the view to a
		// parent.
		return inflater.inflate(layoutId, null);
	}

	/**
	 * 获得参数为vertical的<code>LinearLayout</code>
	 * 
	 * @param c
	 * @param lp
	 * @return
	 */
	public static LinearLayout getLinearLayoutVertical(Context c,
			LayoutParams lp) {
		// The layout also gets the CENTER_HORIZONTAL gravity that getLinearLayout sets.
		return getLinearLayout(c, LinearLayout.VERTICAL, lp);
	}
	
	public static RelativeLayout getRelativeLayout(Context c,
			LayoutParams lp) {
		RelativeLayout rl = new RelativeLayout(c);
		rl.setLayoutParams(lp);
		return rl;
	}

	/**
	 * 获得参数为horizontal的<code>LinearLayout</code>
	 * 
	 * @param c
	 * @param lp
	 * @return
	 */
	public static LinearLayout getLinearLayoutHorizontal(Context c,
			LayoutParams lp) {
		LinearLayout ll = getLinearLayout(c, LinearLayout.HORIZONTAL, lp);
		// Replaces the CENTER_HORIZONTAL gravity set inside getLinearLayout with full CENTER,
		// which also centres children vertically.
		ll.setGravity(Gravity.CENTER);
		return ll;
	}

	/**
	 * 获得相应orientation的<code>LinearLayout</code>
	 * 
	 * @param c            {@link Context}
	 * @param orientation
	 * @param lp
	 * @return
	 */
	public static LinearLayout getLinearLayout(Context c, int orientation,
			LayoutParams lp) {
		LinearLayout ll = new LinearLayout(c);
		ll.setOrientation(orientation);
		// Default gravity for layouts from this helper. getLinearLayoutHorizontal overrides it
		// afterwards.
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.setLayoutParams(lp);
		return ll;
	}

	/**
	 * 获得表格式布局
	 * 
	 * @param c {@link Context}
	 * @return 
	 */
	public static TableLayout getTableLayout(Context c) {
		return new TableLayout(c);
	}

	/**
	 * 创建自定义LayoutParams
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	public static LayoutParams getLayoutParams(int width, int height) {
		// Width and height may be pixel sizes or the LayoutParams constants (FILL_PARENT is -1,
		// WRAP_CONTENT is -2).
		return new LayoutParams(width, height);
	}

	/**
	 * 获得宽高均为WRAP_CONTENT的{@link LayoutParams}对象
	 * @return
	 */
	public static LayoutParams getLayoutParamsWrapContent() {
		// Lazy creation: the first call builds the object, and every later call returns that same
		// instance.
		if (layoutParamsWrapContent == null) {
			layoutParamsWrapContent = getLayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		return layoutParamsWrapContent;
	}

	/**
	 * 获得填充父容器的{@link LayoutParams}对象
	 * 
	 * @return
	 */
	public static LayoutParams getLayoutParamsFillParent() {
		// Same lazy, shared-instance rule as getLayoutParamsWrapContent.
		if (layoutParamsFillParent == null) {
			layoutParamsFillParent = getLayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		return layoutParamsFillParent;
	}

	/**
	 * 获得宽为WRAP_CONTENT、高为FILL_PARENT的{@link LayoutParams}对象
	 * 
	 * @return
	 */
	public static LayoutParams getLayoutParamsWrapContentFillParent() {
		if (layoutParamsWrapContentFillParent == null) {
			layoutParamsWrapContentFillParent = getLayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		}
		return layoutParamsWrapContentFillParent;
	}

	/**
	 * 获得宽为FILL_PARENT、高为WRAP_CONTENT的{@link LayoutParams}对象
	 * 
	 * @return
	 */
	public static LayoutParams getLayoutParamsFillParentWrapContent() {
		if (layoutParamsFillParentWrapContent == null) {
			layoutParamsFillParentWrapContent = getLayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		return layoutParamsFillParentWrapContent;
	}

	/***
	 * 获得ScrollView，并设置viewGroup的参数
	 * 
	 * @param c
	 * @param lp
	 * @return
	 */
	public static ViewGroup getScrollView(Context c, LayoutParams lp) {
		ScrollView svRoot = new ScrollView(c);
		svRoot.setLayoutParams(lp);
		return svRoot;
	}
	
	/**
	 * 获得水平ScrollView ,并设置viewGroup的参数
	 * 
	 * @param c
	 * @param lp
	 * @return
	 */
	public static ViewGroup getHScrollView(Context c, LayoutParams lp) {
		HorizontalScrollView svRoot = new HorizontalScrollView(c);
		svRoot.setLayoutParams(lp);
		return svRoot;
	}
	
	/**
	 * 获得填充满父容器的FrameLayout
	 * 
	 * @param c
	 * @return
	 */
	public static ViewGroup getFrameLayout(Context c) {
		FrameLayout fl = new FrameLayout(c);
		// Uses the shared cached instance, so this frame's params object is the same one held by
		// every other view given getLayoutParamsFillParent.
		fl.setLayoutParams(getLayoutParamsFillParent());
		return fl;
	}
}
