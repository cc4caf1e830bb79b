/*
 * Stand-in for the ShareSDK third-party login SDK (cn.sharesdk): the signed-in account of one
 * platform. After authorize() it holds a stable local account derived from the platform name:
 * id "local_<name>", name "<name>用户", gender "m", icon http://api.example/img/avatar.png.
 */
package cn.sharesdk.framework;

public final class PlatformDb {

    private final String platformName;
    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    void fillLocalAccount() {
        userId = "local_" + platformName;
        userName = platformName + "用户";
        userGender = "m";
        userIcon = "http://api.example/img/avatar.png";
    }

    void clear() {
        userId = null;
        userName = null;
        userGender = null;
        userIcon = null;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** "m" or "f". */
    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
