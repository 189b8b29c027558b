package com.vallanex.clouddownload.model;

/**
 * 微信(或QQ)用户信息, fields named as in WeChat's sns/userinfo reply. sex is a String because the
 * QQ sign-in fills it with the gender text.
 */
public class WeChatInfo {

    private String openid;
    private String nickname;
    private String sex;
    private String headimgurl;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
