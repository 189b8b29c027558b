/*
 * Binds PriAct's single WebView field to the statement_wv view, using the window's decor view as
 * the root when none is given; unbind clears the field, and a second call throws.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class PriAct_ViewBinding implements Unbinder {
  private PriAct target;

  public PriAct_ViewBinding(PriAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public PriAct_ViewBinding(PriAct target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a WebView.
    target.statementWv = Utils.findRequiredViewAsType(source, R.id.statement_wv, "field 'statementWv'", WebView.class);
  }

  @Override
  public void unbind() {
    PriAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statementWv = null;
  }
}
