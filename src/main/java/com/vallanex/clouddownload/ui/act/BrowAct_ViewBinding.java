/*
 * Binds the WindowInsetsFrameLayout with id ac_brow_vp into BrowAct.mVp and nulls it on unbind;
 * the one-argument constructor looks it up from the window's decor view.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.view.WindowInsetsFrameLayout;

public class BrowAct_ViewBinding implements Unbinder {
  private BrowAct target;

  public BrowAct_ViewBinding(BrowAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public BrowAct_ViewBinding(BrowAct target, View source) {
    this.target = target;

    target.mVp = Utils.findRequiredViewAsType(source, R.id.ac_brow_vp, "field 'mVp'", WindowInsetsFrameLayout.class);
  }

  @Override
  public void unbind() {
    BrowAct target = this.target;
    // The first unbind nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVp = null;
  }
}
