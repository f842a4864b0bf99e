/*
 * Connects SettingActivity's annotated fields to its layout. The toolbar, the version label and
 * the update button are each looked up by id and cast, and the button gets a debouncing click
 * listener that calls target.clic. unbind clears those fields and the listener, and throws if the
 * bindings were already cleared.
 */
package com.cytetec.clear.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytetec.clear.R;
import com.cytetec.clear.widget.MyTextView;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  /**
   * The update button view, kept so that unbind can detach its click listener.
   */
  private View view2131230807;

  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mToolSetting = Utils.findRequiredViewAsType(source, R.id.tool_setting, "field 'mToolSetting'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.bt_update, "field 'bt_update' and method 'clic'");
    target.bt_update = Utils.castView(view, R.id.bt_update, "field 'bt_update'", Button.class);
    view2131230807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clic(p0);
      }
    });
    // The version label is a required view, so a layout without this id fails here rather than
    // later in onCreate.
    target.setting_version_code = Utils.findRequiredViewAsType(source, R.id.setting_version_code, "field 'setting_version_code'", MyTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolSetting = null;
    target.bt_update = null;
    target.setting_version_code = null;

    // The listener holds the activity, so it is detached before the view reference is dropped.
    view2131230807.setOnClickListener(null);
    view2131230807 = null;

    this.target = null;
  }
}
