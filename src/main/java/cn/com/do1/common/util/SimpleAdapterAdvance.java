/*
 * Turns a list of maps into list rows. getView picks the normal or the alternate layout and writes
 * each from-key's value into the view with the matching to-id. It then starts background image
 * loads for the async-image keys, wires click listeners on the item child ids, and finally hands
 * the row to the callback. Views are tagged with their image URL, so a late download never lands
 * in a row that has since been recycled for another URL.
 */
package cn.com.do1.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.common.imageload.AsyncImageLoader;
import cn.com.do1.component.util.MapUtil;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter with more: odd rows may use their own layout, the values under the
 * "async image" keys are image URLs loaded into ImageViews in the background, clicks on the item
 * child ids go to the callback, and the callback sees every bound row.
 */
public class SimpleAdapterAdvance extends BaseAdapter {

	public interface ConvertViewCallback {
		/** A child view of the row (one of the click ids) was clicked. */
		void setOnListeners(View itemView, Map itemData);

		/** The row was bound. */
		void callback(View convertView, Map itemData);
	}

	private final LayoutInflater mInflater;
	private final List<Map<String, Object>> mData;
	private final int mLayout;
	private final int mLayoutEven;
	private final String[] mFrom;
	private final int[] mTo;
	private final String[] mAsyncImageFrom;
	private final int[] mAsyncImageTo;
	private final int[] mItemChildClickIds;
	private final ConvertViewCallback mCallback;
	private final AsyncImageLoader mImageLoader = new AsyncImageLoader();

	public SimpleAdapterAdvance(Context context, List<Map<String, Object>> data, int layout, String[] from, int[] to) {
		// Zero as the alternate layout turns the second row type off; the optional arrays and the
		// callback stay null, so those steps are skipped.
		this(context, data, layout, 0, from, to, null, null, null, null);
	}

	public SimpleAdapterAdvance(Context context, List<Map<String, Object>> data, int layout, String[] from, int[] to,
			String[] asyncImageFrom, int[] asyncImageTo, int[] itemChildClickIds, ConvertViewCallback callback) {
		this(context, data, layout, 0, from, to, asyncImageFrom, asyncImageTo, itemChildClickIds, callback);
	}

	public SimpleAdapterAdvance(Context context, List<Map<String, Object>> data, int layout, int layoutEven,
			String[] from, int[] to, String[] asyncImageFrom, int[] asyncImageTo, int[] itemChildClickIds,
			ConvertViewCallback callback) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		mLayout = layout;
		mLayoutEven = layoutEven;
		mFrom = from;
		mTo = to;
		mAsyncImageFrom = asyncImageFrom;
		mAsyncImageTo = asyncImageTo;
		mItemChildClickIds = itemChildClickIds;
		mCallback = callback;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return mLayoutEven == 0 ? 1 : 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With an alternate layout, positions 1, 3, 5 … are type 1 and use it, and 0, 2, 4 … use
		// the normal layout. Because the type count matches, a recycled view always comes from a
		// row of the same layout.
		return mLayoutEven != 0 && position % 2 == 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: mInflater.inflate(getItemViewType(position) == 1 ? mLayoutEven : mLayout, parent, false);
		final Map<String, Object> item = mData.get(position);
		if (mFrom != null && mTo != null) {
			// Pairs from and to by index and stops at the shorter array.
			for (int i = 0; i < mFrom.length && i < mTo.length; i++) {
				bindValue(view.findViewById(mTo[i]), MapUtil.getValueFromMap(item, mFrom[i]));
			}
		}
		if (mAsyncImageFrom != null && mAsyncImageTo != null) {
			for (int i = 0; i < mAsyncImageFrom.length && i < mAsyncImageTo.length; i++) {
				// A missing or null image value becomes "" through the String default, and
				// loadImage then clears the image.
				loadImage(view.findViewById(mAsyncImageTo[i]), MapUtil.getValueFromMap(item, mAsyncImageFrom[i], ""));
			}
		}
		if (mCallback != null) {
			if (mItemChildClickIds != null) {
				for (int id : mItemChildClickIds) {
					View child = view.findViewById(id);
					if (child != null) {
						// A new listener is set on every bind, so a recycled row always reports
						// the map of its current position.
						child.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mCallback.setOnListeners(v, item);
							}
						});
					}
				}
			}
			// Runs after the standard binding, so the callback can override anything set above.
			mCallback.callback(view, item);
		}
		return view;
	}

	/**
	 * TextViews get the value's text, or empty for null. ImageViews accept only an Integer, used
	 * as a drawable resource id. Other views and values are left untouched.
	 */
	private static void bindValue(View view, Object value) {
		if (view instanceof TextView) {
			((TextView) view).setText(value == null ? "" : value.toString());
		} else if (view instanceof ImageView && value instanceof Integer) {
			((ImageView) view).setImageResource((Integer) value);
		}
	}

	private void loadImage(View view, String url) {
		if (!(view instanceof ImageView)) {
			return;
		}
		final ImageView imageView = (ImageView) view;
		// The tag is set first, also for empty URLs, so a download still pending for the row's
		// previous URL is ignored when it finishes.
		imageView.setTag(url);
		if (url.length() == 0) {
			imageView.setImageDrawable(null);
			return;
		}
		// A non-null return is shown at once. Otherwise the image arrives later through
		// imageLoaded, and until then the view keeps whatever image it showed before.
		Drawable drawable = mImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable loaded, String imageUrl) {
				if (loaded != null && imageUrl.equals(imageView.getTag())) {
					imageView.setImageDrawable(loaded);
				}
			}
		});
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}
}
