/*
 * List screen configured by an XmlBean passed in the starting intent, along with optional request
 * parameters. onCreate reads both from the intent, and the parent's onResume calls init, which
 * copies the bean's mappings, layout, url, handlers and detail class into the inherited fields
 * before the adapter is built and the first request runs.
 */
package cn.com.do1.zjoa;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import cn.com.do1.common.util.Log;
import cn.com.do1.zjoa.data.XmlBean;

/**
 * 默认配置ListView，取得参数，适用于简单类似的功能
 * 
 * 
 */
public class XmlListViewActivity extends ListViewActivity {
	/**
	 * 页面配置参数
	 */
	private XmlBean xmlBean;

	/**
	 * 启动页ACTIVITY_NAME
	 */
	public static final String ACTIVITY_NAME = "activity_name";

	/**
	 * 请求URL后面的参数
	 */
	public static final String REQUEST_PARAMS = "request_params";

	/**
	 * 自定义轻量查看界面Intent
	 */
	public static final String ACTION_XML_VIEW = "cn.com.do1.sgsm.xmlList";

	/**
	 * 加入配置端实体用于自定义该页面的内容
	 */
	public static final String XML_BEAN = "xmlBean";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the first onResume, so the parent's refresh sends them with the first
		// request.
		requestParams = this.getIntent().getStringArrayExtra(REQUEST_PARAMS);
		xmlBean = (XmlBean) this.getIntent().getSerializableExtra(XML_BEAN);
		assert xmlBean != null;

	}

	@Override
	public void init() {// 赋值
		// Without a bean the inherited fields keep their defaults.
		if (xmlBean != null) {
			mFrom = xmlBean.getmFrom();
			mTo = xmlBean.getmTo();
			asyncImagefrom = xmlBean.getAsyncImagefrom();
			asyncImageto = xmlBean.getAsyncImageto();
			item_layout = xmlBean.getItemLayout();
			clickParams = xmlBean.getClickParams();
			detailClass = xmlBean.getDetailClass();
			url = xmlBean.getUrl();
			mapHandler = xmlBean.getMapHandler();
			itemChildClickIds = xmlBean.getItemChildClickIds();
			itemChildClickHandler = xmlBean.getItemChildClickHandlerClass();
		}
	}

	/**
	 * Returns false without calling super, so the activity's default key handling, Back included,
	 * never runs here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 由父Activity准备菜单
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.d("onPrepareOptionsMenu");
		// Works only when this activity is embedded in a parent activity; getParent() returns null
		// otherwise.
		return super.getParent().onPrepareOptionsMenu(menu);
	}

}
