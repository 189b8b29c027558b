/*
 * Binds the activity's view fields. The constructor looks up each view by id under the given root
 * and assigns it straight into the target's package-visible fields; unbind nulls them again.
 * Utils.findRequiredViewAsType fails on a missing or mistyped view, so the layout must contain
 * every listed id with the matching widget class. A binding is made once per target and may be
 * unbound only once.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class VipTopupAct_ViewBinding implements Unbinder {
    /**
     * Held until unbind, which sets it to null; that null is how a second unbind is detected.
     */
    private VipTopupAct target;

    public VipTopupAct_ViewBinding(VipTopupAct target) {
        // Defaults to the window's decor view so that ids anywhere in the content resolve. The
        // content view must already be set, or every lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    public VipTopupAct_ViewBinding(VipTopupAct target, View source) {
        this.target = target;

        // The quoted description names the field in the error Utils raises when the view is
        // missing or has the wrong type.
        target.mVipTypeLin0 = Utils.findRequiredViewAsType(source, R.id.ac_vip_type_lin_0, "field 'mVipTypeLin0'", LinearLayout.class);
        target.mVipTypeLin1 = Utils.findRequiredViewAsType(source, R.id.ac_vip_type_lin_1, "field 'mVipTypeLin1'", LinearLayout.class);
        target.mVipTypeLin2 = Utils.findRequiredViewAsType(source, R.id.ac_vip_type_lin_2, "field 'mVipTypeLin2'", LinearLayout.class);
        target.mVipTypeLin3 = Utils.findRequiredViewAsType(source, R.id.ac_vip_type_lin_3, "field 'mVipTypeLin3'", LinearLayout.class);
        // Name, price and old-price views are bound by id suffix, so the index 3 views belong to
        // the box that initData preselects and fills first.
        target.mVipTypeNameTv3 = Utils.findRequiredViewAsType(source, R.id.ac_vip_type_tv3, "field 'mVipTypeNameTv3'", TextView.class);
        target.mVipTypeNameTv2 = Utils.findRequiredViewAsType(source, R.id.ac_vip_type_tv2, "field 'mVipTypeNameTv2'", TextView.class);
        target.mVipTypeNameTv1 = Utils.findRequiredViewAsType(source, R.id.ac_vip_type_tv1, "field 'mVipTypeNameTv1'", TextView.class);
        target.mVipTypeNameTv0 = Utils.findRequiredViewAsType(source, R.id.ac_vip_type_tv0, "field 'mVipTypeNameTv0'", TextView.class);
        target.mVipTypeMoneyTv3 = Utils.findRequiredViewAsType(source, R.id.ac_vip_new_tv3, "field 'mVipTypeMoneyTv3'", TextView.class);
        target.mVipTypeMoneyTv2 = Utils.findRequiredViewAsType(source, R.id.ac_vip_new_tv2, "field 'mVipTypeMoneyTv2'", TextView.class);
        target.mVipTypeMoneyTv1 = Utils.findRequiredViewAsType(source, R.id.ac_vip_new_tv1, "field 'mVipTypeMoneyTv1'", TextView.class);
        target.mVipTypeMoneyTv0 = Utils.findRequiredViewAsType(source, R.id.ac_vip_new_tv0, "field 'mVipTypeMoneyTv0'", TextView.class);
        target.mVipTypeOldTv3 = Utils.findRequiredViewAsType(source, R.id.ac_vip_old_tv3, "field 'mVipTypeOldTv3'", TextView.class);
        target.mVipTypeOldTv2 = Utils.findRequiredViewAsType(source, R.id.ac_vip_old_tv2, "field 'mVipTypeOldTv2'", TextView.class);
        target.mVipTypeOldTv1 = Utils.findRequiredViewAsType(source, R.id.ac_vip_old_tv1, "field 'mVipTypeOldTv1'", TextView.class);
        target.mVipTypeOldTv0 = Utils.findRequiredViewAsType(source, R.id.ac_vip_old_tv0, "field 'mVipTypeOldTv0'", TextView.class);
        target.mVipTypeAllLin = Utils.findRequiredViewAsType(source, R.id.ac_vip_type_all_lin, "field 'mVipTypeAllLin'", LinearLayout.class);
        target.mZfbIv = Utils.findRequiredViewAsType(source, R.id.ac_vip_zfb_iv, "field 'mZfbIv'", ImageView.class);
        target.mWxIv = Utils.findRequiredViewAsType(source, R.id.ac_vip_wx_iv, "field 'mWxIv'", ImageView.class);
        target.mWxRe = Utils.findRequiredViewAsType(source, R.id.ac_vip_wx_re, "field 'mWxRe'", RelativeLayout.class);
        target.mZfbRe = Utils.findRequiredViewAsType(source, R.id.ac_vip_zfb_re, "field 'mZfbRe'", RelativeLayout.class);
        target.mTopUpBtn = Utils.findRequiredViewAsType(source, R.id.ac_vip_topup_btn, "field 'mTopUpBtn'", Button.class);
        target.mLoginTv = Utils.findRequiredViewAsType(source, R.id.ac_vip_login_tv, "field 'mLoginTv'", TextView.class);
        target.mMoenyTv = Utils.findRequiredViewAsType(source, R.id.ac_vip_pay_money_tv, "field 'mMoenyTv'", TextView.class);
        target.mLoginLin = Utils.findRequiredViewAsType(source, R.id.ac_vip_login_lin, "field 'mLoginLin'", LinearLayout.class);
        target.mHintTv = Utils.findRequiredViewAsType(source, R.id.ac_vip_hint_vip_tv, "field 'mHintTv'", TextView.class);
    }

    @Override
    public void unbind() {
        VipTopupAct target = this.target;
        // Throwing on a repeated call makes a double unbind fail loudly instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, activity code that still touches these fields, such as a late click or
        // EventBus delivery, gets null.
        target.mVipTypeLin0 = null;
        target.mVipTypeLin1 = null;
        target.mVipTypeLin2 = null;
        target.mVipTypeLin3 = null;
        target.mVipTypeNameTv3 = null;
        target.mVipTypeNameTv2 = null;
        target.mVipTypeNameTv1 = null;
        target.mVipTypeNameTv0 = null;
        target.mVipTypeMoneyTv3 = null;
        target.mVipTypeMoneyTv2 = null;
        target.mVipTypeMoneyTv1 = null;
        target.mVipTypeMoneyTv0 = null;
        target.mVipTypeOldTv3 = null;
        target.mVipTypeOldTv2 = null;
        target.mVipTypeOldTv1 = null;
        target.mVipTypeOldTv0 = null;
        target.mVipTypeAllLin = null;
        target.mZfbIv = null;
        target.mWxIv = null;
        target.mWxRe = null;
        target.mZfbRe = null;
        target.mTopUpBtn = null;
        target.mLoginTv = null;
        target.mMoenyTv = null;
        target.mLoginLin = null;
        target.mHintTv = null;
    }
}
