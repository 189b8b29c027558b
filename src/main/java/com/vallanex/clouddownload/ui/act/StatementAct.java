package com.vallanex.clouddownload.ui.act;

import android.os.Bundle;
import android.webkit.WebView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.base.BaseActivity;

/**
 * The user agreement, PriAct's twin: a page bundled in assets, shown in the system WebView. It is
 * opened from the consent dialog, before the libraries are set up, so it uses only local content.
 */
public class StatementAct extends BaseActivity {

    @Override
    protected int getContentId() {
        return R.layout.ac_pri;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("用户协议");
        WebView statementWv = findViewById(R.id.statement_wv);
        statementWv.loadUrl("file:///android_asset/s.html?n=" + getResources().getString(R.string.app_name));
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListen() {
    }

    @Override
    public void processLogic() {
    }
}
