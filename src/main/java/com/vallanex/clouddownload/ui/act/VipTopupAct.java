/*
 * Shows a VIP purchase screen. initData parses a JSON map of plan name to price from the intent,
 * fills three of the four plan boxes from its sorted entries, and preselects mVipTypeLin3. The
 * selection is kept in each plan box's and payment row's view tag, "y" or "n". Click handlers
 * update those tags, the payable amount and the hint line, and the top-up button reads the tags
 * back to pick the plan name and the payment request. PayHelper reports results through mHandler,
 * and a second result path arrives as an EventBus MessageEvent; both end in paySuccess.
 */
package com.vallanex.clouddownload.ui.act;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.model.MessageEvent;
import com.vallanex.clouddownload.model.PayResult;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.utils.MapUtils;
import com.vallanex.clouddownload.utils.PayHelper;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.model.Result;
import com.vallanex.download.tool.DataParseTools;
import com.vallanex.download.tool.DialogUtils;
import com.vallanex.download.tool.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipTopupAct extends BaseActivity {

    /**
     * Set only when this screen's login entry is tapped, so onResume runs the VIP check only after
     * a login started here. It is never reset, so every later logged-in resume repeats the check.
     */
    private boolean bIsLoginOnVipAct = false;

    /**
     * Each plan box has its name TextView at child 0 and, at child 2, a LinearLayout whose child 1
     * is the price; initData and the click handler reach the price by these indexes.
     */
    @BindView(R.id.ac_vip_type_lin_0)
    LinearLayout mVipTypeLin0;
    @BindView(R.id.ac_vip_type_lin_1)
    LinearLayout mVipTypeLin1;
    @BindView(R.id.ac_vip_type_lin_2)
    LinearLayout mVipTypeLin2;
    @BindView(R.id.ac_vip_type_lin_3)
    LinearLayout mVipTypeLin3;

    @BindView(R.id.ac_vip_type_tv3)
    TextView mVipTypeNameTv3;
    @BindView(R.id.ac_vip_type_tv2)
    TextView mVipTypeNameTv2;
    @BindView(R.id.ac_vip_type_tv1)
    TextView mVipTypeNameTv1;
    @BindView(R.id.ac_vip_type_tv0)
    TextView mVipTypeNameTv0;

    @BindView(R.id.ac_vip_new_tv3)
    TextView mVipTypeMoneyTv3;
    @BindView(R.id.ac_vip_new_tv2)
    TextView mVipTypeMoneyTv2;
    @BindView(R.id.ac_vip_new_tv1)
    TextView mVipTypeMoneyTv1;
    @BindView(R.id.ac_vip_new_tv0)
    TextView mVipTypeMoneyTv0;

    /**
     * Struck-through texts (flag set in initView). initData writes "￥" plus the keys of the fourth
     * to sixth sorted map entries into boxes 3, 2 and 1.
     */
    @BindView(R.id.ac_vip_old_tv3)
    TextView mVipTypeOldTv3;
    @BindView(R.id.ac_vip_old_tv2)
    TextView mVipTypeOldTv2;
    @BindView(R.id.ac_vip_old_tv1)
    TextView mVipTypeOldTv1;
    @BindView(R.id.ac_vip_old_tv0)
    TextView mVipTypeOldTv0;
    @BindView(R.id.ac_vip_type_all_lin)
    LinearLayout mVipTypeAllLin;

    @BindView(R.id.ac_vip_zfb_iv)
    ImageView mZfbIv;
    @BindView(R.id.ac_vip_wx_iv)
    ImageView mWxIv;

    /**
     * The tags on these rows record the payment choice. The top-up button tests only mZfbRe for
     * "y", so any other state sends the reqWeChatOrderInfo request.
     */
    @BindView(R.id.ac_vip_wx_re)
    RelativeLayout mWxRe;
    @BindView(R.id.ac_vip_zfb_re)
    RelativeLayout mZfbRe;

    @BindView(R.id.ac_vip_topup_btn)
    Button mTopUpBtn;
    /**
     * TimeCount drives this button's text, colour and clickability.
     */
    private Button btnPositive;
    private TimeCount time;

    @BindView(R.id.ac_vip_login_tv)
    TextView mLoginTv;
    @BindView(R.id.ac_vip_pay_money_tv)
    TextView mMoenyTv;

    @BindView(R.id.ac_vip_login_lin)
    LinearLayout mLoginLin;    // 顶部登陆入口

    @BindView(R.id.ac_vip_hint_vip_tv)
    TextView mHintTv;   // 顶部的话术

    /**
     * Filled in processLogic in the order 0, 1, 2, 3. changeVipTypeBG and getSelectVipType walk
     * this list, so it stays empty until processLogic has run.
     */
    List<LinearLayout> mVipTypeLins = new ArrayList<>();    // 存放4个VIP Lin控件
    /**
     * Parsed from the "vip_card_data" extra. changeHintTv reads the "年卡VIP" and "月卡VIP" entries
     * from it.
     */
    Map<String, String> cardMap;

    /**
     * When non-null, paySuccess shows this dialog in place of its own.
     */
    AlertDialog builder = null; // 充值成功弹框

    @Override
    public void initData(Bundle savedInstanceState) {
        // Unregistered in onDestroy, so checkWeChatPay receives events only during this activity's
        // life.
        EventBus.getDefault().register(this);

        String cardDataStr = getIntent().getStringExtra("vip_card_data");
        cardMap = DataParseTools.gson.fromJson(cardDataStr, new TypeToken<Map<String, String>>(){}.getType());
        mVipTypeAllLin.setVisibility(View.VISIBLE);

        // i counts entries in the order MapUtils.sortMapByKey returns them. Entries 0–2 set the
        // name and price of boxes 3, 2 and 1, and entries 3–5 set the old-price texts. Entries
        // from the seventh on are ignored, and box 0 is not written here.
        int i = 0;
        for (Map.Entry next : MapUtils.sortMapByKey(cardMap)) {
            if (i == 0) {
                mVipTypeNameTv3.setText((CharSequence) next.getKey());
                mVipTypeMoneyTv3.setText((CharSequence) next.getValue());
            } else if (i == 1) {
                mVipTypeNameTv2.setText((CharSequence) next.getKey());
                mVipTypeMoneyTv2.setText((CharSequence) next.getValue());
            } else if (i == 2) {
                mVipTypeNameTv1.setText((CharSequence) next.getKey());
                mVipTypeMoneyTv1.setText((CharSequence) next.getValue());
            } else if (i == 3) {
                mVipTypeOldTv3.setText("￥" + (String) next.getKey());
            } else if (i == 4) {
                mVipTypeOldTv2.setText("￥" + (String) next.getKey());
            } else if (i == 5) {
                mVipTypeOldTv1.setText("￥" + (String) next.getKey());
            }
            i++;
        }

        // Box 3 starts selected, with tag "y" and the selected background, so getSelectVipType
        // returns its name until another box is clicked.
        mVipTypeLin3.setTag("y");
        mVipTypeLin3.setBackground(getResources().getDrawable(R.drawable.bg_vip_true));
        mVipTypeLin2.setTag("n");
        mVipTypeLin1.setTag("n");
        mVipTypeLin0.setTag("n");

        // Uses the same child path as the click handler, so the payable amount starts as box 3's
        // price; a price text of 30 shows as ￥30.
        LinearLayout typeMonthLin = (LinearLayout) mVipTypeLin3.getChildAt(2);
        TextView priceTv = (TextView) typeMonthLin.getChildAt(1);
        mMoenyTv.setText("￥" + priceTv.getText());

        // 切换顶部的信息
        String day = mVipTypeNameTv3.getText().toString();
        // Only the 永久VIP name changes the hint at startup. For any other first plan, mHintTv keeps
        // its layout text.
        if (day.equals("永久VIP")) {
            String typeName = "永久VIP";
            changeHintTv(typeName);
        }

    }

    @Override
    public void initView() {

        // 会员类型钱下的横线
        mVipTypeOldTv3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mVipTypeOldTv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mVipTypeOldTv1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mVipTypeOldTv0.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void initListen() {

        // The back icon and onBackPressed show the same dialog. Here the first callback finishes
        // the activity and the second does nothing.
        findViewById(R.id.ac_main_menu_iv).setOnClickListener(v -> {

            DialogUtils.getCommonDialog(VipTopupAct.this, "#999999", true, false,
                    "现在购买即可享受优惠，并可使用VIP高速下载通道，您确定要退出吗", "放弃", "继续",
                    this::finish, () -> {
                    }).show();

        });

        // vip类型点击
        View.OnClickListener typeListen = v -> {

            // Boxes are matched by view id, so the four boxes must keep distinct ids or several
            // would be marked.
            changeVipTypeBG(v.getId());
            ViewGroup typeAllView = (ViewGroup) v;

            // 实付金额
            LinearLayout typeMonthLin = (LinearLayout) typeAllView.getChildAt(2);
            TextView priceTv = (TextView) typeMonthLin.getChildAt(1);

            mMoenyTv.setText("￥" + priceTv.getText());

            // This name feeds the hint lookup and, through getSelectVipType, the plan that is sent
            // with the order request.
            TextView daysTv = (TextView) typeAllView.getChildAt(0);
            String typeName = daysTv.getText().toString();
            changeHintTv(typeName);
        };
        mVipTypeLin0.setOnClickListener(typeListen);
        mVipTypeLin1.setOnClickListener(typeListen);
        mVipTypeLin2.setOnClickListener(typeListen);
        mVipTypeLin3.setOnClickListener(typeListen);

        // 微信,zfb点击监听
        mWxRe.setOnClickListener(v -> {
            // The two rows are exclusive: each click sets one tag to "y" and the other to "n" and
            // swaps the check icons.
            mWxRe.setTag("y");
            mZfbRe.setTag("n");
            mWxIv.setImageResource(R.drawable.cm_blue_check_checked);
            mZfbIv.setImageResource(R.drawable.cm_blue_check_uncheck);
        });
        mZfbRe.setOnClickListener(v -> {
            mWxRe.setTag("n");
            mZfbRe.setTag("y");
            mZfbIv.setImageResource(R.drawable.cm_blue_check_checked);
            mWxIv.setImageResource(R.drawable.cm_blue_check_uncheck);
        });

        // 去登陆
        mLoginTv.setOnClickListener(v -> {
            // Lets onResume know, on return, that it should ask PayHelper whether the account is
            // now VIP.
            bIsLoginOnVipAct = true;
            Map<String, String> map = new HashMap<>();
            map.put("type", "mLoginTv");
            // Events go to StatService except when the channel is "tencent"; every event call in
            // this class uses the same guard.
            if (!SPUtils.getChannel().equals("tencent")) {
                StatService.onEvent(this, "open_login_loc", "无", 1, map);
            }
            startActivity(LoginAct.class);
        });

        // 充值
        mTopUpBtn.setOnClickListener(v -> {

            // Returns the name of the box tagged "y", or "年卡VIP" if none is. Whichever request is
            // chosen posts its outcome to mHandler.
            String type = getSelectVipType();

            if (mZfbRe.getTag().equals("y")) {
                PayHelper.getInstance().reqZfbOrderInfo(this, type, mHandler);
            } else {
                PayHelper.getInstance().reqWeChatOrderInfo(this, type, mHandler);
            }
        });
    }

    @Override
    protected int getContentId() {

        return R.layout.ac_vip_topup;
    }

    @Override
    public void processLogic() {
        mVipTypeLins.add(mVipTypeLin0);
        mVipTypeLins.add(mVipTypeLin1);
        mVipTypeLins.add(mVipTypeLin2);
        mVipTypeLins.add(mVipTypeLin3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loginStatus is stored as a string: "1" means logged in, and the default "0" counts as
        // logged out.
        if ("1".equals(SPUtils.getData("loginStatus", "0"))) {

            mLoginLin.setVisibility(View.GONE);
            // A logged-in resume that did not follow this screen's login stops here.
            if (!bIsLoginOnVipAct) return;

            // 从本页点击登陆返回后,已是VIP则关闭页面
            PayHelper.getInstance().isVIP(result -> {
                if (result.isSuccess()) {
                    ToastUtil.showToast(VipTopupAct.this, "您已经是VIP");
                    finish();
                }
            });

        } else {
            mLoginLin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {

        // Same dialog as the back icon, but the second callback logs the c_pay_id event.
        // super.onBackPressed is not called, so the back key alone never closes the screen.
        DialogUtils.getCommonDialog(this, "#999999", true, false,
                "现在购买即可享受优惠，并可使用VIP高速下载通道，您确定要退出吗", "放弃", "继续",
                this::finish, () -> {

                    // 统计VIP购买
                    if (!SPUtils.getChannel().equals("tencent")) {
                        StatService.onEvent(VipTopupAct.this, "c_pay_id", "无", 1);
                    }

                }).show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 切换原价(划线价格)
    public void changeOldMoney(String typeName, TextView oldTv) {
        // Substrings are tested in a fixed order, so the first match wins; a name containing both
        // 年 and 月 gets 46. A name that matches none leaves oldTv unchanged.
        if (typeName.contains("年")) {
            oldTv.setText("￥" + "46");
        } else if (typeName.contains("季")) {
            oldTv.setText("￥" + "22");
        } else if (typeName.contains("月")) {
            oldTv.setText("￥" + "12");
        } else if (typeName.contains("周")) {
            oldTv.setText("￥" + "5");
        } else if (typeName.contains("天")) {
            oldTv.setText("￥" + "1");
        } else if (typeName.contains("永久")) {
            oldTv.setText("￥" + "98");
        }
    }

    // 价格小数点后没有两位小数的,自动补0
    public String addZero(String str) {

        // Splits on a literal dot. "12" has one part and becomes "12.00"; "12.5" has a
        // one-character fraction and becomes "12.50"; "12.99" is returned unchanged. An empty
        // string becomes ".00".
        String[] split = str.split("\\.");
        if (split.length == 1) { //正好整数,补充.00
            return str + ".00";
        } else {
            if (split[1].length() == 1) {
                return str + "0";
            }
        }

        return str;
    }

    // 改变VIP类型选项框样式
    public void changeVipTypeBG(int id) {
        // When id matches a box, that box is the only one left with tag "y". An id matching none
        // leaves all four boxes "n".
        for (LinearLayout layout : mVipTypeLins) {
            if (layout.getId() == id) {
                layout.setBackground(getResources().getDrawable(R.drawable.bg_vip_true));
                layout.setTag("y");
            } else {
                layout.setTag("n");
                layout.setBackground(getResources().getDrawable(R.drawable.bg_vip_false));
            }
        }
    }

    // 获取所选的VIP类型
    public String getSelectVipType() {
        // Takes the first box tagged "y" in list order and trims its name.
        for (LinearLayout layout : mVipTypeLins) {
            if (layout.getTag().equals("y")) {
                TextView nameTv = (TextView) layout.getChildAt(0);
                return nameTv.getText().toString().trim();
            }
        }
        return "年卡VIP";
    }

    // 切换顶部的话术
    public void changeHintTv(String hintTv) {

        try {

            // A string switch matches exact names only, so any other text, including a name with
            // extra spaces, takes the default hint.
            switch (hintTv) {
                case "年卡VIP"://平均每月价格
                    // The year price divided by 12, shown to one decimal: "120" gives 10.0 and
                    // "100" gives 8.3. A missing or non-numeric entry throws, the catch below
                    // swallows it, and the previous hint stays.
                    float perMonthPrice = Float.valueOf(cardMap.get("年卡VIP")) / 12.0f;
                    DecimalFormat df = new DecimalFormat("0.0");
                    // Html.fromHtml turns the font tag into a coloured span around the amount.
                    String fromHtml = "现在购买立享优惠，平均每月仅需<font color='#E0BC66'>" + df.format(perMonthPrice) + "元</font>";
                    mHintTv.setText(Html.fromHtml(fromHtml));

                    break;

                case "季卡VIP":
                    mHintTv.setText("现在购买立享优惠");
                    break;

                case "月卡VIP":
                    // A missing 月卡VIP entry prints "null", because string concatenation does not
                    // throw.
                    mHintTv.setText("现在购买立享优惠，月卡体验" + cardMap.get("月卡VIP") + "元");
                    break;

                case "周卡VIP":
                    mHintTv.setText("超值周卡体验，现在购买立享优惠");
                    break;

                case "天卡VIP":
                    mHintTv.setText("超值天卡体验，现在购买立享优惠");

                    break;

                case "永久VIP":
                    mHintTv.setText("享受应用永久VIP功能，包含后续更新功能");
                    break;

                default:
                    mHintTv.setText("现在购买即可享受活动优惠");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 支付成功,未登录时提示登陆以同步VIP信息
    public void paySuccess() {
        AlertDialog builder = this.builder;
        if (builder != null) {
            builder.show();
        } else if ("1".equals(SPUtils.getData("loginStatus", "0"))) {
            DialogUtils.getCommonDialog(this, true, false, "支付成功", "确定", "取消",
                    this::finish, this::finish).show();
        } else {
            // Logged out: the first callback opens LoginAct, logs the event and finishes; the
            // second callback only finishes.
            DialogUtils.getCommonDialog(this, true, false,
                    "支付成功，是否立即登陆账号，同步vip信息？", "确定", "取消",
                    () -> {
                        startActivity(LoginAct.class);
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "paySuccess");
                        if (!SPUtils.getChannel().equals("tencent")) {
                            StatService.onEvent(VipTopupAct.this, "open_login_loc", "无", 1, map);
                        }
                        finish();
                    }, this::finish).show();
        }
    }

    // 微信支付结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkWeChatPay(MessageEvent event) {
        // Only messages starting with "code" carry a payment result. obj is read as a String, and
        // any code other than "200" is ignored without a message.
        if (!event.getMessage().startsWith("code")) {
            return;
        }
        if (((String) event.getObj()).equals("200")) {
            paySuccess();
        }
    }

    /**
     * The Handler is created together with the activity, so it runs on the main thread. what 1
     * carries a payment result map and what 0 carries an order Result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // Only the status "9000" leads to paySuccess; any other status ends here with
                    // no message.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    }
                    break;
                }

                case 0:
                    Result result = (Result) msg.obj;
                    // code is compared as text, so an int 200 and the string "200" both pass. Any
                    // other code shows the order-failed toast.
                    if (!String.valueOf(result.getCode()).equals("200")) {
                        ToastUtil.showToast(VipTopupAct.this, "下单失败");
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Countdown that locks btnPositive. Each tick greys it out and shows the seconds left; at the
     * end it becomes clickable again and reads 知道了.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnPositive.setText("知道了");
            btnPositive.setClickable(true);
            btnPositive.setTextColor(Color.parseColor("#397FDF"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btnPositive.setClickable(false);
            btnPositive.setTextColor(Color.parseColor("#999999"));
            // Integer division truncates, so 4999 ms shows 4 seconds.
            btnPositive.setText("倒计时(" + millisUntilFinished / 1000 + "秒)");
        }
    }

}
