/*
 * Supplies an AlertDialog.Builder that always applies the app's alert dialog style resource.
 */
package com.zj.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import cn.com.do1.zjoa.R;

/**
 * 使用Evneria对话框主题的AlertDialog。
 */
public class EvneriaAlertDialog {

	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context, R.style.Evneria_Theme_Dialog_Alert);
		}
	}
}
