/*
 * Holds the string keys, request codes and WeChat values used across the app; everything is a
 * static constant read directly, and getWxId supplies APP_ID while the class initializes.
 */
package com.vallanex.clouddownload.common;

/**
 * App中所用常量
 */

public class Constants {

    public static final String POS_ID = "pos_id" ;
    public static final String EMAIL_NAME = "email" ;
    public static final String DATE_SYS = "click_send_date" ;

    //返回数据的列表地址
    public static final String LOAD_DATA_URL="load_data_url";

    //文字视频设置的唯一码
    public static final String SET_SON_TEXT="set_son_text";

    //图片视频设置的唯一码
    public static final String SET_SON_IMG="set_son_IMG";

    //视频设置唯一码
    public static final String SET_SON_VIDEO="set_son_video";

    //视频销毁的唯一码
    public static final String VIDEO_DESTROY="video_destroy";

    //视频文字为零的唯一码
    public static final String VIDEO_TEXT_NULL="video_text_NULL";

    //视频图片为零的唯一码
    public static final String VIDEO_PHOTO_NULL="video_photo_NULL";

    //视频全部为零的唯一码
    public static final String VIDEO_NULL="video_NULL";

    //提示语参数
    public static final String WARN_TEXT="warn";



    //登录相关
    public static final String SP_LOGIN_INFO = "loginInfo" ;//SharedPreference的文件名
    /**
     * Key for the logged-in flag inside the SP_LOGIN_INFO preference file; the user name key below
     * is stored in the same file.
     */
    public static final String SP_IS_LOGIN_KEY = "isLogin" ;//是否含有注册上
    public static final String SP_LOGIN_USER_NAME_KEY = "login_info_name" ;//用户名

    //视频选取相关
    //最小时长
    public static final String MIN_VIDEO_DURATION="minVideoDuration";
    //最大时长
    public static final String MAX_VIDEO_DURATION="maxVideoDuration";



    //微信支付参数 客户端appId
    public static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";
    //微信支付参数 客户端密钥
    public static final String WECHAT_SECRET = "YOUR_WECHAT_SECRET";

    /**
     * Returns WECHAT_APPID, which is a compile-time constant, so it already holds its value when
     * the initializer of APP_ID calls this method.
     */
    public static String getWxId(){
        return WECHAT_APPID;
    }
    //微信app_id
    public static final String APP_ID =  getWxId();

    /**
     * The two request codes are different (0x1000 and 0x1001), so an activity result can be told
     * apart by its code.
     */
    public static final int WECHAT_PAY = 0x1000;//微信支付的requestCode
    public static final int REGESTER_CODE = 0x1001;//注册界面的requestCode
}
