/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.instrumentation;

import com.networkbench.agent.impl.api.data.NBSActionData;
import com.networkbench.agent.impl.harvest.HttpLibType;

/** What is known about one HTTP exchange. */
public class NBSTransactionState {
    private String url;
    private String requestMethod;
    private long startTime = System.currentTimeMillis();
    private long bytesSent;
    private long bytesReceived;
    private int statusCode;
    private int errorCode;
    private String errorInfo;
    private String urlParams;
    private String formattedUrlParams;
    private String appData;
    private HttpLibType httpLibType;

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getRequestMethodType() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public void setUrlParams(String urlParams) {
        this.urlParams = urlParams;
    }

    public void setFormattedUrlParams(String formattedUrlParams) {
        this.formattedUrlParams = formattedUrlParams;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public void setHttpLibType(HttpLibType httpLibType) {
        this.httpLibType = httpLibType;
    }

    /** Closes the exchange and sums it up. */
    public NBSActionData end() {
        int total = (int) (System.currentTimeMillis() - startTime);
        return new NBSActionData(statusCode, errorCode, bytesSent, bytesReceived, total, requestMethod, appData);
    }

    @Override
    public String toString() {
        return "NBSTransactionState [url=" + url + ", params=" + urlParams + " (" + formattedUrlParams
                + "), method=" + requestMethod + ", status=" + statusCode + ", error=" + errorCode + " "
                + errorInfo + ", sent=" + bytesSent + ", received=" + bytesReceived + ", lib=" + httpLibType + "]";
    }
}
