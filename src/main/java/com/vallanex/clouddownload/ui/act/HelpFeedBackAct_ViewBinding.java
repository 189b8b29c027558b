/*
 * Binds four HelpFeedBackAct fields to their views by id, and unbind sets them back to null. The
 * one-argument constructor looks the views up in the activity's decor view; the other takes any
 * view to search.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class HelpFeedBackAct_ViewBinding implements Unbinder {
  private HelpFeedBackAct target;

  public HelpFeedBackAct_ViewBinding(HelpFeedBackAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public HelpFeedBackAct_ViewBinding(HelpFeedBackAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type; the
    // quoted field text goes into that message.
    target.problemEt = Utils.findRequiredViewAsType(source, R.id.problemEt, "field 'problemEt'", EditText.class);
    target.relationEt = Utils.findRequiredViewAsType(source, R.id.relationEt, "field 'relationEt'", EditText.class);
    target.copyQQGroup = Utils.findRequiredViewAsType(source, R.id.copyQQGroup, "field 'copyQQGroup'", TextView.class);
    target.commitTv = Utils.findRequiredViewAsType(source, R.id.commitTv, "field 'commitTv'", TextView.class);
  }

  @Override
  public void unbind() {
    HelpFeedBackAct target = this.target;
    // A second unbind throws; target is cleared before the fields so a repeat call is caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.problemEt = null;
    target.relationEt = null;
    target.copyQQGroup = null;
    target.commitTv = null;
  }
}
