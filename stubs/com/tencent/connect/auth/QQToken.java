// Stand-in for the QQ Open SDK (com.tencent.connect), a sign-in service not available here: the sign-in token.
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String openId;
    public String accessToken;
    public String expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
