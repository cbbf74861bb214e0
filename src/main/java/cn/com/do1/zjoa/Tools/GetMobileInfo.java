/*
 * Static helpers that report facts about the device as strings or flags, each reading its own
 * source: the Build fields, the activity's display metrics, the first lines of /proc/cpuinfo and
 * /proc/meminfo, the active network, and the Wi-Fi connection. No state is shared between them, so
 * they can be called in any order.
 */
package cn.com.do1.zjoa.Tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/*
 * 获取手机信息
 */
public class GetMobileInfo {
	/*
	 * 获得设备的型号
	 */
	public static String getSystemName() {
		return Build.MODEL;
	}

	/*
	 * 获得设备的系统
	 */
	public static String getSystem() {
		return "Android" + android.os.Build.VERSION.RELEASE;
	}

	/*
	 * 获得设备的分辨率
	 */
	public static String getResolution(Context context) {
		// The context must be an Activity, because it is cast to one to reach its window manager;
		// the result has the form "720*1280".
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/*
	 * 获得设备CPU的型号以及频率 String[data0]:型号，String[data1]:频率
	 */
	public static String[] getCpuInfo() {
		String str1 = "/proc/cpuinfo";
		BufferedReader localBufferedReader = null;
		String[] cpuInfo = { "", "" };
		try {
			FileReader fr = new FileReader(str1);
			localBufferedReader = new BufferedReader(fr, 8192);
			// Takes the words of the first line from the third on, each followed by a space, so
			// "Processor : ARMv7 rev 2" gives "ARMv7 rev 2 ".
			String[] arrayOfString = localBufferedReader.readLine().split(
					"\\s+");
			for (int i = 2; i < arrayOfString.length; i++) {
				cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
			}
			arrayOfString = localBufferedReader.readLine().split("\\s+");
			// The third word of the second line is kept as the frequency; on an IOException both
			// entries keep whatever was built so far.
			cpuInfo[1] += arrayOfString[2];
			localBufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cpuInfo;
	}

	/*
	 * 获得设备总内存
	 */
	public static String getMeMory() {
		String path = "/proc/meminfo";
		String firstLine = null;
		int totalRam = 0;
		long total;
		try {
			FileReader fileRead = new FileReader(path);
			BufferedReader bufRead = new BufferedReader(fileRead, 8192);
			// The second word of the first line is the total in kB; integer division by 1024 gives
			// whole MB, so 3915420 becomes 3823, and any exception yields "0".
			firstLine = bufRead.readLine().split("\\s+")[1];// 第1条
			totalRam = Integer.parseInt(firstLine);
			total = totalRam / 1024;
			bufRead.close();
			return total + "";
		} catch (Exception e) {
			e.printStackTrace();
			return 0 + "";
		}

	}

	/*
	 * 判断当前网络模式是否为WIFI模式
	 */
	public static boolean isWIFIConnection(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// A type of 1 is ConnectivityManager.TYPE_WIFI; having no active network counts as not
		// Wi-Fi.
		return networkInfo != null && networkInfo.getType() == 1;
	}

	/*
	 * 获得设备的内网IP地址
	 */
	public static String getIp(Context content) {
		WifiManager wifiManager = (WifiManager) content
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		// The address int holds the first octet in its lowest byte, so 0x0100A8C0 prints as
		// 192.168.0.1.
		String ip = (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff)
				+ "." + ((ipAddress >> 16) & 0xff) + "." + ((ipAddress >> 24) & 0xff);
		return ip;
	}
}
