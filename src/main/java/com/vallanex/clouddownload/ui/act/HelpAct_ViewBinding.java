/*
 * Binds HelpAct's one view field on construction and clears it on unbind.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class HelpAct_ViewBinding implements Unbinder {
  private HelpAct target;

  public HelpAct_ViewBinding(HelpAct target) {
    // Uses the window's decor view as the lookup root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public HelpAct_ViewBinding(HelpAct target, View source) {
    this.target = target;

    target.mQQTv = Utils.findRequiredViewAsType(source, R.id.ac_help_qq_tv, "field 'mQQTv'", TextView.class);
  }

  @Override
  public void unbind() {
    HelpAct target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQQTv = null;
  }
}
