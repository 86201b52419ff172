/*
 * Subclasses inherit recode and msg, so one parse of a response yields both the status and that
 * response's own data.
 */
package com.velmenia.seller.bean;

/**
 * 接口返回的公共部分：recode 为业务状态码（200 为成功），msg 为提示信息。
 * Plain and non-final so the Kotlin beans can extend it; recode is 0 and msg null until a response
 * fills them.
 */
public class BaseBean {

    private int recode;     //状态码
    private String msg;     //提示信息

    public int getRecode() {
        return recode;
    }

    public void setRecode(int recode) {
        this.recode = recode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
