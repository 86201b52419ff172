package com.velmenia.seller.util;

/**
 * 接口地址. Every address is built from one base address, a setting rather than code: the system
 * property "seller.base.url" (default http://127.0.0.1:8080), and the chat socket from
 * "seller.cim.url" (default ws://127.0.0.1:8081/cim). Callers append "/" + code + "/…", so no
 * address but BASE_URL_YOS ends in "/".
 */
public class Constant {
    /**
     * Read once during class initialization, so "seller.base.url" must be set before any field of
     * Constant is first touched; setting it later changes none of the addresses.
     */
    public static final String BASE_URL = System.getProperty("seller.base.url", "http://127.0.0.1:8080");

    //登录
    public static final String URL_LOGIN = BASE_URL + "/oauth/token";
    /**
     * Refresh, logout and verify sit under the same "/oauth" prefix as the token address, so
     * moving the base moves all four together.
     */
    public static final String URL_REFRESH_TOKEN = BASE_URL + "/oauth/refresh";
    public static final String URL_LOGOUT = BASE_URL + "/oauth/logout";
    public static final String URL_VERIFY_TOKEN = BASE_URL + "/oauth/verify";
    //注销账号
    public static final String URL_USER_LOGOUT = BASE_URL + "/user/cancellation";
    public static final String URL_CURRENT_USER = BASE_URL + "/user/current";
    //首页
    public static final String URL_INDEX = BASE_URL + "/index";
    public static final String URL_GET_APP_VERSION = BASE_URL + "/app/version";
    //意见反馈
    public static final String URL_SUGGEST = BASE_URL + "/suggest";
    public static final String URL_UPLOAD = BASE_URL + "/upload";
    //订单
    public static final String URL_ORDERS = BASE_URL + "/orders";
    public static final String URL_ORDERS_COUNT = BASE_URL + "/orderCount";
    //发货单
    public static final String URL_DELIVERY_ORDERS = BASE_URL + "/deliveryOrders";
    public static final String URL_DELIVERY_ORDERS_GET_COUNT = BASE_URL + "/deliveryOrderCount";
    public static final String URL_DELIVERY_DELETE = BASE_URL + "/deliveryOrderDelete";
    public static final String URL_GENERATE_DELIVERY_ORDER = BASE_URL + "/deliveryOrderGenerate";
    /**
     * Nested under the generate address, so it also follows BASE_URL.
     */
    public static final String URL_GENERATE_DELIVERY_ORDER_PRODUCT_INFO = BASE_URL + "/deliveryOrderGenerate/productInfo";
    //发货
    public static final String URL_DELIVERY = BASE_URL + "/delivery";
    public static final String URL_DELIVERY_AREA_INFO = BASE_URL + "/delivery/areaInfo";
    public static final String URL_CAR_DELIVERY_INFO = BASE_URL + "/delivery/cars";
    public static final String URL_GET_ALL_LOGISTICS_COMPANY = BASE_URL + "/delivery/logisticsCompanies";
    //门市交易, 退货
    public static final String URL_INTERNAL_ORDER = BASE_URL + "/internalOrders";
    public static final String URL_RETURN_ORDER = BASE_URL + "/returnOrders";
    //会员
    public static final String URL_MEMBERS_V2 = BASE_URL + "/v2/members";
    //直播
    public static final String URL_LIVE = BASE_URL + "/lives";
    /**
     * The HTTP address under the base, distinct from the socket address below.
     */
    public static final String URL_CIM = BASE_URL + "/cim";
    /**
     * Read from its own property and not derived from BASE_URL, so changing the base address
     * leaves the chat socket where it was.
     */
    public static final String CIM_WS_URL = System.getProperty("seller.cim.url", "ws://127.0.0.1:8081/cim");
    //服务条款
    public static final String AGREEMENT_HTML = BASE_URL + "/h5/agreement.html";
    //买家官网
    public static final String BASE_URL_YOS = BASE_URL + "/yos/";
}
