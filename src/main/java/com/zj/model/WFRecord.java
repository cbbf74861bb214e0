/*
 * Mutable bean of two strings, toFpuNo and actionName, both null until set through the setters
 * because only the default constructor exists.
 */
package com.zj.model;

public class WFRecord {

    private String toFpuNo;
    private String actionName;

    public String getToFpuNo() {
        return toFpuNo;
    }

    public void setToFpuNo(String toFpuNo) {
        this.toFpuNo = toFpuNo;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
