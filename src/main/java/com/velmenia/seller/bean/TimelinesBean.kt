package com.velmenia.seller.bean

import java.io.Serializable

/**
 * 订单关闭信息中的时间线条目。Nothing in the app reads an entry's fields; the type only has to
 * be Serializable like the StoreOrderCloseInfoDTOBean that holds the list.
 */
class TimelinesBean : Serializable
