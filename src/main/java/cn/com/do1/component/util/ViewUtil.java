/*
 * Finds views by id under an Activity or a parent view, then reads or writes their text or toggles
 * their visibility. The Activity overloads of show and hide search from the window's decor view,
 * which is the same tree as the activity's own findViewById. The keyboard helpers hide the soft
 * input of whichever view has focus.
 */
package cn.com.do1.component.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 视图工具类: 按id取值、赋值、显示、隐藏
 */
public class ViewUtil {

	/** The text of the TextView (or EditText) with this id; "" when there is none. */
	public static String getText(Activity activity, int id) {
		return getText(activity.findViewById(id));
	}

	public static String getText(View parent, int id) {
		return getText(parent.findViewById(id));
	}

	public static String getText(View view) {
		// A missing view is null and fails the instanceof check, so the result is "" rather than
		// an exception.
		if (view instanceof TextView && ((TextView) view).getText() != null) {
			return ((TextView) view).getText().toString();
		}
		return "";
	}

	public static void setText(Activity activity, int id, CharSequence text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void setText(View parent, int id, CharSequence text) {
		((TextView) parent.findViewById(id)).setText(text);
	}

	public static void show(Activity activity, int... ids) {
		setVisibility(activity.getWindow().getDecorView(), View.VISIBLE, ids);
	}

	public static void show(View parent, int... ids) {
		setVisibility(parent, View.VISIBLE, ids);
	}

	public static void hide(Activity activity, int... ids) {
		setVisibility(activity.getWindow().getDecorView(), View.GONE, ids);
	}

	public static void hide(View parent, int... ids) {
		setVisibility(parent, View.GONE, ids);
	}

	/**
	 * Ids without a view are skipped silently. hide uses GONE, so hidden views also give up their
	 * layout space.
	 */
	private static void setVisibility(View parent, int visibility, int... ids) {
		for (int id : ids) {
			View view = parent.findViewById(id);
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}

	/** 隐藏软键盘 */
	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void hideInputMethod(Activity activity) {
		hideKeyboard(activity);
	}
}
