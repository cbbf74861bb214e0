/*
 * Serializable holder for one mail attachment, filled by MailXMLAnalysis.attachList from elements
 * of the same names.
 */
package com.zj.model.mail;

import java.io.Serializable;

/**
 * 邮件附件：附件ID、文件名、文件类型和Base64编码的文件内容
 */
public class MailAttachModel implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable across builds unless the fields
     * change incompatibly.
     */
    private static final long serialVersionUID = 1L;
    private String       AttachID; // 附件 Id
    private String       FileName; // 文件名
    private String       FileType; // 文件类型
    /**
     * The whole file is held in this one string, so the object's memory and serialized size grow
     * with the attachment.
     */
    private String       Base64Binary; // 文件内容(Base64)

    public String getAttachID() {
        return AttachID;
    }

    public void setAttachID(String attachID) {
        AttachID = attachID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public String getBase64Binary() {
        return Base64Binary;
    }

    public void setBase64Binary(String base64Binary) {
        Base64Binary = base64Binary;
    }
}
