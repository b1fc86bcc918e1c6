/*
 * Butter Knife binding for MediaActivity. It looks up six views by id and stores each in the
 * matching activity field, and unbind clears those fields again. Each lookup is required, so a
 * layout lacking any of these ids fails during construction instead of leaving a null field. One
 * binding supports exactly one unbind call.
 */
package com.raldera.okhelp.ui.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldera.okhelp.R;

public class MediaActivity_ViewBinding implements Unbinder {
  private MediaActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the required lookups fail.
   */
  public MediaActivity_ViewBinding(MediaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MediaActivity_ViewBinding(MediaActivity target, View source) {
    this.target = target;

    target.ll_switch_camera2 = Utils.findRequiredViewAsType(source, R.id.ll_switch_camera2, "field 'll_switch_camera2'", LinearLayout.class);
    target.ll_video_switch = Utils.findRequiredViewAsType(source, R.id.ll_video_switch, "field 'll_video_switch'", LinearLayout.class);
    target.iv_video_witch = Utils.findRequiredViewAsType(source, R.id.iv_video_witch, "field 'iv_video_witch'", ImageView.class);
    target.rl_voice = Utils.findRequiredViewAsType(source, R.id.rl_voice, "field 'rl_voice'", RelativeLayout.class);
    target.ll_hangup = Utils.findRequiredViewAsType(source, R.id.ll_hangup, "field 'll_hangup'", LinearLayout.class);
    target.ll_video_switch_open = Utils.findRequiredViewAsType(source, R.id.ll_video_switch_open, "field 'll_video_switch_open'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MediaActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first is what makes any repeated unbind fail fast.
    this.target = null;

    target.ll_switch_camera2 = null;
    target.ll_video_switch = null;
    target.iv_video_witch = null;
    target.rl_voice = null;
    target.ll_hangup = null;
    target.ll_video_switch_open = null;
  }
}
