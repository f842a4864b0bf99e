/*
 * Binds BaiDuNewsFragment's views in the ButterKnife style: the constructor looks up the tab
 * layout, pager and ad view by id in the inflated view and stores them in the fragment's fields,
 * and unbind sets them back to null. Because target is cleared at the end of unbind, a second call
 * throws.
 */
package com.cytetec.clear.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.db.ta.sdk.TMAwView;
import com.cytetec.clear.R;

public class BaiDuNewsFragment_ViewBinding<T extends BaiDuNewsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BaiDuNewsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the field name
    // appears in the message.
    target.mTableNews = Utils.findRequiredViewAsType(source, R.id.table_news, "field 'mTableNews'", TabLayout.class);
    target.mViewpageNews = Utils.findRequiredViewAsType(source, R.id.viewpage_news, "field 'mViewpageNews'", ViewPager.class);
    target.TMAw_fubiao = Utils.findRequiredViewAsType(source, R.id.TMAw_fubiao, "field 'TMAw_fubiao'", TMAwView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTableNews = null;
    target.mViewpageNews = null;
    target.TMAw_fubiao = null;

    this.target = null;
  }
}
