/*
 * Links a MyFg to its view tree. The constructor resolves every bound id in source and writes each
 * view into the same-named fragment field, and unbind nulls all of them and drops the fragment.
 * One binding covers one view tree and can be unbound once, and the fragment must not use these
 * fields after unbind.
 */
package com.vallanex.clouddownload.ui.fg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.vallanex.clouddownload.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyFg_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on it.
   */
  private MyFg target;

  public MyFg_ViewBinding(MyFg target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the stated class. A
    // layout change that drops or retypes a view therefore fails at bind time rather than at first
    // use.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_parallax = Utils.findRequiredViewAsType(source, R.id.iv_parallax, "field 'iv_parallax'", ImageView.class);
    target.buttonBarLayout = Utils.findRequiredViewAsType(source, R.id.buttonBarLayout, "field 'buttonBarLayout'", ButtonBarLayout.class);
    target.collapsing_toolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsing_toolbar'", CollapsingToolbarLayout.class);
    // iv_head_image and iv_head are separate views, and MyFg loads the avatar only into
    // iv_head_image.
    target.iv_head_image = Utils.findRequiredViewAsType(source, R.id.iv_head_image, "field 'iv_head_image'", CircleImageView.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_edit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tv_edit'", TextView.class);
    target.tv_sign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tv_sign'", TextView.class);
    target.tv_privacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tv_privacy'", TextView.class);
    target.tv_like = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tv_like'", TextView.class);
    target.tv_share = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tv_share'", TextView.class);
    target.tv_setting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tv_setting'", TextView.class);
    target.tv_feedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tv_feedback'", TextView.class);
    target.mPri1 = Utils.findRequiredViewAsType(source, R.id.tv_privacy_1, "field 'mPri1'", TextView.class);
    target.tv_good = Utils.findRequiredViewAsType(source, R.id.tv_good, "field 'tv_good'", TextView.class);
  }

  @Override
  public void unbind() {
    MyFg target = this.target;
    // A second call finds target null and throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the view tree be freed while the fragment object itself lives on.
    target.toolbar = null;
    target.appbar = null;
    target.iv_back = null;
    target.iv_parallax = null;
    target.buttonBarLayout = null;
    target.collapsing_toolbar = null;
    target.iv_head_image = null;
    target.iv_head = null;
    target.nickname = null;
    target.tv_title = null;
    target.tv_edit = null;
    target.tv_sign = null;
    target.tv_privacy = null;
    target.tv_like = null;
    target.tv_share = null;
    target.tv_setting = null;
    target.tv_feedback = null;
    target.mPri1 = null;
    target.tv_good = null;
  }
}
