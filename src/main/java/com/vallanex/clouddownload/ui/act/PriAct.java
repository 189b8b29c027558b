/*
 * Shows the privacy policy in a WebView loaded from a bundled HTML asset, passing the app name as
 * "n" and a stored feedback value as "q" in the query string. A loading dialog is shown before the
 * page loads, and the WebViewClient closes it when the page finishes.
 */
package com.vallanex.clouddownload.ui.act;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.tool.DialogUtils;
import com.vallanex.download.ui.LoadDialog;

public class PriAct extends BaseActivity {

    @BindView(R.id.statement_wv)
    WebView statementWv;

    @Override
    protected int getContentId() {
        return R.layout.ac_pri;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("隐私政策");
        final LoadDialog load = DialogUtils.getLoadDigLo(this,"加载中");
        load.show();
        WebSettings webSetting = statementWv.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // The "q" value falls back to the given default when no "feedback_qq" value is stored.
        statementWv.loadUrl("file:///android_asset/l.html?n="+getResources().getString(R.string.app_name)+
                "&q="+SPUtils.getData("feedback_qq","123456789"));
        statementWv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This callback is the only place that dismisses the dialog, so the dialog stays
                // up until the page finishes.
                load.dismiss();
            }
        });
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void initListen() {

    }

}
