package com.priridex.common.basebean;

/**
 * Envelope of every server reply, for example
 * {"code":0,"data":{...},"msg":"...","success":true}. Code 4002 means the session was lost.
 */
public class BaseResponse<T> {

    public int code;
    public String msg;
    public T data;
    public boolean success;

    /**
     * Reads only the success flag; code is not consulted here.
     */
    public boolean success() {
        return success;
    }
}
