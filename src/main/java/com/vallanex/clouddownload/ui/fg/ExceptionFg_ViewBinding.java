/*
 * Connects an ExceptionFg to its view tree. The constructor finds each bound id in source and
 * stores the view in the matching fragment field, and unbind clears those fields and the held
 * fragment so neither keeps the views reachable. Each binding may be unbound only once.
 */
package com.vallanex.clouddownload.ui.fg;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class ExceptionFg_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; a null here marks the binding as already cleared.
   */
  private ExceptionFg target;

  public ExceptionFg_ViewBinding(ExceptionFg target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // class, and the quoted text names the field in that error.
    target.mTypeScanLin = Utils.findRequiredViewAsType(source, R.id.fg_index_type_0_lin, "field 'mTypeScanLin'", LinearLayout.class);
    target.mTypeStarLin = Utils.findRequiredViewAsType(source, R.id.fg_index_type_1_lin, "field 'mTypeStarLin'", LinearLayout.class);
    target.mRecordLin = Utils.findRequiredViewAsType(source, R.id.fg_index_type_2_lin, "field 'mRecordLin'", LinearLayout.class);
    target.mAddM3U8Lin = Utils.findRequiredViewAsType(source, R.id.fg_index_type_3_lin, "field 'mAddM3U8Lin'", LinearLayout.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.fg_index_search_lin1, "field 'mEdit'", LinearLayout.class);
    target.mSearchImgIv = Utils.findRequiredViewAsType(source, R.id.fg_index_appedit_iv, "field 'mSearchImgIv'", ImageView.class);
    target.mCanalTv = Utils.findRequiredViewAsType(source, R.id.fg_index_cancel_tv, "field 'mCanalTv'", TextView.class);
    target.mEditHintLin = Utils.findRequiredViewAsType(source, R.id.fg_index_search_lin, "field 'mEditHintLin'", LinearLayout.class);
    target.mTopLin = Utils.findRequiredViewAsType(source, R.id.fg_index_top_lin, "field 'mTopLin'", LinearLayout.class);
    target.mSearchRv = Utils.findRequiredViewAsType(source, R.id.fg_index_search_rv, "field 'mSearchRv'", RelativeLayout.class);
    target.mNavigationTv = Utils.findRequiredViewAsType(source, R.id.fg_index_navigation_tv, "field 'mNavigationTv'", TextView.class);
    target.mNavigationRv = Utils.findRequiredViewAsType(source, R.id.fg_exception_rv, "field 'mNavigationRv'", RecyclerView.class);
    target.mTopTitleLin = Utils.findRequiredViewAsType(source, R.id.fg_exception_top_re, "field 'mTopTitleLin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ExceptionFg target = this.target;
    // A second unbind throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, so code in ExceptionFg that uses them must
    // not run once the binding is cleared.
    target.mTypeScanLin = null;
    target.mTypeStarLin = null;
    target.mRecordLin = null;
    target.mAddM3U8Lin = null;
    target.mEdit = null;
    target.mSearchImgIv = null;
    target.mCanalTv = null;
    target.mEditHintLin = null;
    target.mTopLin = null;
    target.mSearchRv = null;
    target.mNavigationTv = null;
    target.mNavigationRv = null;
    target.mTopTitleLin = null;
  }
}
