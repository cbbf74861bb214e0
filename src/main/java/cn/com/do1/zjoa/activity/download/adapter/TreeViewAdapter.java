/*
 * Feeds an ExpandableListView from a list of TreeNode groups, where each group shows its parent's
 * text and each child is a map describing one downloaded file. A child row shows name, time, size
 * and a type icon, and the file's presence on disk decides its colour and whether the reload
 * action shows. Delete, open and reload each ask for confirmation first. Delete and reload change
 * Constants.dbManager records and then cast the context to DownCenterActivity to call
 * refleshRight, so the adapter must be hosted by that activity.
 */
package cn.com.do1.zjoa.activity.download.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.DownCenterActivity;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.activity.download.util.Gvariable;
import cn.com.do1.zjoa.activity.download.util.ValidUtil;
import cn.com.do1.zjoa.commoon.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TreeViewAdapter extends BaseExpandableListAdapter {  
	private Activity mContext;  
	private int mLayoutGroup = 0;  
	private int mLayoutChild = 0;     
	private List<TreeNode> mTreeNodes = null;  
	/**
	 * One group: parent is shown through its toString, and each map in childs must hold
	 * fileDownUrl, fileId, fileCountSize, fileName and createTime, with filePath optional.
	 */
	public static class TreeNode {  
		public Object parent;  
		public List<Map<String, Object>> childs = new ArrayList<Map<String, Object>>();  
	}  

	/**
	 * The node list is stored, not copied, so edits to it by the caller show on the next redraw.
	 */
	public TreeViewAdapter(Activity ctx, int layoutGroup, int layoutChild, List<TreeNode> nodes) {  
		mContext = ctx;  
		mLayoutChild = layoutChild;  
		mLayoutGroup = layoutGroup;  
		mTreeNodes = nodes;  
	}  
	@Override  
	public Object getChild(int groupPosition, int childPosition) {  
		// Positions outside the lists throw IndexOutOfBoundsException.
		return mTreeNodes.get(groupPosition).childs.get(childPosition);  
	}  
	@Override  
	public long getChildId(int groupPosition, int childPosition) {  
		return childPosition;  
	}    
	/**
	 * Builds a full-width row TextView 50 pixels high; AbsListView.LayoutParams is the type a list
	 * row expects.
	 */
	public static TextView getTextView(Context context) {    

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(  
				ViewGroup.LayoutParams.MATCH_PARENT, 50);   
		TextView textView = new TextView(context);    
		textView.setLayoutParams(lp);   
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);   
		return textView;    
	}  
	@Override  
	public View getChildView(int groupPosition, int childPosition,  
			boolean isLastChild, View convertView, ViewGroup parent) {  
		View view;
		// Recycled rows are reused as they are; every text, icon, colour and listener is set again
		// below, so no state from an earlier row remains.
		if(convertView==null){
			view = View.inflate(mContext, mLayoutChild, null);
		}else{
			view=convertView;
		}
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView speed = (TextView) view.findViewById(R.id.speed);
		ImageView delIcon = (ImageView) view.findViewById(R.id.delIcon);
		ImageView openIcon = (ImageView) view.findViewById(R.id.openIcon);
		ImageView reloadIcon = (ImageView) view.findViewById(R.id.reloadIcon);
		
		// A missing key makes get return null and toString throw, so all five keys are required.
		final String fileDownUrl = mTreeNodes.get(groupPosition).childs.get(childPosition).get("fileDownUrl").toString();
		final String fileId = mTreeNodes.get(groupPosition).childs.get(childPosition).get("fileId").toString();
		String fileCountSize =mTreeNodes.get(groupPosition).childs.get(childPosition).get("fileCountSize").toString();
		final String fileName =mTreeNodes.get(groupPosition).childs.get(childPosition).get("fileName").toString();
		String createTime =mTreeNodes.get(groupPosition).childs.get(childPosition).get("createTime").toString();
		name.setText(fileName);
		time.setText(createTime);
		
		//无扩展名时按其他类型处理
		int dotIndex = fileName.lastIndexOf(".");
		// lastIndexOf takes the last suffix, so "a.b.ppt" gives ".ppt"; a name with no dot gives
		// "" and falls to the other icon.
		String type = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
		
		// The match ignores case, so ".PDF" matches, but the suffix must match whole: ".docx" gets
		// the other icon.
		if(type.equalsIgnoreCase(".doc")){
			view.findViewById(R.id.image).setBackgroundResource(R.drawable.doc);
		}else if(type.equalsIgnoreCase(".pdf")){
			view.findViewById(R.id.image).setBackgroundResource(R.drawable.pdf);
		}else if(type.equalsIgnoreCase(".pic")){
			view.findViewById(R.id.image).setBackgroundResource(R.drawable.pic2);
		}else if(type.equalsIgnoreCase(".ppt")){
			view.findViewById(R.id.image).setBackgroundResource(R.drawable.ppt);
		}else if(type.equalsIgnoreCase(".txt")){
			view.findViewById(R.id.image).setBackgroundResource(R.drawable.txt);
		}else if(type.equalsIgnoreCase(".xls")){
			view.findViewById(R.id.image).setBackgroundResource(R.drawable.xls);
		}else{
			view.findViewById(R.id.image).setBackgroundResource(R.drawable.other);
		}
		
		String speedtext ="";
		// A non-numeric size throws NumberFormatException here.
		Long fcz = Long.valueOf(fileCountSize);
		//最终单位配置
		double ck =0;
		//kb单位
		ck = fcz/1000;
		
		// Above 1024 the value becomes megabytes rounded to two places: 1536*100/1024 = 150, round
		// gives 150, /100.0 gives 1.5, shown as "1.5M". Otherwise 512.0 shows as "512.0k". Under
		// 1000 bytes ck is 0 and the size text stays empty.
		if(ck >1024){
			ck = Math.round(ck*100/1024)/100.0;
			//mb单位
			speedtext = speedtext+ck+"M";
		}else if(ck >0){
			speedtext = speedtext+ck+"k";
		}
		speed.setText(speedtext);
		// Saved files are named fileId + fileName in fileSavePath. The delete, open and reload
		// actions all use this name to find the file.
		// A mail attachment records its own path (fileSavePath + fileName).
		Object filePath = mTreeNodes.get(groupPosition).childs.get(childPosition).get("filePath");
		final File file = filePath != null ? new File(filePath.toString()) : new File(DownLoadThread.fileSavePath+fileId +fileName);
		// A missing file shows gray with the reload icon visible; an existing one shows black with
		// reload hidden.
		if(file.exists()){
			//存在文件
			name.setTextColor(mContext.getResources().getColor(R.color.item_black));
			reloadIcon.setVisibility(View.GONE);
		}else{
			name.setTextColor(mContext.getResources().getColor(R.color.item_gray));
			reloadIcon.setVisibility(View.VISIBLE);
		}
		
		// The final locals captured here (fileName, fileId, file) are fixed for this bind, so a
		// recycled row gets new listeners with its own values.
		delIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("是否删除  "+fileName+"?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						//清除目录下文件
						file.delete();
						// File.delete returns false without throwing when the file is absent, so
						// the record is still removed; the refresh that follows needs mContext to
						// be a DownCenterActivity, or the cast throws ClassCastException.
						Constants.dbManager.delFileById(fileId);
						//刷新
						((DownCenterActivity)mContext).refleshRight();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
					
				}).create().show();
			}
		});
		
		openIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
		        try{
					new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("是否打开  "+fileName+"?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							String filePath = DownLoadThread.fileSavePath + fileName;
							
							System.err.println("file:>>>" + filePath);
							// The MIME type comes only from the file name's suffix, through
							// Gvariable.getFileType.
							String mimetype = Gvariable.getFileType(fileName);
							Intent intent = new Intent();
							// NEW_TASK lets the viewer start as its own task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(android.content.Intent.ACTION_VIEW);
							// Opens the same file resolved for the row, including a recorded
							// filePath.
							intent.setDataAndType(Uri.fromFile(file), mimetype);
							// When no installed app handles the type, startActivity throws
							// ActivityNotFoundException, and a toast is shown in its place.
							try{
								mContext.startActivity(intent);
							}catch(ActivityNotFoundException e){
								ToastUtil.showShortMsg(mContext, "您没有安装打开该附件的软件");
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
						
					}).create().show();
		        }catch(ActivityNotFoundException e){
		        	ToastUtil.showShortMsg(mContext, "您没有安装打开该附件的软件");
		        }
			}
		});
		
		reloadIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("确定重新下载  "+fileName+"?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						//查询fileId
						FileVO vo = Constants.dbManager.findFileVoById(fileId);
						//判断有没有下载地址
						if(ValidUtil.isNullOrEmpty(vo.getFileDownUrl())){
							ToastUtil.showLongMsg(mContext, "对不起,请到邮件详情页面重新下载！");
						}else{
						//删除原来下载任务
						Constants.dbManager.delFileById(fileId);
						//->删除文件
						File file = new File(DownLoadThread.fileSavePath + vo.getFileId() + vo.getFileName());
						if (file.exists()) {
							file.delete();
						}
						// The old record and file are removed before the same FileVO is queued
						// again, then the list is refreshed.
						Gvariable.addTask2(mContext, vo);
						//刷新
						((DownCenterActivity)mContext).refleshRight();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
					
				}).create().show();
			}
		});
		
		return view;  
	}  
	@Override  
	public int getChildrenCount(int groupPosition) {  
		// Child count reads straight from the group's list, so it must agree with the maps
		// getChildView reads.
		return mTreeNodes.get(groupPosition).childs.size();  
	}  
	@Override  
	public Object getGroup(int groupPosition) {  
		return mTreeNodes.get(groupPosition).parent;  
	}  
	@Override  
	public int getGroupCount() {  
		return mTreeNodes.size();  
	}  
	@Override  
	public long getGroupId(int groupPosition) {  
		return groupPosition;  
	}  
	@Override  
	public View getGroupView(int groupPosition, boolean isExpanded,  
			View convertView, ViewGroup parent) {  
		View view ;
		if(convertView==null){
			view = View.inflate(mContext, mLayoutGroup, null);
		}else{
			view=convertView;
		}
		((TextView) view.findViewById(R.id.typeName)).setText(getGroup(groupPosition).toString());
		
		// The icon depends only on position: group 0 gets the file icon, group 1 the paperclip,
		// all later groups the tab icon, so the order of the node list matters.
		if(groupPosition == 0){
			view.findViewById(R.id.icon_).setBackgroundResource(R.drawable.icon_file);
		}else if(groupPosition == 1){
			view.findViewById(R.id.icon_).setBackgroundResource(R.drawable.icon_paperclip1);
		}else{
			view.findViewById(R.id.icon_).setBackgroundResource(R.drawable.tab_icon);
		}
		
		return view;  
	}  
	@Override  
	public boolean hasStableIds() {  
		return true;  
	}  
	@Override  
	public boolean isChildSelectable(int groupPosition, int childPosition) {  
		// Returning true lets child rows take list click events as well as their own icon clicks.
		return true;  
	}  
}
