/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.socket.error;

public enum NetworkErrorCode {
    OK(0),
    FAILED(-1);

    private final int code;

    NetworkErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static NetworkErrorCode fromException(Exception e) {
        return e == null ? OK : FAILED;
    }
}
