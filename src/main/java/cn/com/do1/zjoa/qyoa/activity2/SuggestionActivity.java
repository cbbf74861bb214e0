/*
 * Collects a feedback title, body text, optional photos and a contact number, then posts them to
 * the server. The header's submit button runs valid(), then showAdviceMenInfo1 opens a contact
 * dialog whose Save button checks the phone number. With photos, FileUpLoadTask uploads them and
 * mRequestListener passes the returned picture URL to submit; without photos, submit("") runs
 * directly. The SAVE success callback logs through LogService and closes the screen. imageList and
 * the thumbnails in mLinearLayout are kept in step by the picker result, each thumbnail's delete
 * button and the review result.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.do1.common.util.LayoutUtil;
import cn.com.do1.component.net.OnRequestListener;
import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.Tools.GetMobileInfo;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.LogService;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.FileUpLoadTask;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.view.MyLinearLayout;
import com.zj.view.dialog.EvneriaAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 意见反馈activity
 */
public class SuggestionActivity extends BaseActivity
{

	/**
	 * Request code for PictureFlowActivity, matched in onActivityResult to add the picked images
	 * as thumbnails.
	 */
	public static final int REQUEST_PHOTOS = 1;

	public static final int REQUEST_RREVIEW = 2;

	public static final int SAVE = 3;

	/**
	 * Target thumbnail size in pixels used by decodeBitmap to choose a sample size; a float so the
	 * division there is not truncated before ceil.
	 */
	public static final float DISPLAY_WIDTH = 150;

	public static final float DISPLAY_HEIGHT = 150;

	private HeadBuilder mHeadBuilder;

	private LinearLayout mLinearLayout;

	/**
	 * etContact is assigned only when showAdviceMenInfo1 builds its dialog, and
	 * getBasicSubmitParams reads it, so params can only be built after that dialog has been shown.
	 */
	private EditText etTitle,etContact;

	/**
	 * Local file paths of the chosen images, in the order they were added; onActivityResult relies
	 * on this order to map each path to its thumbnail view.
	 */
	private List<String> imageList = new ArrayList<String>();

	private List<String> resultImagePics = new ArrayList<String>();

