/*
 * Maps importance codes to display text.
 */
package com.zj.enm;

/**
 * 重要程度：公文中 IMPORTANCE_DEGREE 的编码与显示文字。
 */
public enum ImportanceDegreeEnum {

	NORMAL("0", "普通"), IMPORTANT("1", "重要"), VERY_IMPORTANT("2", "非常重要");

	private final String code;
	private final String desc;

	private ImportanceDegreeEnum(String code, String desc) {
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
		for (ImportanceDegreeEnum e : values()) {
			// Only the argument is trimmed, so " 1 " matches IMPORTANT, while an unknown code
			// comes back untrimmed.
			if (e.code.equals(code.trim())) {
				return e.desc;
			}
		}
		return code;
	}
}
