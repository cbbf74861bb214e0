/*
 * A detail page with the same flow as CloudDetailsFragment2. No controls are wired in init, and
 * initData fills the list text and title, then passes the bean to setFile and setWen.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.newfragment;

import android.view.View;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocInfoRequest;

public class CloudDetailsFragment5 extends BaseFragment {

	/*
	 * (non-Java)
	 * @see cn.com.do1.zjoa.qyoa.oaexchange.newfragment.BaseFragment#initLayout()
	 */
	@Override
	public int initLayout() {
		return R.layout.fragment_cloud_details5;
	}

	/*
	 * (non-Java)
	 * @see cn.com.do1.zjoa.qyoa.oaexchange.newfragment.BaseFragment#init(android.view.View)
	 */
	@Override
	public void init(View v) {
		
	}

	@Override
	public void initData(DocInfoRequest bean) {
		mDetailsInitManager.initListText(bean);
		mDetailsInitManager.setTitle(bean.getForm_title());
		
		mDetailsInitManager.setFile(bean);
		mDetailsInitManager.setWen(bean);
	}
}
