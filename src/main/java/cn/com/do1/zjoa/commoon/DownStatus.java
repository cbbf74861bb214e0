package cn.com.do1.zjoa.commoon;

/**
 * 文件下载状态
 * <p>
 * 
 */
public class DownStatus {
    /**
     * 下载中
     */
    public static final String DOWNLOADING = "0";
    /**
     * 下载完毕
     */
    public static final String FINISH = "1";
    /**
     * 暂停
     */
    public static final String PAUSE = "2";
    /**
     * 准备下载
     */
    public static final String WAIT = "3";
    /**
     * 删除下载
     */
    public static final String DEL = "4";
}
