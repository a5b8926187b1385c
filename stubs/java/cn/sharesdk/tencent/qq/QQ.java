// Stand-in for the ShareSDK sign-in service (cn.sharesdk); no registry serves it. No client app is on this device.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
