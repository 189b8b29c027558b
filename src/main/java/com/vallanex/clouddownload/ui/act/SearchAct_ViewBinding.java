/*
 * Connects SearchAct's view fields to the views in its layout and clears them again. The
 * one-argument constructor uses the activity's window decor view as the search root; the
 * two-argument one looks up each id under the given root and casts the view to the field's type.
 * unbind nulls every field and the stored target, so it can run once; a second call throws
 * IllegalStateException.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class SearchAct_ViewBinding implements Unbinder {
  private SearchAct target;

  public SearchAct_ViewBinding(SearchAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchAct_ViewBinding(SearchAct target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view has
    // another type, so the layout and these fields must stay in step.
    target.edit_search = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'edit_search'", EditText.class);
    target.deleteIV = Utils.findRequiredViewAsType(source, R.id.deleteIV, "field 'deleteIV'", ImageView.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextView.class);
    target.tvEmptys = Utils.findRequiredViewAsType(source, R.id.tvEmptys, "field 'tvEmptys'", TextView.class);
    target.line_search = Utils.findRequiredViewAsType(source, R.id.line_search, "field 'line_search'", RelativeLayout.class);
    target.historyRv = Utils.findRequiredViewAsType(source, R.id.historyRv, "field 'historyRv'", RecyclerView.class);
    target.acHintRv = Utils.findRequiredViewAsType(source, R.id.ac_hint_rv, "field 'acHintRv'", RecyclerView.class);
    target.acSearchHintRv = Utils.findRequiredViewAsType(source, R.id.acSearchHintRv, "field 'acSearchHintRv'", RecyclerView.class);
    target.mHisLin = Utils.findRequiredViewAsType(source, R.id.ac_his_lin, "field 'mHisLin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_search = null;
    target.deleteIV = null;
    target.tvClear = null;
    target.tvEmptys = null;
    target.line_search = null;
    target.historyRv = null;
    target.acHintRv = null;
    target.acSearchHintRv = null;
    target.mHisLin = null;
  }
}
