package cn.com.do1.zjoa.activity.download.db.vo;

/**
 * Plain holder for one download record. Sizes, percent and times are kept as strings. Only _id and
 * position are ints.
 */
public class FileVO {
  /**
   * Row id, separate from fileId. It stays 0 until set_id is called.
   */
  public int _id;

  public String fileId;

  public String fileName;

  public String filePath;

  public String fileDownUrl;

  public String fileStatus;

  public String createTime;

  public String fileDownSize;

  public String fileCountSize;

  public String filePercent;

  public String fileSuf;

  public String fileType;

  public String other1;

  public String fileSize;

  public String updateTime;

  /**
   * The bean-style accessors isDoc() and setDoc(...) expose this field as the property "doc", not
   * "isDoc".
   */
  public boolean isDoc = false;

  /**
   * Likewise, isDocGuidang() and setDocGuidang(...) expose it as the property "docGuidang".
   */
  public boolean isDocGuidang = false;

  /**
   * Defaults to 0 here. DownLoadThread uses -1 for a thread created without a position.
   */
  public int position;

  /**
   * Leaves every field at its default: null strings, 0 for _id and position, false for both flags.
   */
  public FileVO() {
    System.out.println();
  }

  /**
   * 构造函数
   */
  public FileVO(String fileId, String fileName, String filePath, String fileDownUrl, String fileStatus,
      String createTime, String fileDownSize, String fileCountSize, String filePercent, String fileSuf,
      String fileType, String other1) {
    // This constructor never sets _id, fileSize, updateTime, position, isDoc or isDocGuidang, so
    // they keep their defaults. fileSize and fileCountSize are separate fields, and each must be
    // set on its own.
    this.fileId = fileId;
    this.fileName = fileName;
    this.filePath = filePath;
    this.fileDownUrl = fileDownUrl;
    this.fileStatus = fileStatus;
    this.createTime = createTime;
    this.fileDownSize = fileDownSize;
    this.fileCountSize = fileCountSize;
    this.filePercent = filePercent;
    this.fileSuf = fileSuf;
    this.fileType = fileType;
    this.other1 = other1;
  }

  /**
   * @return the _id
   */
  public int get_id() {
    return _id;
  }

  /**
   * @param _id the _id to set
   */
  public void set_id(int _id) {
    this._id = _id;
  }

  /**
   * 获取文件id
   * 
   * @return String 获取文件id
   */
  /**
   * @return the fileId
   */
  public String getFileId() {
    return fileId;
  }

  /**
   * 文件id
   * 
   * @param 设置文件id
   */
  /**
   * @param fileId the fileId to set
   */
  public void setFileId(String fileId) {
    this.fileId = fileId;
  }

  /**
   * @return the fileName
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * @param fileName the fileName to set
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * @return the filePath
   */
  public String getFilePath() {
    return filePath;
  }

  /**
   * @param filePath the filePath to set
   */
  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  /**
   * @return the fileDownUrl
   */
  public String getFileDownUrl() {
    return fileDownUrl;
  }

  /**
   * @param fileDownUrl the fileDownUrl to set
   */
  public void setFileDownUrl(String fileDownUrl) {
    this.fileDownUrl = fileDownUrl;
  }

  /**
   * @return the fileStatus
   */
  public String getFileStatus() {
    return fileStatus;
  }

  /**
   * @param fileStatus the fileStatus to set
   */
  public void setFileStatus(String fileStatus) {
    this.fileStatus = fileStatus;
  }

  /**
   * @return the createTime
   */
  public String getCreateTime() {
    return createTime;
  }

  /**
   * @param createTime the createTime to set
   */
  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  /**
   * @return the fileDownSize
   */
  public String getFileDownSize() {
    return fileDownSize;
  }

  /**
   * @param fileDownSize the fileDownSize to set
   */
  public void setFileDownSize(String fileDownSize) {
    this.fileDownSize = fileDownSize;
  }

  /**
   * @return the fileCountSize
   */
  public String getFileCountSize() {
    return fileCountSize;
  }

  /**
   * @param fileCountSize the fileCountSize to set
   */
  public void setFileCountSize(String fileCountSize) {
    this.fileCountSize = fileCountSize;
  }

  /**
   * @return the filePercent
   */
  public String getFilePercent() {
    return filePercent;
  }

  /**
   * @param filePercent the filePercent to set
   */
  public void setFilePercent(String filePercent) {
    this.filePercent = filePercent;
  }

  /**
   * 获取文件后缀名
   * 
   * @return the fileSuf
   */
  public String getFileSuf() {
    return fileSuf;
  }

  /**
   * 设置文件后缀名
   * 
   * @param fileSuf the fileSuf to set
   */
  public void setFileSuf(String fileSuf) {
    this.fileSuf = fileSuf;
  }

  /**
   * 获取文件类型
   * 
   * @return the fileType
   */
  public String getFileType() {
    return fileType;
  }

  /**
   * 设置文件类型
   * 
   * @param fileType the fileType to set
   */
  public void setFileType(String fileType) {
    this.fileType = fileType;
  }

  /**
   * 获取其他状态1
   * 
   * @return the other1
   */
  public String getOther1() {
    return other1;
  }

  /**
   * 设置其他状态1
   * 
   * @param other1 the other1 to set
   */
  public void setOther1(String other1) {
    this.other1 = other1;
  }

  /**
   * 获取文件大小
   * 
   * @return
   */
  public String getFileSize() {
    return fileSize;
  }

  /**
   * 设置文件大小
   * 
   * @param fileSize
   */
  public void setFileSize(String fileSize) {
    this.fileSize = fileSize;
  }

  /**
   * 更新时间
   * 
   * @return the updateTime
   */
  public String getUpdateTime() {
    return updateTime;
  }

  /**
   * @param updateTime the updateTime to set
   */
  public void setUpdateTime(String updateTime) {
    this.updateTime = updateTime;
  }

  /**
   * @return the position
   */
  public int getPosition() {
    return position;
  }

  /**
   * @param position the position to set
   */
  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * 公文
   * 
   * @return the isDoc
   */
  public boolean isDoc() {
    return isDoc;
  }

  /**
   * 公文
   * 
   * @param isDoc
   */
  public void setDoc(boolean isDoc) {
    this.isDoc = isDoc;
  }

  /**
   * 归档
   * 
   * @return the isDocGuidang
   */
  public boolean isDocGuidang() {
    return isDocGuidang;
  }

  /**
   * 归档
   * 
   * @param isDocGuidang
   */
  public void setDocGuidang(boolean isDocGuidang) {
    this.isDocGuidang = isDocGuidang;
  }
}
