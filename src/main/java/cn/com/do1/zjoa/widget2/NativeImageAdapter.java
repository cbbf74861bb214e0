/*
 * Backs a grid where the user picks local pictures or launches the camera. getView recycles item
 * views through ViewHolder and tags each image view with its path. It asks NativeImageLoader for a
 * thumbnail, and the asynchronous callback finds the view again by that tag in mGridView. A click
 * at position 0 opens the camera, and any other click toggles that item in mSelectMap. Every
 * change reports the selected count plus mPicture.getCount() back through setselectsize, with ten
 * as the ceiling.
 */
package cn.com.do1.zjoa.widget2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.zjoa.Picture;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.qyoa.activity2.PictureFlowActivity;
import cn.com.do1.zjoa.widget2.NativeImageLoader.NativeImageCallBack;
import cn.com.do1.zjoa.widget2.RoundImageView.OnMeasureListener;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mgr.CacheManager;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class NativeImageAdapter extends BaseAdapter {

	/**
	 * Holds the last size reported by any RoundImageView's measure callback. It is shared by all
	 * items and passed to every loadNativeImage call, and it stays 0,0 until some view has been
	 * measured.
	 */
	private Point mPoint = new Point(0, 0);// 用来封装ImageView的宽和高的对象
	protected LayoutInflater mInflater;

	private List<String> list;// 图片路径集合

	private GridView mGridView;

	/**
	 * Maps each selected path to its position as a string, for example "3". Because the keys are
	 * positions, the map matches the list only while the list order stays unchanged.
	 */
	private HashMap<String, String> mSelectMap = new HashMap<String, String>();
	/**
	 * This is the request code handed to startActivityForResult in photo(), so the hosting
	 * activity can match the camera result.
	 */
	private int TAKE_PICTURE_ACTION = 0;
	private Picture mPicture;
	private Uri photoUri;
	private Context mContext;

	public NativeImageAdapter(Context context, List<String> list,
			GridView mGridView, int action, PictureFlowActivity mPicture) {

		this.list = list;
		this.mGridView = mGridView;
		mInflater = LayoutInflater.from(context);
		this.mContext=context;
		this.TAKE_PICTURE_ACTION = action;
		this.mPicture = mPicture;
		// Seeds the selection count with the pictures mPicture already holds, since mSelectMap
		// starts empty.
		this.mPicture.setselectsize(this.mPicture.getCount());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final String path = list.get(position);
		ViewHolder holder = null;


		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.picture_item, null);
			holder = new ViewHolder();
			holder.mImageView = (RoundImageView) convertView.findViewById(R.id.image_view);
			holder.mCheckBox =  (ImageView) convertView.findViewById(R.id.right);
			holder.mImageView.setOnMeasureListener(new OnMeasureListener() {

				@Override
				public void onMeasureSize(int width, int height) {

					mPoint.set(width, height);

				}
			});
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
			// A recycled view still shows the previous item's image, so it is reset to the
			// placeholder before the new image is loaded.
			holder.mImageView.setImageResource(R.drawable.pictures_no);
		}
		final ViewHolder holder2=holder;
		// The loader callback searches for this path tag. A recycled view gets the new path, so a
		// late bitmap for the old path finds no view and is skipped by the null check.
		holder.mImageView.setTag(path);
		holder.mImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Position 0 is treated as the camera entry whatever its path is.
				if (position == 0) {
					// With 3 pictures already attached and 6 selected, size is 9 and the camera
					// opens; at 10 the limit dialog appears instead.
					int size = getSelectItems().size() + mPicture.getCount();
					if (size >= 10) {
						showNumberHitDialog();
					} else {
						photo();
					}
				} else {// 否则是图片
					// The check mark's visibility doubles as the item's selected state.
					if (holder2.mCheckBox.getVisibility() == View.GONE) {// 图片没有被选中的
						int size = getSelectItems().size() + mPicture.getCount();
						if (size >= 10) {
							showNumberHitDialog();
						} else {
							holder2.mCheckBox.setVisibility(View.VISIBLE);
							mSelectMap.put(position + "", list.get(position));
							
							// size was counted before this pick, so the new total is size+1.
							mPicture.setselectsize(size+1);
						}
					} else {
						
						mSelectMap.remove(position + "");
						Collection<String> list2 = getSelectItems();
						// After a removal the count is recomputed from the map instead of being
						// decremented.
						mPicture.setselectsize(list2.size() + mPicture.getCount());
						holder2.mCheckBox.setVisibility(View.GONE);
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// The camera placeholder path gets its icon and skips both image loading and the check
		// mark update.
		if(path.equals("res_take_photo")){
			holder.mImageView.setImageResource(R.drawable.icon_take_photo);
		}else{
		// 利用NativeImageLoader类加载本地图片
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path,
				mPoint, new NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						ImageView mImageView = (ImageView) mGridView
								.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});
		
		// When no bitmap comes back now, the placeholder shows, and the callback above may set the
		// image later.
		if (bitmap != null) {
			holder.mImageView.setImageBitmap(bitmap);
		} else {
			holder.mImageView.setImageResource(R.drawable.pictures_no);
		}
		// The check mark is restored from mSelectMap because a recycled view keeps the previous
		// item's visibility.
		if(mSelectMap.get(position+"")!=null){
			holder.mCheckBox.setVisibility(View.VISIBLE);
		}else{
			holder.mCheckBox.setVisibility(View.GONE);
		}
		
		}

		return convertView;
	}
	/**
	 * Shows the limit dialog, reusing its right view as an OK button that only dismisses it.
	 */
	private void showNumberHitDialog(){
		LayoutInflater inflater = LayoutInflater.from((Activity) mContext);
		View view=inflater.inflate(R.layout.dialog_view_pic_count, null);
		final  Dialog dialog = new Dialog(mContext,R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		TextView btnOk = (TextView) view.findViewById(R.id.right);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}
	public void photo() {
		try {
			// 调用系统照相机拍照,将拍摄的照片写入sd卡directory目录
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File file = null;
			String status = Environment.getExternalStorageState();
			// A file is created only when external storage is mounted; otherwise file stays null
			// and the camera is not started.
			if (Environment.MEDIA_MOUNTED.equals(status)) {
				String directory = Environment.getExternalStorageDirectory()
						.getPath() + "/tempImage/";
				File destDir = new File(directory);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				// The file is named by the current time in milliseconds plus .JPEG.
				file = new File(directory + System.currentTimeMillis() + ".JPEG");
			}
			if (file != null) {
				String path = file.getPath();
				// The path is stored in CacheManager before launch, because the camera writes its
				// output to this file through EXTRA_OUTPUT.
				CacheManager.getInstance().setPhotoPath(path);
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				((PictureFlowActivity) mContext).startActivityForResult(openCameraIntent,
						TAKE_PICTURE_ACTION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class ViewHolder {

		public RoundImageView mImageView;
		public ImageView mCheckBox;
	}

	/**
	 * Returns the map's live values view, so its size follows later puts and removes.
	 */
	public Collection<String> getSelectItems() {
		return mSelectMap.values();
	}
}
