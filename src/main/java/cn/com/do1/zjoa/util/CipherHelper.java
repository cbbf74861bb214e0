/*
 * Builds the argument afresh on every call from the current dept name in Constants.SETTING.
 */
package cn.com.do1.zjoa.util;

import android.content.Context;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.commoon.Constants;

import java.net.URLEncoder;

/**
 * The encoded unit argument of the platform's app and skin lists: {"deptName":"<unit>"},
 * 3DES-encoded with R.string.do1_des_secretkey and URL-encoded (as CompanyManagerActivity builds it).
 */
public class CipherHelper {

	public static String encrypt(Context context) {
		String param = "{\"deptName\":\"" + Constants.SETTING.getDeptName() + "\"}";
		try {
			return URLEncoder.encode(SecurityDes3Util.encode(param, context.getString(R.string.do1_des_secretkey)), "utf-8");
		} catch (Exception e) {
			// Encoding failures surface as an unchecked IllegalStateException, so callers need no
			// try block.
			throw new IllegalStateException(e);
		}
	}
}
