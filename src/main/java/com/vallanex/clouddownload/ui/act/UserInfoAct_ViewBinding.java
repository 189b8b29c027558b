/*
 * Binds UserInfoAct's eight annotated view fields by id from a source view and clears them on
 * unbind. Lookups require each view to exist with the field's type. unbind sets every field to
 * null and throws if it has already run.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class UserInfoAct_ViewBinding implements Unbinder {
  private UserInfoAct target;

  public UserInfoAct_ViewBinding(UserInfoAct target) {
    // Defaults the search root to the activity's decor view, so the layout must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoAct_ViewBinding(UserInfoAct target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing or has a different view type.
    target.mMachineTv = Utils.findRequiredViewAsType(source, R.id.ac_vip_info_machine_tv, "field 'mMachineTv'", TextView.class);
    target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.ac_vip_info_version_tv, "field 'mVersionTv'", TextView.class);
    target.mAgreement = Utils.findRequiredViewAsType(source, R.id.tv_software_agreement, "field 'mAgreement'", TextView.class);
    target.start_pay = Utils.findRequiredViewAsType(source, R.id.start_pay, "field 'start_pay'", Button.class);
    target.mVIPInfoTv = Utils.findRequiredViewAsType(source, R.id.pay_dateils, "field 'mVIPInfoTv'", TextView.class);
    target.ll_exit = Utils.findRequiredViewAsType(source, R.id.Linear6, "field 'll_exit'", LinearLayout.class);
    target.mCloseAcountTv = Utils.findRequiredViewAsType(source, R.id.ac_user_info_close_tv, "field 'mCloseAcountTv'", TextView.class);
    target.mLinearPay = Utils.findRequiredViewAsType(source, R.id.Linear_pay, "field 'mLinearPay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserInfoAct target = this.target;
    // The target is cleared before the fields, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMachineTv = null;
    target.mVersionTv = null;
    target.mAgreement = null;
    target.start_pay = null;
    target.mVIPInfoTv = null;
    target.ll_exit = null;
    target.mCloseAcountTv = null;
    target.mLinearPay = null;
  }
}
