package com.vallanex.clouddownload.model;

/**
 * EventBus event carrying the code of a WeChat sign-in (SendAuth.Resp.code).
 */
public class WeiXin {

    private String code;

    public WeiXin(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
