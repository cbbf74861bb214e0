/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.config;

public class ServerConfiguration {
    /** Which query parameters (comma-separated) to keep for a URL. */
    public static class UrlParamRule {
        public String url;
        public String params;
    }
}
