/*
 * Maps urgency codes 0 to 3 to display text.
 */
package com.zj.enm;

/**
 * 紧急程度：公文中 URGENCY_DEGREE 的编码与显示文字。
 */
public enum UrgencyDegreeEnum {

	NORMAL("0", "平件"), URGENT("1", "急件"), VERY_URGENT("2", "特急"), EXTRA("3", "特提");

	private final String code;
	private final String desc;

	private UrgencyDegreeEnum(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	/**
	 * 编码对应的文字；空编码为空串，未知编码原样返回。
	 */
	public static String getDesc(String code) {
		if (code == null) {
			return "";
		}
		for (UrgencyDegreeEnum e : values()) {
			// A linear scan over four constants; trimming means " 2 " finds VERY_URGENT, and no
			// match returns the input as given.
			if (e.code.equals(code.trim())) {
				return e.desc;
			}
		}
		return code;
	}
}
