package cn.com.do1.zjoa.commoon;

/**
 * 文件类型
 * <p>
 * 
 */
public class FileType {
    /**
     * 公文附件
     */
    public static final String DOC_ATTACH = "1";
    /**
     * 邮件附件
     */
    public static final String EMAIL_ATTACH = "2";
    /**
     * 流程意见的附件
     */
    public static final String FLOW_ATTACH = "3";
    /**
     * 整个公文
     */
    public static final String DOC = "4";
}
