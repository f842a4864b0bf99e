/*
 * Connects DFTTFragment's progress bar, WebView, spinner and no-network panel to its fields, and
 * sends clicks on the panel to the fragment's onClick. unbind nulls those fields, removes the
 * panel's listener and drops the target. A second call throws.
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

public class DFTTFragment_ViewBinding<T extends DFTTFragment> implements Unbinder {
    protected T target;
    /**
     * Kept apart from the target's field so unbind can remove the listener after the field is
     * nulled.
     */
    private View notNetView;

    @UiThread
    public DFTTFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mBaiduPbLoading = Utils.findRequiredViewAsType(source, R.id.baidu_pb_loading, "field 'mBaiduPbLoading'", ProgressBar.class);
        target.mWbeBaidu = Utils.findRequiredViewAsType(source, R.id.wbe_baidu, "field 'mWbeBaidu'", WebView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.view_not_net, "field 'view_not_net' and method 'onClick'");
        // Stored as a plain View, so no cast is needed.
        target.view_not_net = view;
        notNetView = view;
        // The debouncing listener drops a repeat tap that arrives before the first has been
        // handled, so one tap triggers one retry.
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
        // The target is null only after a completed unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBaiduPbLoading = null;
        target.mWbeBaidu = null;
        target.view_not_net = null;
        target.spinkitview_web = null;

        notNetView.setOnClickListener(null);
        notNetView = null;

        // Cleared last, after the fields and the listener.
        this.target = null;
    }
}
