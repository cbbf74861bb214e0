/*
 * Static web-service locations for the OA client: a response namespace, relative paths ending in
 * ?wsdl, and one absolute address. The relative paths begin with "/", so joining them to a base
 * without a trailing slash, such as Constants.URL after setURL, gives exactly one slash. Entries
 * above the divider name v3 services; those below name the same kinds of service without that
 * suffix.
 */
package cn.com.do1.zjoa.commoon;

/**
 * Fields are public and not final, so any code may reassign them; callers get whatever value is
 * current when they read it.
 */
public class ServiceUrls {
    /**
     * 返回的命名空间
     */
    public static String WS_NAMESPACE = "http://model.wsv3.ecinc.com.cn/xsd";

    // Exchange服务地址
    public static String LOGIN_SERVICE_Exchange = "/services/LoginService?wsdl";
    
    /**
     * 登陆服务地址
     */
    public static String LOGIN_SERVICE = "/services/LoginServicev3?wsdl";

    /**
     * 待办数量
     */
    public static String TASK_COUNT = "/services/TaskCountServicev3?wsdl";
    
    /**
     * 收文签批
     */
    public static String SUBMIT_FILE = "/services/SubmitFileServicev3?wsdl";
    
    /**
     * 常用意见
     */
    public static String COMMON_IDEA = "/services/CommonIdeaServicev3?wsdl";
    
    /**
     * 获取签批模版数据
     */
    public static String SUBMIT_TEMPLATE = "/services/SubmitTemplateServicev3?wsdl";
    
    /**
     * 获取沟通模块配置地址
     */
    public static String NEW_WS = "http://ws.host.example/WS/NewWSApplication.asmx?WSDL";
    
    /**
     * 公文详情
     */
    public static String DOC_INFO = "/services/DocInfoServicev3?wsdl";
    
    /**
     * 流程意见
     */
    public static String WF_LOGS = "/services/WflogsServicev3?wsdl";
    
    /**
     * 签收
     */
    public static String RECEIVE_FILE = "/services/ReceiveFileServicev3?wsdl";
    
    /**
     * 发文文号
     */
    public static String FILE_NUMBER = "/services/FileNumberServicev3?wsdl";
    
    /**
     * 公文操作
     */
    public static String DOC_LIST = "/services/DocListServicev3?wsdl";
    
    
    //---------------------------------------------------//
    
    /**
     * 公文操作
     */
    public static String CLOUND_DOC_LIST = "/services/DocListService?wsdl";
    
    /**
     * 公文详情v2
     */
    public static String CLOUND_DOC_INFO = "/services/DocInfoService?wsdl";
    
    /**
     * 环节标题解析
     */
    public static String SEND_LOG_SERVICE = "/services/SendlogService?wsdl";
    
    /**
     * 待办数量v2
     */
    public static String TASK_COINT_SERVICE = "/services/TaskCountService?wsdl";
    
    /**
     * 签收v2
     */
    public static String RECEIVE_FILE_SERVICE = "/services/ReceiveFileService?wsdl";
    
    
    
}
