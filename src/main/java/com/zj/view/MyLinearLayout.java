/*
 * Hides the soft keyboard when a touch goes down outside the focused EditText. It only watches
 * touches in onInterceptTouchEvent and never takes them over, so children still receive every
 * event. setDialog or setActivity must be called first; until then nothing is hidden.
 */
package com.zj.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 点击输入框以外的地方时收起软键盘。焦点从所在的对话框（若已设置）或Activity取得。
 */
public class MyLinearLayout extends LinearLayout {
	private Activity activity;
	private Dialog dialog;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View focus = null;
			// When both are set, the dialog is checked and the activity is ignored.
			if (dialog != null) {
				focus = dialog.getCurrentFocus();
			} else if (activity != null) {
				focus = activity.getCurrentFocus();
			}
			if (focus instanceof EditText) {
				Rect rect = new Rect();
				focus.getGlobalVisibleRect(rect);
				// The raw touch point is compared with the focused field's global visible
				// rectangle; a touch inside the field keeps the keyboard open.
				if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
			}
		}
		// Always defers to the normal LinearLayout handling, so the touch still reaches the child
		// underneath.
		return super.onInterceptTouchEvent(ev);
	}
}
