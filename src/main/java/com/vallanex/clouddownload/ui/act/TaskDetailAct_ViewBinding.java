/*
 * Binds TaskDetailAct's annotated view fields to views in a layout, then releases them. The
 * constructors look up each id in the source view (the window's decor view by default) and assign
 * it, cast to the field's type. unbind sets all twelve fields back to null and can run only once
 * per binding.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallanex.clouddownload.R;

public class TaskDetailAct_ViewBinding implements Unbinder {
  private TaskDetailAct target;

  /**
   * Uses the activity's whole window as the search root, so the content layout must already be
   * set.
   */
  public TaskDetailAct_ViewBinding(TaskDetailAct target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType fails with an exception naming the field if an id is missing or has the
   * wrong view type.
   */
  public TaskDetailAct_ViewBinding(TaskDetailAct target, View source) {
    this.target = target;

    target.mFileNameTv = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_name_tv, "field 'mFileNameTv'", TextView.class);
    target.mFileSizeTv = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_size_tv, "field 'mFileSizeTv'", TextView.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.ac_detail_play_btn, "field 'mPlayBtn'", Button.class);
    target.mDlanBtn = Utils.findRequiredViewAsType(source, R.id.ac_detail_dlan_btn, "field 'mDlanBtn'", Button.class);
    target.mFilePathTv = Utils.findRequiredViewAsType(source, R.id.ac_detail_save_path, "field 'mFilePathTv'", TextView.class);
    target.mFileRv = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_rv, "field 'mFileRv'", RecyclerView.class);
    target.mNullLin = Utils.findRequiredViewAsType(source, R.id.ac_detail_null_lin, "field 'mNullLin'", LinearLayout.class);
    target.mShareFb = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_share_btn, "field 'mShareFb'", FloatingActionButton.class);
    target.mDeleteFb = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_delete_btn, "field 'mDeleteFb'", FloatingActionButton.class);
    target.mCopyFb = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_copy_btn, "field 'mCopyFb'", FloatingActionButton.class);
    target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_type_tv, "field 'mTypeTv'", TextView.class);
    target.mMenuLin = Utils.findRequiredViewAsType(source, R.id.ac_detail_play_lin, "field 'mMenuLin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TaskDetailAct target = this.target;
    // A second call throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFileNameTv = null;
    target.mFileSizeTv = null;
    target.mPlayBtn = null;
    target.mDlanBtn = null;
    target.mFilePathTv = null;
    target.mFileRv = null;
    target.mNullLin = null;
    target.mShareFb = null;
    target.mDeleteFb = null;
    target.mCopyFb = null;
    target.mTypeTv = null;
    target.mMenuLin = null;
  }
}
