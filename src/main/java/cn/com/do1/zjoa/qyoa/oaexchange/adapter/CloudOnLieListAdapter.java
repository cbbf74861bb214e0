/*
 * Binds cloud task items (DocListResponse.TaskItem) into item_cloud_onlie_list rows for
 * MyBaseAdapter. Each row shows the title, with a red keyword highlight and a red bracketed level
 * for urgent items, plus the sender unit. The time shown comes from the field that matches the box
 * name set through setName.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.widget.TextView;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.qyoa.activity2.MessageActivity;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocListResponse;

import com.zj.util.MyUtils;

import java.util.List;

public class CloudOnLieListAdapter extends MyBaseAdapter {
	/**
	 * Must be set through setName before binding, because getView calls name.equals.
	 */
	private String name;
	
	public CloudOnLieListAdapter(Context context, List list) {
		super(context, list);
	}

	public void setName(String name){
		this.name = name;
	}
	public int setLayout() {
		
		return R.layout.item_cloud_onlie_list;
	}

	public void getView(int position, Hodler hodler) {
		DocListResponse.TaskItem fi = (DocListResponse.TaskItem) list.get(position);
		TextView tv_name = (TextView) hodler.findView(R.id.name);
		
		TextView tv_sender = (TextView) hodler.findView(R.id.sender);

		TextView tv_datetime = (TextView) hodler.findView(R.id.datetime);

		tv_sender.setTextColor(context.getResources().getColor(
				R.color.m_hs_list_text));
		tv_name.setTextColor(context.getResources().getColor(R.color.black));
		tv_datetime.setTextColor(context.getResources().getColor(
				R.color.m_hs_list_text));
		
		String elevel = fi.getElevel();
		
		String title = fi.getTitle();
		
		SpannableString ss;
		// A null or empty keyword shows the title plainly. Otherwise MyUtils.matcherSearchTitle
		// colors the matches red.
		if (MessageActivity.keyword == null
				|| MessageActivity.keyword.equals("")) {
			ss = new SpannableString(title);
		} else {
			ss = MyUtils.matcherSearchTitle(context.getResources().getColor(
					R.color.red), title, MessageActivity.keyword);
		}
		
		if(isUrgentDoc(elevel)){
			tv_name.setText(Html.fromHtml("<font color='#FF0000'>["
				+ elevel + "]</font>"+"  "));
			tv_name.append(ss);
		}else{
			
			tv_name.setText(ss);
			
		}
		
		String sender;
		// A sender over 4 characters shows its first 4 characters plus "...". Shorter senders are
		// shown in full.
		if (fi.getSender().length() > 4)
			sender = new StringBuilder(fi.getSender().substring(0, 4))
					.append("...").toString();
		else
			sender = fi.getSender();
		tv_sender.setText("发文单位:" + sender);
		// "received" shows the received time and "rejection" the rejected time. Any other name
		// falls back to the creation time, always wrapped in parentheses.
		if(name.equals("received")){
			
			tv_datetime.setText("(" + fi.getReceivedTime()
					+ ")");
		}else if(name.equals("rejection")){
			tv_datetime.setText("(" + fi.getRejectedTime()
					+ ")");
			
		}else{
			tv_datetime.setText("(" + fi.getCreateTime()
					+ ")");
			
		}

	}
	
	/**
	 * Null elevel yields false. Otherwise the result is true exactly when one of the six urgency
	 * markers appears in it.
	 */
	private boolean isUrgentDoc(String elevel) {
		boolean result = false;
		if (elevel != null) {
			if (elevel.indexOf("紧急") > -1 || elevel.indexOf("特急") > -1
					|| elevel.indexOf("特提") > -1 || elevel.indexOf("平急") > -1
					|| elevel.indexOf("急件") > -1 || elevel.indexOf("加急") > -1) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

}
