/*
 * Generic response envelope holding an int code, a message, a flag string and an untyped data
 * payload that callers must cast or convert themselves.
 */
package com.bellania.model;

public class BaseModel {
    private int code;
    private String msg;
    /**
     * Typed as Object, so any value fits; nothing here checks its type.
     */
    private Object data;
    private String flag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Fields that were never set print as null, and the code prints as 0.
        return "BaseModel{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", flag='" + flag + '\'' +
                '}';
    }
}
