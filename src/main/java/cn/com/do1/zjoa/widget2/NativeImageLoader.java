/*
 * Loads local image files as memory-cached thumbnails. A cache hit is returned at once. Otherwise
 * the call returns null, one background thread decodes the file down-sampled toward the target
 * size, and the main thread stores the bitmap in the cache and passes it to the callback. The
 * cache, the single worker thread and the main-thread handler all belong to the one eager
 * instance, so all callers share one memory budget and decodes run one at a time in request order.
 */
package cn.com.do1.zjoa.widget2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：按目标大小缩小解码，结果放入内存缓存。缓存中已有时直接返回，
 * 否则返回null，解码在后台进行，完成后在主线程回调。
 */
public class NativeImageLoader {
	/** 目标大小未知时（如尚未测量）的最大边长 */
	private static final int DEFAULT_SIZE = 200;

	private static final NativeImageLoader sInstance = new NativeImageLoader();

	private final LruCache<String, Bitmap> mMemoryCache;
	private final ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	private NativeImageLoader() {
		// Cache budget in kilobytes, one eighth of the heap limit; sizeOf also counts in
		// kilobytes. For example, a 64 MB limit gives 8192 KB, and a 200x200 ARGB_8888 bitmap (800
		// row bytes x 200) counts as 156.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return sInstance;
	}

	public Bitmap loadNativeImage(final String path, final Point point, final NativeImageCallBack callBack) {
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		// A missing point, or a size of 0 or less on an axis, falls back to DEFAULT_SIZE for that
		// axis.
		final int width = point == null || point.x <= 0 ? DEFAULT_SIZE : point.x;
		final int height = point == null || point.y <= 0 ? DEFAULT_SIZE : point.y;
		mImageThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap decoded = decodeThumbBitmapForFile(path, width, height);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A failed decode is not cached, so the next request for the path tries
						// again; the callback still runs, with null.
						if (decoded != null) {
							mMemoryCache.put(path, decoded);
						}
						callBack.onImageLoader(decoded, path);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Halves while both dimensions would stay at least the target, so a larger file is never
		// decoded smaller than the view: 1000x800 into 200x200 gives 2, then 4 (250x200), and
		// stops before 8 (125x100).
		while (options.outWidth / (sample * 2) >= viewWidth && options.outHeight / (sample * 2) >= viewHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
