/*
 * Two kinds of app-wide values are held here. Mutable statics (coordinates, channel id, a flag and
 * a start time) start at 0 or null and keep whatever was last assigned, and every caller shares
 * them. Final strings work as fixed identifiers for pages and lists: the page ones such as
 * "orderPage" or "giftPage" pair with list ones such as "orderList" or "giftList". Callers compare
 * against them rather than retyping the text.
 */
package com.velmenia.seller.util;

/**
 * Static constants
 */
public class Statics {
    //store longitude
    public static double LONGITUDE;
    //store latitude
    public static double LATITUDE;
    /**
     * These three fields are not final and nothing here assigns them, so they stay null or 0 until
     * some other code sets them.
     */
    public static String CHANNEL_ID;
    public static String WX_FLAG;
    public static long startTime;
    //订单关闭
    public static final String ORDER_CLOSE = "orderClose";
    //logged in
    public static final String LOGIN = "login";
    //home page
    public static final String HOME = "home";
    //private Customer Pool
    public static final String CUSTOMER_PAGE = "customerPage";
    //gift
    public static final String GIFT_PAGE = "giftPage";
    //new gift
    public static final String NEW_GIFT = "newGift";
    //gift list
    public static final String GIFT_LIST = "giftList";
    //orders
    public static final String ORDER_PAGE = "orderPage";
    //draft orders
    public static final String DRAFT_PAGE = "draftPage";
    //customer authentication
    public static final String CUSTOMER_AUDIT_PAGE = "customerAuditPage";
    //gift claim
    public static final String GIFT_ORDER_PAGE = "giftOrderPage";
    //gift authentication
    public static final String GIFT_AUDIT_PAGE = "giftAuditPage";
    //delivery orders
    public static final String DELIVERY_PAGE = "deliveryPage";

    //points
    public static final String POINTS_PAGE = "pointsPage";
    //points list
    public static final String POINTS_LIST = "pointsList";

    //create delivery order
    public static final String DELIVERY_CREATE = "deliveryCreate";
    //delivery list
    public static final String DELIVERY_LIST = "deliveryList";
    /**
     * These identifiers have no comment of their own, but each value is still unique within the
     * class. An equality check can therefore tell any two of them apart.
     */
    public static final String DELIVERY_NOW = "deliveryNow";
    public static final String ORDER_LIST = "orderList";
    public static final String DRAFT_LIST = "draftList";

    public static final String INVITE_PAGE = "invitePage";

    public static final String INVITE_LIST = "inviteList";

    public static final String GIFT_ORDER_LIST = "giftOrderList";
    public static final String GIFT_AUDIT_LIST = "giftAuditList";

    public static final String CUSTOMER_AUDIT_LIST = "customerAuditList";
    public static final String COOPERATED_LIST = "cooperatedList";
}
