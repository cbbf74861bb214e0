/*
 * Loads images from URLs as Drawables, keeping soft references in a static map keyed by URL and
 * shared by all instances. loadDrawable returns a cached drawable at once while it is still
 * reachable; otherwise it starts a thread that downloads, decodes and caches the image, then posts
 * it to a Handler bound to the caller's thread, which calls ImageCallback.imageLoaded. In that
 * case loadDrawable returns null.
 */
package cn.com.do1.common.imageload;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// description: 图片懒加载之URL转换为Bitmap
public class AsyncImageLoader {
	/**
	 * Soft references let the garbage collector drop images; an entry whose referent is gone
	 * counts as a miss.
	 */
	public static Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	/**
	 * synchronized locks only this instance, while the map is shared by every instance.
	 */
	public synchronized Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {

				return drawable;

			}
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);

			}
		};
		new Thread() {
			public void run() {
				// A failed download still yields a BitmapDrawable with no bitmap, which is cached
				// and delivered like a success.
				Drawable drawable = loadImageFromUrl(imageUrl);
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);

			}
		}.start();

		return null;

	}

	public interface ImageCallback {
		public void imageLoaded(Drawable drawable, String imageUrl);

	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks and decodes it in one call. Any
	 * exception leaves the bitmap null, and both streams are closed in finally.
	 */
	public static Drawable loadImageFromUrl(String url) {
		InputStream inputStream = null;
		Bitmap orginImage=null;
		ByteArrayOutputStream baos=null;

		// 打开一个图像资源的连接

		try {
			URL imageurl = new URL(url);
			inputStream = imageurl.openStream();
			baos = new ByteArrayOutputStream();
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
				baos.write(buffer, 0, len);
				baos.flush();
			}
			byte[] b = baos.toByteArray();
			orginImage = NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length);

		} catch (Exception e) {
			System.out.println("");
		}
		finally{
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {

				}
			}
			if(baos!=null){
				try {
					baos.close();
				} catch (IOException e) {

				}
			}
		}
		return new BitmapDrawable(orginImage);

	}

}
