/*
 * A detail page that fills the list text, title, setFile and setWen data from a DocInfoRequest. It
 * offers one button that opens LogisticsActivity for the current document.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.newfragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocInfoRequest;
import cn.com.do1.zjoa.qyoa.oaexchange.newactivity.LogisticsActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CloudDetailsFragment4 extends BaseFragment implements View.OnClickListener {
	private TextView btn_one;
	/*
	 * (non-Java)
	 * @see cn.com.do1.zjoa.qyoa.oaexchange.newfragment.BaseFragment#initLayout()
	 */
	@Override
	public int initLayout() {
		return R.layout.fragment_cloud_details4;
	}

	/*
	 * (non-Java)
	 * @see cn.com.do1.zjoa.qyoa.oaexchange.newfragment.BaseFragment#init(android.view.View)
	 */
	@Override
	public void init(View v) {
		// btn_one is the only view wired here, and its id is what onClick switches on.
		btn_one = (TextView)v.findViewById(R.id.btn_one);
		btn_one.setOnClickListener(this);
	}

	@Override
	public void initData(DocInfoRequest bean) {
		mDetailsInitManager.initListText(bean);
		mDetailsInitManager.setTitle(bean.getForm_title());
		mDetailsInitManager.setFile(bean);
		mDetailsInitManager.setWen(bean);
	}

	/*
	 * (non-Java)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_one:
			Intent mIntent = new Intent(context, LogisticsActivity.class);
			// Passes the inherited id as docId, with logType "1"; clicks from any other view id
			// fall to default and do nothing.
			mIntent.putExtra("docId", id);
			mIntent.putExtra("logType", "1");
			startActivity(mIntent);
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
