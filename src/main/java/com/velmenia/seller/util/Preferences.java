/*
 * String keys shared across the app. Most name stored settings, such as agreement and update
 * state, user data, saved tokens and saved search text for orders, returns, internal records and
 * deliveries. They carry no values themselves.
 */
package com.velmenia.seller.util;

public interface Preferences {
    String APP_FIRST_OPEN = "APP_FIRST_OPEN";
    String APP_UPDATE_FIRST_OPEN = "APP_UPDATE_FIRST_OPEN";
    String IS_AGREE_PRIVACY_POLICY = "IS_AGREE_PRIVACY_POLICY";
    String IS_APP_UP_TO_DATE = "IS_APP_UP_TO_DATE";
    String APP_LOG = "APP_LOG";

    String USER_DATA = "USER_DATA";
    String USER_ACCOUNT = "USER_ACCOUNT";
    String FIRST_CHECK_AUTHORITY = "FIRST_CHECK_AUTHORITY";

    //access_token
    String ACCESS_TOKEN = "ACCESS_TOKEN";

    //refresh_token,access_token过期后用于刷新token
    String REFRESH_TOKEN = "REFRESH_TOKEN";

    /**
     * Unlike the upper-case keys around it, this value matches the standard HTTP Authorization
     * header name.
     */
    String AUTHORIZATION = "Authorization";

    String IS_HOME_SHOW_MONTH = "IS_HOME_SHOW_MONTH";

    String ORDER_SEARCH_CONTENT = "ORDER_SEARCH_CONTENT";
    String RETURN_SEARCH_CONTENT = "RETURN_SEARCH_CONTENT";
    String INTERNAL_SEARCH_CONTENT = "INTERNAL_SEARCH_CONTENT";
    String DELIVERY_SEARCH_CONTENT = "DELIVERY_SEARCH_CONTENT";
}
