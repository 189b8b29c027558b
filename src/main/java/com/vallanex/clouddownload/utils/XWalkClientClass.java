/*
 * Subclasses the com.tencent.smtt.sdk WebViewClient without overriding anything, and its
 * constructor body is empty.
 */
package com.vallanex.clouddownload.utils;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class XWalkClientClass extends WebViewClient {

    public XWalkClientClass(WebView webView) {
    }
}
