package com.cytetec.clear.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytetec.clear.R;

/**
 * Assigns CpuActivity's snow container. unbind() clears it again.
 */
public class CpuActivity_ViewBinding<T extends CpuActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CpuActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view throws, and the quoted text names the field in the error.
    target.mLayoutAnimCooldown = Utils.findRequiredViewAsType(source, R.id.layout_anim_cooldown, "field 'mLayoutAnimCooldown'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayoutAnimCooldown = null;

    this.target = null;
  }
}
