/*
 * Binds ImgListAct's recycler view and download button on construction and nulls them on unbind;
 * the single-argument form searches the activity's decor view.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class ImgListAct_ViewBinding implements Unbinder {
  private ImgListAct target;

  public ImgListAct_ViewBinding(ImgListAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImgListAct_ViewBinding(ImgListAct target, View source) {
    this.target = target;

    // Each lookup throws if the layout has no view with that id, so both ids must exist in the
    // content layout.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.ac_img_rv, "field 'mRv'", RecyclerView.class);
    target.mDownloadBtn = Utils.findRequiredViewAsType(source, R.id.ac_img_btn, "field 'mDownloadBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ImgListAct target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mDownloadBtn = null;
  }
}
