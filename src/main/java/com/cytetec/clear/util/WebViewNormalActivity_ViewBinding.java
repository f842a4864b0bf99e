/*
 * ButterKnife binding for WebViewNormalActivity. The constructor stores the progress bar, WebView,
 * no-network panel, spinner and ad view in the activity's fields, and wires the panel's click to
 * the activity's onClick. A missing or wrongly typed view fails at construction, with the quoted
 * field name in the message. unbind clears the fields, removes the click listener and may run only
 * once.
 */
package com.cytetec.clear.util;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.db.ta.sdk.TMAwView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.cytetec.clear.R;

public class WebViewNormalActivity_ViewBinding<T extends WebViewNormalActivity>
        implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener installed on the panel.
     */
    private View viewNotNet;

    @UiThread
    public WebViewNormalActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mBaiduPbLoading = Utils.findRequiredViewAsType(source,
                R.id.mBaiduPbLoading_web_util, "field 'mBaiduPbLoading'",
                ProgressBar.class);
        target.mWbeBaidu = Utils.findRequiredViewAsType(source,
                R.id.wb_web_util, "field 'mWbeBaidu'", WebView.class);
        View viewNotNet = Utils.findRequiredView(source,
                R.id.ll_no_net_web_util, "field 'view_not_net' and method " +
                        "'onClick'");
        target.view_not_net = viewNotNet;
        this.viewNotNet = viewNotNet;
        // The debouncing listener collapses quick repeated taps into one, so a burst of taps
        // starts one connectivity check. It passes the view on so onClick can switch on its ID.
        viewNotNet.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.spinkitview_web = Utils.findRequiredViewAsType(source,
                R.id.spinkitview_web_show, "field 'spinkitview_web'",
                SpinKitView.class);
        target.TMAw_fubiao = Utils.findRequiredViewAsType(source,
                R.id.TMAw_fubiao, "field 'TMAw_fubiao'", TMAwView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already " +
                "cleared.");
        target.mBaiduPbLoading = null;
        target.mWbeBaidu = null;
        target.view_not_net = null;
        target.spinkitview_web = null;
        target.TMAw_fubiao = null;

        // Removing the listener drops the panel's reference to this binding and, through it, to
        // the activity.
        viewNotNet.setOnClickListener(null);
        viewNotNet = null;
        this.target = null;
    }
}
