/*
 * Controls the header bar found under header_layout in a given view. The bar has a title, a back
 * button, a second left slot and two right slots, each with setters for visibility, icon, text and
 * clicks. By default, back leaves edit mode when it is on and otherwise finishes the hosting
 * Activity. backPressed goes through the same button. Edit mode swaps the title for the search
 * layout and hides both right slots. The class also acts as the keyword-change subject:
 * notifyUpdate calls updateLoading on each registered observer.
 */
package cn.com.do1.zjoa.widget2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.zjoa.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class HeadBuilder implements IKeyWordChangedSubject {
	private List<IKeyWorkChangedObserver> mObservers;

	private View mHeaderView;

	private boolean editMode = false;

	/**
	 * Every setter looks up views under header_layout, so the parent must contain it.
	 */
	public HeadBuilder(View parent) {
		mObservers = new ArrayList<IKeyWorkChangedObserver>();
		mHeaderView = parent.findViewById(R.id.header_layout);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (editMode) {
					setEditMode(false);
				} else {
					// Only an Activity context can be finished; with any other context, a click
					// outside edit mode does nothing.
					if (mHeaderView.getContext() instanceof Activity) {
						((Activity) mHeaderView.getContext()).finish();
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		};
		setBackClickListener(listener);
	}

	public void backPressed() {
		// Clicking the button, rather than calling a listener directly, means that a listener
		// installed with setBackClickListener also handles system back.
		mHeaderView.findViewById(R.id.btn_back).performClick();
	}

	private void setVisible(int id, boolean visible) {
		View view = mHeaderView.findViewById(id);
		// GONE removes the view from layout, so its neighbors take up its space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setOnClickListener(int id, View.OnClickListener listener) {
		View view = mHeaderView.findViewById(id);
		view.setOnClickListener(listener);
	}

	public void setBackClickListener(View.OnClickListener listener) {
		setOnClickListener(R.id.btn_back, listener);
	}

	public void setBackVisible(boolean visible) {
		setVisible(R.id.btn_back, visible);
	}

	public void setBackIcon(int icon) {
		ImageView image = (ImageView) mHeaderView.findViewById(R.id.btn_back);
		image.setImageResource(icon);
	}

	public void setLeft2Visible(boolean visible) {
		setVisible(R.id.left_image2, visible);
	}

	/**
	 * The left and right slots are TextViews, so the icon is set as the background and the text
	 * can sit over it.
	 */
	public void setLeft2Icon(int icon) {
		TextView text = (TextView) mHeaderView.findViewById(R.id.left_image2);
		text.setBackgroundResource(icon);
	}

	public void setLeft2Text(String s) {
		TextView text = (TextView) mHeaderView.findViewById(R.id.left_image2);
		text.setText(s);
	}

	public void setLeft2ClickListener(View.OnClickListener listener) {
		setOnClickListener(R.id.left_image2, listener);
	}

	public void setRight1Visible(boolean visible) {
		setVisible(R.id.right_image1, visible);
	}

	public void setRight1Icon(int icon) {
		TextView text = (TextView) mHeaderView.findViewById(R.id.right_image1);
		text.setBackgroundResource(icon);
	}

	public void setRight1Text(String s) {
		TextView text = (TextView) mHeaderView.findViewById(R.id.right_image1);
		text.setText(s);
	}

	public void setRight1ClickListener(View.OnClickListener listener) {
		setOnClickListener(R.id.right_image1, listener);
	}

	public void setTitleClickListener(View.OnClickListener listener) {
		setOnClickListener(R.id.head_title, listener);
	}

	public void setRight2Icon(int icon) {
		TextView text = (TextView) mHeaderView.findViewById(R.id.right_image2);
		text.setBackgroundResource(icon);
	}

	public void setRight2Text(String s) {
		TextView text = (TextView) mHeaderView.findViewById(R.id.right_image2);
		text.setText(s);
	}

	public void setRight2Visible(boolean visible) {
		setVisible(R.id.right_image2, visible);
	}

	public void setRight2ClickListener(View.OnClickListener listener) {
		setOnClickListener(R.id.right_image2, listener);
	}

	public void setTitle(String text) {
		TextView titleView = (TextView) mHeaderView.findViewById(R.id.head_title);
		titleView.setText(text);
	}

	/**
	 * Leaving edit mode shows both right slots again, even if setRight1Visible or setRight2Visible
	 * hid them earlier.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		View searchView = mHeaderView.findViewById(R.id.search_layout);
		searchView.setVisibility(editMode ? View.VISIBLE : View.GONE);

		View titleView = mHeaderView.findViewById(R.id.head_title);
		titleView.setVisibility(editMode ? View.GONE : View.VISIBLE);

		setRight1Visible(!editMode);
		setRight2Visible(!editMode);
	}

	public boolean getEditMode() {
		return editMode;
	}

	@Override
	public void addObserver(IKeyWorkChangedObserver observer) {
		// The same observer can be added twice and is then notified twice; remove takes out one
		// occurrence.
		mObservers.add(observer);
	}

	@Override
	public void removeObserver(IKeyWorkChangedObserver observer) {
		mObservers.remove(observer);
	}

	public void notifyUpdate() {
		// The list is iterated directly, so observers must not add or remove observers from within
		// updateLoading.
		for (IKeyWorkChangedObserver observer : mObservers) {
			observer.updateLoading();
		}
	}

	/**
	 * Returns the live list, so changes to it change who is notified.
	 */
	public List<IKeyWorkChangedObserver> getChangedObservers() {
		return mObservers;
	}
}
