/*
 * Shows a tab strip of eight document categories above a content area and swaps in one list
 * fragment per tab. onCreate builds the tab TextViews from TABS, wires up the search box and opens
 * tab 0. Every tab click or search goes through showTab, which recolours the tabs, builds the
 * request from URLS and the current keyword, and replaces the fragment. The static keyword is
 * shared state: it is reset to empty on each creation and read by getListParams when a request is
 * built, so a search only takes effect through the next showTab call.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.fragment.BaseListFragment;
import cn.com.do1.zjoa.qyoa.activity2.fragment.AttentionDocListFragment;
import cn.com.do1.zjoa.qyoa.activity2.fragment.CommissionDocListFragment;
import cn.com.do1.zjoa.qyoa.activity2.fragment.CreatedDocListFragment;
import cn.com.do1.zjoa.qyoa.activity2.fragment.DealDocListFragment;
import cn.com.do1.zjoa.qyoa.activity2.fragment.ReadedDocListFragment;
import cn.com.do1.zjoa.qyoa.activity2.fragment.ReadyDocListFragment;
import cn.com.do1.zjoa.qyoa.activity2.fragment.SignDocListFragment;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 消息中心：按分类分页签列出公文（待办、待阅、待签、已办、已阅、关注、创建、办结），可按标题搜索，
 * 点击一行打开公文详情。keyword 是各公文列表共用的搜索关键字。
 */
public class MessageActivity extends BaseActivity {

	/** 当前的搜索关键字，公文列表及其适配器按它过滤、高亮标题 */
	public static String keyword = "";

	/**
	 * Labels and their URL string resources are matched by index, so both arrays must keep the
	 * same length and order. showTab indexes URLS with the tab index.
	 */
	private static final String[] TABS = { "待办", "待阅", "待签", "已办", "已阅", "关注", "创建", "办结" };
	private static final int[] URLS = { R.string.commission_list, R.string.daiyue_list,
			R.string.waitsign_list, R.string.deal_list, R.string.readed_list,
			R.string.attention_list, R.string.create_list, R.string.deal_list2 };

	private LinearLayout tabLayout;
	private EditText searchText;
	/**
	 * Index of the selected tab, kept so that a search can reload the same category.
	 */
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		// Clears a keyword left over from an earlier instance, because the static field outlives
		// the activity.
		keyword = "";
		HeadBuilder headBuilder = new HeadBuilder(getWindow().getDecorView());
		headBuilder.setTitle("消息中心");
		tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
		for (int i = 0; i < TABS.length; i++) {
			// Copied to a final local so that each anonymous listener captures its own tab index.
			final int index = i;
			TextView tab = new TextView(this);
			tab.setText(TABS[i]);
			tab.setPadding(24, 16, 24, 16);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
			tabLayout.addView(tab);
		}
		searchText = (EditText) findViewById(R.id.search);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					ViewUtil.hideKeyboard(getActivity());
					// keyword must be set before showTab runs, because getListParams reads it
					// while building the new request.
					keyword = searchText.getText().toString();
					showTab(current);
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
		showTab(0);
	}

	/** 显示第 index 个分类的列表 */
	private void showTab(int index) {
		current = index;
		// The children are the tab views added in onCreate in TABS order, so child i is category
		// i.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			((TextView) tabLayout.getChildAt(i)).setTextColor(i == index ? Color.parseColor("#2F6FB5")
					: Color.parseColor("#333333"));
		}
		// The request URL is the server base followed by the category path. For example, index 3
		// uses R.string.deal_list.
		UrlInfo urlInfo = new UrlInfo(Constants.getServerUrl() + getString(URLS[index]), getListParams());
		urlInfo.setMethod(0);
		BaseListFragment fragment;
		Bundle bundle;
		// Index 0, and any value not listed, falls to the default branch and shows the commission
		// list. Index 7 uses MsgDealDocListFragment with deal_list2.
		switch (index) {
		case 1:
			fragment = new ReadyDocListFragment();
			bundle = ReadyDocListFragment.createBundle(urlInfo);
			break;
		case 2:
			fragment = new SignDocListFragment();
			bundle = SignDocListFragment.createBundle(urlInfo);
			break;
		case 3:
			fragment = new DealDocListFragment();
			bundle = DealDocListFragment.createBundle(urlInfo);
			break;
		case 4:
			fragment = new ReadedDocListFragment();
			bundle = ReadedDocListFragment.createBundle(urlInfo);
			break;
		case 5:
			fragment = new AttentionDocListFragment();
			bundle = AttentionDocListFragment.createBundle(urlInfo);
			break;
		case 6:
			fragment = new CreatedDocListFragment();
			bundle = CreatedDocListFragment.createBundle(urlInfo);
			break;
		case 7:
			fragment = new MsgDealDocListFragment();
			bundle = MsgDealDocListFragment.createBundle(urlInfo);
			break;
		default:
			fragment = new CommissionDocListFragment();
			bundle = CommissionDocListFragment.createBundle(urlInfo);
			break;
		}
		fragment.setArguments(bundle);
		fragment.setMethod(0);
		// replace removes the previous tab's fragment, so each switch or search starts a fresh
		// list.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	/** 列表参数：用户名、类型、编码后的关键字（页码和每页条数由列表在前面补上） */
	private String[] getListParams() {
		String mKeyword = "";
		try {
			// Encoded as UTF-8 so that Chinese and special characters survive in the query; for
			// example, a space becomes "+". If encoding fails, the parameter stays empty and the
			// list is queried with no keyword.
			mKeyword = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The order is fixed: user name, then the constant type "1", then the encoded keyword.
		return new String[] { Constants.getUSER_NAME(), "1", mKeyword };
	}
}
