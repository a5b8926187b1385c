// Stand-in for the ShareSDK sign-in service (cn.sharesdk); no registry serves it. No client app is on this device.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
