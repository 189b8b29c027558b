/*
 * Binds StarAct's three view fields to views found by id under a given root, which defaults to the
 * window's decor view, and clears them again on unbind. findRequiredViewAsType fails when a view
 * is missing or has another type, and the description string names the affected field in that
 * error. A second unbind throws IllegalStateException.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class StarAct_ViewBinding implements Unbinder {
  private StarAct target;

  public StarAct_ViewBinding(StarAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public StarAct_ViewBinding(StarAct target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.fg_record_data_rv, "field 'mRv'", RecyclerView.class);
    target.mNullLin = Utils.findRequiredViewAsType(source, R.id.fg_record_hint_lin, "field 'mNullLin'", LinearLayout.class);
    target.mNullTv = Utils.findRequiredViewAsType(source, R.id.ac_star_null_tv, "field 'mNullTv'", TextView.class);
  }

  @Override
  public void unbind() {
    StarAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any repeated unbind hit the check above.
    this.target = null;

    target.mRv = null;
    target.mNullLin = null;
    target.mNullTv = null;
  }
}
