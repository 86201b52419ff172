package com.velmenia.seller.bean.member;

/**
 * 会员标签，MemberBean.memberTags 的元素。No screen reads a tag's fields yet, so it carries none.
 */
public class MemberTagBean {
}
