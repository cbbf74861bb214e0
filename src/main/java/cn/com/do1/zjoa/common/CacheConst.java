/*
 * String keys for cached entries (skin list, company list, logged-in company), each key equal to
 * its own field name.
 */
package cn.com.do1.zjoa.common;

public class CacheConst {
	/** 皮肤列表 */
	public static final String SKIN_LIST = "SKIN_LIST";

	/** 公司列表 */
	public static final String COMPANY_LIST = "COMPANY_LIST";
	
	/** 当前已经登录的公司 */
	public static final String LOGINED_COMPANY = "LOGINED_COMPANY";

}
