/*
 * Looks up the four views LoginAct needs by id from a source view and assigns them to its fields.
 * unbind nulls those fields again.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class LoginAct_ViewBinding implements Unbinder {
  private LoginAct target;

  public LoginAct_ViewBinding(LoginAct target) {
    // Uses the activity window's decor view as the source, so the content layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginAct_ViewBinding(LoginAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.ac_test_login_tv = Utils.findRequiredViewAsType(source, R.id.ac_test_login_tv, "field 'ac_test_login_tv'", TextView.class);
    target.btn_wechat_login = Utils.findRequiredViewAsType(source, R.id.btn_wechat_login, "field 'btn_wechat_login'", ImageView.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.iv_qq_login = Utils.findRequiredViewAsType(source, R.id.iv_qq_login, "field 'iv_qq_login'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginAct target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ac_test_login_tv = null;
    target.btn_wechat_login = null;
    target.iv_head = null;
    target.iv_qq_login = null;
  }
}
