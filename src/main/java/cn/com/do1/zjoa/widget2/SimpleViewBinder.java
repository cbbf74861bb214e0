/*
 * Binds SimpleAdapter rows and takes over only ImageViews.
 */
package cn.com.do1.zjoa.widget2;

import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * SimpleAdapter的ViewBinder：ImageView的值是图片地址，交给给定的ImageLoader加载（为null时由调用方自行加载），
 * 不再按资源id或Uri解析；其余控件按SimpleAdapter默认方式绑定。
 */
public class SimpleViewBinder implements SimpleAdapter.ViewBinder {
	private ImageLoader imageLoader;

	public SimpleViewBinder(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if (view instanceof ImageView) {
			// Values that do not start with "http", or a null loader, leave the ImageView
			// untouched.
			if (imageLoader != null && textRepresentation != null && textRepresentation.startsWith("http")) {
				imageLoader.displayImage(textRepresentation, (ImageView) view);
			}
			// Returning true stops SimpleAdapter's default binding for this view; returning false
			// for other views lets the adapter bind them itself.
			return true;
		}
		return false;
	}
}
