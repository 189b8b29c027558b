/*
 * Connects SettingAct's six view fields to its layout and releases them. The one-argument
 * constructor uses the window decor view as the search root. Each field is looked up by id and
 * cast to its declared type, failing with an exception naming the field if the view is absent or
 * of another type. unbind clears the target and every field, and a repeated call throws
 * IllegalStateException.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

import org.angmarch.views.NiceSpinner;

public class SettingAct_ViewBinding implements Unbinder {
  private SettingAct target;

  public SettingAct_ViewBinding(SettingAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingAct_ViewBinding(SettingAct target, View source) {
    this.target = target;

    target.mChangePathLin = Utils.findRequiredViewAsType(source, R.id.ac_set_path, "field 'mChangePathLin'", LinearLayout.class);
    target.mPathTv = Utils.findRequiredViewAsType(source, R.id.ac_set_path_tv, "field 'mPathTv'", TextView.class);
    target.mShowPopSb = Utils.findRequiredViewAsType(source, R.id.ac_set_sb, "field 'mShowPopSb'", Switch.class);
    target.mShowPcSb = Utils.findRequiredViewAsType(source, R.id.ac_set_s_pc, "field 'mShowPcSb'", Switch.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.ac_search_img_spinner, "field 'mSpinner'", NiceSpinner.class);
    target.mSpinnerSize = Utils.findRequiredViewAsType(source, R.id.ac_search_img_spinner_1, "field 'mSpinnerSize'", NiceSpinner.class);
  }

  @Override
  public void unbind() {
    SettingAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChangePathLin = null;
    target.mPathTv = null;
    target.mShowPopSb = null;
    target.mShowPcSb = null;
    target.mSpinner = null;
    target.mSpinnerSize = null;
  }
}
