/*
 * Response envelope that pairs a string status code and a message with content of any type; it
 * starts empty and is filled through setters.
 */
package com.teltalix.access.entity;

public class JSONResult {
    private String code;
    private String msg;
    private Object content;

    /**
     * Returns a new instance on each call, with code, message and content all null.
     */
    public static JSONResult getInstance() {
        return new JSONResult();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
