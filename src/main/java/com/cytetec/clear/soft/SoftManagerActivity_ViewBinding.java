/*
 * Binds SoftManagerActivity's four annotated view fields to their views by id, and clears them
 * again. The constructor looks up each id in the source view and fails with an exception if a view
 * is missing or of the wrong type. unbind nulls the same fields and may run only once.
 */
package com.cytetec.clear.soft;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytetec.clear.R;

public class SoftManagerActivity_ViewBinding<T extends SoftManagerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SoftManagerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btSize = Utils.findRequiredViewAsType(source, R.id.soft_bysize, "field 'btSize'", Button.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.fl_soft_progressbar_load, "field 'progressbar'", FrameLayout.class);
    target.ll_soft_show = Utils.findRequiredViewAsType(source, R.id.ll_soft_show, "field 'll_soft_show'", LinearLayout.class);
    target.tool_soft_clear = Utils.findRequiredViewAsType(source, R.id.tool_soft_clear, "field 'tool_soft_clear'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btSize = null;
    target.progressbar = null;
    target.ll_soft_show = null;
    target.tool_soft_clear = null;

    this.target = null;
  }
}
