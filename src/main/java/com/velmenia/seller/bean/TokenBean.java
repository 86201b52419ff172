/*
 * Holds the two tokens of a login or refresh answer. The underscores in the field and accessor
 * names are what let the JSON keys match without annotations.
 */
package com.velmenia.seller.bean;

/**
 * 登录与刷新令牌的返回体，字段名与 JSON 的 access_token、refresh_token 一致。
 */
public class TokenBean {

    private String access_token;    //访问令牌
    private String refresh_token;   //刷新令牌

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
