/*
 * Shows one mail read from the static mailMap, with its sender and recipient rows, its attachments
 * and its reply, forward and delete actions. onCreate reads the id, attachment flag and origin
 * from the intent, then initItems binds the header and body and starts three jobs. fillAttr
 * fetches the attachment list on a worker thread and sends it to handler as message 0, which
 * builds the attachment rows. fillGetPersons posts its row building to the same handler, and
 * changeMailToReaded runs in the background without using its result. onClick turns mailMap into
 * quoted HTML and extras for NewMailSenderActivity, or calls the delete web service.
 */
package cn.com.do1.zjoa.activity.mail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.common.util.MapWrapper;
import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.common.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.RequestBaseActivity;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.activity.download.util.Gvariable;
import cn.com.do1.zjoa.activity.download.util.ValidUtil;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.activity2.MainActivity;
import cn.com.do1.zjoa.qyoa.service.WriteLog;
import cn.com.do1.zjoa.util.ListenerHelper;
import cn.com.do1.zjoa.util.SimpleAdapterUtil;

import com.androidquery.AQuery;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zj.model.mail.MailAttachModel;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMailDetailActivity extends RequestBaseActivity { 
	/** 展示邮件内容 */
	private MapWrapper mapWrapper = new MapWrapper();
	/** 邮件内容 */
	public static Map<String, Object> mailMap = new HashMap<String, Object>();
	/**
	 * Taken from the "emailId" extra; it keys the attachment fetch, the read mark and the delete
	 * calls, and is passed on as replyMailID or forwardMailID.
	 */
	private String emailId; // 邮件id
	/**
	 * Set to this activity in onCreate; handler and the posted runnables use it to inflate rows
	 * and show toasts.
	 */
	private Context context;
	/** 发送人layout */
	private LinearLayout sendPersonLayout;
	/** 收件人layout */
	private LinearLayout getPersonLayout;
	/** 抄送人layout */
	private LinearLayout copyPersonLayout;
	/** 密送人layout */
	private LinearLayout secretPersonLayout;
	/** 文件列表 */
	private LinearLayout fileListLayout; 
	 /** 附件是否存在,1:存在 */
	private String hasFile;
	/**
	 * Second list of attachment names, filled in step with fileListLayout but with both icons
	 * hidden, so it is display only.
	 */
	private LinearLayout filesLayout;
	/**
	 * Overwritten in onCreate by the "from" extra, which may be null; only the value "1" is
	 * tested, and it makes icon3 send "MailErase" instead of "MailDelete".
	 */
	private String from ="";
	/**
	 * Created during activity construction, so it runs on the main thread; message 0 carries the
	 * attachment list from fillAttr, message 2 carries text for a toast, and fillGetPersons and
	 * addLog post runnables to it.
	 */
	public Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if(msg.what==0){
				freePrograss(false);//取消进度条
				List<MailAttachModel> list =(List<MailAttachModel>) msg.obj;
				// A null or empty list hides the attachment flag and both attachment sections
				// instead of adding rows.
				if(list!=null&&list.size()>0){
					aq.id(R.id.attLayout).visible();
					aq.id(R.id.filesLayout).visible();
					// Each attachment gets two rows: a clickable one with a download icon in
					// fileListLayout and a plain one in filesLayout.
					for(final MailAttachModel attachModel:list){
						View v = View.inflate(context,R.layout.mail_person_item2,null);
						((TextView)v.findViewById(R.id.fileName)).setText(attachModel.getFileName()+"");
						v.findViewById(R.id.downIcon).setVisibility(View.GONE);
						v.findViewById(R.id.downIcon).setVisibility(View.VISIBLE);
						v.findViewById(R.id.downIcon).setTag(attachModel.getBase64Binary());
						v.findViewById(R.id.downIcon).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTraceEngine.onClickEventEnter(v, this);
								// Strips any directory part so the name is safe to join with the
								// save folder, e.g. "docs/a.pdf" becomes "a.pdf"; the same name is
								// used for the file path and the database lookup.
								final String fileName = localFileName(attachModel.getFileName());
								File file = new File(DownLoadThread.fileSavePath+fileName);
								FileVO dbvo = Constants.dbManager.findFileVoByName(fileName);
								// The attachment counts as downloaded only if the file exists, the
								// database has a record under this name and its status is "1";
								// anything else asks to download it.
								if(!file.exists()||dbvo==null||!"1".equals(dbvo.getFileStatus())){//文件未下载
									new AlertDialog.Builder(NewMailDetailActivity.this)  
						      		.setTitle("温馨提示").setMessage("是否下载该附件?")  
						      		.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
						      			@Override  
						      			public void onClick(DialogInterface dialog, int whichButton) {
						      				dialog.dismiss();
						      				// Clears any earlier record for this name, such as one
						      				// whose status is not "1", before the fresh record is
						      				// added below.
						      				Constants.dbManager.delFileByName(fileName);
						      				// The file is written from the base64 data already
						      				// held in the attachment model, not fetched from a
						      				// URL. That is why fileDownUrl is left empty below. The
						      				// save folder may not exist yet (no download has run).
						      				new File(DownLoadThread.fileSavePath).mkdirs();
						      				// Decodes the attachment's base64 text into a file
						      				// named fileName; the record and the open step both
						      				// expect it under DownLoadThread.fileSavePath.
						      				Gvariable.decoderBase64File(attachModel.getBase64Binary(),fileName);
						      				FileVO data = new FileVO();
											// Uses the attachment's own id when present, otherwise
											// a random UUID, so the record always has an id.
											data.setFileId(ValidUtil.isNullOrEmpty(attachModel.getAttachID())?UUID.randomUUID().toString():attachModel.getAttachID());
											data.setFileName(fileName);
											data.setFilePath(DownLoadThread.fileSavePath+fileName);
											data.setFileDownUrl("");
											// Status "1" is what the check above looks for, so the
											// next click on this row goes straight to the open
											// prompt; percent is fixed at 100 because the data was
											// already local.
											data.setFileStatus("1");
								  		 	data.setCreateTime(Gvariable.sdf.format(new Date()));
								  		 	data.setFileDownSize("0");
											data.setFileCountSize("0");
											data.setFilePercent("100");
											data.setFileSuf(attachModel.getFileType());
											data.setFileType("2");
											data.setOther1("");
											Constants.dbManager.addFile(data);
						      				ToastUtil.showShortMsg(context,"下载成功");
						      				new AlertDialog.Builder(NewMailDetailActivity.this)  
							      			.setTitle("温馨提示").setMessage("是否打开该附件?")  
							      			.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
							      				@Override  
							      				public void onClick(DialogInterface dialog, int whichButton) {  
								      				dialog.dismiss();
								      				try {
								                		// Picks a MIME type from the file name and asks the
								                		// system to view the file; if no app can handle it,
								                		// startActivity throws and the toast is shown
								                		// instead.
								                		String type = Gvariable.getFileType(fileName);
								                		Intent intent = new Intent();
								        				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								        				intent.setAction(android.content.Intent.ACTION_VIEW);
								        				Uri uri2 = Uri.fromFile(new File(DownLoadThread.fileSavePath,fileName));
								        				intent.setDataAndType(uri2, type);
								        				startActivity(intent);
								        			} catch (Exception e) {
								        				ToastUtil.showMsg(NewMailDetailActivity.this, "你没有安装打开该附件的软件", Toast.LENGTH_LONG);
								        			}
							      				}  
							      			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
							      				@Override  
							      				public void onClick(DialogInterface dialog, int whichButton) {  
							      					dialog.dismiss();   
							      				}  
							      			}).create().show();
						      			}  
						      		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
						      			@Override  
						      			public void onClick(DialogInterface dialog, int whichButton) {  
						      				dialog.dismiss();  
						      			}  
						      		}).create().show();
								}else{
									// Same open step as after a fresh download, for a file that is
									// already recorded as complete.
									new AlertDialog.Builder(NewMailDetailActivity.this)  
						      		.setTitle("温馨提示").setMessage("当前附件已经下载，是否直接打开?")  
						      		.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
						      			@Override  
						      			public void onClick(DialogInterface dialog, int whichButton) {
						      				dialog.dismiss();
						      				try {
						      				String type = Gvariable.getFileType(fileName);
					        				Intent intent = new Intent();
					        				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        				intent.setAction(android.content.Intent.ACTION_VIEW);
					        				Uri uri2 = Uri.fromFile(new File(DownLoadThread.fileSavePath,fileName));
					        				intent.setDataAndType(uri2, type);
					        				startActivity(intent);
						      				} catch (Exception e) {
						      					ToastUtil.showMsg(NewMailDetailActivity.this, "你没有安装打开该附件的软件", Toast.LENGTH_LONG);
						      				}
						      			}  
						      		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
						      			@Override  
						      			public void onClick(DialogInterface dialog, int whichButton) {  
						      				dialog.dismiss();   
						      			}  
						      		}).create().show();
								}
								NBSEventTraceEngine.onClickEventExit();
							}
						});
						fileListLayout.addView(v);
						
						// The plain copy of the row has its icons hidden and no click handler.
						View v2 = View.inflate(context,R.layout.mail_person_item2,null);
						((TextView)v2.findViewById(R.id.fileName)).setText(attachModel.getFileName()+"");
						v2.findViewById(R.id.downIcon).setVisibility(View.GONE);
						v2.findViewById(R.id.icon_).setVisibility(View.GONE);
						filesLayout.addView(v2);
					}
				}else{
					aq.id(R.id.hasFile).gone();
					aq.id(R.id.attLayout).gone();
					aq.id(R.id.filesLayout).gone();
				}
			}else if(msg.what==2){
				// Message 2 only hides the progress bar and shows its text as a long toast.
				freePrograss(false);//取消进度条
				ToastUtil.showLongMsg(context, msg.obj+"");
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: aq and context must be set and the extras read before initItems, because
		// it uses aq at once and its background jobs read emailId.
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.new_mail_detail);
		aq = new AQuery(this);
		context = this;
		emailId = getIntent().getStringExtra("emailId");
		hasFile = getIntent().getStringExtra("hasFile");
		from = getIntent().getStringExtra("from");
		initItems();
		System.out.println("mailMap:>>>"+mailMap);
	}

	/**
	 * Starts with showLayout hidden and hideLayout shown, which is the same state the showDetail
	 * button restores.
	 */
	void initItems() {
		aq.id(R.id.showLayout).gone();
		aq.id(R.id.hideLayout).visible();
		
		sendPersonLayout = (LinearLayout)findViewById(R.id.sendPersonLayout);
		getPersonLayout = (LinearLayout)findViewById(R.id.getPersonLayout);
		copyPersonLayout = (LinearLayout)findViewById(R.id.copyPersonLayout);
		secretPersonLayout = (LinearLayout)findViewById(R.id.secretPersonLayout);
		filesLayout = (LinearLayout)findViewById(R.id.filesLayout);
		fileListLayout = (LinearLayout)findViewById(R.id.fileListLayout);
		ListenerHelper.bindBackListener(this, R.id.back);
		ListenerHelper.bindOnCLickListener(this, NewMailDetailActivity.this, R.id.showDetail, R.id.hideDetail,
				R.id.home, R.id.icon1,R.id.icon2,R.id.icon3,R.id.icon4,R.id.icon5,R.id.icon6,R.id.icon7);
		// 发件箱中隐藏回复按钮
		if (getIntent().getBooleanExtra("isSenderBox", false)) {
			ViewUtil.hide(this, R.id.reply);
		}
		
		// Fills the title, sender name and send time from mailMap by key, then overwrites parts
		// below.
		mapWrapper.setMap(mailMap);
		String[] mFrom = { "subject", "senderName","sendTime" };
		int[] mTo = { R.id.mailTitle, R.id.sendName, R.id.createTime};
		// 显示基本属性
		SimpleAdapterUtil.bindView(this, mailMap, mFrom, mTo);
		// Html.fromHtml turns the HTML body into plain text so tags are not shown; the "content"
		// key must be present or toString throws.
		String content = Html.fromHtml(mailMap.get("content").toString()).toString();
		aq.id(R.id.mailContent).text(content);
		String time = mailMap.get("sendTime")+"";
		// Keeps the first 19 characters and swaps "T" for a space, e.g. a value of form
		// "yyyy-MM-ddTHH:mm:ss.fff" becomes "yyyy-MM-dd HH:mm:ss"; shorter values keep the text
		// bindView set.
		if(time.length()>=19){
			aq.id(R.id.createTime).text(time.substring(0,19).replace("T"," "));
		}
		// fillAttr shows the progress bar and starts its thread, fillGetPersons only queues work
		// on handler, and the read mark runs in the background, so this method returns quickly.
		fillAttr();
		fillGetPersons();
		changeMailToReaded();
	}
	
	void fillGetPersons() {
		// Posted to handler so the rows are built on the main thread after initItems returns; the
		// whole body is in one try, so an exception, e.g. a names list shorter than its address
		// list, stops all later rows and is only printed.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					View sendv = View.inflate(context,R.layout.mail_person_item,null);
					((TextView)sendv.findViewById(R.id.name)).setText(mailMap.get("senderName")+"");
					((TextView)sendv.findViewById(R.id.mail)).setText(mailMap.get("sender")+"");
					sendv.findViewById(R.id.mail).setVisibility(View.GONE);
					sendPersonLayout.addView(sendv);
					// Addresses and names are split on commas and paired by index, e.g. "a@x,b@x"
					// with "A,B" gives rows A and B tagged with their addresses.
					if(mailMap.get("mailTo")!=null){
						String mailto = mailMap.get("mailTo").toString();
						String mailtoName = mailMap.get("mailToName").toString();
						
						String[] mailToArr = mailto.split(",");
						String[] mailToNameArr = mailtoName.split(",");
						
						for (int i=0;i<mailToArr.length;i++){
							String mail = mailToArr[i];
							String name = mailToNameArr[i];
							View v = View.inflate(context,R.layout.mail_person_item,null);
							v.setTag(mail);
							// Removes the literal "anyType{}" text from a recipient name, so a
							// missing name shows as blank.
							if(name.contains("anyType{}")){
								name = name.replace("anyType{}", "");
							}
							((TextView)v.findViewById(R.id.name)).setText(name);
							((TextView)v.findViewById(R.id.mail)).setText(mail);
							v.findViewById(R.id.mail).setVisibility(View.GONE);
							getPersonLayout.addView(v);
						}
					}
					
					// The Cc section runs only when mailCc is present and not empty once
					// "anyType{}" is removed; the Bcc section below uses the same test.
					if(mailMap.get("mailCc")!=null&&!"".equals(mailMap.get("mailCc").toString().replace("anyType{}",""))){
						String mailcc = mailMap.get("mailCc").toString();
						String mailccName = mailMap.get("mailCcName").toString();
						
						String[] mailccArr = mailcc.split(",");
						String[] mailccNameArr = mailccName.split(",");
						
						for (int i=0;i<mailccArr.length;i++){
							View vc = View.inflate(context,R.layout.mail_person_item,null);
							vc.setTag(mailccArr[i]);
							((TextView)vc.findViewById(R.id.name)).setText(mailccNameArr[i]);
							((TextView)vc.findViewById(R.id.mail)).setText(mailccArr[i]);
							vc.findViewById(R.id.mail).setVisibility(View.GONE);
							copyPersonLayout.addView(vc);
						}
					}
					
					if(mailMap.get("mailBcc")!=null&&!"".equals(mailMap.get("mailBcc").toString().replace("anyType{}",""))){
						String mailBcc = mailMap.get("mailBcc").toString();
						String mailBccName = mailMap.get("mailBccName").toString();
						
						String[] mailBccArr = mailBcc.split(",");
						String[] mailBccNameArr = mailBccName.split(",");
						
						for (int i=0;i<mailBccArr.length;i++){
							View vc = View.inflate(context,R.layout.mail_person_item,null);
							vc.setTag(mailBccArr[i]);
							((TextView)vc.findViewById(R.id.name)).setText(mailBccNameArr[i]);
							((TextView)vc.findViewById(R.id.mail)).setText(mailBccArr[i]);
							vc.findViewById(R.id.mail).setVisibility(View.GONE);
							secretPersonLayout.addView(vc);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void fillAttr(){
		// Turns the progress bar on; handler turns it off when message 0 or 2 arrives.
		freePrograss(true);
		new Thread(){
			@Override
    		public void run() {
    			List<MailAttachModel> list = WSUtil.getMailWebService().getMailAttachList(
    					NewMailDetailActivity.this,Constants.userInfo.getLoginID(),Constants.userInfo.getPassword(),emailId);
    			
    			// The list is sent even when null or empty, so handler still hides the progress
    			// bar and the attachment sections.
    			handler.obtainMessage(0,list).sendToTarget();
    		}
    	}.start();
	}
	
	
	public void changeMailToReaded(){   
		// Runs once per screen opening; nothing reads the result or reports a failure.
		new Thread(){
    		@Override
    		public void run() {
    			WSUtil.getMailWebService().changeMailToReaded(Constants.userInfo.getLoginID(),
    					Constants.userInfo.getPassword(), emailId);
    		}
    	}.start();
	}
	
	/** 附件在本地保存时使用的文件名(去掉目录部分) */
	private static String localFileName(String fileName) {
		// Null passes straight through; File.getName keeps only the part after the last separator.
		if (fileName == null) {
			return null;
		}
		return new File(fileName).getName();
	}
	
	/** 记录操作日志 */
	public void addLog(final String useBtn){
		// Posted to handler, so the log entry is written on the main thread after the current
		// click returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				 WriteLog.getLogMap(NewMailDetailActivity.this,"单位邮箱", useBtn);
			}
		});
	}
	
	/**
	 * isFileSend becomes the "isfileForward" extra: icon2 passes false, icon6 passes true; if
	 * building the quote throws, whatever text was built so far is still sent.
	 */
	public void forwardMethod(boolean isFileSend){
		addLog("转发邮件按钮");
		String replyContent ="";
		try {
			replyContent = "发件人："+mailMap.get("senderName")+"<br/>"
					+ "发送时间："+mailMap.get("createTime")+"<br/>";
			
			if(mailMap.get("mailTo")!=null&&!"".equals(mailMap.get("mailTo").toString())){
				//收件人
				String mailto = mailMap.get("mailTo").toString();
				// Joins the parts with a trailing comma and then cuts the last character, e.g.
				// "a,b" gives "a,b," and then "a,b"; this To test does not strip "anyType{}" as
				// the Cc and Bcc tests do.
				String[] mailToArr = mailto.split(",");
				String to = "";
				for (String mailTo : mailToArr) {
					to +=mailTo+",";
				}
				replyContent +="收件人："+to.substring(0,to.length()-1)+"<br/>";
			}
			
			
			//抄送
			if(mailMap.get("mailCc")!=null&&!"".equals(mailMap.get("mailCc").toString().replace("anyType{}",""))){
				String mailCc = mailMap.get("mailCc").toString();
				String[] mailCcArr = mailCc.split(",");
				String cc = "";
				for (String mailCcStr : mailCcArr) {
					cc += mailCcStr+",";
				}
				replyContent +="抄送："+cc.substring(0,cc.length()-1)+"<br/>";
			}

			//密送
			if(mailMap.get("mailBcc")!=null&&!"".equals(mailMap.get("mailBcc").toString().replace("anyType{}",""))){
				String mailBcc = mailMap.get("mailBcc").toString();
				String[] mailBccArr = mailBcc.split(",");
				String bcc = "";
				for (String mailBccStr : mailBccArr) {
					bcc += mailBccStr+",";
				}
				replyContent +="密送："+bcc.substring(0,bcc.length()-1)+"<br/>";
			}
			
			//基本属性
			replyContent +="主题："+mailMap.get("subject")+"<br/>";
			//内容
			replyContent +="<br/>"+mailMap.get("content")+"<br/>";
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(context,NewMailSenderActivity.class);
        intent.putExtra("forwardMailID", emailId);
        intent.putExtra("replyContent", replyContent);
        intent.putExtra("isfileForward", isFileSend);
        startActivity(intent);
	}

	@Override
	public void onClick(View view) {  
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// Covers reply, forward, delete, the more menu, reply all, detail toggling and home; each
		// reply or forward path builds its quoted header the same way forwardMethod does.
		switch (view.getId()) { 
		/** 回复 */
		case R.id.icon1: {
			// Reply sends the quoted header plus a single recipient, the sender.
			addLog("回复邮件按钮");
			String replyContent ="";
			try {
				replyContent = "发件人："+mailMap.get("senderName")+"<br/>"
						+ "发送时间："+mailMap.get("createTime")+"<br/>";
				//收件人
				if(mailMap.get("mailTo")!=null&&!"".equals(mailMap.get("mailTo").toString())){
					String mailto = mailMap.get("mailTo").toString();
					String[] mailToArr = mailto.split(",");
					String to = "";
					for (String mailTo : mailToArr) {
						to +=mailTo+",";
					}
					replyContent +="收件人："+to.substring(0,to.length()-1)+"<br/>";
				}
				
				//抄送
				if(mailMap.get("mailCc")!=null&&!"".equals(mailMap.get("mailCc").toString().replace("anyType{}",""))){
					String mailCc = mailMap.get("mailCc").toString();
					String[] mailCcArr = mailCc.split(",");
					String cc = "";
					for (String mailCcStr : mailCcArr) {
						cc += mailCcStr+",";
					}
					replyContent +="抄送："+cc.substring(0,cc.length()-1)+"<br/>";
				}

				//密送
				if(mailMap.get("mailBcc")!=null&&!"".equals(mailMap.get("mailBcc").toString().replace("anyType{}",""))){
					String mailBcc = mailMap.get("mailBcc").toString();
					String[] mailBccArr = mailBcc.split(",");
					String bcc = "";
					for (String mailBccStr : mailBccArr) {
						bcc += mailBccStr+",";
					}
					replyContent +="密送："+bcc.substring(0,bcc.length()-1)+"<br/>";
				}
				
				//基本属性
				replyContent +="主题："+mailMap.get("subject")+"<br/>";
				//内容
				replyContent +="<br/>"+mailMap.get("content")+"<br/>";
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(context, NewMailSenderActivity.class);
			// A non-empty subject gets the "回复：" prefix; "subject" must not be null or toString
			// throws here.
			if(!ValidUtil.isNullOrEmpty(mailMap.get("subject").toString())){
				intent.putExtra("replyTheme", "回复："+mailMap.get("subject").toString());
			}else{
				intent.putExtra("replyTheme", "");
			}
			intent.putExtra("replyMailID", emailId);
			intent.putExtra("replyContent", replyContent);
			// replyIds is a JSON array with one object whose userid and email are both the
			// sender's address and whose clientid is empty.
			JSONArray sendArray=new JSONArray();
	        Map<String, Object> sendMap=new HashMap<String, Object>();
			sendMap.put("userid", mailMap.get("sender").toString());
			sendMap.put("username", mailMap.get("senderName").toString());
			sendMap.put("email", mailMap.get("sender").toString());
			sendMap.put("clientid", "");
			sendArray.put(new JSONObject(sendMap));
			intent.putExtra("replyIds", sendArray.toString());
			intent.putExtra("title","回复邮件");
			// Attachments are offered with the reply only when the mail's hasFile extra was "1".
			intent.putExtra("isfileReturn","1".equals(hasFile));
			startActivity(intent);
			break;
		}
		/** 转发（不带附件） */
		case R.id.icon2:
			forwardMethod(false);
			break;
		/** 删除 */
		case R.id.icon3:
			freePrograss(true,"正在删除邮件...");
			// The id is passed with a trailing comma as a one-item id list; "1" in from selects
			// "MailErase", anything else "MailDelete".
			if("1".equals(from)){
				new Thread(){
					@Override
					public void run() {
						WSUtil.getMailWebService().deleteMails(NewMailDetailActivity.this,
								Constants.userInfo.getLoginID(),Constants.userInfo.getPassword(),emailId+",","MailErase");
					}
				}.start();
			}else{
				new Thread(){
					@Override
					public void run() {
						WSUtil.getMailWebService().deleteMails(NewMailDetailActivity.this,
								Constants.userInfo.getLoginID(),Constants.userInfo.getPassword(),emailId+",","MailDelete");
					}
				}.start();
			}
			break;
		/** 更多 */
		case R.id.icon4:
			// Toggles menuPop; when opening it, the forward-with-attachments button is hidden if
			// the mail has no attachment.
			if(aq.id(R.id.menuPop).getView().getVisibility()==View.GONE){
				aq.id(R.id.menuPop).visible();
				if(!"1".equals(hasFile)){
					aq.id(R.id.icon6).gone();
				}
			}else{
				aq.id(R.id.menuPop).gone();
			}
			break;
		/** 全部回复 */
		case R.id.icon5:
			// Reply all starts replyIds with the sender, then adds To, Cc and Bcc people in that
			// order.
			addLog("全部回复按钮");
			String replyContent1 ="";
			try {
				replyContent1 = "发件人："+mailMap.get("senderName")+"<br/>"
						+ "发送时间："+mailMap.get("createTime")+"<br/>";
				//收件人
				if(mailMap.get("mailTo")!=null&&!"".equals(mailMap.get("mailTo").toString())){
					String mailto = mailMap.get("mailTo").toString();
					String[] mailToArr = mailto.split(",");
					String to = "";
					for (String mailTo : mailToArr) {
						to +=mailTo+",";
					}
					replyContent1 +="收件人："+to.substring(0,to.length()-1)+"<br/>";
				}
				
				//抄送
				if(mailMap.get("mailCc")!=null&&!"".equals(mailMap.get("mailCc").toString().replace("anyType{}",""))){
					String mailCc = mailMap.get("mailCc").toString();
					String[] mailCcArr = mailCc.split(",");
					String cc = "";
					for (String mailCcStr : mailCcArr) {
						cc += mailCcStr+",";
					}
					replyContent1 +="抄送："+cc.substring(0,cc.length()-1)+"<br/>";
				}

				//密送
				if(mailMap.get("mailBcc")!=null&&!"".equals(mailMap.get("mailBcc").toString().replace("anyType{}",""))){
					String mailBcc = mailMap.get("mailBcc").toString();
					String[] mailBccArr = mailBcc.split(",");
					String bcc = "";
					for (String mailBccStr : mailBccArr) {
						bcc += mailBccStr+",";
					}
					replyContent1 +="密送："+bcc.substring(0,bcc.length()-1)+"<br/>";
				}
				
				//基本属性
				replyContent1 +="主题："+mailMap.get("subject")+"<br/>";
				//内容
				replyContent1 +="<br/>"+mailMap.get("content")+"<br/>";
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent newintent = new Intent(context,NewMailSenderActivity.class);
			newintent.putExtra("replyMailID", emailId);
			newintent.putExtra("replyContent", replyContent1);
			if(!ValidUtil.isNullOrEmpty(mailMap.get("subject").toString())){
				newintent.putExtra("replyTheme", "回复："+mailMap.get("subject").toString());
			}else{
				newintent.putExtra("replyTheme", "");
			}
			
			JSONArray array=new JSONArray();
			
			String userId = mailMap.get("sender").toString();
			String userName = mailMap.get("senderName").toString();
			String email = mailMap.get("sender").toString();
			Map<String, Object> sendMap=new HashMap<String, Object>();
			sendMap.put("userid", userId);
			sendMap.put("username", userName);
			sendMap.put("email", email);
			sendMap.put("clientid", "");
			JSONObject sendObj=new JSONObject(sendMap);
			array.put(sendObj);
			
			// All six keys must be present here, since toString is called on each without a null
			// check.
			String[] mailTo = mailMap.get("mailTo").toString().split(",");
			String[] mailCc = mailMap.get("mailCc").toString().split(",");
			String[] mailBcc = mailMap.get("mailBcc").toString().split(",");
			
			String[] mailToName = mailMap.get("mailToName").toString().split(",");
			String[] mailCcName = mailMap.get("mailCcName").toString().split(",");
			String[] mailBccName = mailMap.get("mailBccName").toString().split(",");
			
			// Names that are empty or exactly "anyType{}" are skipped; the address at the same
			// index becomes both userid and email.
			for (int i = 0; i < mailToName.length; i++) {
				String name = mailToName[i];
				if(ValidUtil.isNullOrEmpty(name)||"anyType{}".equals(name)){
					continue;
				}
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("userid", mailTo[i]);
				map.put("username",mailToName[i]);
				map.put("email", mailTo[i]);
				map.put("clientid", "");
				JSONObject obj=new JSONObject(map);
				array.put(obj);
			}
			
			for (int i = 0; i < mailCcName.length; i++) {
				String name = mailCcName[i];
				if(ValidUtil.isNullOrEmpty(name)||"anyType{}".equals(name)){
					continue;
				}
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("userid", mailCc[i]);
				map.put("username", mailCcName[i]);
				map.put("email", mailCc[i]);
				map.put("clientid", "");
				JSONObject obj=new JSONObject(map);
				array.put(obj);
			}
			
			for (int i = 0; i < mailBccName.length; i++) {
				String name = mailBccName[i];
				if(ValidUtil.isNullOrEmpty(name)||"anyType{}".equals(name)){
					continue;
				}
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("userid", mailBcc[i]);
				map.put("username", mailBccName[i]);
				map.put("email", mailBcc[i]);
				map.put("clientid", "");
				JSONObject obj=new JSONObject(map);
				array.put(obj);
			}
			
	        newintent.putExtra("replyIds", NBSJSONArrayInstrumentation.toString(array));
	        newintent.putExtra("isfileReturn","1".equals(hasFile));
	        startActivity(newintent);
			break;
	
		/** 转发（带附件） */
		case R.id.icon6:
			forwardMethod(true);
			break;
		/** 彻底删除 */
		case R.id.icon7:
			// Unlike icon3, this always uses "MailErase", whatever from holds.
			freePrograss(true,"正在删除邮件...");
			new Thread(){
				@Override
				public void run() {
					WSUtil.getMailWebService().deleteMails(NewMailDetailActivity.this,
							Constants.userInfo.getLoginID(),Constants.userInfo.getPassword(),emailId+",","MailErase");
				}
			}.start();
			break;
		// Restores the start state, showLayout hidden and hideLayout shown; hideDetail below swaps
		// them.
		case R.id.showDetail:
			aq.id(R.id.showLayout).gone();
			aq.id(R.id.hideLayout).visible();
			break;
		case R.id.hideDetail:
			aq.id(R.id.showLayout).visible();
			aq.id(R.id.hideLayout).gone();
			break;
		case R.id.home:
			Intent mainintent = new Intent(this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity, closing the screens
			// above it, instead of stacking a new one.
			mainintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(mainintent);
			break;  
		} 
		NBSEventTraceEngine.onClickEventExit();
	} 
}
