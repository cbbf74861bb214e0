/*
 * Pairs a file-type string with an Attachment object. The constructors and setters store the given
 * references unchanged, and the no-argument form leaves both null.
 */
package com.zj.model;

public class RefOtherFile {
	private String fileType;
	private Attachment attach;
	
	public RefOtherFile(){}
	
	public RefOtherFile(String fileType,Attachment attach){
		this.fileType = fileType;
		this.attach = attach;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public Attachment getAttach() {
		return attach;
	}

	public void setAttach(Attachment attach) {
		this.attach = attach;
	}
}
