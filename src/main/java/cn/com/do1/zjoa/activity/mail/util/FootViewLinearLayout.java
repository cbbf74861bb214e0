/*
 * A LinearLayout footer that holds one message TextView, built either by inflating a layout the
 * caller supplies or in code. Both init variants remove existing children first, so a repeated
 * call replaces the footer rather than stacking views. Both also store the message view that
 * getMsgTextView returns.
 */
package cn.com.do1.zjoa.activity.mail.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FootViewLinearLayout extends LinearLayout {
	private Context footContext;
	private TextView msgTextView;

	public FootViewLinearLayout(Context context) {
		super(context);
		footContext = context;
	}

	public FootViewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		footContext = context;
	}

	public void init(int view_resid, int textview_id) {
		View footView = View.inflate(footContext, view_resid, null);
		removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		addView(footView, params);
		// findViewById returns null if textview_id is not inside the inflated layout, and
		// getMsgTextView then returns null.
		msgTextView = (TextView) footView.findViewById(textview_id);
	}

	public void init() {
		removeAllViews();
		msgTextView = new TextView(footContext);
		msgTextView.setTextSize(18);
		msgTextView.setText("正在加载数据...");
		msgTextView.setTextColor(Color.BLACK);
		msgTextView.setGravity(Gravity.CENTER_VERTICAL);
		// LayoutParams sizes are raw pixels, so the height is 80 px whatever the screen density.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 80);
		addView(msgTextView, params);
		setGravity(Gravity.CENTER);
	}

	public TextView getMsgTextView() {
		return msgTextView;
	}

	public void setMsgTextView(TextView msgTextView) {
		this.msgTextView = msgTextView;
	}

}
