/*
 * Lets the user pick an app skin from a grid and saves the choice, passed through
 * UlitHelp.desCrypto with the deskey string, as default_skin in shared preferences. onCreate shows
 * the cached SKIN_LIST at once and requests a fresh list, and onExecuteSuccess rebuilds that list,
 * caches it and swaps in a new adapter. mSelected is the shared selection state. skinSelected
 * seeds it from the stored preference, item taps change it, and the confirm button reads it.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.util.CipherHelper;
import cn.com.do1.zjoa.util.SerializableUtils;
import cn.com.do1.zjoa.util.SharedPreferencesProxy;
import cn.com.do1.zjoa.widget2.DefaultDataParser;
import cn.com.do1.zjoa.widget2.HeadBuilder;
import cn.com.do1.zjoa.widget2.SimpleViewBinder;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.util.UlitHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinActivity extends BaseActivity {

	private GridView mGridView;
	private HeadBuilder mHeadBuilder;
	private SharedPreferencesProxy mSharedPreferencesProxy;
	private List<Map<String, Object>> mListMap = null;
	private int mSelected = 0;
	private static final String SUFFIX = "/1920x1080/pf.png";
	private MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin);
		mGridView = (GridView) findViewById(R.id.gridview);
		mSharedPreferencesProxy = SharedPreferencesProxy.getInstance(this,
				getPackageName());
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().
				cacheOnDisc(true).
				cacheInMemory(true).
				displayer(new FadeInBitmapDisplayer(50)).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();    
		// The memory cache is capped at 16*1024*1024 bytes (16 MB); the singleton loader must be
		// initialised here before getView calls displayImage.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).
				memoryCache(new UsingFreqLimitedMemoryCache(16 * 1024 * 1024)).
				defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);
		
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("皮肤更换");
		mHeadBuilder.setRight2Visible(true);
		mHeadBuilder.setRight2Text("确定");
		mHeadBuilder.setRight2ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// -1 means the user tapped the checked item again to uncheck it, so nothing is
				// saved and the screen stays open.
				if (mSelected == -1) {
					ToastUtil.showShortMsg(getActivity(), "请选择一个皮肤");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				// Stores the encrypted imgDesc of the chosen row, which includes the size suffix
				// when the list came from the server.
				mSharedPreferencesProxy.putString("default_skin", UlitHelp
						.desCrypto(mListMap.get(mSelected)
								.get(keys[0]) + "", getString(R.string.deskey)));;
				mSharedPreferencesProxy.commit();
				setResult(RESULT_OK);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}

		});
		// The response arrives in onExecuteSuccess as INFO; until then the grid is built from the
		// cached list.
		doRequest(INFO,getString(R.string.skin_list, CipherHelper.encrypt(this)));
		this.mListMap = SerializableUtils.readList(SkinActivity.this, "SKIN_LIST");
		// With no cached list yet, an empty one keeps the adapter and skinSelected from working on
		// null.
		if(null==mListMap){
			mListMap = new ArrayList<Map<String, Object>>();
		}
		mAdapter = new MyAdapter(this, mListMap, R.layout.skin_item,
				keys, ids);
		// Must run before selectedPosition is copied, so the stored skin is checked when the grid
		// is first drawn.
		skinSelected();
		mAdapter.selectedPosition  = mSelected;
		mAdapter.setViewBinder(new SimpleViewBinder(null));
		mGridView.setAdapter(mAdapter);
		mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		mGridView.setOnItemClickListener(mSelectClickListener);
		Button btIndex = (Button) findViewById(R.id.index);
        btIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
	}

	/**
	 * Field initialisers run at construction, before onCreate, so keys and ids are ready when the
	 * adapter is built; default_skins' length sets how many blank entries onExecuteSuccess puts in
	 * front.
	 */
	private int[] default_skins = new int[] { R.drawable.bg };
	private String[] keys = new String[] { "imgDesc" };
	private int[] ids = new int[] { R.id.image_view };
	private AdapterView.OnItemClickListener mSelectClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			NBSEventTraceEngine.onItemClickEnter(v, position, this);
			// Tapping a different item hides every check mark and checks this one; tapping the
			// current item unchecks it and sets -1.
			if (position != mSelected) {
				clearAllShow();
				ViewUtil.show(v, R.id.check_img);
				mSelected = position;

			} else {
				ViewUtil.hide(v, R.id.check_img);
				mSelected = -1;
			}
			NBSEventTraceEngine.onItemClickExit();

		}

	};
	private static final int INFO = 1;

	public class MyAdapter extends SimpleAdapter  {

		private int selectedPosition;
		private View view;

		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			view = super.getView(position, convertView, parent);
			Map map = (Map) mListMap.get(position);
			// selectedPosition is fixed when the adapter is built, so later taps do not change which
			// row gets checked here.
			if (selectedPosition == position) {
				ViewUtil.show(view, R.id.check_img);
			}
			ImageView imgView = (ImageView) view.findViewById(R.id.image_view);
			Map<String,Object> map1 = mListMap.get(position);
			if(position == 0){
				imgView.setBackgroundResource(R.drawable.bg);
			}else if(position == 1){
				imgView.setBackgroundResource(R.drawable.bg3);
			}else if(position == 2){
				imgView.setBackgroundResource(R.drawable.bg22);
			}else if(map1.get("imgDesc").toString().indexOf("http://")!=-1){
				ImageLoader.getInstance().displayImage(map1.get("imgDesc").toString(), imgView);
			}
			return view;
		}

	}
	@Override
	public ResultObject parseData(int actionType, String result) {
		return ((DefaultDataParser) DefaultDataParser.getInstance()).parse2Data(result);
	}

	@Override
	public void onExecuteSuccess(int actionType, ResultObject data) {
		switch (actionType) {
		case INFO:
			mListMap = data.getListMap();
			// Each default_skins element inserts one blank entry at index 0; with one element, a
			// server list [A, B] becomes ["", A, B].
			for (int i = 0; i < default_skins.length; i++) {
				Map<String, Object> skinMap = new HashMap<String, Object>();
				skinMap.put(keys[0], "");
				mListMap.add(0,skinMap);
			}
			for(Map<String, Object> map1 : mListMap){
				String imgDescUrl = MapUtil.getValueFromMap(map1, "imgDesc", "");
				imgDescUrl = imgDescUrl + SUFFIX;
				map1.put("imgDesc", imgDescUrl);
			}
			// Cached under SKIN_LIST so the next onCreate can show the list before its request
			// returns.
			SerializableUtils.saveObject(SkinActivity.this, (ArrayList<? extends Object>) mListMap, "SKIN_LIST");
			// A new adapter is needed because its selectedPosition is only read per build, and the
			// list object itself has been replaced.
			mAdapter = new MyAdapter(this, mListMap, R.layout.skin_item,
					keys, ids);
			skinSelected();
			mAdapter.selectedPosition = mSelected;
			mGridView.setAdapter(mAdapter);
			break;
		}

	}
	
	/**
	 * Compares each row's imgDesc with the stored default_skin; the last matching index wins, and
	 * with no match mSelected keeps its previous value (0 at first).
	 */
	private void skinSelected() {
		for (int i = 0; i < mListMap.size(); i++) {
			if (mListMap.get(i).get("imgDesc")
					.equals(mSharedPreferencesProxy.getString("default_skin", "")))
				mSelected = i;
		}

	}
	
	/**
	 * Hides the check mark on each child view the grid currently holds, indexed from 0 up to the
	 * adapter's count.
	 */
	private void clearAllShow() {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View v = mGridView.getChildAt(i);
			ViewUtil.hide(v, R.id.check_img);
		}
	}

}
