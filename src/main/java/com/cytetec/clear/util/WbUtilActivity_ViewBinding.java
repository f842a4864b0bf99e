/*
 * ButterKnife binding for WbUtilActivity. The constructor finds the web view, progress bar,
 * spinner and no-network panel in source and stores them in the activity's fields, and unbind sets
 * them back to null. A missing or wrongly typed view fails at construction, with the quoted field
 * name in the message.
 */
package com.cytetec.clear.util;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.cytetec.clear.R;

public class WbUtilActivity_ViewBinding<T extends WbUtilActivity>
        implements Unbinder {
    /**
     * Becomes null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    @UiThread
    public WbUtilActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source,
                R.id.wb_detail_util, "field 'webView'", WebView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source,
                R.id.pb_loading_util,
                "field 'pbLoading'", ProgressBar.class);
        target.spinkitview_web_detail = Utils.findRequiredViewAsType(source,
                R.id.spinkitview_web_detail, "field 'spinkitview_web_detail'",
                SpinKitView.class);

        // A plain View lookup with no type check, so the panel can be any kind of view.
        target.ll_no_net = Utils.findRequiredView(source, R.id.ll_no_net_util,
                "field 'll_no_net'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, so it may run only once per binding.
        if (target == null) throw new IllegalStateException("Bindings already " +
                "cleared.");
        target.webView = null;
        target.pbLoading = null;
        target.spinkitview_web_detail = null;
        target.ll_no_net = null;

        this.target = null;
    }
}
