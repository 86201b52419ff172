package com.velmenia.seller.util;

/**
 * 状态码类
 */
public interface Codes {

    /**
     * SimpleDateFormat pattern: four-digit year, then two-digit month and day, joined by hyphens.
     */
    String YEAR_MONTH_DAY = "yyyy-MM-dd";

    String ADMIN = "ADMIN";
    String ROLE_CHILD = "ROLE_CHILD";
    String ROLE_USER = "ROLE_USER";
    /**
     * 函数返回值 true 或 false
     */
    String RETURN_TRUE = "1";

    /**
     * Functions return these strings rather than booleans, so compare them with equals.
     */
    String RETURN_FALSE = "0";
    /**
     * 操作码
     */
    String BUYER_MANAGE = "OP_MC_MEMBER";  // 买家管理

    String OP_MC_LIVE = "OP_MC_LIVE";  // 直播

    String OP_MC_INNER_ORDER = "OP_MC_INNER_ORDER";  //門市交易管理 查询所有

    String OP_MC_RETURN_ORDERS = "OP_MC_RETURN_ORDERS";  //门市订单退货管理 查询所有


    /*****************************路由状态***********************************************/
    String ORDER_MANAGE = "/agency/orderManage/";
    //已报价 全部
    String ORDER_QUOTED_PRICE = "/agency/storeOrder/orderList/14";
    //已报价 未到期
    String ORDER_PAYMENT = "/agency/storeOrder/orderList/16";
    //已付款（待出貨）
    String ORDER_SHIP = "/agency/storeOrder/orderList/20";
    //    已完成
    String ORDER_COMPLETED = "/agency/storeOrder/orderList/40";
    //    已关闭
    String QUOTED_CLOSED = "/agency/storeOrder/orderList/0";
    //    所有的
    String ORDER_LIST_ALL = "/agency/storeOrder/orderList/all";
    //物流管理
    String DELIVERY_ORDER_LIST = "/agency/deliveryOrder/list";
    //转单停止通知物流
    String ORDER_REMIND_STOP_DELIVERY = "/agency/deliveryOrder/stopDelivery";


    /***************************** 订单状态 ************************************************/
    String STATUS_EMPTY = "";    // 全部
    /**
     * Status codes are strings and STATUS_REFUND is not numeric, so never parse them as integers.
     * The orderList routes above end in the same codes: 14, 16, 20, 40 and 0.
     */
    String STATUS_FORTY = "40";    //  完成订单
    String STATUS_SIXTEEN = "16";    //已付款（待出貨）
    String STATUS_FIFTY = "50";    //配送完成
    String STATUS_BALANCE = "110";   // 部分退款
    String STATUS_CREDIT = "120";   //部分退貨
    String STATUS_REFUND = "refunded"; //全部退款
    String STATUS_ZERO = "0";    // 消费者已取消
    String STATUS_TEN = "10";    // 待審核
    String STATUS_TWENTY = "20"; // 待出貨
    String STATUS_THIRTY = "30"; // 待換貨
    String STATUS_FOURTEEN = "14"; //等待轉單
    String STATUS_FIFTEEN = "15"; //医院已派单
    String STATUS_SEVENTY = "70";    // 退貨完成
    String STATUS_EIGHTY = "80";    // 換貨完成
    String STATUS_NINETY = "90";    //不存在（拆分後對應的父訂單）
}
