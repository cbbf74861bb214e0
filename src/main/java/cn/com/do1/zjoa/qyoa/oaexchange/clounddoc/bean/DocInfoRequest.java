/*
 * Holds a cloud document's detail as filled by WSUtil.getDocInfo: titles, label/value fields,
 * attachments and body files. The lists start empty and only getters are exposed, so callers add
 * to them directly. Attachment also derives display and storage values: a truncated name, the file
 * name used in the download directory, and a byte count parsed from the size text.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean;

import java.util.ArrayList;

/**
 * 云公文详情：表单标题、正文标题、字段、附件和正文
 */
public class DocInfoRequest {
	private String form_title;
	private String title;
	/**
	 * Never null, so a response with no fields still gives an empty list.
	 */
	private ArrayList<DocField> docField = new ArrayList<DocField>();
	private ArrayList<Attachment> attachment = new ArrayList<Attachment>();
	private ArrayList<Attachment> docContent = new ArrayList<Attachment>();

	public String getForm_title() {
		return form_title;
	}

	public void setForm_title(String form_title) {
		this.form_title = form_title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<DocField> getDocField() {
		return docField;
	}

	public ArrayList<Attachment> getAttachment() {
		return attachment;
	}

	/**
	 * 正文：html/htm 类型的正文由网页显示，其余下载阅读
	 */
	public ArrayList<Attachment> getDocContent() {
		return docContent;
	}

	/**
	 * 一个字段(标签和值)
	 */
	public static class DocField {
		private String label;
		private String value;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * 附件或正文文件
	 */
	public static class Attachment {
		/**
		 * 列表中的下载状态：0 未下载，1 已下载，3 下载中
		 */
		public int zt;
		private String id;
		private String name;
		private String size;// 如 "24KB"、"1.5MB"
		private String type;// 扩展名，如 "doc"、"html"
		private String url;
		private String updataTime;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		/**
		 * 保存时用的文件id
		 */
		public String getFileId() {
			// Returns the same value as getId.
			return id;
		}

		public String getName() {
			return name;
		}

		/**
		 * 名称，长于 maxLength(大于0时)的截短并加 "..."
		 */
		public String getName(int maxLength) {
			// The name is returned unchanged when maxLength is zero or less, the name is null, or
			// it is already short enough. Otherwise it is cut: "ABCDEFG" with maxLength 4 gives
			// "ABCD...".
			if (maxLength <= 0 || name == null || name.length() <= maxLength) {
				return name;
			}
			return name.substring(0, maxLength) + "...";
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * 下载目录中的文件名：文件id加名称
		 */
		public String getFileAll() {
			// Plain concatenation with no separator: id "12" and name "a.doc" give "12a.doc". A
			// null part becomes the text "null".
			return id + name;
		}

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

		/**
		 * 大小的字节数，如 "24KB" 为 "24576"；无法识别时为 "0"
		 */
		public String getmSize() {
			if (size == null) {
				return "0";
			}
			// Upper-cased so that "kb" and "Kb" also match.
			String s = size.trim().toUpperCase();
			double unit = 1;
			if (s.endsWith("KB")) {
				unit = 1024;
			} else if (s.endsWith("MB")) {
				unit = 1024 * 1024;
			}
			// Strips the unit letters so only the number remains. For example, "1.5MB" becomes
			// "1.5", and multiplying by 1048576 gives 1572864. A bare "B" keeps a unit of 1.
			s = s.replace("KB", "").replace("MB", "").replace("B", "").trim();
			try {
				// The cast drops any fraction of a byte. Text that is not a number, such as an
				// empty string, gives "0".
				return String.valueOf((long) (Double.parseDouble(s) * unit));
			} catch (NumberFormatException e) {
				return "0";
			}
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUpdataTime() {
			return updataTime;
		}

		public void setUpdataTime(String updataTime) {
			this.updataTime = updataTime;
		}
	}
}
