/*
 * Receives intents relayed by the WeChat SDK. onCreate builds the IWXAPI and onNewIntent reuses
 * it, both passing the intent to handleIntent, which calls back onReq or onResp here. onResp posts
 * a WeiXin event on the default EventBus only for a successful sign-in and closes the activity in
 * every case.
 */
package com.vallanex.clouddownload.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vallanex.clouddownload.common.Constants;
import com.vallanex.clouddownload.model.WeiXin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * The WeChat app answers a sign-in (LoginAct's SendAuth.Req) here; a granted sign-in hands its
 * code to LoginAct as a WeiXin event. WXPayEntryActivity answers payments the same way.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled when the activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled, denied or non-sign-in responses post nothing, so the listener never hears
        // back.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WeiXin(((SendAuth.Resp) resp).code));
        }
        // Runs for every response, so this activity does not stay on screen.
        finish();
    }
}