	/**
	 * Callback for the photo upload task: on success the parser has put the uploaded picture URL
	 * into "other", which is forwarded to submit to send the actual feedback.
	 */
	private OnRequestListener mRequestListener = new OnRequestListener()
	{
		@Override
		public void onNetworkError()
		{
			ToastUtil.showLongMsg(getActivity(), "网络异常");
		}

		@Override
		public void onExecuteSuccess(ResultObject resultObject)
		{
			Object url = resultObject.getOther();
			submit(url.toString());
		}

		@Override
		public void onExecuteFail(ResultObject resultObject)
		{
			ToastUtil.showLongMsg(getActivity(), resultObject.getDesc());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion);
		mLinearLayout = (LinearLayout) findViewById(R.id.images_layout); 

		etTitle = (EditText) findViewById(R.id.etTitle);
		SpannableString ss = new SpannableString("请填写意见反馈标题，限20个中文字符。"); //定义hint的值 
		// Sizes the hint text to 14 dip (the true flag), independent of the EditText's own text
		// size.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true); 
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		etTitle.setHint(new SpannedString(ss));// 一定要进行转换,否则属性会消失 

		
		etTitle.addTextChangedListener(mTextWatcher);

		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("意见反馈");
		mHeadBuilder.setRight2Visible(true);
		mHeadBuilder.setRight2Text("提交");
		mHeadBuilder.setRight2ClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NBSEventTraceEngine.onClickEventEnter(v, this);
				stepUpload();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		ListenerHelper.bindOnCLickListener(this, R.id.image_plus);

		count = (TextView)findViewById(R.id.count);
		edit = (EditText)findViewById(R.id.content);
		SpannableString ssedit = new SpannableString("感谢您使用云OA，您有任何意见和问题都可以告诉我们，您的每一句反馈，我们都会认真聆听并改进。"); //定义hint的值 
		AbsoluteSizeSpan assedit = new AbsoluteSizeSpan(14,true); 
		ssedit.setSpan(assedit, 0, ssedit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		edit.setHint(new SpannedString(ssedit));// 一定要进行转换,否则属性会消失 

		
		edit.addTextChangedListener(CTextWatcher);
	}

	@Override
	public void onClick(View v)
	{
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId())
		{
		case R.id.image_plus:
			Intent intent = new Intent(getActivity(), PictureFlowActivity.class);
			// Passes one fewer than the layout's child count to the picker, as a string under
			// "count".
			int count = mLinearLayout.getChildCount() - 1;
			intent.putExtra("count", count + "");
			startActivityForResult(intent, REQUEST_PHOTOS);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Builds the form fields shared by the upload request and the final save request; MobileNo
	 * comes from the dialog's contact field, not from the user profile.
	 */
	private Map<String, String> getBasicSubmitParams()
	{
		Map<String, String> params = new HashMap<String, String>();

		params.put("userName", Constants.getUserInfo().getEmployeeName());// 姓名
		params.put("DepartmentName", Constants.getUserInfo().getOuFullName());// 部门
		params.put("MobileNo", etContact.getText().toString());// 手机号（反馈人信息中填写的联系方式）

		params.put("Title", ViewUtil.getText(this, R.id.etTitle));
		params.put("Content", ViewUtil.getText(this, R.id.content));
		params.put("LoginID", Constants.getUserInfo().getLoginID());
		params.put("Theme", "政企OA意见反馈");
		params.put("Scope", "Android V" + getString(R.string.version));
		params.put("Browser", "ANDROID");
		params.put("OperatingSystem", "ANDROID");
		// The Network field carries the Wi-Fi IPv4 address from getIp.
		params.put("Network", getIp());

		return params;
	}

	private void submit(String picUrl)
	{
		Map<String, String> params = getBasicSubmitParams();

		params.put("PicUrl", picUrl);

		String url = getString(R.string.save_suggestion);

		// SAVE is the request id that routes the reply to the SAVE cases of onExecuteSuccess and
		// onExecuteFail.
		doRequest(SAVE, url, params);

	}

	private String getIp()
	{

		WifiManager wifiManager = (WifiManager) getSystemService(Service.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// WifiInfo returns the IPv4 address as an int with the first octet in the lowest byte. For
		// example, 0x0100A8C0 formats as 192.168.0.1.
		int ipAddress = wifiInfo.getIpAddress();
		String ip = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
		return ip;
	}

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject)
	{
		switch (requestId)
		{
		// Only after the server confirms the save is the log sent and the screen closed, so a
		// failed save leaves the user's input in place.
		case SAVE:
			// 保存Logger
			saveLogger();
			ToastUtil.showShortMsg(this, "意见反馈成功！");
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject)
	{
		switch (requestId)
		{
		case SAVE:
			ToastUtil.showShortMsg(this, "意见反馈失败！");
			break;
		default:
			break;
		}

	}

	private void stepUpload()
	{
		// The dialog that collects the contact number opens only when both title and content are
		// non-blank.
		if (valid())
		{
			showAdviceMenInfo1();
		}
	}

	/**
	 * Checks the title first and then the content, so at most one toast is shown per attempt.
	 * Whitespace-only text counts as blank under StringUtils.isBlank.
	 */
	private boolean valid()
	{
		boolean valid = false;
		// 意见标题校验
		String name = ViewUtil.getText(this, R.id.etTitle);
		if (StringUtils.isBlank(name))
		{
			ToastUtil.showShortMsg(this, "请输入反馈标题！");
		}
		else
		{
			// 意见校验
			String contact = ViewUtil.getText(this, R.id.content);
			if (StringUtils.isBlank(contact))
			{
				ToastUtil.showShortMsg(this, "请输入反馈意见！");
			}
			else
			{
				valid = true;
			}
		}
		return valid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (REQUEST_PHOTOS == requestCode && resultCode == RESULT_OK)
		{
			String[] imageUrls = data.getStringArrayExtra("imageUrls");
			// The paths are appended to imageList in array order, while the loop below inserts
			// each thumbnail at index 0. The newest image therefore ends up as the first child,
			// reversing the list order.
			imageList.addAll(Arrays.asList(imageUrls));

			for (int i = 0; i < imageUrls.length; i++)
			{
				final View v = View.inflate(this, R.layout.image_temple, null);

				ImageView imageView = (ImageView) v.findViewById(R.id.image_view);
				ImageView btnDel = (ImageView) v.findViewById(R.id.btn_del);
				btnDel.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(decodeBitmap(imageUrls[i]));
				final String path = imageUrls[i];

				// Each delete button captures its own view and path, so removing one thumbnail
				// also removes that exact path from imageList and keeps the two in step.
				btnDel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						NBSEventTraceEngine.onClickEventEnter(view, this);
						mLinearLayout.removeView(v);
						imageList.remove(path);
						NBSEventTraceEngine.onClickEventExit();
					}
				});

				mLinearLayout.addView(v, 0);
			}
		}
		else if (REQUEST_RREVIEW == requestCode && resultCode == RESULT_OK)
		{
			List<String> imageSources = data.getStringArrayListExtra("imageSources");
			List<View> queList = new ArrayList<View>();

			// Because thumbnails sit in reverse order, imageList entry i is child size-1-i. For
			// example, with [a,b,c] the children start c,b,a, so a (i=0) is child 2. Views are
			// collected first and removed afterwards so that removals don't shift the indices
			// still being read.
			for (int i = 0; i < imageList.size(); i++)
			{
				if (!imageSources.contains(imageList.get(i)))
				{
					queList.add(mLinearLayout.getChildAt(imageList.size() - 1 - i));
				}
			}

			for (int i = 0; i < queList.size(); i++)
			{
				mLinearLayout.removeView(queList.get(i));
			}

			// The returned list replaces imageList, so its order becomes the order used for later
			// uploads and index mapping.
			imageList = imageSources;

		}
	}

