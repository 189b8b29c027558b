/*
 * Binds the edit field, OK button and clear icon of AddM3U8Act by id into its fields, and sets
 * them back to null on unbind. The one-argument constructor looks the views up from the window's
 * decor view, and findRequiredViewAsType throws if a required view is missing.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

public class AddM3U8Act_ViewBinding implements Unbinder {
  private AddM3U8Act target;

  public AddM3U8Act_ViewBinding(AddM3U8Act target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddM3U8Act_ViewBinding(AddM3U8Act target, View source) {
    this.target = target;

    target.mEd = Utils.findRequiredViewAsType(source, R.id.ac_add_magnet_ed, "field 'mEd'", EditText.class);
    target.mOK = Utils.findRequiredViewAsType(source, R.id.ac_add_magnet_ok, "field 'mOK'", Button.class);
    target.mClearIv = Utils.findRequiredViewAsType(source, R.id.ac_add_magnet_clear_iv, "field 'mClearIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    AddM3U8Act target = this.target;
    // unbind may run only once; the first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEd = null;
    target.mOK = null;
    target.mClearIv = null;
  }
}
