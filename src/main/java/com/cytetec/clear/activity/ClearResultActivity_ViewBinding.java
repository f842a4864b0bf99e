/*
 * Binds ClearResultActivity's view fields and click handlers to a layout root. The constructor
 * looks up each id in source, casts the view to its field type and assigns it to target. For the
 * ad image and the three module rows, it also keeps the view in a private field and sets a
 * DebouncingOnClickListener that forwards to target.onClick or target.onViewClicked. unbind
 * reverses this: it nulls every bound field on target, detaches the four listeners through the
 * kept views and drops target.
 */
package com.cytetec.clear.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytetec.clear.R;

public class ClearResultActivity_ViewBinding<T extends ClearResultActivity> implements Unbinder {
  protected T target;

  /**
   * Views that get click listeners are held here so that unbind can remove them.
   */
  private View view2131230829;

  private View view2131231046;

  private View view2131231045;

  private View view2131231043;

  @UiThread
  public ClearResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is absent or has another type; the quoted text names the
    // field in that failure message.
    target.mClearResultToolbar = Utils.findRequiredViewAsType(source, R.id.clear_result_toolbar, "field 'mClearResultToolbar'", Toolbar.class);
    target.mClearResultAppbar = Utils.findRequiredViewAsType(source, R.id.clear_result_appbar, "field 'mClearResultAppbar'", AppBarLayout.class);
    target.mClearResultNested = Utils.findRequiredViewAsType(source, R.id.clear_result_nested, "field 'mClearResultNested'", NestedScrollView.class);
    // This id is looked up once and used for both the field and the click listener, so the
    // description names both.
    view = Utils.findRequiredView(source, R.id.clear_result_ad_view, "field 'mClearResultAdView' and method 'onClick'");
    target.mClearResultAdView = Utils.castView(view, R.id.clear_result_ad_view, "field 'mClearResultAdView'", ImageView.class);
    view2131230829 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, then forwards
    // the view to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mClearResultPb = Utils.findRequiredViewAsType(source, R.id.clear_result_pb, "field 'mClearResultPb'", ProgressBar.class);
    target.mClearResultWeb = Utils.findRequiredViewAsType(source, R.id.clear_result_web, "field 'mClearResultWeb'", WebView.class);
    target.mTvClearResultSum = Utils.findRequiredViewAsType(source, R.id.tv_clear_result_sum, "field 'mTvClearResultSum'", TextView.class);
    target.mTvClearResultUnit = Utils.findRequiredViewAsType(source, R.id.tv_clear_result_unit, "field 'mTvClearResultUnit'", TextView.class);
    target.mTvClearResultInfo = Utils.findRequiredViewAsType(source, R.id.tv_clear_result_info, "field 'mTvClearResultInfo'", TextView.class);
    // All three module rows route to onViewClicked, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.reslut_modle_softe, "field 'mReslutModleSofte' and method 'onViewClicked'");
    target.mReslutModleSofte = Utils.castView(view, R.id.reslut_modle_softe, "field 'mReslutModleSofte'", LinearLayout.class);
    view2131231046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reslut_modle_picture, "field 'mReslutModlePicture' and method 'onViewClicked'");
    target.mReslutModlePicture = Utils.castView(view, R.id.reslut_modle_picture, "field 'mReslutModlePicture'", LinearLayout.class);
    view2131231045 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reslut_modle_cpu, "field 'mReslutModleCpu' and method 'onViewClicked'");
    target.mReslutModleCpu = Utils.castView(view, R.id.reslut_modle_cpu, "field 'mReslutModleCpu'", LinearLayout.class);
    view2131231043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mReslutModleLl = Utils.findRequiredViewAsType(source, R.id.reslut_modle_ll, "field 'mReslutModleLl'", LinearLayout.class);
    target.result_cpu_temp = Utils.findRequiredViewAsType(source, R.id.result_cpu_temp, "field 'result_cpu_temp'", TextView.class);
    target.fl_gdt_container = Utils.findRequiredViewAsType(source, R.id.fl_gdt_container, "field 'fl_gdt_container'", FrameLayout.class);
    // view_splite_softe is a plain View field, so no cast is needed.
    target.view_splite_softe = Utils.findRequiredView(source, R.id.view_splite_softe, "field 'view_splite_softe'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call throws instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mClearResultToolbar = null;
    target.mClearResultAppbar = null;
    target.mClearResultNested = null;
    target.mClearResultAdView = null;
    target.mClearResultPb = null;
    target.mClearResultWeb = null;
    target.mTvClearResultSum = null;
    target.mTvClearResultUnit = null;
    target.mTvClearResultInfo = null;
    target.mReslutModleSofte = null;
    target.mReslutModlePicture = null;
    target.mReslutModleCpu = null;
    target.mReslutModleLl = null;
    target.result_cpu_temp = null;
    target.fl_gdt_container = null;
    target.view_splite_softe = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // target.
    view2131230829.setOnClickListener(null);
    view2131230829 = null;
    view2131231046.setOnClickListener(null);
    view2131231046 = null;
    view2131231045.setOnClickListener(null);
    view2131231045 = null;
    view2131231043.setOnClickListener(null);
    view2131231043 = null;

    // Clearing target is what makes any later unbind hit the guard above.
    this.target = null;
  }
}