	private Bitmap decodeBitmap(String path)
	{
		BitmapFactory.Options op = new BitmapFactory.Options();
		// The first pass reads only the image's dimensions into outWidth and outHeight, without
		// allocating pixels.
		op.inJustDecodeBounds = true;
		NBSBitmapFactoryInstrumentation.decodeFile(path, op);
		// The ratios are rounded up and the larger one is used, so the decoded image is at most
		// about 150 pixels on its longer side. For example, 600x450 gives wRatio 4 and hRatio 3,
		// so inSampleSize is 4 and the result is about 150x112. Sampling applies only when both
		// ratios exceed 1; a 100x900 image (ratios 1 and 6) decodes at full size.
		int wRatio = (int) Math.ceil(op.outWidth / DISPLAY_WIDTH);
		int hRatio = (int) Math.ceil(op.outHeight / DISPLAY_HEIGHT);
		if (wRatio > 1 && hRatio > 1)
		{
			if (wRatio > hRatio)
			{
				op.inSampleSize = wRatio;
			}
			else
			{
				op.inSampleSize = hRatio;
			}
		}
		op.inJustDecodeBounds = false;
		return NBSBitmapFactoryInstrumentation.decodeFile(path, op);
	}

	/**
	 * Parses the upload reply as plain text. "0" marks failure, and any other non-empty text is
	 * treated as the uploaded picture URL and stored in "other". An empty reply returns a
	 * ResultObject with neither flag nor data set.
	 */
	private class UploadPicDataParser extends DataParser<String>
	{
		@Override
		public ResultObject parseData(int requestId, String data)
		{
			ResultObject result = new ResultObject();
			if (!TextUtils.isEmpty(data))
			{
				if ("0".equals(data))
				{
					result.setSuccess(false);
				}
				else
				{
					result.setSuccess(true);
					result.setOther(data);
				}
			}
			return result;
		}
	}

	/**
	 * @保存Logger日志
	 */
	private void saveLogger()
	{
		// Builds the feedback log record, which is handed to LogService as a UrlInfo extra named
		// "bean", so the log is sent by the service rather than this activity.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("unit", Constants.SETTING.getDeptName());
		params.put("account", Constants.getUserInfo().getLoginID());
		params.put("userName", Constants.getUserInfo().getEmployeeName());
		params.put("feedbackContent", ViewUtil.getText(this, R.id.content));
		params.put("domain", Constants.SETTING.getSysDomain());
		// 终端型号、
		params.put("terminalType", android.os.Build.MODEL);
		// 终端操作系统和版本、
		params.put("terminalOperatingsystem", android.os.Build.VERSION.RELEASE);
		// 网络接入方式
		params.put("networkAccess", GetMobileInfo.isWIFIConnection(this) == true ? "1" : "2");

		String funcName = getString(R.string.save_suggest_log);
		UrlInfo urlInfo = new UrlInfo(funcName, params);
		Intent i = new Intent(this, LogService.class);
		i.putExtra("bean", urlInfo);
		startService(i);
	}

