/*
 * Fills SonTextFragment's four view fields by id from the inflated layout and releases them in
 * unbind. Each lookup fails when its view is missing or of the wrong type. unbind nulls the fields
 * and the stored target, so calling it twice throws IllegalStateException.
 */
package com.vallanex.clouddownload.ui.fg;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class SonTextFragment_ViewBinding implements Unbinder {
  private SonTextFragment target;

  public SonTextFragment_ViewBinding(SonTextFragment target, View source) {
    this.target = target;

    target.acSearchLoadLin = Utils.findRequiredViewAsType(source, R.id.acSearchLoadLin, "field 'acSearchLoadLin'", LinearLayout.class);
    target.btnCopy = Utils.findRequiredViewAsType(source, R.id.btnCopy, "field 'btnCopy'", Button.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.fgDownloadHintLin = Utils.findRequiredViewAsType(source, R.id.fg_download_hint_lin, "field 'fgDownloadHintLin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SonTextFragment target = this.target;
    // The target is cleared before the fields, so this guard fires on every call after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.acSearchLoadLin = null;
    target.btnCopy = null;
    target.tvContent = null;
    target.fgDownloadHintLin = null;
  }
}
