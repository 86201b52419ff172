/*
 * Carries one permission's explanation texts and its granted state between screens. The
 * seven-argument constructor fills every field at once, while the no-arg one leaves all strings
 * null and openAuthority false.
 */
package com.velmenia.seller.bean;

import com.alibaba.fastjson.JSON;

/**
 * 系统权限说明的一行。Handed to the detail screen as the JSON of toString, so the no-arg
 * constructor and the setters are there for fastjson to rebuild it.
 */
public class SystemAuthorityBean {

    private String permission;          //权限名
    private String title;               //标题
    private String content;             //权限说明
    private String contentDetail;       //用途说明
    private String why;                 //为什么需要
    private String answer;              //解答
    private boolean openAuthority;      //是否已授权

    public SystemAuthorityBean() {
    }

    /**
     * Arguments go in field order; swapping two of the strings still compiles but shows the wrong
     * text.
     */
    public SystemAuthorityBean(String permission, String title, String content, String contentDetail,
                               String why, String answer, boolean openAuthority) {
        this.permission = permission;
        this.title = title;
        this.content = content;
        this.contentDetail = contentDetail;
        this.why = why;
        this.answer = answer;
        this.openAuthority = openAuthority;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    public String getWhy() {
        return why;
    }

    public void setWhy(String why) {
        this.why = why;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * fastjson names this key openAuthority from isOpenAuthority, the same key setOpenAuthority
     * reads, so the granted state survives the trip.
     */
    public boolean isOpenAuthority() {
        return openAuthority;
    }

    public void setOpenAuthority(boolean openAuthority) {
        this.openAuthority = openAuthority;
    }

    @Override
    public String toString() {
        // Every field with a getter is written; fastjson leaves null fields out by default, so
        // they come back null on the other side too.
        return JSON.toJSONString(this);
    }
}
