/*
 * Binds NewTabFragment's views from a root view and later releases them. The constructor looks up
 * four required views by id, stores them in the target's fields and sends clicks on the no-network
 * view through a debouncing listener to target.onClick. unbind() nulls those fields, removes the
 * listener and drops the target.
 */
package com.cytetec.clear.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.cytetec.clear.R;

public class NewTabFragment_ViewBinding<T extends NewTabFragment> implements Unbinder {
  protected T target;

  private View viewNotNet;

  @UiThread
  public NewTabFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mBaiduPbLoading = Utils.findRequiredViewAsType(source, R.id.baidu_pb_loading, "field 'mBaiduPbLoading'", ProgressBar.class);
    target.mWbeBaidu = Utils.findRequiredViewAsType(source, R.id.wbe_baidu, "field 'mWbeBaidu'", WebView.class);
    View view = Utils.findRequiredView(source, R.id.view_not_net, "field 'view_not_net' and method 'onClick'");
    target.view_not_net = view;
    viewNotNet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.spinkitview_web = Utils.findRequiredViewAsType(source, R.id.spinkitview_web, "field 'spinkitview_web'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() finds the target already null and throws, so each binding can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBaiduPbLoading = null;
    target.mWbeBaidu = null;
    target.view_not_net = null;
    target.spinkitview_web = null;

    // The listener is removed through the binding's own reference because the target's field was
    // nulled just above.
    viewNotNet.setOnClickListener(null);
    viewNotNet = null;

    this.target = null;
  }
}
