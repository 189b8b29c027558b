/*
 * Looks up each view the fragment annotates by its id in the given root view and stores it in the
 * fragment's field, and unbind clears those fields again. findRequiredViewAsType fails if an id is
 * missing or the view has another type, and its message names the field. unbind can run only once:
 * a second call finds target null and throws IllegalStateException.
 */
package com.vallanex.clouddownload.ui.fg;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

import xyz.doikki.videoplayer.player.VideoView;

public class SonVideoFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. Setting it to null there lets a repeated call be detected.
   */
  private SonVideoFragment target;

  public SonVideoFragment_ViewBinding(SonVideoFragment target, View source) {
    this.target = target;

    target.btnListB = Utils.findRequiredViewAsType(source, R.id.btnListB, "field 'btnListB'", Button.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'videoView'", VideoView.class);
    target.btnDown = Utils.findRequiredViewAsType(source, R.id.btnDown, "field 'btnDown'", Button.class);
    target.videoContent = Utils.findRequiredViewAsType(source, R.id.videoContent, "field 'videoContent'", RelativeLayout.class);
    target.fgDownloadHintLin = Utils.findRequiredViewAsType(source, R.id.fg_download_hint_lin, "field 'fgDownloadHintLin'", LinearLayout.class);
    target.btnList = Utils.findRequiredViewAsType(source, R.id.btnList, "field 'btnList'", CardView.class);
    target.acSearchLoadLin = Utils.findRequiredViewAsType(source, R.id.acSearchLoadLin, "field 'acSearchLoadLin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SonVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call fails at the check above.
    this.target = null;

    target.btnListB = null;
    target.videoView = null;
    target.btnDown = null;
    target.videoContent = null;
    target.fgDownloadHintLin = null;
    target.btnList = null;
    target.acSearchLoadLin = null;
  }
}
