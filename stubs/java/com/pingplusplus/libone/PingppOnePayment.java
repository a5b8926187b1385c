// Stand-in for the Ping++ billing SDK (com.pingplusplus); no registry serves it. It never takes a payment.
package com.pingplusplus.libone;

public class PingppOnePayment {

    public static boolean SHOW_CHANNEL_WECHAT;
    public static boolean SHOW_CHANNEL_UPACP;
    public static boolean SHOW_CHANNEL_ALIPAY;

    public static int CHANNEL_UPACP_INDEX;
    public static int CHANNEL_ALIPAY_INDEX;
    public static int CHANNEL_WECHAT_INDEX;

    public static String CONTENT_TYPE;
}
