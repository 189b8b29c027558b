/*
 * Looks up the recycler view for ImgDetailAct on construction and clears it on unbind; the
 * single-argument constructor searches the activity's decor view.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class ImgDetailAct_ViewBinding implements Unbinder {
  private ImgDetailAct target;

  public ImgDetailAct_ViewBinding(ImgDetailAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImgDetailAct_ViewBinding(ImgDetailAct target, View source) {
    this.target = target;

    // The lookup throws if the layout has no view with this id.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.ac_img_rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImgDetailAct target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
  }
}
