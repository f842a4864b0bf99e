package com.cytetec.clear.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytetec.clear.R;
import com.cytetec.clear.widget.CircleProgress;

/**
 * Puts the older home screen's views into ClearMainActivity's fields and sends taps on the views
 * of its @OnClick list to target.onViewClicked. unbind() undoes this, once.
 */
public class ClearMainActivity_ViewBinding<T extends ClearMainActivity> implements Unbinder {
  protected T target;

  private View homeIvBianxianView;

  private View homeIvSettingView;

  private View llHomeWechatClearView;

  private View llHomeQqClearView;

  private View llHomeSoftClearView;

  private View llHomeMemoryClearView;

  private View llHomeStorageClearView;

  private View tvClearJunkView;

  private View llHomeClearPictureView;

  private View llHomeClearZipView;

  private View llHomeClearFileView;

  private View llHomeClearNotificationView;

  private View llHomeClearVidioView;

  private View llHomeClearMusicView;

  private View llHomeClearApkView;

  private View tvHomeFileDesView;

  private View tvHomeFileView;


  @UiThread
  public ClearMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // 2131231197 of the @OnClick list names no view of activity_clear_main, so nothing is wired
    // for it.
    view = Utils.findRequiredView(source, R.id.home_iv_bianxian, "field 'home_iv_bianxian' and method 'onViewClicked'");
    target.home_iv_bianxian = Utils.castView(view, R.id.home_iv_bianxian, "field 'home_iv_bianxian'", ImageView.class);
    homeIvBianxianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_iv_setting, "field 'home_iv_setting' and method 'onViewClicked'");
    target.home_iv_setting = Utils.castView(view, R.id.home_iv_setting, "field 'home_iv_setting'", ImageView.class);
    homeIvSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_wechat_clear, "field 'mLlHomeWechatClear' and method 'onViewClicked'");
    target.mLlHomeWechatClear = Utils.castView(view, R.id.ll_home_wechat_clear, "field 'mLlHomeWechatClear'", LinearLayout.class);
    llHomeWechatClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_qq_clear, "field 'mTvHomeQqClear' and method 'onViewClicked'");
    target.mTvHomeQqClear = Utils.castView(view, R.id.ll_home_qq_clear, "field 'mTvHomeQqClear'", LinearLayout.class);
    llHomeQqClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_soft_clear, "field 'mLlHomeSoftClear' and method 'onViewClicked'");
    target.mLlHomeSoftClear = Utils.castView(view, R.id.ll_home_soft_clear, "field 'mLlHomeSoftClear'", LinearLayout.class);
    llHomeSoftClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_memory_clear, "field 'mLlHomeMemoryClear' and method 'onViewClicked'");
    target.mLlHomeMemoryClear = Utils.castView(view, R.id.ll_home_memory_clear, "field 'mLlHomeMemoryClear'", LinearLayout.class);
    llHomeMemoryClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_storage_clear, "field 'll_home_storage_clear' and method 'onViewClicked'");
    target.ll_home_storage_clear = Utils.castView(view, R.id.ll_home_storage_clear, "field 'll_home_storage_clear'", LinearLayout.class);
    llHomeStorageClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_junk, "field 'tv_clear_junk' and method 'onViewClicked'");
    target.tv_clear_junk = Utils.castView(view, R.id.tv_clear_junk, "field 'tv_clear_junk'", TextView.class);
    tvClearJunkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll_home_progress = Utils.findRequiredViewAsType(source, R.id.ll_home_progress, "field 'll_home_progress'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_home_clear_picture, "field 'mLlHomeClearPicture' and method 'onViewClicked'");
    target.mLlHomeClearPicture = Utils.castView(view, R.id.ll_home_clear_picture, "field 'mLlHomeClearPicture'", LinearLayout.class);
    llHomeClearPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_clear_zip, "field 'mLlHomeClearZip' and method 'onViewClicked'");
    target.mLlHomeClearZip = Utils.castView(view, R.id.ll_home_clear_zip, "field 'mLlHomeClearZip'", LinearLayout.class);
    llHomeClearZipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_clear_file, "field 'mLlHomeClearFile' and method 'onViewClicked'");
    target.mLlHomeClearFile = Utils.castView(view, R.id.ll_home_clear_file, "field 'mLlHomeClearFile'", LinearLayout.class);
    llHomeClearFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_clear_notification, "field 'mLlHomeClearNotification' and method 'onViewClicked'");
    target.mLlHomeClearNotification = Utils.castView(view, R.id.ll_home_clear_notification, "field 'mLlHomeClearNotification'", LinearLayout.class);
    llHomeClearNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_clear_vidio, "field 'mLlHomeClearVidio' and method 'onViewClicked'");
    target.mLlHomeClearVidio = Utils.castView(view, R.id.ll_home_clear_vidio, "field 'mLlHomeClearVidio'", LinearLayout.class);
    llHomeClearVidioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_clear_music, "field 'mLlHomeClearMusic' and method 'onViewClicked'");
    target.mLlHomeClearMusic = Utils.castView(view, R.id.ll_home_clear_music, "field 'mLlHomeClearMusic'", LinearLayout.class);
    llHomeClearMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_clear_apk, "field 'mLlHomeClearApk' and method 'onViewClicked'");
    target.mLlHomeClearApk = Utils.castView(view, R.id.ll_home_clear_apk, "field 'mLlHomeClearApk'", LinearLayout.class);
    llHomeClearApkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCircleProgressBar1 = Utils.findRequiredViewAsType(source, R.id.circle_progress_bar1, "field 'mCircleProgressBar1'", CircleProgress.class);
    target.mTvClearStoreShow = Utils.findRequiredViewAsType(source, R.id.tv_clear_store_show, "field 'mTvClearStoreShow'", TextView.class);
    target.storage_message = Utils.findRequiredViewAsType(source, R.id.storage_message, "field 'storage_message'", TextView.class);
    target.ram_message = Utils.findRequiredViewAsType(source, R.id.ram_message, "field 'ram_message'", TextView.class);
    target.cpu_message = Utils.findRequiredViewAsType(source, R.id.cpu_message, "field 'cpu_message'", TextView.class);
    target.resolution_message = Utils.findRequiredViewAsType(source, R.id.resolution_message, "field 'resolution_message'", TextView.class);
    target.version_message = Utils.findRequiredViewAsType(source, R.id.version_message, "field 'version_message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_home_file_des, "field 'mTvHomeFileDes' and method 'onViewClicked'");
    target.mTvHomeFileDes = Utils.castView(view, R.id.tv_home_file_des, "field 'mTvHomeFileDes'", TextView.class);
    tvHomeFileDesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_home_file, "field 'mTvHomeFile' and method 'onViewClicked'");
    target.mTvHomeFile = Utils.castView(view, R.id.tv_home_file, "field 'mTvHomeFile'", TextView.class);
    tvHomeFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.device_name = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'device_name'", TextView.class);
    target.device_mode = Utils.findRequiredViewAsType(source, R.id.device_mode, "field 'device_mode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.home_iv_bianxian = null;
    target.home_iv_setting = null;
    target.mLlHomeWechatClear = null;
    target.mTvHomeQqClear = null;
    target.mLlHomeSoftClear = null;
    target.mLlHomeMemoryClear = null;
    target.ll_home_storage_clear = null;
    target.tv_clear_junk = null;
    target.ll_home_progress = null;
    target.mLlHomeClearPicture = null;
    target.mLlHomeClearZip = null;
    target.mLlHomeClearFile = null;
    target.mLlHomeClearNotification = null;
    target.mLlHomeClearVidio = null;
    target.mLlHomeClearMusic = null;
    target.mLlHomeClearApk = null;
    target.mCircleProgressBar1 = null;
    target.mTvClearStoreShow = null;
    target.storage_message = null;
    target.ram_message = null;
    target.cpu_message = null;
    target.resolution_message = null;
    target.version_message = null;
    target.mTvHomeFileDes = null;
    target.mAppbar = null;
    target.mViewpager = null;
    target.mTvHomeFile = null;
    target.device_name = null;
    target.device_mode = null;

    homeIvBianxianView.setOnClickListener(null);
    homeIvBianxianView = null;
    homeIvSettingView.setOnClickListener(null);
    homeIvSettingView = null;
    llHomeWechatClearView.setOnClickListener(null);
    llHomeWechatClearView = null;
    llHomeQqClearView.setOnClickListener(null);
    llHomeQqClearView = null;
    llHomeSoftClearView.setOnClickListener(null);
    llHomeSoftClearView = null;
    llHomeMemoryClearView.setOnClickListener(null);
    llHomeMemoryClearView = null;
    llHomeStorageClearView.setOnClickListener(null);
    llHomeStorageClearView = null;
    tvClearJunkView.setOnClickListener(null);
    tvClearJunkView = null;
    llHomeClearPictureView.setOnClickListener(null);
    llHomeClearPictureView = null;
    llHomeClearZipView.setOnClickListener(null);
    llHomeClearZipView = null;
    llHomeClearFileView.setOnClickListener(null);
    llHomeClearFileView = null;
    llHomeClearNotificationView.setOnClickListener(null);
    llHomeClearNotificationView = null;
    llHomeClearVidioView.setOnClickListener(null);
    llHomeClearVidioView = null;
    llHomeClearMusicView.setOnClickListener(null);
    llHomeClearMusicView = null;
    llHomeClearApkView.setOnClickListener(null);
    llHomeClearApkView = null;
    tvHomeFileDesView.setOnClickListener(null);
    tvHomeFileDesView = null;
    tvHomeFileView.setOnClickListener(null);
    tvHomeFileView = null;

    this.target = null;
  }
}
