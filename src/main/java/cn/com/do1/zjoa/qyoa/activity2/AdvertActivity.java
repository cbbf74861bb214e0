/*
 * Shows one announcement whose title and HTML description arrive as Intent extras, then records
 * that it was read. The description goes through Html.fromHtml and then toString, so its markup is
 * shown as plain text. saveLogger puts user, device, network and time fields into a map, wraps it
 * in a UrlInfo with the notice-log URL resource, and passes it to LogService as the "bean" extra,
 * so the upload runs in that service rather than in this activity.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;

import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.BaseActivity;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.Tools.GetMobileInfo;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.LogService;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdvertActivity extends BaseActivity {

	private HeadBuilder mHeadBuilder;
	private String title,content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert);
		
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("用户公告");
		
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("description");
		
		ViewUtil.setText(this, R.id.title, title);
		ViewUtil.setText(this, R.id.content, Html.fromHtml(content).toString());
		
		saveLogger();
	}
	
	private void saveLogger(){
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("unit",Constants.SETTING.getDeptName());
		params.put("account", Constants.getUserInfo().getLoginID());
		params.put("userName", Constants.getUserInfo().getEmployeeName());
		params.put("title", title);
		// The read time is the device's current local time in the pattern yyyy-MM-dd HH:mm:ss.
		params.put("readTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		params.put("domain", Constants.SETTING.getSysDomain());
		params.put("terminalType", Build.MODEL);
		params.put("terminalOperatingsystem", Build.VERSION.RELEASE);
		params.put("ip", GetMobileInfo.getIp(this));
		// Sent as "1" when the device is on Wi-Fi and "2" otherwise.
		params.put("networkAccess", GetMobileInfo.isWIFIConnection(this)?"1":"2");
		String url = getString(R.string.save_notice_log);
		UrlInfo urlInfo = new UrlInfo(url, new Object[]{params});
		Intent i = new Intent(this, LogService.class);
		i.putExtra("bean", urlInfo);
		startService(i);
	}
}
