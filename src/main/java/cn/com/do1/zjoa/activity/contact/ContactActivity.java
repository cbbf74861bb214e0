/*
 * Shows a contact directory as two lists, groups on the left and contacts on the right, both
 * filled from one server response. requestData posts the contact type, group id and search
 * keyword; success and error both rebuild the two adapters from fresh lists. Tapping a group
 * starts a new instance of this screen for that group id, and backup restarts it with no group. A
 * contact row acts by mode: it ticks mail recipients kept in MailUtil while selection mode is on,
 * or adds a SendMail entry and closes in pick mode; otherwise it copies the row into the static
 * mCv and opens the detail screen.
 */
package cn.com.do1.zjoa.activity.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.do1.common.util.MapWrapper;
import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.common.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.RequestBaseActivity;
import cn.com.do1.zjoa.activity.mail.MailSenderActivity;
import cn.com.do1.zjoa.activity.mail.util.MailUtil;
import cn.com.do1.zjoa.activity.mail.util.SendMail;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.activity2.ContactDetail2Activity;
import cn.com.do1.zjoa.qyoa.activity2.MainActivity;
import cn.com.do1.zjoa.util.IntentFactory;
import cn.com.do1.zjoa.util.ListenerHelper;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactActivity extends RequestBaseActivity {
	/**
	 * Intent extra keys. They are carried into the new instance when a group is opened, so the
	 * typed keyword survives the switch.
	 */
	private static final String GROUP_ID = "groupId";
	private static final String KEYWORD = "keyword";

	/**
	 * contact_enterprise.xml文件的listview组件(组群列表)
	 */
	private ListView leftListView;

	/**
	 * contact_enterprise.xml文件的listview组件(联系人列表)
	 */
	private ListView rightListView;
	/**
	 * 组群列表数据源
	 */
	private List<Map<String, Object>> leftListData = null;

	/**
	 * 联系人列表数据源
	 */
	private List<Map<String, Object>> rightListData = null;

	/**
	 * onClick uses these values minus one as tab indexes in ContactIndexActivity: enterprise
	 * selects tab 0 and personal selects tab 1.
	 */
	public static final int TYPE_ENTERPRISE = 1;
	public static final int TYPE_PERSONAL = 2;

	/**
	 * 联系人类型(企业通讯录(1),个人通讯录(2))
	 */
	private int type = TYPE_ENTERPRISE;
	/**
	 * Null or empty means the top level. requestData replaces null with "", which the group click
	 * handler needs because it calls groupId.equals.
	 */
	private String groupId;
	private Button btnAll;
	/**
	 * Copy of MailUtil.getMode(). It is re-read in onStart and decides whether row checkboxes and
	 * the ok/all buttons are shown.
	 */
	private boolean selectedMode;
	/**
	 * Replaced on every response. btn_all reads its checkedMap, so btn_all only works after a
	 * response has arrived.
	 */
	private RightListAdapter listAdapter;
	private LayoutInflater mInflater;
	/**
	 * A single wrapper that RightListAdapter.getView points at each row in turn; values are read
	 * from it right away, before another row is bound.
	 */
	private MapWrapper mapWrapper = new MapWrapper();
	private boolean isSelect = false;

	private ArrayList<String> items;

	/**
	 * 最后点击的联系人(id, contact_name, contact_ouName, mobile, email, office_phone ...)，
	 * 由ContactDetail2Activity显示
	 */
	public static ContentValues mCv;
	/**
	 * from "1": opened in ContactIndexActivity as NewMailSenderActivity's recipient picker
	 */
	private boolean pickMode;
	private ArrayList<String> checked;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate");
		setContentView(R.layout.contact_enterprise);

		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		leftListView = (ListView) findViewById(R.id.leftListView);
		// 取消分割线
		leftListView.setDivider(null);
		rightListView = (ListView) findViewById(R.id.rightListView);
		// 取消分割线
		rightListView.setDivider(null);
		// 初始化工作
		groupId = getIntent().getStringExtra(GROUP_ID);
		// Pick mode is on only when the "from" extra is exactly "1"; any other value, or no extra,
		// leaves it off.
		pickMode = "1".equals(getIntent().getStringExtra("from"));
		selectedMode = MailUtil.getMode();

		ListenerHelper.bindBackListener(this, R.id.back);
		ListenerHelper.bindOnCLickListener(
				this,
				this,
				R.id.search_btn, R.id.btn_ok, R.id.btn_all, R.id.backup,
				R.id.all_text, R.id.person_text);

		// 切换组群后的返回隐藏
		if (TextUtils.isEmpty(groupId)) {
			// The backup button is shown only while a group is open, because it leads back to the
			// top-level list.
			ViewUtil.hide(this, R.id.backup);
		} else {
			ViewUtil.show(this, R.id.backup);
		}

		// 返回保留之前输入的联系人姓名
		ViewUtil.setText(this, R.id.keyword, getIntent().getStringExtra(KEYWORD));
		// requestData reads the keyword field, so the field must be filled from the intent before
		// this call.
		requestData();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The mode may change while another screen is in front (btn_ok sets it false), so it is
		// re-read and both lists redrawn to update checkbox visibility.
		selectedMode = MailUtil.getMode();
		if (leftListView.getAdapter() != null) {
			((SimpleAdapter) leftListView.getAdapter()).notifyDataSetChanged();
		}
		if (rightListView.getAdapter() != null) {
			((SimpleAdapter) rightListView.getAdapter()).notifyDataSetChanged();
		}

		init();

	}

	/**
	 * The personal branch runs after the mode branch and overrides it. For example, with
	 * selectedMode true and type 2, back is shown and ok/all are hidden.
	 */
	protected void init() {

		if (selectedMode) {
			ViewUtil.show(this, R.id.btn_ok);
			ViewUtil.show(this, R.id.btn_all);

			findViewById(R.id.back).setVisibility(View.INVISIBLE);
		} else {
			ViewUtil.show(this, R.id.back);
			ViewUtil.hide(this, R.id.btn_ok);
			ViewUtil.hide(this, R.id.btn_all);
		}
		if (type == TYPE_PERSONAL) {
			ViewUtil.show(this, R.id.back);
			ViewUtil.hide(this, R.id.btn_ok);
			ViewUtil.hide(this, R.id.btn_all);
			findViewById(R.id.person_text).setBackgroundResource(
					R.drawable.right_true);
			findViewById(R.id.all_text).setBackgroundResource(
					R.drawable.left_normal);
		} else {
			findViewById(R.id.person_text).setBackgroundResource(
					R.drawable.right_normal);
			findViewById(R.id.all_text).setBackgroundResource(
					R.drawable.left_true);
		}

	}

	/**
	 * 设置联系人的类型:
	 * <ul>
	 * <li>企业通讯录(1)
	 * <li>个人通讯录(2)
	 * </ul>
	 * 
	 */
	protected void setContactType(int type) {
		// The assert checks only when assertions are enabled; otherwise any value is stored.
		assert type == 1 || type == 2;
		this.type = type;
	}

	/**
	 * 组织左边的listview
	 */
	private void prepareLeft() {
		// Any exception is swallowed, and the list then keeps its previous adapter.
		try {
			// Keys in mFrom bind by position to the view ids passed alongside them.
			String[] mFrom = new String[] { "group_name", "contact_total" };
			ListAdapter listAdapter = new LeftListAdapter(this, leftListData,
					R.layout.contact_left_item, mFrom, new int[] {
							R.id.group_name, R.id.contact_total });

			leftListView.setAdapter(listAdapter);

		} catch (Exception e) {

		}
	}

	/**
	 * 组织右边的listview
	 */
	private void prepareRight() {
		try {
			String[] mFrom = new String[] { "contact_name", "contact_account",
					"contact_post", "mobile", "office_phone", "email" };
			// A new adapter starts with every row unchecked; getView restores ticks for names
			// MailUtil already holds.
			listAdapter = new RightListAdapter(this, rightListData,
					R.layout.contact_right_item, mFrom, new int[] {
							R.id.contact_name, R.id.contact_account,
							R.id.contact_post, R.id.mobile,
							R.id.office_phone, R.id.email });
			rightListView.setAdapter(listAdapter);
		} catch (Exception e) {

		}
	}

	/**
	 * Both lists are cleared before being replaced. Missing keys become empty lists, because
	 * RightListAdapter's constructor calls data.size().
	 */
	@Override
	public void success(Map<String, Object> map, int requestId) {
		// 清除已经存在的数据
		if (leftListData != null) {
			leftListData.clear();
		}
		if (rightListData != null) {
			rightListData.clear();
		}

		// The response is expected to hold lists of row maps under group_list and contact_list.
		// requestId is not checked, since only request 1 is sent.
		leftListData = (List<Map<String, Object>>) map.get("group_list");
		rightListData = (List<Map<String, Object>>) map.get("contact_list");
		if (leftListData == null) {
			leftListData = new ArrayList<Map<String, Object>>();
		}
		if (rightListData == null) {
			rightListData = new ArrayList<Map<String, Object>>();
		}
		prepareLeft();
		prepareRight();
	}

	@Override
	public void error(String responseCode, String responseDesc, int requestId) {
		super.error(responseCode, responseDesc, requestId);
		// 清除已经存在的数据
		if (leftListData != null) {
			leftListData.clear();
		}
		if (rightListData != null) {
			rightListData.clear();
		}
		if (leftListData == null) {
			leftListData = new ArrayList<Map<String, Object>>();
		}
		if (rightListData == null) {
			rightListData = new ArrayList<Map<String, Object>>();
		}
		prepareLeft();
		prepareRight();
	}

	/**
	 * 请求联系人信息
	 */
	private void requestData() {
		ViewUtil.hideKeyboard(this);

		// An empty group id requests the top level and keeps groupId non-null for later equals
		// calls.
		if (TextUtils.isEmpty(groupId)) {
			groupId = "";
		}
		String keyword = ViewUtil.getText(this, R.id.keyword).trim();
		String keywordSpell = "";

		String url = getString(R.string.contact_list);
		// 第一个参数是指定本次请求的类型标志，当一个页面需要请求多个URL时使用；
		// 第二个参数是指定请求URL，这个URL必须先在strings.xml中定义
		request.doPostRequest(1, url, Constants.userInfo.getLoginID(),
				type + "", groupId, keyword, keywordSpell,
				Constants.SETTING.getSysDomain());
	}

	/**
	 * 根据点击的按钮,改变联系人的类型
	 */
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.search_btn:
			requestData();
			break;
		case R.id.all_text:
			// In pick mode this screen sits inside ContactIndexActivity's tabs, so the shared tab
			// host switches tabs instead of an activity being started.
			if (pickMode) {
				ContactIndexActivity.m_tabHost.setCurrentTab(TYPE_ENTERPRISE - 1);
				break;
			}
			// Only when another type is showing: it highlights the enterprise tab and brings an
			// existing EnterpriseContactActivity to the front.
			if (type != TYPE_ENTERPRISE) {
				findViewById(R.id.all_text).setBackgroundResource(
						R.drawable.left_true);
				findViewById(R.id.person_text).setBackgroundResource(
						R.drawable.right_normal);
				Intent intent = new Intent(this, EnterpriseContactActivity.class);
				// 将已经存在的Activity移到前台
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.person_text:
			if (pickMode) {
				ContactIndexActivity.m_tabHost.setCurrentTab(TYPE_PERSONAL - 1);
			} else if (type != TYPE_PERSONAL) {
				findViewById(R.id.all_text).setBackgroundResource(
						R.drawable.left_normal);
				findViewById(R.id.person_text).setBackgroundResource(
						R.drawable.right_true);
				Intent intent = new Intent(this, PersonalContactActivity.class);
				// 将已经存在的Activity移到前台
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
		case R.id.btn_ok:
			// Ends selection mode before returning to the mail sender, so checkboxes are hidden
			// when these lists are next started.
			MailUtil.setMode(false);
			Intent dataIntent = new Intent(this, MailSenderActivity.class);
			dataIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(dataIntent);
			break;
		case R.id.btn_all:
			// Toggles each row on its own rather than selecting all. For example, rows [checked,
			// unchecked] become [unchecked, checked], with recipients removed or added to match.
			// Each row's name and account are read from a throwaway view built by getView, and a
			// failure on one row skips only that row.
			if (null != rightListData) {
				for (int i = 0; i < rightListData.size(); i++) {
					try {
						View viewChild = listAdapter.getView(i, null, null);
						String contactName = ViewUtil.getText(viewChild,
								R.id.contact_name);
						String contactAcount = ViewUtil.getText(viewChild,
								R.id.contact_account);
						if (!listAdapter.checkedMap.get(i)) {
							listAdapter.checkedMap.put(i, true);
							MailUtil.addReciver(contactName, contactAcount);
							listAdapter.notifyDataSetChanged();
						} else {
							listAdapter.checkedMap.put(i, false);
							MailUtil.removeReciver(contactName, contactAcount);
							listAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {

					}

				}
				isSelect = !isSelect;
			}
			break;
		// Restarts this screen with no group id, which gives the top-level list. CLEAR_TOP with
		// SINGLE_TOP reuses an instance already below it.
		case R.id.backup:
			// This instance finishes before the restart, so the new top-level screen replaces it.
			finish();
			Intent intent = new Intent(this, this.getClass());
			// Passes "from" on so pick mode survives the restart.
			intent.putExtra("from", getIntent().getStringExtra("from"));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	protected void back() {
		// In pick mode back just closes this screen; otherwise it clears the stack down to
		// MainActivity.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				if (pickMode) {
					finish();
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				Intent intent = new Intent(ContactActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Outside pick mode the back key goes to MainActivity, or to the mail sender while
		// selection mode is on. It then still calls super, so the default back handling also
		// receives the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && !pickMode) {
			if (!MailUtil.getMode()) {
				Intent intent = new Intent(ContactActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ContactActivity.this,
						MailSenderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 组群列表适配器
	 */
	private class LeftListAdapter extends SimpleAdapter {

		public LeftListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// super.getView binds group_name and contact_total from the row map.
			View view = super.getView(position, convertView, parent);
			// 名称
			TextView tx = (TextView) view.findViewById(R.id.group_name);
			// Every row except the first gets the select_false background and white text; row 0
			// keeps the layout's style.
			if (position != 0) {
				tx.setBackgroundResource(R.drawable.select_false);
				int sizeColor = getResources().getColor(R.color.white);
				tx.setTextColor(sizeColor);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					// position is captured per row. Tapping the group that is already open does
					// nothing; tapping another opens a new instance with its id, the current
					// keyword and the same "from" value.
					String childGroupId = (String) leftListData.get(position)
							.get("group_id");
					if (!groupId.equals(childGroupId)) {
						Intent intent = new Intent(ContactActivity.this,
								ContactActivity.this.getClass());
						intent.putExtra(GROUP_ID, childGroupId);
						intent.putExtra("from",
								ContactActivity.this.getIntent().getStringExtra("from"));
						intent.putExtra(KEYWORD,
								ViewUtil.getText(ContactActivity.this,
										R.id.keyword));
						startActivity(intent);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			return view;
		}

	}

	/**
	 * 联系人列表适配器
	 */
	private class RightListAdapter extends SimpleAdapter {

		/**
		 * Row position to tick state, filled with false for every row at construction.
		 */
		public Map<Integer, Boolean> checkedMap;

		public RightListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);

			checkedMap = new HashMap<Integer, Boolean>();
			for (int i = 0; i < data.size(); i++) {
				checkedMap.put(i, false);
			}

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new view is inflated on every call and convertView is never reused, so each row's
			// listeners capture only that row's final locals.
			final View view = mInflater.inflate(R.layout.contact_right_item, parent,
					false);
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.checkBox);
			mapWrapper.setMap(rightListData.get(position));
			final String contactName = mapWrapper
					.getStringValue("contact_name");
			final String contactAcount = mapWrapper
					.getStringValue("contact_account");

			// 发邮件
			View newEmail = view.findViewById(R.id.emailbutton);
			newEmail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					String reciver = ViewUtil.getText(view,
							R.id.contact_name);
					// The email check reads the row's displayed email text; the mail is addressed
					// by the contact's name and account.
					if (ViewUtil.getText(view, R.id.email).trim().length() <= 0) {
						ToastUtil.showShortMsg(ContactActivity.this,
								"该用户无邮箱地址");
					} else {
						Intent intent = IntentFactory.createSendMail(
								ContactActivity.this, "", reciver,
								contactAcount);
						startActivity(intent);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			// 打电话
			View phone = view.findViewById(R.id.phone);
			phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					String reciver = ViewUtil.getText(view,
							R.id.mobile).trim();
					// After trim the value cannot be null; an empty number shows a toast instead
					// of opening the dialer.
					if (null == reciver || "".equals(reciver)
							|| reciver.length() <= 0) {
						ToastUtil.showShortMsg(ContactActivity.this,
								"该用户无电话号码");
					} else {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + reciver));
						startActivity(intent);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			// 拨商务电话
			View tel = view.findViewById(R.id.tel);
			tel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					String reciver = ViewUtil.getText(view,
							R.id.office_phone).trim();
					if (null == reciver || "".equals(reciver)
							|| reciver.length() <= 0) {
						ToastUtil.showShortMsg(ContactActivity.this,
								"该用户无电话号码");
					} else {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + reciver));
						startActivity(intent);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			// Checkboxes are visible in selection mode and gone otherwise; personal type forces
			// them to invisible regardless of mode.
			if (selectedMode) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
			if (type == TYPE_PERSONAL) {
				checkBox.setVisibility(View.INVISIBLE);
				// This findViewById is the activity's, so binding any row also reapplies the tab
				// highlight for the current type.
				findViewById(R.id.person_text).setBackgroundResource(
						R.drawable.right_true);
				findViewById(R.id.all_text).setBackgroundResource(
						R.drawable.left_normal);
			} else {
				findViewById(R.id.person_text).setBackgroundResource(
						R.drawable.right_normal);
				findViewById(R.id.all_text).setBackgroundResource(
						R.drawable.left_true);
			}

			// A row is ticked if MailUtil holds its name or the map says so. A hit in MailUtil is
			// copied into the map, but a map-only true is left as it is.
			if (MailUtil.containsReciver(contactName) || checkedMap.get(position)) {
				checkBox.setChecked(true);
				if(MailUtil.containsReciver(contactName)) {
					checkedMap.put(position, true);
				}
			} else {
				checkBox.setChecked(false);
			}

			((TextView) view.findViewById(R.id.contact_name))
					.setText(contactName);
			((TextView) view.findViewById(R.id.contact_account))
					.setText(contactAcount);

			// 职务
			TextView txtPost = ((TextView) view
					.findViewById(R.id.contact_post));
			txtPost.setText(mapWrapper
					.getStringValue("contact_post"));

			// 手机
			TextView txtMobile = ((TextView) view.findViewById(R.id.mobile));
			txtMobile.setText(mapWrapper
					.getStringValue("mobile"));

			// 办公电话
			TextView txtPhone = ((TextView) view
					.findViewById(R.id.office_phone));
			txtPhone.setText(mapWrapper
					.getStringValue("office_phone"));

			// 邮箱
			TextView txtEmail = (TextView) view.findViewById(R.id.email);
			txtEmail.setText(mapWrapper.getStringValue("email"));

			// The checkbox has already flipped by the time this runs, so its new state decides
			// whether the recipient is added or removed.
			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					if (checkBox.isChecked()) {
						MailUtil.addReciver(contactName, contactAcount);
					} else {
						MailUtil.removeReciver(contactName, contactAcount);
					}
					checkedMap.put(position, checkBox.isChecked());
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			// Row taps are handled in priority order: toggle the checkbox if it is visible, else
			// pick a recipient in pick mode, else open the detail screen.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					if (checkBox.getVisibility() == View.VISIBLE) {
						if (checkBox.isChecked()) {
							checkBox.setChecked(false);
							MailUtil.removeReciver(contactName, contactAcount);
						} else {
							checkBox.setChecked(true);
							MailUtil.addReciver(contactName, contactAcount);
						}
						checkedMap.put(position, checkBox.isChecked());
					} else if (pickMode) {
						// 选择收件人: into the SendMail list of SendMail.type, then back to the mail
						Map<String, Object> row = rightListData.get(position);
						Map<String, Object> mail = new HashMap<String, Object>();
						mail.put(SendMail.ID, row.get(SendMail.ID));
						mail.put(SendMail.NAME, contactName);
						mail.put(SendMail.NUMBER, row.get(SendMail.NUMBER));
						mail.put(SendMail.EMAIL, row.get(SendMail.EMAIL));
						SendMail.addMail(mail);
						SendMail.needFlesh = true;
						finish();
					} else {
						// 联系人详情
						mCv = new ContentValues();
						for (Map.Entry<String, Object> e : rightListData.get(position).entrySet()) {
							mCv.put(e.getKey(), String.valueOf(e.getValue()));
						}
						startActivity(new Intent(ContactActivity.this,
								ContactDetail2Activity.class));
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			return view;
		}
	}

}
