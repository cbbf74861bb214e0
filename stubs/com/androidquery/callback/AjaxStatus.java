/*
 * Stand-in for the android-query library (com.androidquery), written from the callers in this
 * project: the outcome of one request (HTTP code, message, the answer's bytes). data(byte[]) is
 * public because the app's SOAP callbacks store their answer through it.
 */
package com.androidquery.callback;

public class AjaxStatus {
    /** The request could not be made or read. */
    public static final int NETWORK_ERROR = -101;

    private int code = 200;
    private String message = "OK";
    private String error;
    private byte[] data;

    public AjaxStatus code(int code) {
        this.code = code;
        return this;
    }

    public AjaxStatus message(String message) {
        this.message = message;
        return this;
    }

    public AjaxStatus error(String error) {
        this.error = error;
        return this;
    }

    public AjaxStatus data(byte[] data) {
        this.data = data;
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The body of a failed answer, if any. */
    public String getError() {
        return error;
    }

    public byte[] getData() {
        return data;
    }
}
