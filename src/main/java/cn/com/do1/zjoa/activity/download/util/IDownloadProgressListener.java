/*
 * Callbacks that report a download's progress for a list item by position: start, sizes, refresh,
 * finish, opening the local file, and errors.
 */
package cn.com.do1.zjoa.activity.download.util;

public interface IDownloadProgressListener {

    /* 开始下载 */
    void onDownloadStart(int position);

    /* 结束下载 */
    void onDownloadFinish(int postion);

    /* 返回进度 */
    void onDownloadSize(int postion, int downloadSize, int totalSize);

    /* 返回正在下载时状态 */
    void onRefresh(int postion);

    /* 下载完成，到达本地 */
    void onOpenLocalFile(int postion);

    /* 下载失败 */
    void onDownloadError(int error);

    void SelfOpenAttach(int i);

}
