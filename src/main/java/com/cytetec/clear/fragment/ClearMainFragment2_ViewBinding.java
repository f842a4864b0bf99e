/*
 * Connects ClearMainFragment2's view fields to the views in an inflated layout and wires click
 * handling. The constructor looks up every required view by id, casts it to the field's type and
 * stores it on the target; the memory, junk and wind views also get debounced listeners that call
 * onViewClicked. Those three views are kept so that unbind, which must run once after binding, can
 * remove their listeners and null every field.
 */
package com.cytetec.clear.fragment;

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

public class ClearMainFragment2_ViewBinding<T extends ClearMainFragment2> implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Views holding click listeners, kept only so unbind can detach them.
   */
  private View view2131230913;

  private View view2131230905;

  private View view2131230903;

  @UiThread
  public ClearMainFragment2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails when the layout lacks this id, the message naming the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.home_wind, "field 'mHomeWind' and method 'onViewClicked'");
    target.mHomeWind = Utils.castView(view, R.id.home_wind, "field 'mHomeWind'", ImageView.class);
    view2131230913 = view;
    // A debouncing listener ignores a click that follows another one before the pending click has
    // been handled, so a double tap starts one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.home_memory_ll, "field 'mHomeMemoryLl' and method 'onViewClicked'");
    target.mHomeMemoryLl = Utils.castView(view, R.id.home_memory_ll, "field 'mHomeMemoryLl'", LinearLayout.class);
    view2131230905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_junk_ll, "field 'mHomeJunkLl' and method 'onViewClicked'");
    target.mHomeJunkLl = Utils.castView(view, R.id.home_junk_ll, "field 'mHomeJunkLl'", LinearLayout.class);
    view2131230903 = view;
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
    // Calling unbind twice throws here instead of clearing fields on a detached target.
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

    // Detaching the listeners drops the views' references to the fragment through the anonymous
    // listener classes.
    view2131230913.setOnClickListener(null);
    view2131230913 = null;
    view2131230905.setOnClickListener(null);
    view2131230905 = null;
    view2131230903.setOnClickListener(null);
    view2131230903 = null;

    this.target = null;
  }
}
