/*
 * Account and VIP screen. initData writes the device id and the version and channel line into
 * bound views, so binding must happen before it runs. initView shows the logout row only for a
 * logged-in user and hides the pay section when no navigation key is stored. onResume asks
 * PayHelper for VIP status on each return to the screen. The listeners handle logout, the
 * agreement page, the VIP purchase flow, and account closure.
 */
package com.vallanex.clouddownload.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.utils.PayHelper;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.clouddownload.utils.StatusBarUtil;
import com.vallanex.download.model.Result;
import com.vallanex.download.tool.DialogUtils;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.tool.ToastUtil;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;

public class UserInfoAct extends BaseActivity {

    @BindView(R.id.ac_vip_info_machine_tv)
    TextView mMachineTv;

    @BindView(R.id.ac_vip_info_version_tv)
    TextView mVersionTv;

    @BindView(R.id.tv_software_agreement)
    TextView mAgreement;

    @BindView(R.id.start_pay)
    Button start_pay;

    @BindView(R.id.pay_dateils)
    TextView mVIPInfoTv;

    @BindView(R.id.Linear6)
    LinearLayout ll_exit;

    @BindView(R.id.ac_user_info_close_tv)
    TextView mCloseAcountTv;

    @BindView(R.id.Linear_pay)
    LinearLayout mLinearPay;


    @Override
    protected int getContentId() {
        return R.layout.ac_vip_info_act;
    }

    @Override
    public void initData(Bundle bundle) {
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        mMachineTv.setText(SPUtils.getSingleValue());
        mVersionTv.setText("Version " + SPUtils.getAppVersionName() + "\n" + SPUtils.getChannel());
    }

    @Override
    public void initView() {
        // Only "1" counts as logged in; the default "0" and the empty string written by logout
        // both count as logged out.
        String isLogin = SPUtils.getData("loginStatus", "0");
        if ("1".equals(isLogin)) {
            ll_exit.setVisibility(View.VISIBLE);
        } else {
            ll_exit.setVisibility(View.GONE);
        }
        String nav = SPUtils.getData("NAVIGATION_KEY");
        // The literal text "null" is treated the same as a blank value.
        if(StringUtils.isBlank(nav)||nav.equals("null")){
            mLinearPay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The VIP callback writes to bound views, so the check is skipped when they are not bound
        // yet.
        if (mMachineTv == null) {
            return;
        }
        PayHelper.getInstance().isVIP(result -> {
            if (result.isSuccess()) {
                // The response data is split on "///": the first part prefixes the opened-time
                // label and the second follows it, e.g. "X///Y" shows X, the label, then Y.
                String[] vipDate = result.getData().split("///");
                mVIPInfoTv.setText(vipDate[0] + "开通时间：" + vipDate[1]);
                start_pay.setText("已开通");
            }

        });

    }

    @Override
    public void processLogic() {

    }

    @Override
    public void initListen() {
        ll_exit.setOnClickListener(v -> {
            Log.w("", "initListen: ");
            DialogUtils.getCommonDialogs(this, true, false, "是否退出登录?", "确定", "取消", () -> {
                // Clears the three login preferences, which makes later checks read the user as
                // logged out, then posts a Result event and closes the screen.
                SPUtils.putData("loginStatus", "");
                SPUtils.putData("username", "");
                SPUtils.putData("name", "");
                Result message = new Result();
                message.setData("登录成功");
                EventBus.getDefault().post(message);
                finish();
            });

        });
        mAgreement.setOnClickListener(view -> {
            startActivity(new Intent(this, StatementAct.class));
        });
        start_pay.setOnClickListener(view -> {
            // Login is read again at click time, since it can change after initView ran.
            String isLogin = SPUtils.getData("loginStatus", "0");
            if (!"1".equals(isLogin)) {
                startActivity(new Intent(this, LoginAct.class));
                return;
            }
            RequestParams requestParams = NetWorkHelper.getInstance().getXParams(com.vallanex.clouddownload.utils.APICommon.IS_THROUGH);
            // Sends free_count "1" with the stored username. A successful result means the user is
            // already VIP; otherwise the response data is passed to VipTopupAct as
            // "vip_card_data".
            requestParams.addBodyParameter("free_count", "1");
            requestParams.addBodyParameter("username", SPUtils.getData("username", ""));
            NetWorkHelper.getInstance().requestByXutilsNotCheckResult(this, requestParams, true, (callBack) -> {
                if (callBack.isSuccess()) {
                    ToastUtil.showToast(this, "已经是VIP用户");
                } else {
                    Intent intent = new Intent(this, VipTopupAct.class);
                    intent.putExtra("vip_card_data", callBack.getData());
                    startActivity(intent);
                }
            });

        });
        mCloseAcountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The support contact comes from the "feedback_qq" preference, with a built-in
                // default when it is unset.
                MessageDialog.show(UserInfoAct.this, "提示", "为保证您的账号注销后数据等服务不受影响，请您联系人工客服QQ:" + SPUtils.getData("feedback_qq", "100000000") + " 协助您进行账号数据备份及注销");
            }
        });
    }
}
