/*
 * Backs a horizontal title strip: each string in datas becomes one inflated row whose text is the
 * label plus a red count badge in parentheses, and the row at selectedPosition shows its underline
 * view. The label is rendered from either a CountResponse or a MailCountModel, chosen by isMail,
 * which starts false and is changed only through setMail. Counts above 99 are shown as "99+".
 */
package com.zj.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.data.CountResponse;

import com.zj.model.mail.MailCountModel;
import com.zj.view.SlideMenuUtil;

import java.util.List;

public class TitleHorizontalAdapter extends BaseAdapter {
	private Context context;
	private List<String> datas;
	/**
	 * -1 means no row is underlined, since positions start at 0.
	 */
	private int selectedPosition = -1;
	private LayoutInflater listContainer;
	private CountResponse response;
	private boolean isMail = false;
	private MailCountModel mailcount;

	/**
	 * Document mode; mailcount stays null here.
	 */
	public TitleHorizontalAdapter(Context context, List<String> dates,
			CountResponse response) {
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.context = context;
		this.datas = dates;
		this.response = response;
	}

	/**
	 * Mail counts are stored, but isMail stays false until setMail(true) is called, so rows render
	 * in document mode until then.
	 */
	public TitleHorizontalAdapter(Context context, List<String> dates,
			MailCountModel mailcount) {
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.context = context;
		this.datas = dates;
		this.mailcount = mailcount;
	}

	public List<String> getDates() {
		return datas;
	}

	public void setDates(List<String> dates) {
		this.datas = dates;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Only stores the index; the list redraws the underline the next time it calls getView, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int selected) {
		selectedPosition = selected;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder listItemView = null;
		// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			listItemView = new ViewHolder();
			convertView = listContainer.inflate(R.layout.title_item, null);
			listItemView.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			listItemView.viewLine = convertView
					.findViewById(R.id.viewLine);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ViewHolder) convertView.getTag();
		}
		if (selectedPosition == position) {
			listItemView.viewLine.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the underline's space, so rows do not change height
			// when selection moves.
			listItemView.viewLine.setVisibility(View.INVISIBLE);
		}
		// The selected mode decides which count source is read; the other source may be null.
		if (!isMail) {
			listItemView.tvName
					.setText(getTextForDoc(datas.get(position), response));
		} else {
			listItemView.tvName
					.setText(getTextForMail(datas.get(position), mailcount));
		}
		return convertView;
	}

	private Spanned getTextForMail(String item, MailCountModel mailcount) {
		Spanned text;
		// With no mail model the label is shown without a badge.
		if (mailcount == null) {
			text = (Html.fromHtml((item + "")));
		} else {
			// Each of the four fixed folder labels picks its own count; any other label keeps 0
			// and still shows "(0)", because this method has no zero check. A count of 150
			// displays as "(99+)", and 5 as "(5)".
			int count = 0;
			if (item.equals("收件箱")) {
				count = mailcount.getUnreadReMailCount();
			} else if (item.equals("草稿箱")) {
				count = mailcount.getDraftMailCount();
			} else if (item.equals("已发送")) {
				count = mailcount.getSendMailCount();
			} else if (item.equals("已删除")) {
				count = mailcount.getDelMailCount();
			}
			text = (Html.fromHtml((item + "<font color=#FF0000>("
					+ (count > 99 ? "99+" : count) + ")" + "</font>")));
		}
		return text;
	}

	private Spanned getTextForDoc(String item, CountResponse response) {
		Spanned text = null;
		// Labels are matched by prefix against the SlideMenuUtil constants in this order, and the
		// first match wins; a count of zero or less shows the plain label, otherwise the badge
		// follows with a trailing space. A label matching none of them gets null text.
		if (item.startsWith(SlideMenuUtil.ITEM_DAI_BAN)) {
			if (response.getCount().getTodoCount() <= 0) {
				text = Html.fromHtml((item));
			} else {
				text = Html
						.fromHtml((item
								+ "<font color=#FF0000>("
								+ (response.getCount().getTodoCount() > 99 ? "99+"
										: response.getCount().getTodoCount())
								+ ")" + "</font> "));
			}
			return text;
		} else if (item.startsWith(SlideMenuUtil.ITEM_DAI_YUE)) {
			if (response.getCount().getToReadCount() <= 0) {
				text = Html.fromHtml((item));
			} else {
				text = Html.fromHtml((item
						+ "<font color=#FF0000>("
						+ (response.getCount().getToReadCount() > 99 ? "99+"
								: response.getCount().getToReadCount()) + ")"
						+ "</font> "));
			}
			return text;
		} else if (item.startsWith(SlideMenuUtil.ITEM_DAI_QIAN)) {
			if (response.getCount().getToreceiveCount() <= 0) {
				text = Html.fromHtml((item));
			} else {
				text = Html.fromHtml((item
						+ "<font color=#FF0000>("
						+ (response.getCount().getToreceiveCount() > 99 ? "99+"
								: response.getCount().getToreceiveCount()) + ")"
						+ "</font> "));
			}
			return text;
		} else if (item.startsWith(SlideMenuUtil.ITEM_YI_BAN)) {
			if (response.getCount().getProcessCount() <= 0) {
				text = Html.fromHtml((item));
			} else {
				text = Html.fromHtml((item
						+ "<font color=#FF0000>("
						+ (response.getCount().getProcessCount() > 99 ? "99+"
								: response.getCount().getProcessCount()) + ")"
						+ "</font> "));
			}
			return text;
		} else if (item.startsWith(SlideMenuUtil.ITEM_GUAI_ZHU)) {
			if (response.getCount().getConcernCount() <= 0) {
				text = Html.fromHtml((item));
			} else {
				text = Html.fromHtml((item + "<font color=#FF0000>("
						+ (response.getCount().getConcernCount() > 99 ? "99+"
								: response.getCount().getConcernCount()) + ")"
						+ "</font> "));
			}
			return text;
		} else if (item.startsWith(SlideMenuUtil.ITEM_CHUANG_JIAN)) {
			if (response.getCount().getCreatedCount() <= 0) {
				text = Html.fromHtml((item));
			} else {
				text = Html.fromHtml((item + "<font color=#FF0000>("
						+ (response.getCount().getCreatedCount() > 99 ? "99+"
								: response.getCount().getCreatedCount()) + ")"
						+ "</font> "));
			}
			return text;
		} else {
			return text;
		}
	}

	public boolean isMail() {
		return isMail;
	}

	public void setMail(boolean isMail) {
		this.isMail = isMail;
	}

	public MailCountModel getMailcount() {
		return mailcount;
	}

	public void setMailcount(MailCountModel mailcount) {
		this.mailcount = mailcount;
	}

	/**
	 * Holds the two child views looked up once per inflated row and reused through the row's tag.
	 */
	final class ViewHolder {
		public TextView tvName;
		public View viewLine;
	}

}
