/*
 * Connects PlayDetailAct's @BindView fields to the views in its layout. The one-argument
 * constructor uses the window's decor view as the root; the two-argument one looks up each id in
 * the given root and assigns the view to the matching field. findRequiredViewAsType throws if an
 * id is missing or the view has a different type, so the layout must hold all twelve ids. unbind
 * sets every bound field back to null and drops the activity reference.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.view.VPlayView;

public class PlayDetailAct_ViewBinding implements Unbinder {
  private PlayDetailAct target;

  /**
   * The decor view only contains the layout once the content view has been set, so this needs to
   * run after that.
   */
  public PlayDetailAct_ViewBinding(PlayDetailAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlayDetailAct_ViewBinding(PlayDetailAct target, View source) {
    this.target = target;

    // The quoted field names are used only in the exception message when a lookup fails.
    target.mFileSizeTv = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_size_tv, "field 'mFileSizeTv'", TextView.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.ac_detail_play_btn, "field 'mShareBtn'", Button.class);
    target.mDlanBtn = Utils.findRequiredViewAsType(source, R.id.ac_detail_dlan_btn, "field 'mDlanBtn'", Button.class);
    target.mLinkBtn = Utils.findRequiredViewAsType(source, R.id.ac_detail_link_btn, "field 'mLinkBtn'", Button.class);
    target.mFilePathTv = Utils.findRequiredViewAsType(source, R.id.ac_detail_save_path, "field 'mFilePathTv'", TextView.class);
    target.mNullLin = Utils.findRequiredViewAsType(source, R.id.ac_detail_null_lin, "field 'mNullLin'", LinearLayout.class);
    target.mDeleteFb = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_delete_btn, "field 'mDeleteFb'", FloatingActionButton.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_type_tv, "field 'mTimeTv'", TextView.class);
    target.mMenuLin = Utils.findRequiredViewAsType(source, R.id.ac_detail_play_lin, "field 'mMenuLin'", LinearLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'videoView'", VPlayView.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'mBackIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.title_name_tv, "field 'mNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayDetailAct target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFileSizeTv = null;
    target.mShareBtn = null;
    target.mDlanBtn = null;
    target.mLinkBtn = null;
    target.mFilePathTv = null;
    target.mNullLin = null;
    target.mDeleteFb = null;
    target.mTimeTv = null;
    target.mMenuLin = null;
    target.videoView = null;
    target.mBackIv = null;
    target.mNameTv = null;
  }
}
