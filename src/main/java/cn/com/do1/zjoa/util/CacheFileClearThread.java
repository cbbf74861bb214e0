/*
 * Clears all caches synchronously on the calling thread.
 */
package cn.com.do1.zjoa.util;

import cn.com.do1.common.http.HttpAbstract;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 清除缓存: the request cache and the image loader's memory and disc caches.
 */
public class CacheFileClearThread {

	public static void clearCacheFile() {
		HttpAbstract.clearCache();
		ImageLoader loader = ImageLoader.getInstance();
		// The image caches are cleared only once ImageLoader is configured, because its clear
		// calls throw before that.
		if (loader.isInited()) {
			loader.clearMemoryCache();
			loader.clearDiskCache();
		}
	}
}
