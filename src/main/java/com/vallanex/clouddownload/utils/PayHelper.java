/*
 * Sends VIP and payment requests to the app server through NetWorkHelper and hands results back
 * through callbacks or an Android Handler. isThrough checks whether a user may download or search
 * given content and routes users who fail the check to the top-up screen. The two order methods
 * fetch server-signed orders and launch Alipay or WeChat payment. Both order methods report back
 * to the caller's Handler using SDK_PAY_FLAG or SDK_WECHAT_FLAG in Message.what.
 */
package com.vallanex.clouddownload.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.vallanex.clouddownload.common.Constants;
import com.vallanex.clouddownload.ui.act.VipTopupAct;
import com.vallanex.download.model.Result;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.tool.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.xutils.http.RequestParams;

public class PayHelper {

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static PayHelper payHelper = new PayHelper();

    public static synchronized PayHelper getInstance() {
        return payHelper;
    }

    /**
     * Message.what codes that let a shared Handler tell WeChat results (0) from Alipay results
     * (1).
     */
    public static final int SDK_WECHAT_FLAG = 0;
    public static final int SDK_PAY_FLAG = 1;

    private PayHelper() {
    }

    /**
     * Posts the username, the isadd flag, the lowercased resource URL and the search word to the
     * IS_THROUGH endpoint. A successful result whose message is "401" shows a blocked-content
     * toast and does not call iCallBack. Any other success calls it. A failure opens VipTopupAct
     * and passes the result data as "vip_card_data".
     */
    public void isThrough(boolean isExceMainTheard,Activity context, String content, String url, int isAdd, final NetWorkHelper.ICallBack iCallBack) {
        if(StringUtils.isNotBlank(url)){
            // Lowercasing only when non-blank means a blank URL is sent as given.
            url = url.toLowerCase();
        }
        Log.e("lxy_q",url);
        RequestParams requestParams = NetWorkHelper.getInstance().getXParams(APICommon.IS_THROUGH);
        requestParams.addBodyParameter("username", SPUtils.getData("username", ""));
        requestParams.addBodyParameter("isadd", isAdd + "");
        requestParams.addBodyParameter("resource_url", url);
        requestParams.addBodyParameter("word", content);
        NetWorkHelper.getInstance().requestVIP(isExceMainTheard,context,requestParams,true, result -> {
            if (result.isSuccess()) {
                if(StringUtils.isNotBlank(result.getMessage())) {
                    if (result.getMessage().equals("401")) {
                        ToastUtil.showToast(context, "该内容由于存在违规可能，已经被封禁，无法下载/搜索");
                        return;
                    }
                }
                iCallBack.onCallBack(result);
            } else {
                Intent toups = new Intent(context, VipTopupAct.class);
                toups.putExtra("vip_card_data", result.getData());
                context.startActivity(toups);
            }
        });
    }

    /**
     * Asks the server to place an Alipay order for goodsInfo, then passes the returned order
     * string, taken from result.getData(), to the Alipay SDK. mContext must be an Activity,
     * because PayTask is built from that cast.
     */
    public void reqZfbOrderInfo(Context mContext, String goodsInfo,Handler handler) {//支付宝下单后调起支付
        RequestParams requestParams = NetWorkHelper.getInstance().getXParams(APICommon.GET_ALI_PAY);
        requestParams.addBodyParameter("goods_name", goodsInfo);
        requestParams.addBodyParameter("user_name", SPUtils.getData("username", ""));
        NetWorkHelper.getInstance().requestByXutils(requestParams, result -> {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask((Activity) mContext);
                    Map<String, String> result_pay = alipay.payV2(result.getData(), true);
                    Log.i("msp", result_pay.toString());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result_pay;
                    handler.sendMessage(msg);
                }
            };
            // payV2 blocks until the user finishes paying, so it runs on a new thread. The result
            // map reaches the caller through the Handler, on the Handler's own thread.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        });
    }

    /**
     * Requests a WeChat app-pay order for vip_type and, on success, builds a PayReq from the
     * returned JSON and sends it to WeChat. Every path, whether the call succeeds, the JSON fails
     * to parse or sendReq returns false, posts the same SDK_WECHAT_FLAG message carrying the
     * Result. The Handler must therefore inspect the Result itself to tell these cases apart.
     */
    public void reqWeChatOrderInfo(Context mContext,  String vip_type, Handler handler) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constants.APP_ID, false);
        RequestParams requestParams = NetWorkHelper.getInstance().getXParams(APICommon.WECHAT_PAY);
        requestParams.addBodyParameter("viptype", vip_type);
        requestParams.addBodyParameter("pagename", SPUtils.getPageName(mContext));
        requestParams.addBodyParameter("user_name", SPUtils.getData("username", ""));
        Message message = new Message();
        NetWorkHelper.getInstance().requestByXutilsNotCheckResult(mContext, requestParams,true, new NetWorkHelper.ICallBack() {
            @Override
            public void onCallBack(Result result) {
                if (result.isSuccess()) {
                    String data = result.getData();
                    Gson gson = new Gson();
                    // Gson turns JSON numbers into Double, so each field must arrive as a JSON
                    // string or the String casts below throw ClassCastException.
                    Map map = gson.fromJson(data, Map.class);
                    if (map != null) {
                        String appid = (String) map.get("appid");
                        String partnerid = (String) map.get("partnerid");
                        String prepayid = (String) map.get("prepayid");
                        String packagevalue = (String) map.get("package");
                        String noncestr = (String) map.get("noncestr");
                        String timestamp = (String) map.get("timestamp");
                        String extdata = (String) map.get("extdata");
                        String sign = (String) map.get("sign");
                        PayReq request = new PayReq();
                        request.appId = appid;
                        request.partnerId = partnerid;
                        request.prepayId = prepayid;
                        request.packageValue = packagevalue;
                        request.nonceStr = noncestr;
                        request.timeStamp = timestamp;
                        request.extData = extdata;
                        request.sign = sign;
                        // sendReq reports only whether the request was handed to WeChat, not
                        // whether payment completed.
                        boolean isPayed = api.sendReq(request);
                        if (isPayed) {
                            message.what = SDK_WECHAT_FLAG;
                            message.obj = result;
                            handler.sendMessage(message);
                        } else {
                            message.what = SDK_WECHAT_FLAG;
                            message.obj = result;
                            handler.sendMessage(message);
                        }
                    } else {
                        message.what = SDK_WECHAT_FLAG;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                }else {
                    message.what = SDK_WECHAT_FLAG;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Queries VIP status for this device's unique value and the stored username. On success it
     * records "is_type_user" as "yes", and it never clears that flag on failure. The callback runs
     * with the result in both cases.
     */
    public void isVIP(NetWorkHelper.ICallBackByString iCallBack) {
        RequestParams requestParams = NetWorkHelper.getInstance().getXParams(APICommon.GET_VIP_INFO);
        requestParams.addBodyParameter("user_id", SPUtils.getSingleValue());//唯一值
        requestParams.addBodyParameter("user_name", SPUtils.getData("username", ""));
        NetWorkHelper.getInstance().requestByXutilsNotCheckResult(requestParams, result -> {
            if (result.isSuccess()) {
                SPUtils.putData("is_type_user", "yes");
            }
            iCallBack.onCallBack(result);
        });
    }


}
