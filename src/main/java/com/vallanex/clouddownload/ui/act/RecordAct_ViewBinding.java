/*
 * Binds RecordAct's RecyclerView and empty-hint layout from the given root, or from the window's
 * decor view by default. Both ids are required; unbind clears both fields and throws on a second
 * call.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class RecordAct_ViewBinding implements Unbinder {
  private RecordAct target;

  public RecordAct_ViewBinding(RecordAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordAct_ViewBinding(RecordAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view type differs.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.fg_record_data_rv, "field 'mRv'", RecyclerView.class);
    target.mNullLin = Utils.findRequiredViewAsType(source, R.id.fg_record_hint_lin, "field 'mNullLin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecordAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mNullLin = null;
  }
}
