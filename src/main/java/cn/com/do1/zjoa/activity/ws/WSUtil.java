/*
 * Keeps one shared ZJWebService and one MailWebService, each created on first request.
 * getWSInstance also rewrites the SSO, OA and org endpoints from the current domain settings on
 * every call, so a changed domain applies to the next caller.
 */
package cn.com.do1.zjoa.activity.ws;

import cn.com.do1.zjoa.commoon.Constants;

import com.zj.ws.MailWebService;
import com.zj.ws.ZJWebService;

public class WSUtil {

    public static String username = "";
    private static ZJWebService wsInstance = null;
    private static MailWebService mailWebService = null;
    private static String orgCode;
    /**
     * %1$s takes a domain: the SSO and org URLs use the system domain, the OA URL uses the OA
     * domain.
     */
    private static final String ssourl = "http://%1$s/SSO/SSOWebService.asmx?WSDL";
    private static final String oaurl = "http://%1$s/wap/WebService.asmx?WSDL";
    private static final String orgServiceUrl = "http://%1$s/WS/NewOrgServiceOld.asmx";

    /**
     * Synchronized so concurrent callers get a single instance and do not interleave the URL
     * updates.
     */
    public static synchronized ZJWebService getWSInstance() {
        if (wsInstance == null)
            wsInstance = new ZJWebService();

        String sysDomain = Constants.SETTING.getSysDomain();
        String oaDomain = Constants.SETTING.getOaDomain();

        wsInstance.setSsoWebServiceURL(String.format(ssourl, sysDomain));
        wsInstance.setOaWebServiceURL(String.format(oaurl, oaDomain));
        wsInstance.setOrgServiceURL(String.format(orgServiceUrl, sysDomain));
        return wsInstance;
    }

    public static String getOrgCode() {
        // Reads from the current user info rather than the orgCode field.
        return Constants.userInfo.getOrgCode();
    }

    /*
     * 邮箱webservice
     */
    public static synchronized MailWebService getMailWebService() {
        // Created without any endpoint being set here.
        if (mailWebService == null)
            mailWebService = new MailWebService();
        return mailWebService;
    }
}
