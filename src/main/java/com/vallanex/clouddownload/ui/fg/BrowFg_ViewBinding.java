/*
 * Fills the view fields of a BrowFg fragment from the views inside a given root view, and later
 * releases them. The constructor looks up each field by resource id and assigns it directly into
 * the target, so those fields must not be private and must be filled before BrowFg uses them.
 * unbind clears every field and can succeed only once per binding instance.
 */
package com.vallanex.clouddownload.ui.fg;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallanex.clouddownload.R;

public class BrowFg_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private BrowFg target;

  /**
   * Every lookup is required: if source lacks an id, or the view there has a different type than
   * requested, construction fails with an error naming the quoted field. No assignment depends on
   * another, so the order of these lines does not matter.
   */
  public BrowFg_ViewBinding(BrowFg target, View source) {
    this.target = target;

    target.mLinkCheckBtn = Utils.findRequiredViewAsType(source, R.id.ac_brow_link_btn, "field 'mLinkCheckBtn'", FloatingActionButton.class);
    target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'mCancelTv'", TextView.class);
    target.mHintSearchRe = Utils.findRequiredViewAsType(source, R.id.searchInputPage, "field 'mHintSearchRe'", RelativeLayout.class);
    target.mFl = Utils.findRequiredViewAsType(source, R.id.fragmentPlaceHolder, "field 'mFl'", FrameLayout.class);
    target.mFinishTv = Utils.findRequiredViewAsType(source, R.id.headHintSearchIcon_iv, "field 'mFinishTv'", ImageView.class);
    target.mStarIv = Utils.findRequiredViewAsType(source, R.id.imageView4, "field 'mStarIv'", ImageView.class);
    target.mRefRe = Utils.findRequiredViewAsType(source, R.id.headHintQrButton, "field 'mRefRe'", RelativeLayout.class);
    // These fields are fetched as plain View with no type check, so they hold whatever view the id
    // resolves to.
    target.mBackBtn = Utils.findRequiredView(source, R.id.bottomGoBackButton, "field 'mBackBtn'");
    target.mWindowBtn = Utils.findRequiredView(source, R.id.bottomRefreshButton, "field 'mWindowBtn'");
    target.mForwardBtn = Utils.findRequiredView(source, R.id.bottomNewItemButton, "field 'mForwardBtn'");
    target.mLinkBtn = Utils.findRequiredView(source, R.id.bottomHomeButton, "field 'mLinkBtn'");
    target.pageTitleButton = Utils.findRequiredView(source, R.id.pageTitleButton, "field 'pageTitleButton'");
    target.pageTitleView = Utils.findRequiredViewAsType(source, R.id.pageTitleView, "field 'pageTitleView'", TextView.class);
    target.mWindowTv = Utils.findRequiredViewAsType(source, R.id.fg_brow_window_tv, "field 'mWindowTv'", TextView.class);
    target.searchInputPageCancelButton = Utils.findRequiredView(source, R.id.searchInputPageCancelButton, "field 'searchInputPageCancelButton'");
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.searchInput, "field 'mEdit'", EditText.class);
    target.webViewProgressVIew = Utils.findRequiredView(source, R.id.webViewProgressVIew, "field 'webViewProgressVIew'");
    target.acHintRv = Utils.findRequiredViewAsType(source, R.id.ac_hint_rv, "field 'acHintRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the clears below still reach
    // the fragment while a second call sees null and throws.
    BrowFg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is cleared here, so the fragment keeps no references
    // into the view tree after unbinding. A binding added above needs a matching null line here.
    target.mLinkCheckBtn = null;
    target.mCancelTv = null;
    target.mHintSearchRe = null;
    target.mFl = null;
    target.mFinishTv = null;
    target.mStarIv = null;
    target.mRefRe = null;
    target.mBackBtn = null;
    target.mWindowBtn = null;
    target.mForwardBtn = null;
    target.mLinkBtn = null;
    target.pageTitleButton = null;
    target.pageTitleView = null;
    target.mWindowTv = null;
    target.searchInputPageCancelButton = null;
    target.mEdit = null;
    target.webViewProgressVIew = null;
    target.acHintRv = null;
  }
}
