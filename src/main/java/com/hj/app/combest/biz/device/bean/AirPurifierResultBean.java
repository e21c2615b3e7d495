/*
 * Result holder with a success flag, a message, and a payload kept as a raw string.
 */
package com.hj.app.combest.biz.device.bean;

public class AirPurifierResultBean {
    private boolean Success;
    private String Message;
    /**
     * Data is a String, so any structured payload has to be parsed by the caller.
     */
    private String Data;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}
