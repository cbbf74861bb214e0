/*
 * Formats an integer with at least two digits, so 5 becomes "05".
 */
package cn.com.do1.zjoa.Tools;

import java.text.DecimalFormat;

/** 数字处理辅助类 */
public class NumberHelper {

	/**
	 * 整型两位数----
	 * 
	 * 
	 */
	public static String LeftPad_Tow_Zero(int str) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(str);

	}
}
