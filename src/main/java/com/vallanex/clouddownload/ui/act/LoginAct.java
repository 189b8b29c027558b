/*
 * Signs the user in through WeChat or QQ, then registers that identity with the app's own login
 * endpoint. On the WeChat path, the button sends an authorization request. The resulting code
 * arrives as a WeiXin event on the EventBus, is traded for an access token and a profile over
 * HTTP, and the profile goes to Wechatlogin. On the QQ path, the Tencent SDK runs the login and
 * returns its result through onActivityResult and BaseUiListener. The QQ profile is then repacked
 * into the same WeChatInfo shape and passed to Wechatlogin. Wechatlogin saves the returned user in
 * SPUtils, posts a Result event and closes the screen, forwarding to an activity named in the
 * launch intent when one is given.
 */
package com.vallanex.clouddownload.ui.act;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.model.WeChatInfo;
import com.vallanex.clouddownload.model.WeChatToken;
import com.vallanex.clouddownload.model.WeiXin;
import com.vallanex.clouddownload.model.YQUserLogin;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.clouddownload.utils.StatusBarUtil;
import com.vallanex.download.model.Result;
import com.vallanex.download.tool.DataParseTools;
import com.vallanex.download.tool.LogcatHelper;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.tool.ToastUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginAct extends BaseActivity {

    /**
     * Built in BaseUiListener.onComplete from the QQ token and used to fetch the QQ nickname,
     * gender and avatar.
     */
    private UserInfo mUserInfo;
    /**
     * Created and registered in initData; the WeChat button sends its authorization request
     * through it, so initData must run before any click.
     */
    private IWXAPI api;

    @SuppressLint("WrongConstant")
    @Override
    public void initData(Bundle savedInstanceState) {
        // 注册event bus
        EventBus.getDefault().register(this);
        //实例化微信api
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Binds the app id to the WeChat client so that later sendReq calls are routed to it.
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Made visible only when a non-blank initTestLogin value is stored; see initView.
     */
    @BindView(R.id.ac_test_login_tv) TextView ac_test_login_tv;

    @SuppressLint({"WrongConstant", "LongLogTag"})
    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, true);

        try {
            //创建QQ登录
            mQQTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        } catch (Exception e) {
            Log.w("Lxh", "QQ 登录异常error: " + e.getMessage());
        }
        // This one listener is passed to every QQ login click; onActivityResult builds its own
        // instance instead.
        mBaseUiListener = new BaseUiListener();

        initTestLogin = SPUtils.getData("initTestLogin");

        // StringUtils.isBlank treats null, empty and whitespace-only values alike, so any of them
        // hides the view with GONE, which also frees its layout space.
        if (StringUtils.isBlank(initTestLogin)) {
            ac_test_login_tv.setVisibility(View.GONE);
        } else {
            ac_test_login_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_login;
    }

    TimerTask task;
    Timer timer;

    @SuppressLint("WrongConstant")
    private void startActivity() {

        if (getIntent().getExtras() != null && getIntent().getExtras().getString("className") != null) {
            String className = getIntent().getExtras().getString("className");
            // The extra is removed from the very intent that is forwarded, so the next screen does
            // not receive it and forward again.
            getIntent().removeExtra("className");
            // Skipping this class's own name keeps the login screen from relaunching itself.
            if (className != null && !className.equals(getClass().getName())) {
                try {
                    ComponentName componentName = new ComponentName(this, Class.forName(className));
                    startActivity(getIntent().setComponent(componentName));
                } catch (ClassNotFoundException e) {
                    // An unknown class name is only logged; finish still runs below.
                    e.printStackTrace();
                }
            }
        }

        finish();
    }

    @Override
    public void initListen() {

        //微信登录
        btn_wechat_login.setOnClickListener(v -> {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for profile access, which the later sns/userinfo request
            // depends on; state is a fixed value that WeChat echoes back.
            req.scope = "snsapi_userinfo";
            req.state = "test";
            api.sendReq(req);
        });

        //QQ登录
        iv_qq_login.setOnClickListener(v -> {
            // The QQ result does not come back here but through onActivityResult, which hands it
            // to a BaseUiListener.
            mQQTencent.login(this, "all", mBaseUiListener);
        });
    }

    //微信登陆
    @Subscribe
    public void onEventWeChatLogin(WeiXin weiXin) {

        // This dialog covers the whole exchange and is dismissed on errors, in onFinished, or just
        // before Wechatlogin.
        TipDialog tipDialog = WaitDialog.show(LoginAct.this, "登录中...");

        // Uses WeChat's OAuth authorization_code grant: the one-time code, together with the app
        // id and secret, is exchanged for an access token and openid.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token" +
                "?appid=" + "YOUR_WECHAT_APP_ID" +
                "&secret=" + "YOUR_WECHAT_APP_SECRET" +
                "&code=" + weiXin.getCode() +
                "&grant_type=authorization_code";

        RequestParams entity = new RequestParams(url);

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(String s) {
                try {
                    Log.w("Lxh", "onSuccess: 微信返回值");
                    WeChatToken weChatToken = DataParseTools.gson.fromJson(s, WeChatToken.class);
                    // An errcode of 0 counts as success; anything else shows errmsg, and the
                    // concatenation turns a null message into the text "null".
                    if (weChatToken.getErrcode() == 0) {
                        //获取用户信息
                        String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + weChatToken.getAccess_token() +
                                "&openid=" + weChatToken.getOpenid();

                        RequestParams params = new RequestParams(userInfoUrl);

                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                try {
                                    Log.w("Lxh", "onSuccess: 获取用户信息---->" + s);
                                    WeChatInfo weChatInfo = DataParseTools.gson.fromJson(s, WeChatInfo.class);
                                    // The avatar is loaded before the openid check, so it appears
                                    // even when the login fails.
                                    Glide.with(LoginAct.this).load(weChatInfo.getHeadimgurl()).into(iv_head);
                                    //把用户信息保存本地
                                    if (!StringUtils.isBlank(weChatInfo.getOpenid())) {
                                        // Closed before Wechatlogin, because that method runs its
                                        // own request through NetWorkHelper.
                                        tipDialog.doDismiss();
                                        Wechatlogin(weChatInfo);
                                    } else {
                                        ToastUtil.showToast(LoginAct.this, "登录失败");
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showToast(LoginAct.this, "连接异常1" + e.getMessage());
                                    LogcatHelper.getInstance().log(e);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {
                                // isShow is checked so a dialog that onFinished or the success
                                // path already closed is not dismissed twice.
                                if (null != tipDialog && tipDialog.isShow) {
                                    tipDialog.doDismiss();
                                }
                                ToastUtil.showToast(LoginAct.this, "网络错误");
                            }

                            @Override
                            public void onCancelled(CancelledException e) {

                            }

                            @Override
                            public void onFinished() {
                                // onFinished follows either onSuccess or onError, so the dialog
                                // closes however the profile call ends.
                                if (null != tipDialog && tipDialog.isShow) {
                                    tipDialog.doDismiss();
                                }
                            }
                        });
                    } else {
                        ToastUtil.showToast(LoginAct.this, weChatToken.getErrmsg() + "");
                    }
                } catch (Exception e) {
                    // Any exception here, including an unparseable token body, closes the dialog,
                    // shows the message and is logged.
                    if (null != tipDialog && tipDialog.isShow) {
                        tipDialog.doDismiss();
                    }
                    ToastUtil.showToast(LoginAct.this, "连接异常2"+e.getMessage());
                    LogcatHelper.getInstance().log(e);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (null != tipDialog && tipDialog.isShow) {
                    tipDialog.doDismiss();
                }
                ToastUtil.showToast(LoginAct.this, "网络错误");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after the token call ends, whichever way it ended.
                if (null != tipDialog && tipDialog.isShow) {
                    tipDialog.doDismiss();
                }
            }
        });
    }

    private void getWeChatUserInfo(WeChatToken weChatToken) {
    }


    /**
     * 微信授权登录
     */
    @SuppressLint("LongLogTag")
    private void Wechatlogin(WeChatInfo info) {

        // Both providers end here; the profile is mapped onto the backend's generic fields: openid
        // as username, avatar URL as remark, nickname as remark1 and unionid as password.
        String url = com.vallanex.clouddownload.utils.APICommon.USER_LOGIN;

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("username", info.getOpenid());
        params.addBodyParameter("remark", info.getHeadimgurl());
        params.addBodyParameter("remark1", info.getNickname());
        params.addBodyParameter("password", info.getUnionid());
        params.addBodyParameter("userid", SPUtils.getSingleValue());//识别参数

        // The lambda receives the backend result; isSuccess chooses the branch, and getData holds
        // the JSON for YQUserLogin.
        NetWorkHelper.getInstance().requestByXutilsNotCheckResult(LoginAct.this, params, false, result -> {
            if (result.isSuccess()) {

                // Gson returns null for a null or empty data string, and that case takes the
                // failure branch below.
                YQUserLogin yqUserLogin = new Gson().fromJson(result.getData(), YQUserLogin.class);

                if (yqUserLogin != null) {
                    // loginStatus "1" marks the user as signed in; username, head_img and name
                    // copy the backend's username, remark and remark1.
                    SPUtils.putData("loginStatus", "1");
                    SPUtils.putData("username", yqUserLogin.getUsername());//唯一标识
                    SPUtils.putData("head_img", yqUserLogin.getRemark());
                    SPUtils.putData("name", yqUserLogin.getRemark1());

                    Result message = new Result();
                    message.setData("登录成功");
                    // Other EventBus subscribers receive the success text through this Result
                    // event.
                    EventBus.getDefault().post(message);
                    ToastUtil.showToast(this, "登录成功");

                    // finish only marks the activity to close, so execution goes on to
                    // startActivity below, which may forward to the className target.
                    finish();
                } else {
                    ToastUtil.showToast(this, "登录失败");
                    return;
                }
                startActivity();
            } else {
                ToastUtil.showToast(this, "登录失败");
            }
        });
    }

    // QQ登录
    Tencent mQQTencent;
    /**
     * Listener handed to Tencent.login by the QQ button.
     */
    BaseUiListener mBaseUiListener;
    /**
     * The stored initTestLogin value as read in initView.
     */
    String initTestLogin;
    @BindView(R.id.btn_wechat_login) ImageView btn_wechat_login;//微信登录
    @BindView(R.id.iv_qq_login) ImageView iv_qq_login;//QQ登录
    @BindView(R.id.iv_head) ImageView iv_head;//头像


    // 用于处理接入方调用API后的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Tencent SDK reads the QQ login result from this activity result and reports it to
        // the listener's onComplete, onError or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
        super.onActivityResult(requestCode, resultCode, data);
    }

    //接收令牌数据
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            Toast.makeText(LoginAct.this, "授权成功", Toast.LENGTH_SHORT).show();
            // The cast assumes the SDK delivers a JSONObject; a missing openid, access_token or
            // expires_in key throws and shows the failure toast.
            JSONObject response = (JSONObject) o;
            try {
                String openID = response.getString("openid");
                String accessToken = response.getString("access_token");
                String expires = response.getString("expires_in");
                mQQTencent.setOpenId(openID);
                // Setting the openid and token first is required, because getQQToken below must
                // return them for the profile request.
                mQQTencent.setAccessToken(accessToken, expires);

                QQToken qqToken = mQQTencent.getQQToken();
                mUserInfo = new UserInfo(getApplicationContext(), qqToken);
                mUserInfo.getUserInfo(new IUiListener() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onComplete(Object response) {
                        JSONObject json = (JSONObject) response;
                        try {
                            // The QQ profile is repacked as WeChatInfo so that the same
                            // Wechatlogin serves both providers; the QQ openid also fills unionid
                            // and so becomes the backend password.
                            WeChatInfo weChatInfo = new WeChatInfo();
                            String nickName = json.getString("nickname");
                            String gender = json.getString("gender");
                            String figureurl_qq_2 = json.getString("figureurl_qq_2");

                            weChatInfo.setNickname(nickName);
                            weChatInfo.setHeadimgurl(figureurl_qq_2);
                            weChatInfo.setSex(gender);
                            weChatInfo.setOpenid(openID);
                            weChatInfo.setUnionid(openID);

                            Wechatlogin(weChatInfo);

                            Glide.with(LoginAct.this).load(figureurl_qq_2).into(iv_head);
                        } catch (Exception e) {
                            // A missing profile key is only logged; no toast is shown and no login
                            // happens.
                            Log.e("lxh", "授权失败");
                        }
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onError(UiError uiError) {
                        Log.e("lxh", "用户消息获取失败");
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onCancel() {
                        Log.e("lxh", "用户消息获取取消");
                    }
                });
            } catch (Exception e) {
                Toast.makeText(LoginAct.this, "授权失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(LoginAct.this, "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginAct.this, "取消授权", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so no events arrive after this screen is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void processLogic() {

    }
}
