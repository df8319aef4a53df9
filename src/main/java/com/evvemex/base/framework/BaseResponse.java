package com.evvemex.base.framework;

/**
 * The envelope of every backend answer: a code (200 is success), a message and the data.
 */
public class BaseResponse<T> extends BaseEntity {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
