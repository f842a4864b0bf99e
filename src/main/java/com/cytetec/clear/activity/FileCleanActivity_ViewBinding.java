package com.cytetec.clear.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytetec.clear.R;

/**
 * Assigns FileCleanActivity's toolbar. unbind() clears it again.
 */
public class FileCleanActivity_ViewBinding<T extends FileCleanActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FileCleanActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view throws, and the quoted text names the field in the error.
    target.mToolFile = Utils.findRequiredViewAsType(source, R.id.tool_file, "field 'mToolFile'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolFile = null;

    this.target = null;
  }
}
