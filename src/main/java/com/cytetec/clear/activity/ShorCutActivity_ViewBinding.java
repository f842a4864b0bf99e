package com.cytetec.clear.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytetec.clear.R;

/**
 * Assigns ShorCutActivity's spinning icon. unbind() clears it again.
 */
public class ShorCutActivity_ViewBinding<T extends ShorCutActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ShorCutActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view throws, and the quoted text names the field in the error.
    target.mIvClean = Utils.findRequiredViewAsType(source, R.id.iv_clean, "field 'mIvClean'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvClean = null;

    this.target = null;
  }
}
