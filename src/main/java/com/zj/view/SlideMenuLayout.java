/*
 * Builds one horizontal page of menu items and tracks which item was clicked last. createLayout
 * inflates one view per name, stores the name as the tvTagName tag and adds the view to menuList.
 * A click runs select, which recolours every item in menuList, stores the tag in lastMenuTag and
 * calls the listener. performFirstClick and performLastClick replay a click through performClick,
 * so they take the same path.
 */
package com.zj.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.data.CountResponse;

import java.util.ArrayList;

/**
 * 横向滑动菜单的一页：每个条目是slide_menu_item，其中tvTagName的tag为条目名称，文字为名称加红色数量。
 * 点击条目时高亮该条目、记为最后点击的条目，并把名称交给OnSlideMenuClickListener。
 */
public class SlideMenuLayout {
	private static final int COLOR_SELECTED = Color.parseColor("#18b5ec");
	private static final int COLOR_NORMAL = Color.parseColor("#535353");

	public interface OnSlideMenuClickListener {
		void onMenuClick(String menuTag);
	}

	private Activity activity;
	private OnSlideMenuClickListener listener;
	/**
	 * Grows with every createLayout call and is never cleared, so selection colouring covers all
	 * pages built by this instance.
	 */
	private ArrayList<View> menuList = new ArrayList<View>();
	/**
	 * Empty until a click or setLastMenuTag; while it is empty, performLastClick falls back to the
	 * first item.
	 */
	private String lastMenuTag = "";

	public SlideMenuLayout(Activity activity, OnSlideMenuClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void setLastMenuTag(String lastMenuTag) {
		this.lastMenuTag = lastMenuTag;
	}

	public String getLastMenuTag() {
		return lastMenuTag;
	}

	public ArrayList<View> getMenuList() {
		return menuList;
	}

	/**
	 * A null response gives all-zero counts, so the names show without numbers.
	 */
	public View getSlideMenuLinerLayout(String[] items, int screenWidth, CountResponse response) {
		int[] counts = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			counts[i] = response == null ? 0 : count(items[i], response.getCount());
		}
		return createLayout(items, counts, screenWidth);
	}

	private static int count(String item, CountResponse.TaskCount count) {
		// Items are matched by prefix in this order and the first match wins; unmatched items get
		// 0.
		if (item.startsWith(SlideMenuUtil.ITEM_DAI_BAN)) {
			return count.getTodoCount();
		} else if (item.startsWith(SlideMenuUtil.ITEM_DAI_YUE)) {
			return count.getToReadCount();
		} else if (item.startsWith(SlideMenuUtil.ITEM_DAI_QIAN)) {
			return count.getToreceiveCount();
		} else if (item.startsWith(SlideMenuUtil.ITEM_YI_BAN)) {
			return count.getProcessCount();
		} else if (item.startsWith(SlideMenuUtil.ITEM_GUAI_ZHU)) {
			return count.getConcernCount();
		} else if (item.startsWith(SlideMenuUtil.ITEM_CHUANG_JIAN)) {
			return count.getCreatedCount();
		} else if (item.startsWith(SlideMenuUtil.ITEM_YI_YUE)) {
			return count.getReadedCount();
		}
		return 0;
	}

	/**
	 * 一页菜单，条目宽度为屏幕宽度按条目数平分；数量大于0时显示为红色“(n)”，超过99显示“(99+)”。
	 */
	protected View createLayout(String[] items, int[] counts, int screenWidth) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// The width is split evenly: 720 px for 3 items gives 240 px each. max(1, ...) avoids
		// dividing by zero for an empty array, which builds an empty layout.
		int itemWidth = screenWidth / Math.max(1, items.length);
		for (int i = 0; i < items.length; i++) {
			View itemView = View.inflate(activity, R.layout.slide_menu_item, null);
			TextView tvTagName = (TextView) itemView.findViewById(R.id.tvTagName);
			tvTagName.setTag(items[i]);
			// Counts above 99 are capped in the text, so 150 shows as (99+); zero or a negative
			// count shows the plain name.
			if (counts[i] > 0) {
				tvTagName.setText(Html.fromHtml(items[i] + "<font color=#FF0000>("
						+ (counts[i] > 99 ? "99+" : String.valueOf(counts[i])) + ")</font>"));
			} else {
				tvTagName.setText(items[i]);
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(v);
				}
			});
			layout.addView(itemView, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			// Views are appended in item order, so index 0 of menuList is the first item of the
			// first page built.
			menuList.add(itemView);
		}
		return layout;
	}

	private void select(View itemView) {
		// Only the clicked item gets the selected colour; all other items are reset.
		for (View view : menuList) {
			TextView tv = (TextView) view.findViewById(R.id.tvTagName);
			tv.setTextColor(view == itemView ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// The tag is recorded, not the displayed text, so the count suffix never reaches the
		// listener.
		lastMenuTag = (String) itemView.findViewById(R.id.tvTagName).getTag();
		if (listener != null) {
			listener.onMenuClick(lastMenuTag);
		}
	}

	public void performFirstClick() {
		if (!menuList.isEmpty()) {
			menuList.get(0).performClick();
		}
	}

	/**
	 * 点击名称等于最后点击条目的那一项；没有这样的条目时点击第一项。
	 */
	public void performLastClick() {
		for (View view : menuList) {
			// Matches the exact tag; if several pages repeat a name, the first view with that tag
			// wins.
			if (view.findViewById(R.id.tvTagName).getTag().equals(lastMenuTag)) {
				view.performClick();
				return;
			}
		}
		performFirstClick();
	}
}
