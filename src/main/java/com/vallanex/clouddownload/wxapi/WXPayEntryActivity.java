package com.vallanex.clouddownload.wxapi;

import com.vallanex.clouddownload.model.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * The WeChat app answers a payment (PayHelper's PayReq) here; the result reaches VipTopupAct as a
 * "code" MessageEvent: "200" when paid, else WeChat's error code.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new MessageEvent("code", resp.errCode == BaseResp.ErrCode.ERR_OK ? "200" : String.valueOf(resp.errCode)));
        }
        finish();
    }
}
