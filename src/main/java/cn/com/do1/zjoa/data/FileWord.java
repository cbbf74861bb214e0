/*
 * One file-word choice, as an id and its display name.
 */
package cn.com.do1.zjoa.data;

/**
 * 文件字（文号的字组部分）
 */
public class FileWord {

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
