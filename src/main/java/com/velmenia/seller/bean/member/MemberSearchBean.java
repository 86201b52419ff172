/*
 * Parses one page of the member search: the page count and the rows, plus recode and msg.
 * totalPage counts pages, not rows, and is 0 when absent.
 */
package com.velmenia.seller.bean.member;

import com.velmenia.seller.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员列表（搜索）。dataList starts empty rather than null.
 */
public class MemberSearchBean extends BaseBean {

    private int totalPage;                                              //总页数
    private List<MemberSearchItemBean> dataList = new ArrayList<>();    //会员

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<MemberSearchItemBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<MemberSearchItemBean> dataList) {
        this.dataList = dataList;
    }
}
