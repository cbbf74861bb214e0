/*
 * Shows a received document's details and lets the user reject it with a reason or sign for it.
 * Each button opens an EditTextDilaog and records in DialogType which action it is for. The dialog
 * listener sets index and TextContent, then calls setOnClick, which sends them to
 * WSUtil.setReceiveFileService on a background thread. The result map comes back through handler,
 * which shows its message and, on success, finishes the activity, first opening
 * CloudOnDetailsActivity when signing.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.newfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocInfoRequest;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.ReceiveFileDataRequest;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.ws.WSUtil;
import cn.com.do1.zjoa.qyoa.oaexchange.newactivity.CloudOnDetailsActivity;
import cn.com.do1.zjoa.widget.EditTextDilaog;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;

/**
 * 功能：详情fragment1
 * 
 */
public class CloudDetailsFragment1 extends BaseFragment implements View.OnClickListener {
	
	private TextView btn_one,btn_two;
	private EditTextDilaog mEditTextDilaog;
	/**
	 * Set by the dialog listener just before setOnClick, which sends it as the qsType string.
	 */
	private int index = 0;  //1 拒收  0 正常签收
	private String TextContent = "";
	/**
	 * Also read by handler when the reply arrives, so it picks which success path runs.
	 */
	private int DialogType = 0;  //0 代表拒绝  1代表签收

	/*
	 * (non-Java)
	 * @see cn.com.do1.zjoa.qyoa.oaexchange.newfragment.BaseFragment#initLayout()
	 */
	@Override
	public int initLayout() {
		return R.layout.fragment_cloud_details1;
	}

	/*
	 * (non-Java)
	 * @see cn.com.do1.zjoa.qyoa.oaexchange.newfragment.BaseFragment#init(android.view.View)
	 */
	@Override
	public void init(View v) {
		btn_one = (TextView) v.findViewById(R.id.btn_one);
		btn_two = (TextView) v.findViewById(R.id.btn_two);
		btn_one.setOnClickListener(this);
		btn_two.setOnClickListener(this);
	}
	/**
	 * 加载数据
	 */
	@Override
	public void initData(DocInfoRequest bean) {
		mDetailsInitManager.initListText(bean);
		mDetailsInitManager.setTitle(bean.getForm_title());
	}

	/*
	 * (non-Java)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// btn_one takes the reject path; any other clicked view takes the sign path.
		if (btn_one.equals(v)) {
			DialogType = 0;
			mEditTextDilaog = new EditTextDilaog(context);
			mEditTextDilaog.setMsg("您是否拒收？请填写拒收理由");
			mEditTextDilaog.setEidt(true);
			mEditTextDilaog.setMOnclickListener(listent);
		} else {
			DialogType = 1;
			mEditTextDilaog = new EditTextDilaog(context);
			mEditTextDilaog.setMsg("您是否签收？");
			mEditTextDilaog.setMOnclickListener(listent);
		}
		if(mEditTextDilaog!=null) {
			mEditTextDilaog.show();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	DialogInterface.OnClickListener listent = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(DialogType==0) {
				// Work starts only when which is 1; any other value just dismisses the dialog.
				if(which==1) {
					index = 1;
					TextContent = mEditTextDilaog.getData();
					if(TextContent==null||TextContent.equals("")) {
						ToastUtil.showShortMsg(context, "请填写拒绝理由...");
						// Returning here skips the dismiss below, so the dialog stays open for a
						// reason to be entered.
						return;
					}
					setOnClick();
				}
			}else {
				if (which == 1) {
					index = 0;
					setOnClick();
				}
			}
			if(mEditTextDilaog!=null) {
				mEditTextDilaog.dismiss();
			}
		}
	};
	/**
	 * The no-argument constructor binds it to the looper of the thread that builds the fragment,
	 * so replies are handled there rather than on the worker thread.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The map must hold a String under "msg" and an Integer under "is"; only is == 1
			// counts as success.
			HashMap<String, Object> map = (HashMap<String, Object>)msg.obj;
			String  str = (String)map.get("msg");
			int is = (Integer)map.get("is");
			ToastUtil.showShortMsg(context, str+"");
			if(DialogType==0) {
				if(is==1) {
					getActivity().finish();
				}
			}else {
				if(is==1) {
					Intent mIntent = new Intent(context, CloudOnDetailsActivity.class);
					mIntent.putExtra("type", "received");
					mIntent.putExtra("docType", "received");
					mIntent.putExtra("id", id);
					context.startActivity(mIntent);
					getActivity().finish();
				}
			}
		}
	};
	private void setOnClick() {
		
		// The web service call runs off the calling thread, and its result reaches the UI only
		// through handler.
		new Thread() {
			public void run() {
				ReceiveFileDataRequest bean = new ReceiveFileDataRequest();
				bean.setQsType(index + "");
				bean.setContent(TextContent);
				HashMap<String, Object> hashMap = WSUtil.setReceiveFileService(id, bean);
				Message msg = Message.obtain();
				msg.obj = hashMap;
				handler.sendMessage(msg);
			};
		}.start();
	}
}
