/*
 * Part of the stand-in OA back-end (see StubServer): the SSO user directory
 * (/SSO/SSOWebService.asmx) and the organisation service (/WS/NewOrgServiceOld.asmx), .NET style
 * SOAP in the http://tempuri.org/ namespace. Both read the users of data/platform.json.
 */
package oastub;

import org.json.JSONObject;

final class Sso {

    static final String NS = "http://tempuri.org/";

    private Sso() {
    }

    static void register(StubServer s) {
        s.soap("QueryUserInfoByLoginIDEx", r -> userInfo(s, r));
        s.soap("getStaffNo", r -> staffNo(s, r));
    }

    /** QueryUserInfoByLoginIDEx(inEx{account, password, loginID, systemID}) → the user, or an empty result. */
    private static StubServer.Response userInfo(StubServer s, StubServer.Request r) {
        JSONObject u = OaV3.user(s, r.p("loginID"));
        String inner = u == null ? "" : Xml.el("LoginID", u.optString("loginId"))
                + Xml.el("EmployeeName", u.optString("employeeName"))
                + Xml.el("MobileNo", u.optString("mobileNo"))
                + Xml.el("OUFullName", u.optString("ouFullName"))
                + Xml.el("StaffNo", u.optString("staffNo"))
                + Xml.el("OrgCode", u.optString("orgCode"))
                + Xml.el("Email", u.optString("email"));
        return StubServer.Response.soap("QueryUserInfoByLoginIDEx", NS,
                "<QueryUserInfoByLoginIDExResult>" + inner + "</QueryUserInfoByLoginIDExResult>");
    }

    /** getStaffNo(loginId) → "staffNo;orgCode", empty for an unknown login id. */
    private static StubServer.Response staffNo(StubServer s, StubServer.Request r) {
        JSONObject u = OaV3.user(s, r.p("loginId"));
        String value = u == null ? "" : u.optString("staffNo") + ";" + u.optString("orgCode");
        return StubServer.Response.soap("getStaffNo", NS, Xml.el("getStaffNoResult", value));
    }
}
