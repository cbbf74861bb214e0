/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.api.data;

/** The summary of one HTTP exchange (no DNS/connect/SSL timings are measured: they are 0). */
public class NBSActionData {
    private final int statusCode;
    private final int errorCode;
    private final long bytesSent;
    private final long bytesReceived;
    private final int totalTime;
    private final String requestMethod;
    private final String appData;

    public NBSActionData(int statusCode, int errorCode, long bytesSent, long bytesReceived, int totalTime,
            String requestMethod, String appData) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;
        this.totalTime = totalTime;
        this.requestMethod = requestMethod;
        this.appData = appData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public int getDnsTime() {
        return 0;
    }

    public int getConnectTime() {
        return 0;
    }

    public int getSslTime() {
        return 0;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getAppData() {
        return appData;
    }

    @Override
    public String toString() {
        return "NBSActionData [status=" + statusCode + ", error=" + errorCode + ", sent=" + bytesSent
                + ", received=" + bytesReceived + ", total=" + totalTime + "ms, method=" + requestMethod + "]";
    }
}
