/*
 * A detail page with no controls wired in init. initData only sets the title from the form title
 * and fills the list text; unlike CloudDetailsFragment2, it does not call setFile or setWen.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.newfragment;

import android.view.View;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocInfoRequest;

public class CloudDetailsFragment3 extends BaseFragment {

	/*
	 * (non-Java)
	 * @see cn.com.do1.zjoa.qyoa.oaexchange.newfragment.BaseFragment#initLayout()
	 */
	@Override
	public int initLayout() {
		return R.layout.fragment_cloud_details3;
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
		mDetailsInitManager.setTitle(bean.getForm_title());
		mDetailsInitManager.initListText(bean);
	}
}
