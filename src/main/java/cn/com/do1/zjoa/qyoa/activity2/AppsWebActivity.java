/*
 * Opens a web app in a WebView, taking its URL and product name from Intent extras. The product
 * name becomes the header title, and the right header image closes the screen. JavaScript and zoom
 * are turned on, and pages are laid out to fit the screen width. After starting the page load, the
 * activity sends a module-visit log to LogService in the same "bean" UrlInfo form, using the
 * module-log URL resource.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.Tools.GetMobileInfo;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.LogService;
import cn.com.do1.zjoa.util.UrlInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AppsWebActivity extends BaseActivity{

	private String url;
	private WebView mWebView;
	private TextView tvTitle;
	private String productName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apps_web);
		
		url = getIntent().getStringExtra("url");
		productName = getIntent().getStringExtra("productName");
		
		tvTitle = (TextView) findViewById(R.id.head_title);
		tvTitle.setText(productName);
		findViewById(R.id.right_image2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true); // 设置可以支持缩放   
		mWebView.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
		// A wide viewport together with overview mode makes pages honour their viewport width and
		// open zoomed out to fit. SINGLE_COLUMN also narrows the text layout to the screen.
		mWebView.getSettings().setUseWideViewPort(true); //扩大比例的缩放  
		
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		mWebView.loadUrl(url);
		// For each link followed inside the page, the three named JavaScript interfaces are first
		// removed from the view, and then the new URL is loaded in this same WebView instead of an
		// outside browser.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.removeJavascriptInterface("accessibility");   
				view.removeJavascriptInterface("accessibilityTraversal");   
				view.removeJavascriptInterface("searchBoxJavaBridge_"); 
				view.loadUrl(url);
				return false;
			}
		});
		saveLogger();
	}
	
	private void saveLogger(){
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("unit",Constants.SETTING.getDeptName());
		params.put("account", Constants.getUserInfo().getLoginID());
		params.put("userName", Constants.getUserInfo().getEmployeeName());
		// This reads the productName extra again rather than the field, but both hold the same
		// value.
		params.put("moduleName", getIntent().getStringExtra("productName"));
		params.put("ip", GetMobileInfo.getIp(this));
		params.put("visitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		params.put("domain", Constants.SETTING.getSysDomain());
		params.put("terminalType", Build.MODEL);
		params.put("terminalOperatingsystem", Build.VERSION.RELEASE);
		// Sent as "1" on Wi-Fi and "2" otherwise, and the visit time uses the pattern yyyy-MM-dd
		// HH:mm:ss.
		params.put("networkAccess", GetMobileInfo.isWIFIConnection(this)?"1":"2");
		String url = getString(R.string.save_module_log);
		UrlInfo urlInfo = new UrlInfo(url, new Object[]{params});
		Intent i = new Intent(this, LogService.class);
		i.putExtra("bean", urlInfo);
		startService(i);
	}
}
