package cn.com.do1.zjoa.activity.download.util;

/**
 * 文件下载线程监听
 * 
 * 
 */
public interface DownLoadThreadListener {
	/**
	 * 处理下载
	 * 
	 * @param percent 百分比
	 * @param usedTime 下载花费时间
	 * @param fileDownSize 已下载文件大小
	 * @param fileCountSize 共计文件大小
	 */
	public void onProcess(String fileId, int percent, long usedTime, long fileDownSize,
	    long fileCountSize);

	/**
	 * 下载动作完成
	 * 
	 * @param success 是否正常完成(true:正常完成)
	 * @param data 返回的数据
	 */
	public void onDownFinished(boolean success, byte[] data, Object result);

	/**
	 * 下载错误
	 * 
	 * @param error_code 错误代码
	 */
	public void onError(int error_code);
}
