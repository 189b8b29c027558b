/*
 * Fills DownloadFg's tab indicator, ViewPager, back arrow and menu icon by resource id from the
 * given root view, and clears them on unbind. Each lookup is typed and required, so a missing id
 * or a view of the wrong class fails while the binding is constructed.
 */
package com.vallanex.clouddownload.ui.fg;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DownloadFg_ViewBinding implements Unbinder {
  private DownloadFg target;

  public DownloadFg_ViewBinding(DownloadFg target, View source) {
    this.target = target;

    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator6, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.fg_download_vp, "field 'mVp'", ViewPager.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'mBackIv'", ImageView.class);
    target.mMeunIv = Utils.findRequiredViewAsType(source, R.id.fg_new_d_m_iv, "field 'mMeunIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is held in a local before the field is nulled, so the four clears still apply
    // while any later unbind call throws.
    DownloadFg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicIndicator = null;
    target.mVp = null;
    target.mBackIv = null;
    target.mMeunIv = null;
  }
}
