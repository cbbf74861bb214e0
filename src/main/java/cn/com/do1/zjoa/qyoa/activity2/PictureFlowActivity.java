/*
 * Grid picker for local images that returns the chosen file paths to the caller as the "imageUrls"
 * string array. onCreate queries MediaStore for image paths and feeds them, after a leading
 * take-photo placeholder, to a NativeImageAdapter. The adapter also receives this activity as its
 * Picture callback. The selection count is shown through setselectsize, and getCount exposes the
 * "count" extra. Pressing finish returns the adapter's selected items. A TAKE_PICTURE_ACTION
 * result returns those items with the new photo path appended.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.zjoa.Picture;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.widget2.HeadBuilder;
import cn.com.do1.zjoa.widget2.NativeImageAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mgr.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureFlowActivity extends BaseActivity implements Picture {
	private GridView mGridView;
	private TextView right_image2;
	private TextView head_title;
	private TextView tvNumber;
	private ImageView btn_back;
	private List<String> imagesList = new ArrayList<String>();
	private DisplayImageOptions options;
	NativeImageAdapter mAdapter;
	private HeadBuilder mHeadBuilder;
	private Map<String, String> selectMap = new HashMap<String, String>();
	private Cursor cursor;
	private LinearLayout llFinish;
	private int  size;
	private int photoIndex;
	/**
	 * Request code matched in onActivityResult for a camera capture.
	 */
	private static final int TAKE_PICTURE_ACTION = 1;
	public static final float DISPLAY_WIDTH = 200f;
	public static final float DISPLAY_HEIGHT = 200f;
	/**
	 * Filled from the "count" intent extra and returned by getCount; it stays 0 when the extra is
	 * absent.
	 */
	public int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.picture_flow);
		Intent intent = getIntent();
		String cc = intent.getStringExtra("count");
		// Concatenating with "" turns a missing extra into the string "null", so both the empty
		// and the missing case skip parsing.
		String num=cc+"";
		if(!"".equals(num)&&!"null".equals(num))
		count=Integer.parseInt(cc+"");
		mGridView = (GridView) findViewById(R.id.gridview);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		right_image2 = (TextView) findViewById(R.id.right_image2);
		llFinish=(LinearLayout) findViewById(R.id.llFinish);
		head_title = (TextView)findViewById(R.id.head_title);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic)
				.showImageForEmptyUri(R.drawable.pic)
				.showImageOnFail(R.drawable.pic).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		//完成（确定）
		llFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				selectorPhotos();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		//退出
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		head_title.setText("意见反馈");
		// Index 0 is this placeholder, so real gallery paths start at index 1.
		imagesList.add("res_take_photo"); //添加拍摄图标
		//查询本地图片
		String[] columns = { Media.DATA, BaseColumns._ID, Media.TITLE,Media.DISPLAY_NAME };
		// Rows come back in ascending modified-date order, so the newest images appear last.
		String orderBy = Media.DATE_MODIFIED;
		String selection = MediaStore.MediaColumns.MIME_TYPE + "=? or "
				+ MediaStore.MediaColumns.MIME_TYPE + "=? or "
				+ MediaStore.MediaColumns.MIME_TYPE + "=? or "
				+ MediaStore.MediaColumns.MIME_TYPE + "=? or "
				+ MediaStore.MediaColumns.MIME_TYPE + "=?";
		cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, columns, selection,
				new String[] { "image/jpeg", "image/png", "image/jpg","image/gif" }, orderBy);
		photoIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			imagesList.add(cursor.getString(photoIndex));
		}
		// The adapter owns selection state; selectorPhotos and onActivityResult both read it
		// through getSelectItems.
		mAdapter = new NativeImageAdapter(this,imagesList, mGridView, 1,this);
		mGridView.setAdapter(mAdapter);
		TextView top=(TextView) findViewById(R.id.btn_top);
		top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				Intent intent = new Intent(PictureFlowActivity.this,
						MainActivity.class);
				startActivity(intent); 
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * 选择完毕
	 */
	private void selectorPhotos() {
		Intent data = new Intent();
		// Paths are passed in the order getSelectItems returns them; with nothing selected the
		// array is empty.
		data.putExtra("imageUrls", mAdapter.getSelectItems().toArray(new String[0]));
		this.setResult(RESULT_OK, data);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case TAKE_PICTURE_ACTION: {
				if (resultCode == RESULT_OK) {
					// Path where the captured photo was saved, read back from CacheManager.
					String photopath = CacheManager.getInstance().getPhotoPath();//获取保存的路径
					String[] arr = mAdapter.getSelectItems().toArray(new String[0]);
					// One slot larger than the selection so the new photo goes last, e.g. two
					// selected paths give a three-element array with the photo at index 2, and
					// none selected gives just the photo.
					String[] photopaths = new String[arr.length + 1];
					if (arr.length > 0) {
						System.arraycopy(arr, 0, photopaths, 0, arr.length);
						photopaths[arr.length] = photopath;
					} else {
						photopaths[0] = photopath;
					}
					Intent intent = new Intent();
					intent.putExtra("imageUrls", photopaths);
					this.setResult(RESULT_OK, intent);
					this.finish();
				}
				break;
			}
		}
	}
	@Override
	public void setselectsize(int size) {
		this.size=size;
		if(size>0){
			 tvNumber.setVisibility(View.VISIBLE);
			 tvNumber.setText(size+"");
			 right_image2.setPadding(0, 0, dip2px(this, 3), 0);
		}else{
			right_image2.setPadding(0, 0, 0, 0);
			 tvNumber.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Converts dp to pixels, rounding to nearest: with density 2.0, 3dp gives 3*2+0.5 = 6.5,
	 * truncated to 6; with density 1.5 it gives 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
		}

	@Override
	public int getCount() {
		return count;
		
	}
	
	public void setCount(int count){
		this.count=count;
	}
}
