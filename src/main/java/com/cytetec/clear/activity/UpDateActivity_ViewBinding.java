/*
 * Binds UpDateActivity's five TextViews from the given source view into its fields and routes
 * clicks on the install and cancel views to onViewClicked. unbind later clears those fields and
 * both listeners and drops the target, so the binding no longer holds the activity or its views.
 */
package com.cytetec.clear.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytetec.clear.R;

public class UpDateActivity_ViewBinding<T extends UpDateActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the install view.
   */
  private View view2131231183;

  /**
   * Kept so unbind can remove the click listener from the cancel view.
   */
  private View view2131231182;

  @UiThread
  public UpDateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvUpdateVersion = Utils.findRequiredViewAsType(source, R.id.tv_update_version, "field 'mTvUpdateVersion'", TextView.class);
    target.mTvUpdateLog = Utils.findRequiredViewAsType(source, R.id.tv_update_log, "field 'mTvUpdateLog'", TextView.class);
    // A required lookup fails with the given description when the id is missing, so a layout
    // without it stops binding instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tv_update_install, "field 'mTvUpdateInstall' and method 'onViewClicked'");
    target.mTvUpdateInstall = Utils.castView(view, R.id.tv_update_install, "field 'mTvUpdateInstall'", TextView.class);
    view2131231183 = view;
    // The debouncing listener ignores a rapid repeat click, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvUpdateSp = Utils.findRequiredViewAsType(source, R.id.tv_update_sp, "field 'mTvUpdateSp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_update_cancel, "field 'mTvUpdateCancel' and method 'onViewClicked'");
    target.mTvUpdateCancel = Utils.castView(view, R.id.tv_update_cancel, "field 'mTvUpdateCancel'", TextView.class);
    view2131231182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvUpdateVersion = null;
    target.mTvUpdateLog = null;
    target.mTvUpdateInstall = null;
    target.mTvUpdateSp = null;
    target.mTvUpdateCancel = null;

    view2131231183.setOnClickListener(null);
    view2131231183 = null;
    view2131231182.setOnClickListener(null);
    view2131231182 = null;

    this.target = null;
  }
}
