/*
 * Holds one file-number template: an id and the pattern text kept in name.
 */
package cn.com.do1.zjoa.data;

/**
 * 文号格式模板。name 是带 {文件字}、{年份}、{文件号} 的格式，含“无字号”时不编号。
 */
public class FileSerialTemplate {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
