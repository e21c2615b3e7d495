/* Plain stand-in for the miot purifier cloud's Result (not served): a reply's code (1 = success), message and data. */
package com.miot.android;

public class Result {
    private int code;
    private String msg = "";
    private Object data = "";

    public Result() {
    }

    public Result(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
