/*
 * One member level choice: key is the code stored on the member, value the name shown, and select
 * marks the picked one.
 */
package com.velmenia.seller.bean.member;

import com.alibaba.fastjson.JSON;

/**
 * 会员等级选项。The list goes to MemberLevelsActivity and back as JSON text (the list's
 * toString), so each item's toString is its JSON.
 */
public class MemberLevelBean {

    private String key;         //等级编码
    private String value;       //等级名称
    private boolean select;     //是否选中

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * isSelect becomes the JSON key select, so the picked flag survives the trip to the picker and
     * back.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
