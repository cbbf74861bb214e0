/*
 * Groups private constant strings: two web-service WSDL addresses and login values for user name,
 * password and IP address.
 */
package com.zj.test;

public class Test {
    private static final String OA_URL = "http://oa.example/wap/WebService.asmx?WSDL";
    private static final String SSO_URL = "http://sso.example/SSO/SSOWebService.asmx?WSDL";

    private static final String userName = "testuser";
    private static final String password = "PASSWORD_PLACEHOLDER";
    private static final String ip = "127.0.0.1";
}
