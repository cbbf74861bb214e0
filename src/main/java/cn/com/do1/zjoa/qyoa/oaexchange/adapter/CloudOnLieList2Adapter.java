/*
 * Binds cloud file items (DocListResponse.FileItem) into item_cloud_onlie_list rows for
 * MyBaseAdapter. Each row shows the title, with a red keyword highlight when
 * MessageActivity.keyword is set and a red bracketed level prefix for urgent levels. The sender
 * and time shown depend on the box name given through setNmae.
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

public class CloudOnLieList2Adapter extends MyBaseAdapter{
	/**
	 * Must be set through setNmae before any row is bound, because getView calls name.equals.
	 */
	private String name;
	public CloudOnLieList2Adapter(Context context, List list) {
		super(context, list);
	}

	public void setNmae(String name){
		this.name = name;
		
	}
	@Override
	public int setLayout() {
		return R.layout.item_cloud_onlie_list;
	}
	@Override
	public void getView(int position, Hodler hodler) {
		DocListResponse.FileItem fi = (DocListResponse.FileItem) list.get(position);
		TextView tv_name = (TextView) hodler.findView(R.id.name);
		
		TextView tv_sender = (TextView) hodler.findView(R.id.sender);

		TextView tv_datetime = (TextView) hodler.findView(R.id.datetime);

		tv_sender.setTextColor(context.getResources().getColor(
				R.color.m_hs_list_text));
		tv_name.setTextColor(context.getResources().getColor(R.color.black));
		tv_datetime.setTextColor(context.getResources().getColor(
				R.color.m_hs_list_text));
		
		String elevel = fi.getFlELevel();
		
		String title = fi.getTitle();
		
		SpannableString ss;
		// A null or empty keyword gives a plain span. Otherwise MyUtils.matcherSearchTitle builds
		// the span using the red color and the keyword.
		if (MessageActivity.keyword == null
				|| MessageActivity.keyword.equals("")) {
			ss = new SpannableString(title);
		} else {
			ss = MyUtils.matcherSearchTitle(context.getResources().getColor(
					R.color.red), title, MessageActivity.keyword);
		}
		
		// For an urgent level the row reads "[level]  " in red followed by the title span. Any
		// other level shows the title alone.
		if(isUrgentDoc(elevel)){
			tv_name.setText(Html.fromHtml("<font color=#FF0000>["
				+ elevel + "]</font>"+"  "));
			tv_name.append(ss);
		}else{
			
			tv_name.setText(ss);
			
		}
		
		// For "fawen" only the creation time goes into the sender view, and the datetime view is
		// not set. Every other name shows the sender unit and the creation time in parentheses.
		if(!name.equals("fawen")){  //发文箱
			if (name.equals("hytz")) {  //会议通知
				String sender;
				// A sender longer than 4 characters is cut to its first 4 plus "...", so a
				// 6-character name shows 4 characters and "...". The else branch below produces
				// the same text.
				if (fi.getSender().length() > 4)
					sender = new StringBuilder(fi.getSender()
							.substring(0, 4)).append("...").toString();
				else
					sender = fi.getSender();
				
				tv_sender.setText("发文单位:" + sender);
				
			} else {
				tv_sender.setText("发文单位:"
						+ (fi.getSender().length() > 4 ? new StringBuilder(
								fi.getSender().substring(0, 4)).append("...")
								.toString() : fi.getSender()));
			}
			tv_datetime.setText("(" + fi.getCreateTime()
					+ ")");
		}else{
			 tv_sender.setText("创建时间:  "+ fi.getCreateTime());
		}
		 
		
	}
	/**
	 * Returns true when elevel contains any of the six urgency markers, and false for null or any
	 * other text.
	 */
	private boolean isUrgentDoc(String elevel) {
		boolean result = false;
		if (elevel != null
				&& (elevel.indexOf("紧急") > -1 || elevel.indexOf("特急") > -1
						|| elevel.indexOf("特提") > -1 || elevel.indexOf("平急") > -1
						|| elevel.indexOf("急件") > -1 || elevel.indexOf("加急") > -1)) {
			result = true;
		}
		return result;
	}

}
