/*
 * Parses the body of a failed request; @JSONField maps the snake_case key error_description onto
 * errorDescription, while error matches its key as named.
 */
package com.velmenia.seller.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 接口出错（非 200）时的返回体，例如 {"error":"40102","error_description":"..."}。
 */
public class ErrorBean {

    private String error;               //错误码
    @JSONField(name = "error_description")
    private String errorDescription;    //错误说明

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
