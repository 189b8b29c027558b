// Stand-in for Umeng analytics (com.umeng.analytics), an analytics service not available here: collects nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
