package com.vallanex.clouddownload.model;

/**
 * 微信 oauth2/access_token 的返回. A successful reply carries no errcode, so it stays 0.
 */
public class WeChatToken {

    private String access_token;
    private String openid;
    private int errcode;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
