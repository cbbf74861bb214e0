/*
 * Lazily created, process-wide holder for one photo path; getInstance is synchronized but the path
 * field is not, and the value is lost when the process ends.
 */
package com.zj.mgr;

/**
 * 进程内的缓存：保存拍照时照片的存放路径，拍照返回后再取出。
 */
public class CacheManager {
	private static CacheManager instance;

	private String photoPath;

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
