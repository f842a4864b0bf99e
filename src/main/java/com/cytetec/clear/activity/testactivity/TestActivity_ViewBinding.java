package com.cytetec.clear.activity.testactivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytetec.clear.R;

/**
 * Assigns TestActivity's buttons and seek bar and sends taps on the test buttons to
 * target.onViewClicked. unbind() undoes this, once.
 */
public class TestActivity_ViewBinding<T extends TestActivity> implements Unbinder {
  protected T target;

  private View btSetView;

  private View btGetView;

  private View btTimerView;

  private View btSetUpdateView;

  private View btClearNotificationView;

  private View btRepeatClickView;

  private View btWebView;

  private View btPullAliveView;

  @UiThread
  public TestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_set, "field 'mBtSet' and method 'onViewClicked'");
    target.mBtSet = Utils.castView(view, R.id.bt_set, "field 'mBtSet'", Button.class);
    btSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_get, "field 'mBtGet' and method 'onViewClicked'");
    target.mBtGet = Utils.castView(view, R.id.bt_get, "field 'mBtGet'", Button.class);
    btGetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_timer, "field 'bt_timer' and method 'onViewClicked'");
    target.bt_timer = Utils.castView(view, R.id.bt_timer, "field 'bt_timer'", Button.class);
    btTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_set_update, "method 'onViewClicked'");
    btSetUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_clear_notification, "method 'onViewClicked'");
    btClearNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_repeat_click, "method 'onViewClicked'");
    btRepeatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_web, "method 'onViewClicked'");
    btWebView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pull_alive, "method 'onViewClicked'");
    btPullAliveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // 2131230809 of the @OnClick list names no view of activity_test, so nothing is wired for it.
    target.seekbar_test = Utils.findRequiredViewAsType(source, R.id.seekbar_test, "field 'seekbar_test'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtSet = null;
    target.mBtGet = null;
    target.bt_timer = null;
    target.seekbar_test = null;

    btSetView.setOnClickListener(null);
    btSetView = null;
    btGetView.setOnClickListener(null);
    btGetView = null;
    btTimerView.setOnClickListener(null);
    btTimerView = null;
    btSetUpdateView.setOnClickListener(null);
    btSetUpdateView = null;
    btClearNotificationView.setOnClickListener(null);
    btClearNotificationView = null;
    btRepeatClickView.setOnClickListener(null);
    btRepeatClickView = null;
    btWebView.setOnClickListener(null);
    btWebView = null;
    btPullAliveView.setOnClickListener(null);
    btPullAliveView = null;

    this.target = null;
  }
}
