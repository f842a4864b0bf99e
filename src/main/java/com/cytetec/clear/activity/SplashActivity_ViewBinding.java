package com.cytetec.clear.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytetec.clear.R;
import com.cytetec.clear.widget.MyTextView;

/**
 * Assigns SplashActivity's ad container and skip text, and sends clicks on the skip text to
 * onViewClicked(). unbind() undoes every assignment.
 */
public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  private View splashTvAdView;

  @UiThread
  public SplashActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view throws, and the quoted text names the field in the error.
    target.mSplashRlAd = Utils.findRequiredViewAsType(source, R.id.splash_rl_ad, "field 'mSplashRlAd'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.splash_tv_ad, "field 'mSplashTvAd' and method 'onViewClicked'");
    target.mSplashTvAd = Utils.castView(view, R.id.splash_tv_ad, "field 'mSplashTvAd'", MyTextView.class);
    // Kept so that unbind() can detach the click listener later.
    splashTvAdView = view;
    // Debouncing drops rapid repeated taps, so the skip runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSplashRlAd = null;
    target.mSplashTvAd = null;

    // Removing the listener drops the view's reference to the activity.
    splashTvAdView.setOnClickListener(null);
    splashTvAdView = null;

    this.target = null;
  }
}
