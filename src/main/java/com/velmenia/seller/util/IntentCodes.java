/*
 * Shared constants for passing data between screens: String keys for Intent extras and int request
 * codes for activity results. Each key's value equals its name, so keys stay unique as long as the
 * names do.
 */
package com.velmenia.seller.util;

/**
 * 携带数据类
 */
public interface IntentCodes {

    /**
     * The request codes in this interface are all distinct (99 to 109 and 201 to 208), so one
     * onActivityResult can tell results apart by value; a new code must not reuse any of them.
     */
    int MAX_IMAGE_REQUEST_CODE = 203;
    int IMAGE_CAPTURE_REQUEST_CODE = 201;

    int LIVE_PUSHER_CODE = 205;

    String ID = "ID";
    String COUPON_CODE = "COUPON_CODE";
    String COUPON_CODE_LIST = "COUPON_CODE_LIST";
    String TYPE = "TYPE";
    String URL = "URL";
    String URL_LAST_NAME = "URL_LAST_NAME";
    String FRAGMENT_FLAG = "FRAGMENT_FLAG";
    String BEAN = "BEAN";
    String LIST = "LIST";
    String ORDER_CODE = "ORDER_CODE";
    String SEND_ORDER_CODE = "SEND_ORDER_CODE";
    String DELIVERY_CODE = "DELIVERY_CODE";
    String ORDER_STATUS = "ORDER_STATUS";             // 訂單狀態

    String CUSTOMER_CODE = "CUSTOMER_CODE"; //买家code

    int MEMBER_ATTRIBUTE_REQUEST_CODE = 99;

    //select date 请求码
    int MEMBER_ATTRIBUTE_PRICE_STRATEGIES_REQUEST_CODE = 100;
    int MEMBER_ATTRIBUTE_LEVELS_REQUEST_CODE = 101;
    int ORDER_CLOSE_REQUEST_CODE = 102;
    int ORDER_IMMEDIATELY_QUOTED_PRICE_REQUEST_CODE = 103;   //立即报价请求码
    int ORDER_DELIVERY_STOP_REQUEST_CODE = 104;   //回传iPad物流中止请求码
    int ORDER_GENERATE_SHIP_ORDER_REQUEST_CODE = 105;   //生成出貨單请求码
    int ORDER_IMMEDIATELY_DELIVERY_REQUEST_CODE = 106;   //立即派送请求码
    int ORDER_FREE_VEHICLE_DISTRIBUTION_CAR_REQUEST_CODE = 107;   //派單司機請求碼
    int ORDER_FREE_VEHICLE_DISTRIBUTION_LOGISTICS_REQUEST_CODE = 108;   //醫院直送请求码
    int ORDER_DETAILS_REQUEST_CODE = 109;   //加载订单详情数据请求码
    String DISTRICT_CODE = "DISTRICT_CODE";

    String REFERER = "REFERER";
    String PICTURE_EMPTY = "PICTURE_EMPTY";        //是否建议照片为空
    String CONTENT = "CONTENT";

    String TIME = "TIME";
    String CUSTOMER_ID = "CUSTOMER_ID";
    String CODE = "CODE";
    String TICKET_CODE = "TICKET_CODE";           //推送券数据传递
    String PROMOTION_CODE_LIST = "PROMOTION_CODE_LIST";
    /**
     * The member promotion, coupon, package and whitelist codes take 204 and 206 to 208, around
     * the 205 used for the live pusher.
     */
    int MEMBER_PROMOTION_CODE = 204;
    int MEMBER_COUPON_CODE = 206;
    String PACKAGE_CODE_LIST = "PACKAGE_CODE_LIST";
    String PRODUCT_WHITELIST_LIST = "PRODUCT_WHITELIST_LIST";
    int MEMBER_PACKAGE_CODE = 207;
    int PRODUCT_WHITELIST_CODE = 208;

    String VISIT_TIME = "VISIT_TIME";
    String BEHAVIOR = "BEHAVIOR";
}
