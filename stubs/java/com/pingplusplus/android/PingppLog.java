// Stand-in for the Ping++ billing SDK (com.pingplusplus); no registry serves it. It never takes a payment.
package com.pingplusplus.android;

public class PingppLog {

    public static boolean DEBUG = false;
}
