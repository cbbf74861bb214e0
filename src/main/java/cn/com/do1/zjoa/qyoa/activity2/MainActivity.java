/*
 * Home screen built from three sources: the app list from the intent or Constants.getApps, fixed
 * buttons routed through onClick, and an advert list fetched with request code ADVERT. init runs
 * on both onCreate and onNewIntent and rebuilds the app entries from scratch. onResume refreshes
 * the bind label and the background skin each time the screen shows. App entries open their
 * screens through openApp, and advert entries open AdvertActivity.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.FirstGestureActivity;
import cn.com.do1.zjoa.OnlyGestureActivity;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.calendar2.CalendarListActivity;
import cn.com.do1.zjoa.activity.contact.ContactActivity;
import cn.com.do1.zjoa.activity.download.DownCenterActivity;
import cn.com.do1.zjoa.activity.mail.MailListActivity;
import cn.com.do1.zjoa.activity.network.MesureSpeed;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.oaexchange.newactivity.CloudOnlieListActivity;
import cn.com.do1.zjoa.util.SerializableUtils;
import cn.com.do1.zjoa.util.SharedPreferencesProxy;
import cn.com.do1.zjoa.zwoa.activity2.ZWOfficialDocListActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主页面：单位应用、常用功能、公告和设置的入口。
 * 登录、手势登录、切换单位时带 listMap（应用列表）打开；各页面的"首页"按钮以 CLEAR_TOP|SINGLE_TOP 回到这里。
 */
public class MainActivity extends BaseActivity {

	/**
	 * Request code of the advert list; onExecuteSuccess matches on it.
	 */
	public static final int ADVERT = 1;

