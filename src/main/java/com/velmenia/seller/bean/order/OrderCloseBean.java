/*
 * Pairs a close reason's text with its checked state; name is fixed at construction and only
 * select can change.
 */
package com.velmenia.seller.bean.order;

/**
 * 关闭订单的一个原因选项。Built on the screen, never parsed from JSON.
 */
public class OrderCloseBean {

    private String name;        //原因
    private boolean select;     //是否选中

    public OrderCloseBean(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
