package cn.com.do1.zjoa.qyoa.service;

import cn.com.do1.zjoa.util.DownloadService;

/**
 * 版本更新的下载服务(extras "url"、"auto_install")：与 util.DownloadService 同一服务
 */
public class DefaultDownLoadService extends DownloadService {
}
