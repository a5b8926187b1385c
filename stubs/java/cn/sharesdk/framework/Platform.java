// Stand-in for the ShareSDK sign-in service (cn.sharesdk); no registry serves it. No client app is on this device.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private String name;
    private PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    //没有设置账号时报错（本机没有客户端），否则报完成
    public void showUser(String account) {
        // Answers at once from the local account, with an empty result map; ShareSDK instead
        // authorizes and fetches the user's profile.
        if (listener == null) {
            return;
        }
        if (db.userId == null) {
            listener.onError(this, ACTION_USER_INFOR, new Throwable("no " + name + " client on this device"));
        } else {
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
        }
    }

    public void removeAccount(boolean removeCookie) {
        db = new PlatformDb();
    }

    //测试用：给这个平台设置一个已授权的账号
    public void setAccount(String userId, String userName, String userIcon, String token) {
        db.userId = userId;
        db.userName = userName;
        db.userIcon = userIcon;
        db.token = token;
    }
}
