package cn.com.do1.zjoa.commoon;

/**
 * 公文类型
 * 
 */
public class DocType {
    /**
     * 待办
     */
    public static final String DAI_BAN = "todo";
    /**
     * 待签
     */
    public static final String DAI_QIAN = "toreceive";
    /**
     * 待阅
     */
    public static final String DAI_YUE = "toread";
    /**
     * 关注
     */
    public static final String GUAN_ZHU = "concern";
    /**
     * 办结
     */
    public static final String YI_BAN = "done";
    /**
     * 创建
     */
    public static final String CHUANG_JIAN = "created";
}
