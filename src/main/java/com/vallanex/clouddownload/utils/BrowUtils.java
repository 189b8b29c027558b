/*
 * Classifies text typed or loaded in the in-app browser. isInterceptUrl decides which addresses
 * should not be loaded as ordinary web pages, and isHttpUrl decides whether text looks like a
 * loadable address. isHttpUrl relies on the two character helpers to reject dotted text that does
 * not begin with a non-Chinese letter.
 */
package com.vallanex.clouddownload.utils;

public class BrowUtils {
    /**
     * 判断是否是拦截的url
     */
    public static boolean isInterceptUrl(String url) {
        // Each branch is a substring test, so a marker anywhere in the address triggers
        // interception, not only at its start.
        if (url.contains("mtmv://")||url.contains("://action")) {
            return true;
        }else if (url.contains("://mobile/")){
            return true;
        } else if (url.contains("appss://apps")) {//应用商店
            return true;
        } else if (url.contains("iqiyi.com/app/register_business/index")) {//爱奇艺 场景的下载
            return true;
        } else if (url.contains("music.qq.com/unilink/downloa")) {//qq音乐的场景下载
            return true;
        } else if (url.contains("baiduhaokan://home")) {// 百度视频的内部 类的场景下载
            return true;
        } else if (url.contains("tbopen://m.taobao")) {// 打开淘宝
            return true;
        } else if (url.contains("baidumap://map")) {// 百度地图
            return true;
        }
            // Any address that matched no marker is intercepted unless it starts with "http", so
            // only plain http and https pages return false.
            return !url.startsWith("http");
    }

    /**
     * 判断是否是需要加载的url
     */
    public static boolean isHttpUrl(String url) {
        if (url.startsWith("http") || url.contains(".")) {
            if (url.contains(".")){//只验证带有.的url，首字符须为字母且不是中文
                return isAlphabeticOrChinesePrefix(url);
            }else {
                return true;
            }
        }
        return false;
    }


    public static boolean isAlphabeticOrChinesePrefix(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        char firstChar = str.charAt(0);
        return Character.isLetter(firstChar) && !isChineseCharacter(firstChar);
    }

    public static boolean isChineseCharacter(char c) {
        // The range U+4E00 to U+9FFF is the CJK Unified Ideographs block, so other CJK blocks are
        // not treated as Chinese here.
        return c >= '\u4E00' && c <= '\u9FFF';
    }



}
