/*
 * Shows a list of official documents, each with a styled title, the previous-step sender and a
 * date, and opens the detail screen on click. getView colors the title by list type (itemType),
 * read flag, urgency and the search keyword read from MessageActivity's static field, and prefixes
 * urgent items with their level in red. onItemClick passes the document id, oaType and workflow
 * node id to OfficialDocDetailActivity, then marks an unread item as read and refreshes the list.
 * The two-argument constructor leaves oaType null, so it is sent as null unless setOaType is
 * called.
 */
package cn.com.do1.zjoa.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.data.DocListResponse;
import cn.com.do1.zjoa.qyoa.activity2.MessageActivity;
import cn.com.do1.zjoa.qyoa.activity2.OfficialDocDetailActivity;
import cn.com.do1.zjoa.util.TextUtil;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class OffListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<DocListResponse.TaskItem> mListData;

	private LayoutInflater mInflater;

	private Context mContext;
	// 列表类型，如 todo、toreceive、toread、created
	private String itemType = "todo";

	private String oaType;

	public OffListAdapter(Context context,
			List<DocListResponse.TaskItem> listData) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mListData = listData;

	}

	public OffListAdapter(Context context,
			List<DocListResponse.TaskItem> listData, String key) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mListData = listData;
		this.oaType = key;
	}
	public void addData(List<DocListResponse.TaskItem> listData) {
		if (this.mListData != null)
			this.mListData.addAll(listData);
	}

	@Override
	public int getCount() {

		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return mListData != null ? mListData.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.officedocument_item, null);
		}
		TextView tx = ViewHolder.get(convertView, R.id.name);
		DocListResponse.TaskItem info = mListData.get(position);
		//设置标题
		String key = MessageActivity.keyword;
		String docTitle = info.getTitle();
		String slevel = "";

		String type = info.getDocType();
		// isHasekey also decides the red level prefix that is added after the title is built.
		boolean isHasekey = isUrgentDoc(info.getElevel());
		if(!TextUtils.isEmpty(key)){ //若搜索不为空
			if(itemType.equals("todo")|| itemType.equals("toreceive") || itemType.equals("toread")){
				// A Readed value of 0 means unread; null or any other value is handled as read.
				if(info.getReaded() != null && info.getReaded().equals("0")){
					// Unread urgent items are drawn fully red, so the keyword is not highlighted
					// separately in them.
					if(isHasekey){ //有紧急标识
						docTitle = "<font color=#FF0000>["+ type + "]" + docTitle+"</font>";
					}else if(docTitle.contains(key)){ //无紧急标识
						tx.setTextColor(mContext.getResources().getColor(R.color.black_01));
						// The replace also runs over the type prefix, so a keyword found in the
						// type is marked red too.
						docTitle = ("["+ type + "]" + docTitle).replace(key, "<font color=#FF0000>" + key + "</font>");
						docTitle = "<font color=#000000>" + docTitle+"</font>";
					}else{  //既无关键字也无紧急标识
						docTitle = "<font color=#000000>["+ type + "]" + docTitle+"</font>";
					}

				}else{ //已读
					if(docTitle.contains(key)){
						docTitle = "["+ type + "]" + docTitle;
						docTitle = docTitle.replace(key, "<font color=#FF0000>" + key + "</font>");
					}
				}
			}else{ //其他类型的列表
				if(docTitle.contains(key)){
					docTitle = "["+ type + "]" + docTitle; 
					docTitle = docTitle.replace(key, "<font color=#FF0000>" + key + "</font>");
				}
			}
		}else{ //无搜索内容
			// Without a search, unread items are red if urgent and black otherwise; read items and
			// other list types are grey (#808080).
			if(itemType.equals("todo")|| itemType.equals("toreceive") || itemType.equals("toread")){
				if(info.getReaded() != null && info.getReaded().equals("0")){
					if(isHasekey){ //有紧急标识
						docTitle = "<font color=#FF0000>["+ type + "]" + docTitle+"</font>";
					}else{ //无紧急标识
						docTitle = "<font color=#000000>["+ type + "]" + docTitle+"</font>";
					}
				}else{
					docTitle = "<font color=#808080>["+ type + "]" + docTitle+"</font>";
				}
			}else{
				docTitle = "<font color=#808080>["+ type + "]" + docTitle+"</font>";
			}
		}
		if (isHasekey) {
			// For example, level 特急 puts a red [特急] before the title.
			slevel = "<font color=#FF0000>["+info.getElevel()+"]"+"</font>";
		}
		tx.setText(Html.fromHtml(slevel+docTitle));

		//设置提示信息
		String sender = info.getSender();
		TextView tvSender = ViewHolder.get(convertView, R.id.sender);
		TextView tvSenderLabel = ViewHolder.get(convertView, R.id.sender_label);
		// Created lists label the row with the creation time and hide the sender text; other lists
		// show the sender under a previous-step label.
		if(itemType.equals("created")){
			tvSenderLabel.setText("创建时间：");
			tvSender.setVisibility(View.GONE);
		}else{
			tvSenderLabel.setText("上一环节：");
			tvSender.setVisibility(View.VISIBLE);
		}
		sender = TextUtil.subLen(sender, 4);
		tvSender.setText(sender);//设置发送人

		TextView time = ViewHolder.get(convertView, R.id.datetime);
		// The date falls back from create time to send time to process time, each used only when
		// the previous one is an empty string.
		String times = info.getCreateTime().equals("") ? info.getSendTime()
				: info.getCreateTime();
		if(times.equals("")){
			times = info.getProcessTime();
		}
		time.setText(times);
		return convertView;

	}

	/**
	 * 判断所给的紧急程度是否是需要标红显示的
	 * @param emergency 需要判断的紧急程度
	 * @return boolean
	 */
	private boolean isUrgentDoc(String emergency){
		boolean isHasKey = false;
		String key = emergency;
		if(key != null){
			// Matches by substring against six urgency words, so any level containing one of them
			// counts: 特急件 gives true, and a null level gives false.
			if(key.indexOf("紧急") > -1 || key.indexOf("特急") > -1 || key.indexOf("特提") > -1
					|| key.indexOf("平急") > -1 || key.indexOf("急件") > -1 || key.indexOf("加急") > -1){
				isHasKey = true;
			}
		}
		return isHasKey;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// Position 1 opens item 0, so the list must show exactly one row before the adapter's
		// items.
		String docid = mListData.get(position - 1).getId();
		String wfNodelogid=mListData.get(position - 1).getWfNodelogId();
		Intent intent = new Intent(this.mContext,
				OfficialDocDetailActivity.class);
		intent.putExtra("docId", docid);
		intent.putExtra("oaType", oaType);
		intent.putExtra("wfNodelogId", wfNodelogid);
		((FragmentActivity) this.mContext).startActivityForResult(intent,
				1);
		// Only the in-memory item is marked read, so on redraw a non-search title turns from black
		// or red to grey.
		if("0".equals(mListData.get(position - 1).getReaded())){ //点击完设置为已读
			mListData.get(position - 1).setReaded("1"); 
			OffListAdapter.this.notifyDataSetChanged();
		}
		NBSEventTraceEngine.onItemClickExit();
	}
	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getOaType() {
		return oaType;
	}

	public void setOaType(String oaType) {
		this.oaType = oaType;
	}



}
