/*
 * Binds PlayAct's videoView field to the view with id player from a source view, and nulls it on
 * unbind. A second unbind throws IllegalStateException.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;

import xyz.doikki.videoplayer.player.VideoView;

public class PlayAct_ViewBinding implements Unbinder {
  private PlayAct target;

  public PlayAct_ViewBinding(PlayAct target) {
    // Uses the activity window's decor view as the source, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PlayAct_ViewBinding(PlayAct target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'videoView'", VideoView.class);
  }

  @Override
  public void unbind() {
    PlayAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
  }
}