	/*
	 * 显示提示框
	 */
	public void showAdviceMenInfo()
	{
		final View view = LayoutUtil.getInflaterLayout(this, R.layout.advice_hit_dialog);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		// This dialog keeps its contact field in a local variable, separate from the etContact
		// field that getBasicSubmitParams reads.
		final EditText etContact = (EditText) view.findViewById(R.id.etContact);
		tvName.setText(Constants.getUserInfo().getEmployeeName());
		etContact.setText(Constants.getUserInfo().getMobileNo());

		new EvneriaAlertDialog.Builder(this).setView(view).setTitle("反馈人信息").setCancelable(true).setPositiveButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		}).setNegativeButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				String phone = etContact.getText().toString();
				if (phone.equals(""))
				{
					ToastUtil.showShortMsg(SuggestionActivity.this, "请输入联系方式");
				}
				else
				{

					if (!isPhoneValid(phone))
					{

					}
					else
					{
						String url = getString(R.string.upload_picture);

						if (imageList.size() > 0)
						{
							FileUpLoadTask upLoadTask = new FileUpLoadTask(SuggestionActivity.this, new UploadPicDataParser(), mRequestListener);
							Map<String, String> params = getBasicSubmitParams();

							List<File> files = new ArrayList<File>();
							for (String image : imageList)
							{
								File imgFile = new File(image);
								files.add(imgFile);
							}
							upLoadTask.uploadSubmit(url, params, "filedata", files);
						}
						else
						{
							submit("");
						}
						dialog.dismiss();
					}
				}
			}
		}).show();

	}

	/*
	 * 显示提示框
	 */
	public void showAdviceMenInfo1()
	{
		//获取布局控件
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.dialog_view6, null);
		MyLinearLayout mylinearContent=(MyLinearLayout) view.findViewById(R.id.mylinearContent);
		mylinearContent.setActivity(this);

	
		// The dialog is given to MyLinearLayout after show().
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		mylinearContent.setDialog(dialog);
		
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		// Storing the field here is what lets getBasicSubmitParams read the number the user
		// confirms; it is pre-filled from the profile.
		etContact = (EditText) view.findViewById(R.id.etContact);
		tvName.setText(Constants.getUserInfo().getEmployeeName());
		etContact.setText(Constants.getUserInfo().getMobileNo());
		
		etContact.addTextChangedListener(TelphneTextWatcher);
		
		Button left = (Button) view.findViewById(R.id.btn_cancel);
		left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NBSEventTraceEngine.onClickEventEnter(v, this);
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		Button right = (Button) view.findViewById(R.id.btnSave);
		right.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// An empty number and an invalid number both leave the dialog open; isPhoneValid
				// shows its own toast. Only a valid number leads to an upload or submit and then
				// dismisses the dialog.
				String phone = etContact.getText().toString();
				if (phone.equals(""))
				{
					ToastUtil.showShortMsg(SuggestionActivity.this, "请输入联系方式");
				}
				else
				{
					if (!isPhoneValid(phone))
					{

					}
					else
					{
						String url = getString(R.string.upload_picture);

						if (imageList.size() > 0)
						{
							// A new FileUpLoadTask is created per tap. The images go under the
							// "filedata" part together with the basic fields, and success
							// continues through mRequestListener to submit.
							FileUpLoadTask upLoadTask = new FileUpLoadTask(SuggestionActivity.this, new UploadPicDataParser(), mRequestListener);
							Map<String, String> params = getBasicSubmitParams();

							List<File> files = new ArrayList<File>();
							for (String image : imageList)
							{
								File imgFile = new File(image);
								files.add(imgFile);
							}
							upLoadTask.uploadSubmit(url, params, "filedata", files);
						}
						else
						{
							submit("");
						}
						dialog.dismiss();
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

	}

	private boolean isPhoneValid(String mobileNo)
	{
		boolean flag = true;
		// Accepts either 11 digits starting with 1 or exactly 7 digits. String.matches must cover
		// the whole string, so the first pattern needs no trailing $.
		if (!mobileNo.matches("^[1][\\d]{10}") && !mobileNo.matches("^\\d{7}$"))
		{
			flag = false;
			ToastUtil.showShortMsg(this, "请输入正确的联系方式");
		}

		return flag;
	}

	// 标题
	private TextWatcher mTextWatcher = new TextWatcher()
	{
		// Cursor positions captured at the start of afterTextChanged, stepped back one per deleted
		// character.
		private int editStart;

		private int editEnd;

		public void afterTextChanged(Editable s)
		{
			editStart = etTitle.getSelectionStart();
			editEnd = etTitle.getSelectionEnd();

			// The watcher is removed while it edits the text so that its own deletions don't call
			// afterTextChanged again; it is re-added at the end.
			etTitle.removeTextChangedListener(mTextWatcher);
			// Deletes the character before the cursor until the weighted length is at most 20.
			// With 40 ASCII characters the length is 20; a 41st makes 20.5, which rounds to 21, so
			// one character is removed and a toast is shown.
			while (calculateLength(s.toString()) > 20)
			{ 
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
				ToastUtil.showShortMsg(getActivity(), "您好！标题不能超过20个中文字符。");
			}
			etTitle.setSelection(editStart);

			etTitle.addTextChangedListener(mTextWatcher);

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

	};
	// 意见内容
	private TextWatcher CTextWatcher = new TextWatcher()
	{
		private int editStart;

		private int editEnd;

		public void afterTextChanged(Editable s)
		{
			editStart = edit.getSelectionStart();
			editEnd = edit.getSelectionEnd();

			edit.removeTextChangedListener(CTextWatcher);
			// Same trimming as the title, but every character counts as 1 and the cap is 300.
			// Afterwards the counter shows the current length, for example "120/300".
			while (calculateLengthC(s.toString()) > 300)
			{ 
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
				ToastUtil.showLongMsg(getActivity(), "您好！意见内容不能超过300个中文字符。");
			}
			edit.setSelection(editStart);

			edit.addTextChangedListener(CTextWatcher);
			
			count.setText(getInputCountC(edit)+"/300");

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

	};
	// 联系方式
	private TextWatcher TelphneTextWatcher = new TextWatcher()
	{
		private int editStart;

		private int editEnd;

		public void afterTextChanged(Editable s)
		{
			editStart = etContact.getSelectionStart();
			editEnd = etContact.getSelectionEnd();

			etContact.removeTextChangedListener(TelphneTextWatcher);
			// Caps the contact field at 11 characters, matching the longest number isPhoneValid
			// accepts.
			while (calculateLengthC(s.toString()) > 11)
			{ 
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
				ToastUtil.showLongMsg(getActivity(), "您好！联系方式不能超过11位。");
			}
			etContact.setSelection(editStart);

			etContact.addTextChangedListener(TelphneTextWatcher);

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

	};
	
	private static final int MAX_COUNT_Telphone = 11;
	private static final int MAX_COUNT_P = 20;
	private static final int MAX_COUNT_C = 300;

	private EditText edit;
	private TextView count;
	private ProgressBar progress;
	/** 获取当前输入数量 **/
	private long getInputCount(EditText mEditText)
	{
		return calculateLength(mEditText.getText().toString());
	}

	/** 计算分享内容的字数，一个汉字=两个英文字母，一个中文标点=两个英文标点 注意：该函数的不适用于对单个字符进行计算，因为单个字符四舍五入后都是1 **/
	private long calculateLength(CharSequence c)
	{
		// ASCII characters 1 to 126 add 0.5 and every other character adds 1; the sum is rounded
		// half up. For example, "abc中" is 1.5 + 1 = 2.5, which rounds to 3.
		double len = 0;
		for (int i = 0; i < c.length(); i++)
		{
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127)
			{
				len += 0.5;
			}
			else
			{
				len++;
			}
		}
		return Math.round(len);
	}
	/** 获取当前输入数量 **/
	private long getInputCountC(EditText mEditText)
	{
		return calculateLengthC(mEditText.getText().toString());
	}

	/** 计算字数，每个字符都计为1 **/
	private long calculateLengthC(CharSequence c)
	{
		// Counts UTF-16 chars, so a character outside the Basic Multilingual Plane (a surrogate
		// pair) counts as 2. Rounding a whole number has no effect.
		double len = 0;
		for (int i = 0; i < c.length(); i++)
		{
			int tmp = (int) c.charAt(i);
			len++;
		}
		return Math.round(len);
	}
}
