/*
 * Connects ClearMainActivity to its layout following ButterKnife's binding contract. The
 * constructor looks up each view id in the source view, assigns it to the matching activity field,
 * and attaches click listeners to the two layouts that forward to onViewClicked. unbind reverses
 * this: it nulls every field, removes both listeners and clears the target.
 * ClearMainActivity.onDestroy triggers it through its Unbinder.
 */
package com.cytetec.clear.activity.testactivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytetec.clear.R;

public class ClearMainActivity_ViewBinding<T extends ClearMainActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners after the activity
   * fields are nulled.
   */
  private View homeMemoryLlView;

  private View homeJunkLlView;

  @UiThread
  public ClearMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is missing or has
    // the wrong type, so the layout must contain all of these ids.
    target.mHomeWind = Utils.findRequiredViewAsType(source, R.id.home_wind, "field 'mHomeWind'", ImageView.class);
    target.mHomeWindRoot = Utils.findRequiredViewAsType(source, R.id.home_wind_root, "field 'mHomeWindRoot'", ImageView.class);
    target.mHomeMemoryTv = Utils.findRequiredViewAsType(source, R.id.home_memory_tv, "field 'mHomeMemoryTv'", TextView.class);
    target.mHomeMemoryTvInfo = Utils.findRequiredViewAsType(source, R.id.home_memory_tv_info, "field 'mHomeMemoryTvInfo'", TextView.class);
    target.mHomeStoryageTv = Utils.findRequiredViewAsType(source, R.id.home_storyage_tv, "field 'mHomeStoryageTv'", TextView.class);
    target.mHomeStoryageTvInfo = Utils.findRequiredViewAsType(source, R.id.home_storyage_tv_info, "field 'mHomeStoryageTvInfo'", TextView.class);
    target.device_name = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'device_name'", TextView.class);
    target.device_mode = Utils.findRequiredViewAsType(source, R.id.device_mode, "field 'device_mode'", TextView.class);
    target.cpu_message = Utils.findRequiredViewAsType(source, R.id.cpu_message, "field 'cpu_message'", TextView.class);
    target.ram_message = Utils.findRequiredViewAsType(source, R.id.ram_message, "field 'ram_message'", TextView.class);
    target.storage_message = Utils.findRequiredViewAsType(source, R.id.storage_message, "field 'storage_message'", TextView.class);
    target.resolution_message = Utils.findRequiredViewAsType(source, R.id.resolution_message, "field 'resolution_message'", TextView.class);
    target.version_message = Utils.findRequiredViewAsType(source, R.id.version_message, "field 'version_message'", TextView.class);
    // The layouts are first found as plain views because the same view serves both as the field
    // and as the listener's target.
    view = Utils.findRequiredView(source, R.id.home_memory_ll, "field 'mHomeMemoryLl' and method 'onViewClicked'");
    target.mHomeMemoryLl = Utils.castView(view, R.id.home_memory_ll, "field 'mHomeMemoryLl'", LinearLayout.class);
    homeMemoryLlView = view;
    // The debouncing listener drops taps that arrive in quick succession, so one tap opens one
    // screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_junk_ll, "field 'mHomeJunkLl' and method 'onViewClicked'");
    target.mHomeJunkLl = Utils.castView(view, R.id.home_junk_ll, "field 'mHomeJunkLl'", LinearLayout.class);
    homeJunkLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tool_home = Utils.findRequiredViewAsType(source, R.id.tool_home, "field 'tool_home'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHomeWind = null;
    target.mHomeWindRoot = null;
    target.mHomeMemoryTv = null;
    target.mHomeMemoryTvInfo = null;
    target.mHomeStoryageTv = null;
    target.mHomeStoryageTvInfo = null;
    target.device_name = null;
    target.device_mode = null;
    target.cpu_message = null;
    target.ram_message = null;
    target.storage_message = null;
    target.resolution_message = null;
    target.version_message = null;
    target.mHomeMemoryLl = null;
    target.mHomeJunkLl = null;
    target.tool_home = null;

    // The listeners are removed so these views no longer refer back into the activity.
    homeMemoryLlView.setOnClickListener(null);
    homeMemoryLlView = null;
    homeJunkLlView.setOnClickListener(null);
    homeJunkLlView = null;

    this.target = null;
  }
}
