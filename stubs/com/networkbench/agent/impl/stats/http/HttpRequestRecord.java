/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.stats.http;

/** One HTTP exchange as kept by StatisticsCollector. */
public class HttpRequestRecord {
    public final String url;
    public final int statusCode;
    public final int errorCode;
    public final long bytesSent;
    public final long bytesReceived;
    public final int dnsTime;
    public final int connectTime;
    public final int sslTime;
    public final int totalTime;
    public final String requestMethod;
    public final String appData;

    public HttpRequestRecord(String url, int statusCode, int errorCode, long bytesSent, long bytesReceived,
            int dnsTime, int connectTime, int sslTime, int totalTime, String requestMethod, String appData) {
        this.url = url;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;
        this.dnsTime = dnsTime;
        this.connectTime = connectTime;
        this.sslTime = sslTime;
        this.totalTime = totalTime;
        this.requestMethod = requestMethod;
        this.appData = appData;
    }
}