	private List<Map<String, Object>> listMap;
	private List<Map<String, Object>> advertList = new ArrayList<Map<String, Object>>();
	private boolean isExchange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		((Constants) getApplication()).registerActivity(this);
		ListenerHelper.bindOnCLickListener(this, R.id.btn_persons, R.id.calendar_tv, R.id.btn_download, R.id.btn_msg,
				R.id.btn_about, R.id.btn_helper, R.id.btn_suggestion, R.id.check_version, R.id.check_skin,
				R.id.btn_clear, R.id.check_network, R.id.bind_setting, R.id.btn_change, R.id.picturepassword_set,
				R.id.gestureset_reset, R.id.btn_loginout, R.id.close);
		init(getIntent());
		// Adverts are fetched once per creation, with the department id filled into the
		// advert_list string. A return through onNewIntent does not fetch them again.
		doRequest(ADVERT, getString(R.string.advert_list, Constants.SETTING.getDepartmentId()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras, and init then rebuilds the
		// page from them.
		setIntent(intent);
		init(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, because the bind screens opened from here can change the
		// flag; onClick reads the same flag to pick which screen to open.
		ViewUtil.setText(this, R.id.bind_setting, "1".equals(Constants.getUserbind()) ? "解除设备绑定" : "绑定本设备");
		showSkin();
	}

	/**
	 * 皮肤：SkinActivity 保存的 default_skin。皮肤列表的前三项是自带图片（bg、bg3、bg22），其它项是服务器上的图片。
	 */
	private void showSkin() {
		String skin = SharedPreferencesProxy.getInstance(this, getPackageName()).getString("default_skin", "");
		final View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		List<Map<String, Object>> skins = SerializableUtils.readList(this, "SKIN_LIST");
		int position = -1;
		// Keeps the last matching index. position stays -1 when no entry's imgDesc equals the
		// saved skin, or when no list was saved.
		for (int i = 0; skins != null && i < skins.size(); i++) {
			if (skin.equals(MapUtil.getValueFromMap(skins.get(i), "imgDesc", ""))) {
				position = i;
			}
		}
		// For example, a skin equal to entry 1's imgDesc sets bg3, while a skin matching entry 4
		// or nothing falls through to the URL test below.
		if (position == 0) {
			root.setBackgroundResource(R.drawable.bg);
		} else if (position == 1) {
			root.setBackgroundResource(R.drawable.bg3);
		} else if (position == 2) {
			root.setBackgroundResource(R.drawable.bg22);
		} else if (skin.indexOf("http://") != -1) {
			ImageLoader.getInstance().loadImage(skin, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					root.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	private void init(Intent intent) {
		Serializable extra = intent.getSerializableExtra("listMap");
		// Without a listMap extra, the apps held in Constants are shown instead.
		listMap = extra != null ? (List<Map<String, Object>>) extra : Constants.getApps();
		isExchange = intent.getBooleanExtra("isExchange", false);
		ViewUtil.setText(this, R.id.txt_company_name, Constants.SETTING.getDeptName());
		ViewUtil.setText(this, R.id.tvUserName, Constants.getUserInfo().getEmployeeName());

		LinearLayout appsLayout = (LinearLayout) findViewById(R.id.apps_layout);
		// Cleared first because init also runs from onNewIntent; without this the entries would be
		// added twice.
		appsLayout.removeAllViews();
		if (listMap != null) {
			for (final Map<String, Object> app : listMap) {
				String productId = MapUtil.getValueFromMap(app, "productId", "");
				// 只开通云公文交换的单位，主页只显示云公文交换
				if (isExchange && !"000015".equals(productId)) {
					continue;
				}
				// The label falls back to the product id when productName is missing.
				TextView entry = newEntry(R.layout.apps_item, appsLayout, MapUtil.getValueFromMap(app, "productName", productId));
				entry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openApp(app);
					}
				});
				appsLayout.addView(entry);
			}
		}

		// 推送消息登录后，交给公文列表打开该公文
		if (intent.getBooleanExtra("isPush", false)) {
			// Runs on every init, so each new intent that carries isPush opens the document list
			// again.
			Intent docIntent = new Intent(this, OfficialDocListActivity.class);
			docIntent.putExtra("isPush", true);
			docIntent.putExtra("docId", intent.getStringExtra("docId"));
			docIntent.putExtra("wfNodelogId", intent.getStringExtra("wfNodelogId"));
			startActivity(docIntent);
		}
	}

	private TextView newEntry(int layout, LinearLayout parent, String text) {
		TextView entry = (TextView) getLayoutInflater().inflate(layout, parent, false);
		entry.setText(text);
		return entry;
	}

	/** 打开单位应用：000001 公文，000003 邮件，000015 云公文交换，000012 档案，其它带地址的网页应用 */
	private void openApp(Map<String, Object> app) {
		// Missing map values read as "", so an unknown product with no url matches no branch and
		// nothing opens.
		String productId = MapUtil.getValueFromMap(app, "productId", "");
		String productName = MapUtil.getValueFromMap(app, "productName", "");
		String url = MapUtil.getValueFromMap(app, "url", "");
		Intent intent = null;
		if ("000001".equals(productId)) {
			// oaType "2" switches to the ZW document list; any other value, including null, uses
			// OfficialDocListActivity.
			intent = new Intent(this, "2".equals(Constants.SETTING.getOaType()) ? ZWOfficialDocListActivity.class
					: OfficialDocListActivity.class);
		} else if ("000003".equals(productId)) {
			intent = new Intent(this, MailListActivity.class);
		} else if ("000015".equals(productId)) {
			intent = new Intent(this, CloudOnlieListActivity.class);
		} else if ("000012".equals(productId)) {
			// 归档应用（我的档案）
			intent = new Intent(this, ArchiveFileActivity.class);
		} else if (!"".equals(url)) {
			// 其它网页应用：AppsWebActivity
			intent = new Intent(this, AppsWebActivity.class);
		}
		if (intent != null) {
			// Every target gets the same two extras, productName and url.
			intent.putExtra("productName", productName);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 常用功能
		case R.id.btn_persons:
			open(ContactActivity.class);
			break;
		case R.id.calendar_tv:
			open(CalendarListActivity.class);
			break;
		case R.id.btn_download:
			open(DownCenterActivity.class);
			break;
		case R.id.btn_msg:
			open(MessageActivity.class);
			break;
		// 设置
		case R.id.btn_about:
			open(AboutActivity.class);
			break;
		case R.id.btn_helper:
			open(HelperActivity.class);
			break;
		case R.id.btn_suggestion:
			open(SuggestionActivity.class);
			break;
		case R.id.check_version:
			open(VersionCheckActivity.class);
			break;
		case R.id.check_skin:
			open(SkinActivity.class);
			break;
		case R.id.btn_clear:
			open(ClearAllActivity.class);
			break;
		case R.id.check_network:
			open(MesureSpeed.class);
			break;
		case R.id.bind_setting:
			// This reads the same flag as the label set in onResume, so the button opens the
			// screen its text names.
			open("1".equals(Constants.getUserbind()) ? BindRemoveActivity.class : BindSettingActivity.class);
			break;
		case R.id.btn_change:
			open(CompanyManagerActivity.class);
			break;
		case R.id.picturepassword_set:
			open(FirstGestureActivity.class);
			break;
		case R.id.gestureset_reset:
			open(OnlyGestureActivity.class);
			break;
		case R.id.btn_loginout:
			// The token is emptied before the login screen starts. CLEAR_TOP closes activities
			// above an existing LoginActivity in the task, and finish removes this screen.
			Constants.token = "";
			Intent login = new Intent(this, LoginActivity.class);
			login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(login);
			finish();
			break;
		case R.id.close:
			((Constants) getApplication()).exit(this);
			break;
		default:
			break;
		}
	}

	private void open(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		switch (requestId) {
		case ADVERT:
			// The field is replaced by the new result, which may be null. The layout is cleared
			// first so a repeated result does not stack entries, and a null list leaves it empty.
			advertList = resultObject.getListMap();
			LinearLayout advertLayout = (LinearLayout) findViewById(R.id.advert_list);
			advertLayout.removeAllViews();
			if (advertList == null) {
				break;
			}
			for (final Map<String, Object> advert : advertList) {
				TextView entry = newEntry(R.layout.advert_item, advertLayout, MapUtil.getValueFromMap(advert, "title", ""));
				entry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this, AdvertActivity.class);
						// The advert's title and description travel as extras, read with ""
						// defaults.
						intent.putExtra("title", MapUtil.getValueFromMap(advert, "title", ""));
						intent.putExtra("description", MapUtil.getValueFromMap(advert, "description", ""));
						startActivity(intent);
					}
				});
				advertLayout.addView(entry);
			}
			break;
		default:
			break;
		}
	}
}
