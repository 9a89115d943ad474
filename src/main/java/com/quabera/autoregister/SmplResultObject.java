package com.quabera.autoregister;

import com.google.gson.JsonElement;

/**
 * The envelope of every smpl portal answer: a result code (100 is success) and the payload in
 * data, which the callers parse again into their own bean from data's JSON text.
 */
public class SmplResultObject {
    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}
