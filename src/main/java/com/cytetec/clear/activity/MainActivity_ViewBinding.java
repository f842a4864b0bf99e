/*
 * Connects MainActivity's annotated fields to the views of its layout and wires up its tab clicks.
 * The constructor looks up each required view by id in source, casts it to the field's type and
 * stores it on the target. The two tab layouts also get debouncing click listeners that call
 * target.onViewClicked. unbind reverses all of this and clears the target, after which a second
 * call throws IllegalStateException.
 */
package com.cytetec.clear.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytetec.clear.R;
import com.cytetec.clear.widget.MyTextView;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value means the bindings are already
   * released.
   */
  protected T target;

  /**
   * The two tab layouts are kept here so that unbind can remove their click listeners.
   */
  private View view2131230899;

  private View view2131230901;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the quoted field when the id is missing from
    // the layout or the view has another type.
    target.mMainViewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mMainViewpager'", ViewPager.class);
    target.mHomeIvClean = Utils.findRequiredViewAsType(source, R.id.home_iv_clean, "field 'mHomeIvClean'", ImageView.class);
    target.mHomeIvHot = Utils.findRequiredViewAsType(source, R.id.home_iv_hot, "field 'mHomeIvHot'", ImageView.class);
    target.home_mtv_clear = Utils.findRequiredViewAsType(source, R.id.home_mtv_clear, "field 'home_mtv_clear'", MyTextView.class);
    target.home_mtv_hot = Utils.findRequiredViewAsType(source, R.id.home_mtv_hot, "field 'home_mtv_hot'", MyTextView.class);
    // Fetched as a plain View first, because the same view serves both as the field value and as
    // the click source.
    view = Utils.findRequiredView(source, R.id.home_iv_clear_ll, "field 'home_iv_clear_ll' and method 'onViewClicked'");
    target.home_iv_clear_ll = Utils.castView(view, R.id.home_iv_clear_ll, "field 'home_iv_clear_ll'", LinearLayout.class);
    view2131230899 = view;
    // The listener captures target, so it has to be removed in unbind for the activity to be
    // released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_iv_news_ll, "field 'home_iv_news_ll' and method 'onViewClicked'");
    target.home_iv_news_ll = Utils.castView(view, R.id.home_iv_news_ll, "field 'home_iv_news_ll'", LinearLayout.class);
    view2131230901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainViewpager = null;
    target.mHomeIvClean = null;
    target.mHomeIvHot = null;
    target.home_mtv_clear = null;
    target.home_mtv_hot = null;
    target.home_iv_clear_ll = null;
    target.home_iv_news_ll = null;

    // Removing the listeners drops their references to the activity before the stored views
    // themselves are cleared.
    view2131230899.setOnClickListener(null);
    view2131230899 = null;
    view2131230901.setOnClickListener(null);
    view2131230901 = null;

    this.target = null;
  }
}
