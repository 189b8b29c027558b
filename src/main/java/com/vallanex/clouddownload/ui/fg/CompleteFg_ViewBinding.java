/*
 * Fills CompleteFg's RecyclerView and hint layout by resource id from the given root view, and
 * clears both on unbind. A missing or wrongly typed view fails in the constructor, and a second
 * unbind throws IllegalStateException.
 */
package com.vallanex.clouddownload.ui.fg;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class CompleteFg_ViewBinding implements Unbinder {
  private CompleteFg target;

  public CompleteFg_ViewBinding(CompleteFg target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.fg_complete_rv, "field 'mRv'", RecyclerView.class);
    target.mHintLin = Utils.findRequiredViewAsType(source, R.id.fg_download_hint_lin, "field 'mHintLin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CompleteFg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mHintLin = null;
  }
}
