/*
 * Sets up a document detail screen and then fetches its data off the main thread. The subclass
 * supplies the layout, finds its controls in init, and shows the document in initData. The fetch
 * starts inside onCreateView, so id and docType must be set before the view is created. The worker
 * thread hands its result back through the handler, so initData and the failure toast always run
 * on that handler's thread.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.newfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocInfoRequest;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.ws.WSUtil;
import cn.com.do1.zjoa.qyoa.oaexchange.newmanager.DetailsInitManager;

/**
 * 云公文详情页的基类：加载布局(initLayout)，创建 DetailsInitManager，调用 init，然后在后台按
 * id、docType 取公文详情，取到后在界面线程调用 initData
 */
public abstract class BaseFragment extends Fragment {
	/** 公文id */
	public String id;
	/** 公文类型 */
	public String docType;
	/**
	 * Kept if a caller set it before the view is created; otherwise it is filled from
	 * getActivity().
	 */
	public Activity mActivity;
	protected Context context;
	protected DetailsInitManager mDetailsInitManager;
	/**
	 * Created together with the fragment, so it posts to the looper of the thread that constructs
	 * the fragment, normally the main thread.
	 */
	private final Handler handler = new Handler();

	/** 布局 */
	public abstract int initLayout();

	/** 查找控件 */
	public abstract void init(View v);

	/** 显示公文详情 */
	public abstract void initData(DocInfoRequest bean);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mActivity == null) {
			mActivity = getActivity();
		}
		context = mActivity;
		View view = inflater.inflate(initLayout(), container, false);
		// The manager needs the inflated view, so it is built only after inflation and before the
		// subclass sees the view.
		mDetailsInitManager = new DetailsInitManager(context, view);
		mDetailsInitManager.setActivity(mActivity, this);
		// init runs before loadData starts, so controls are found before initData can be called.
		init(view);
		loadData();
		return view;
	}

	private void loadData() {
		new Thread() {
			public void run() {
				DocInfoRequest bean = null;
				try {
					bean = WSUtil.getDocInfo(id, docType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final DocInfoRequest result = bean;
				handler.post(new Runnable() {
					public void run() {
						// The fragment may have been detached while the request ran; in that case
						// nothing is shown.
						if (getActivity() == null) {
							return;
						}
						if (result == null) {
							ToastUtil.showShortMsg(context, "网络异常，请稍后再试");
						} else {
							initData(result);
						}
					}
				});
			}
		}.start();
	}

	/** 页面销毁时释放下载监听 */
	public void mDestroy() {
		if (mDetailsInitManager != null) {
			mDetailsInitManager.mDestroy();
		}
	}
}
