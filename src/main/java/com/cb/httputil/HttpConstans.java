/*
 * Holds the server endpoint URLs, each made by appending an api path to base. base is read from a
 * system property when the class loads, so none of these fields are compile-time constants and
 * none are inlined into other classes. The property therefore has to be set before anything first
 * touches this class, and changing it later does not change any URL. The paths carry no leading
 * slash, so base must end with one.
 */
package com.cb.httputil;

/**
 * Addresses of the shop server. All are built on one base address, read from the system
 * property "yunpai.server" (default: this machine, where the stub server listens).
 */
public class HttpConstans {
    //服务器根地址
    public static final String base = System.getProperty("yunpai.server", "http://127.0.0.1:18080/");

    /**
     * The account endpoints come first; AddAddressActivityTest posts to url_regist directly to
     * create users without going through the UI.
     */
    public static final String url_regist = base + "api/user/regist";
    public static final String url_login = base + "api/user/login";
    public static final String url_otherplatform_login = base + "api/user/otherplatformlogin";
    public static final String url_resetpwd = base + "api/user/resetpwd";
    public static final String url_money = base + "api/user/money";
    public static final String url_obtain_balance = base + "api/user/balance";
    public static final String url_goods = base + "api/goods/list";
    public static final String url_goods_detail = base + "api/goods/detail";
    public static final String url_top_nav = base + "api/nav/top";
    public static final String url_product_type_list = base + "api/product/types";
    public static final String url_announced = base + "api/goods/announced";
    public static final String url_buy = base + "api/order/buy";
    public static final String url_pay = base + "api/order/pay";
    public static final String url_order_valid = base + "api/order/valid";
    public static final String url_temple_money = base + "api/recharge/money";
    public static final String url_user_address = base + "api/address/get";
    /**
     * The address endpoints take the fields the address form sends, such as fullname, phone,
     * province, city, district and address codes, as the test's direct url_update_address post
     * shows.
     */
    public static final String url_update_address = base + "api/address/update";
    public static final String url_add_address = base + "api/address/add";
    /**
     * The region lookups form a chain from provinces to cities to districts, matching the three
     * pickers on the address screen.
     */
    public static final String url_provinces = base + "api/region/provinces";
    public static final String url_citys = base + "api/region/citys";
    public static final String url_regoins = base + "api/region/regoins";
    public static final String url_acquired_goods = base + "api/user/acquired";
    public static final String url_purchase_records = base + "api/user/records";
    public static final String url_salesshare_list = base + "api/salesshare/list";
    public static final String url_salesshare_list_my = base + "api/salesshare/my";
    public static final String url_salesshare_add = base + "api/salesshare/add";
}
