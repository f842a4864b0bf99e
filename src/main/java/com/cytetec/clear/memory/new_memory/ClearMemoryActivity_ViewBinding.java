/*
 * Binds a ClearMemoryActivity to the views of its layout: the constructor looks up each required
 * view by id, stores it in a field of the target and connects the clear button's click to the
 * target's onViewClicked, and unbind undoes all of this. The constructor must run before unbind,
 * and unbind may run only once, because a second call throws.
 */
package com.cytetec.clear.memory.new_memory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.cytetec.clear.R;
import com.cytetec.clear.widget.test.WaveView;

/**
 * @描述 清理内存
 */
public class ClearMemoryActivity_ViewBinding<T extends ClearMemoryActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the clear button's view separately so that unbind can detach its click listener after
   * the target's field has been cleared.
   */
  private View mBtClearMemoryView;

  @UiThread
  public ClearMemoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing from source or the
    // view has another type, so a layout that drops a view fails at bind time rather than leaving
    // a null field.
    target.mToolClearMemory = Utils.findRequiredViewAsType(source, R.id.tool_clear_memory, "field 'mToolClearMemory'", Toolbar.class);
    target.mAppbarClearMemory = Utils.findRequiredViewAsType(source, R.id.appbar_clear_memory, "field 'mAppbarClearMemory'", AppBarLayout.class);
    target.mWaveMemory = Utils.findRequiredViewAsType(source, R.id.wave_memory, "field 'mWaveMemory'", WaveView.class);
    target.mTvMemoryNumber = Utils.findRequiredViewAsType(source, R.id.tv_memory_number, "field 'mTvMemoryNumber'", TextView.class);
    target.mTvMemoryUnit = Utils.findRequiredViewAsType(source, R.id.tv_memory_unit, "field 'mTvMemoryUnit'", TextView.class);
    target.mRecyclerviewMemory = Utils.findRequiredViewAsType(source, R.id.recyclerview_memory, "field 'mRecyclerviewMemory'", RecyclerView.class);
    // Looked up once as a plain View because it serves both the cast field and the click hook.
    View view = Utils.findRequiredView(source, R.id.bt_clear_memory, "field 'mBtClearMemory' and method 'onViewClicked'");

    target.mBtClearMemory = Utils.castView(view, R.id.bt_clear_memory, "field 'mBtClearMemory'", Button.class);

    mBtClearMemoryView = view;
    // The debouncing listener drops a tap that arrives before it re-enables itself, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mSpinkitviewMemory = Utils.findRequiredViewAsType(source, R.id.spinkitview_memory, "field 'mSpinkitviewMemory'", SpinKitView.class);

    target.memory_rl_view = Utils.findRequiredViewAsType(source, R.id.memory_rl_view, "field 'memory_rl_view'", RelativeLayout.class);

    target.rl_clear_rocket = Utils.findRequiredViewAsType(source, R.id.rl_clear_rocket, "field 'rl_clear_rocket'", RelativeLayout.class);
    target.iv_clear_rocket = Utils.findRequiredViewAsType(source, R.id.iv_clear_rocket, "field 'iv_clear_rocket'", ImageView.class);
    target.iv_clear_cloud = Utils.findRequiredViewAsType(source, R.id.iv_clear_cloud, "field 'iv_clear_cloud'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing the target at the end is what makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolClearMemory = null;
    target.mAppbarClearMemory = null;
    target.mWaveMemory = null;
    target.mTvMemoryNumber = null;
    target.mTvMemoryUnit = null;
    target.mRecyclerviewMemory = null;
    target.mBtClearMemory = null;
    target.mSpinkitviewMemory = null;
    target.memory_rl_view = null;
    target.rl_clear_rocket = null;
    target.iv_clear_rocket = null;
    target.iv_clear_cloud = null;

    // Removing the listener releases the anonymous class that holds the target, so the button no
    // longer keeps the activity reachable.
    mBtClearMemoryView.setOnClickListener(null);
    mBtClearMemoryView = null;

    this.target = null;
  }
}
