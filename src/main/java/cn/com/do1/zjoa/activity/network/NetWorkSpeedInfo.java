/*
 * Public counters that a transfer thread writes and the screen polls. speed is in bytes per
 * second.
 */
package cn.com.do1.zjoa.activity.network;

// 网络测速信息
public class NetWorkSpeedInfo {
	public long speed = 0;
	public long currentSpeed = 0;
	public long hadFinishedBytes = 0;
	public long totalBytes = 1024;
	public int networkType = 0;
	public int downloadPercent = 0;
}
