package com.vallanex.clouddownload.utils;

public class APICommon {
    // The server's base URL comes from the system property app.server when it is set (tests and the
    // README's Start command point it at the server stand-in on 127.0.0.1).
    public static final String SERVER_PATH = System.getProperty("app.server", "http://203.0.113.10:8080/");

    public static final String WEB_APP_PATH = "app-0.0.1-SNAPSHOT/";
    public static final String ROOT = SERVER_PATH + WEB_APP_PATH;

    public static final String ADD_FREE_COUNT = ROOT + "vip/addfreecount";

    public static final String GET_FREE_COUNT = ROOT + "vip/getfreecount";

    public static final String IS_THROUGH = ROOT + "vip/isthrough";

    public static final String UPDATE_VERSIONS = ROOT + "update/query";

    public static final String GET_NAVIGATION = ROOT + "navigation/query";

    public static final String GET_SYS_DATA = ROOT + "syscof/getsysdata";

    public static final String USER_LOGIN = ROOT + "user/login";

    public static final String GET_ALI_PAY = ROOT + "alipay/placeOreder";

    public static final String GET_VIP_INFO = ROOT + "vip/getVipinfo";

    public static final String FEED_BACK = ROOT + "feedback/add";

    public static final String GET_MESSAGE = ROOT + "feedback/getMessage";

    public static final String SEND_MESSAGE = ROOT + "feedback/sendMessage";

    public static final String WECHAT_PAY = ROOT + "wechat/apppay";

}
