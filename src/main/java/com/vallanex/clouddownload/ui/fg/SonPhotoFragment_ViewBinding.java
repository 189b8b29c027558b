/*
 * Fills SonPhotoFragment's five view fields from an inflated layout and clears them again on
 * unbind. The constructor looks up each id in source and casts it to the field's type, and it
 * fails if a view is missing or of another type. unbind nulls every field and the stored target.
 */
package com.vallanex.clouddownload.ui.fg;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class SonPhotoFragment_ViewBinding implements Unbinder {
  private SonPhotoFragment target;

  public SonPhotoFragment_ViewBinding(SonPhotoFragment target, View source) {
    this.target = target;

    target.recyclerImg = Utils.findRequiredViewAsType(source, R.id.recyclerImg, "field 'recyclerImg'", RecyclerView.class);
    target.btnDownImg = Utils.findRequiredViewAsType(source, R.id.btnDownImg, "field 'btnDownImg'", Button.class);
    target.imgContent = Utils.findRequiredViewAsType(source, R.id.imgContent, "field 'imgContent'", LinearLayout.class);
    target.fgDownloadHintLin = Utils.findRequiredViewAsType(source, R.id.fg_download_hint_lin, "field 'fgDownloadHintLin'", LinearLayout.class);
    target.acSearchLoadLin = Utils.findRequiredViewAsType(source, R.id.acSearchLoadLin, "field 'acSearchLoadLin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SonPhotoFragment target = this.target;
    // Because target is nulled before the fields, any unbind after the first one throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerImg = null;
    target.btnDownImg = null;
    target.imgContent = null;
    target.fgDownloadHintLin = null;
    target.acSearchLoadLin = null;
  }
}
