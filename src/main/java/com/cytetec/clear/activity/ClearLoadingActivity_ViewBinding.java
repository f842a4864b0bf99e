/*
 * Binds the views of ClearLoadingActivity for ButterKnife. The constructor looks up the rocket,
 * cloud and layout views in the source view, stores them in the target's fields and routes
 * debounced rocket clicks to onViewClicked. unbind clears those fields and the listener, and may
 * be called only once.
 */
package com.cytetec.clear.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytetec.clear.R;

public class ClearLoadingActivity_ViewBinding<T extends ClearLoadingActivity> implements Unbinder {
  protected T target;

  private View ivRocketView;

  @UiThread
  public ClearLoadingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_rocket, "field 'mIvRocket' and method 'onViewClicked'");
    target.mIvRocket = Utils.castView(view, R.id.iv_rocket, "field 'mIvRocket'", ImageView.class);
    // Kept only so that unbind can remove the click listener again.
    ivRocketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.iv_cloud = Utils.findRequiredViewAsType(source, R.id.iv_cloud, "field 'iv_cloud'", ImageView.class);
    target.rl_clear_loading = Utils.findRequiredViewAsType(source, R.id.rl_clear_loading, "field 'rl_clear_loading'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvRocket = null;
    target.iv_cloud = null;
    target.rl_clear_loading = null;

    ivRocketView.setOnClickListener(null);
    ivRocketView = null;

    this.target = null;
  }
}
