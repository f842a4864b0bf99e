/*
 * Connects the views of ClearMainFragment's layout to the fragment's fields, and sends clicks on
 * fifteen of them to its onViewClicked method. The constructor finds each view by id in the source
 * view and casts it to the field's type. For each clickable view it also keeps a private reference
 * and attaches a debouncing listener. unbind undoes this in a fixed order: it nulls the target's
 * fields, detaches every listener, then drops the target. It may therefore run only once per
 * binding.
 */
package com.cytetec.clear.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytetec.clear.R;
import com.cytetec.clear.widget.CircleProgress;
import com.cytetec.clear.widget.MyNestedScrollView;

public class ClearMainFragment_ViewBinding<T extends ClearMainFragment> implements Unbinder {
    /**
     * The fragment being bound. It stays set from the constructor until unbind finishes, and null
     * afterwards marks the binding as cleared.
     */
    protected T target;
    /**
     * This field and the ones below keep each clickable view apart from the target's fields, so
     * unbind can still reach the view to remove its listener after those fields are nulled.
     */
    private View homeIvSettingView;
    private View homeIvBianxianView;
    private View tvClearJunkView;
    private View llHomeMemoryClearView;
    private View llHomeWechatClearView;
    private View llHomeSoftClearView;
    private View llHomeQqClearView;
    private View llHomeClearFileView;
    private View llHomeClearPictureView;
    private View llHomeClearMusicView;
    private View llHomeClearNotificationView;
    private View llHomeClearVidioView;
    private View llHomeClearApkView;
    private View llHomeClearZipView;
    private View llHomeStorageClearView;

    /**
     * Must run on the main thread, as the annotation states. Every lookup below throws at once if
     * the layout lacks the id or the view has the wrong type, so a layout change shows up when the
     * fragment first binds, not on a later click.
     */
    @UiThread
    public ClearMainFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // This helper does the lookup and the cast in one call. The quoted text only names the
        // field in the exception message if the view is missing.
        target.mCircleProgressBar1 = Utils.findRequiredViewAsType(source, R.id.circle_progress_bar1, "field 'mCircleProgressBar1'", CircleProgress.class);
        // One local is reused for every clickable view. Each one is copied into its own private
        // field before the next lookup overwrites it.
        View view;
        // The message names both the field and the click method, because this one view serves
        // both.
        view = Utils.findRequiredView(source, R.id.home_iv_setting, "field 'mHomeIvSetting' and method 'onViewClicked'");
        // castView checks the found view against ImageView and throws if the layout holds another
        // type under this id.
        target.mHomeIvSetting = Utils.castView(view, R.id.home_iv_setting, "field 'mHomeIvSetting'", ImageView.class);
        homeIvSettingView = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled and clicks are enabled again. A quick double tap therefore opens a screen only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every clickable view sends itself to the same onViewClicked. That method has to
                // tell the sources apart by id, so a new clickable view also needs a case there.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_iv_bianxian, "field 'mHomeIvBianxian' and method 'onViewClicked'");
        target.mHomeIvBianxian = Utils.castView(view, R.id.home_iv_bianxian, "field 'mHomeIvBianxian'", ImageView.class);
        homeIvBianxianView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Display-only view: no listener is attached, so no private copy is kept and unbind only
        // nulls the field.
        target.mTvClearStoreShow = Utils.findRequiredViewAsType(source, R.id.tv_clear_store_show, "field 'mTvClearStoreShow'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_clear_junk, "field 'mTvClearJunk' and method 'onViewClicked'");
        target.mTvClearJunk = Utils.castView(view, R.id.tv_clear_junk, "field 'mTvClearJunk'", TextView.class);
        tvClearJunkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLlHomeProgress = Utils.findRequiredViewAsType(source, R.id.ll_home_progress, "field 'mLlHomeProgress'", LinearLayout.class);
        target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_home_memory_clear, "field 'mLlHomeMemoryClear' and method 'onViewClicked'");
        target.mLlHomeMemoryClear = Utils.castView(view, R.id.ll_home_memory_clear, "field 'mLlHomeMemoryClear'", LinearLayout.class);
        llHomeMemoryClearView = view;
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
        view = Utils.findRequiredView(source, R.id.ll_home_soft_clear, "field 'mLlHomeSoftClear' and method 'onViewClicked'");
        target.mLlHomeSoftClear = Utils.castView(view, R.id.ll_home_soft_clear, "field 'mLlHomeSoftClear'", LinearLayout.class);
        llHomeSoftClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_home_qq_clear, "field 'mLlHomeQqClear' and method 'onViewClicked'");
        target.mLlHomeQqClear = Utils.castView(view, R.id.ll_home_qq_clear, "field 'mLlHomeQqClear'", LinearLayout.class);
        llHomeQqClearView = view;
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
        view = Utils.findRequiredView(source, R.id.ll_home_clear_picture, "field 'mLlHomeClearPicture' and method 'onViewClicked'");
        target.mLlHomeClearPicture = Utils.castView(view, R.id.ll_home_clear_picture, "field 'mLlHomeClearPicture'", LinearLayout.class);
        llHomeClearPictureView = view;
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
        view = Utils.findRequiredView(source, R.id.ll_home_clear_apk, "field 'mLlHomeClearApk' and method 'onViewClicked'");
        target.mLlHomeClearApk = Utils.castView(view, R.id.ll_home_clear_apk, "field 'mLlHomeClearApk'", LinearLayout.class);
        llHomeClearApkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvHomeFile = Utils.findRequiredViewAsType(source, R.id.tv_home_file, "field 'mTvHomeFile'", TextView.class);
        target.mTvHomeFileDes = Utils.findRequiredViewAsType(source, R.id.tv_home_file_des, "field 'mTvHomeFileDes'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_home_clear_zip, "field 'mLlHomeClearZip' and method 'onViewClicked'");
        target.mLlHomeClearZip = Utils.castView(view, R.id.ll_home_clear_zip, "field 'mLlHomeClearZip'", LinearLayout.class);
        llHomeClearZipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The field keeps its own name but is typed as the custom MyNestedScrollView. The cast
        // fails if the layout declares a plain view under this id.
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", MyNestedScrollView.class);
        target.device_name = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'device_name'", TextView.class);
        target.device_mode = Utils.findRequiredViewAsType(source, R.id.device_mode, "field 'device_mode'", TextView.class);
        target.cpu_message = Utils.findRequiredViewAsType(source, R.id.cpu_message, "field 'cpu_message'", TextView.class);
        target.ram_message = Utils.findRequiredViewAsType(source, R.id.ram_message, "field 'ram_message'", TextView.class);
        target.storage_message = Utils.findRequiredViewAsType(source, R.id.storage_message, "field 'storage_message'", TextView.class);
        target.resolution_message = Utils.findRequiredViewAsType(source, R.id.resolution_message, "field 'resolution_message'", TextView.class);
        target.version_message = Utils.findRequiredViewAsType(source, R.id.version_message, "field 'version_message'", TextView.class);
        // The message uses the field name exactly as declared, with underscores. This view follows
        // the same listener pattern as the other clickable views.
        view = Utils.findRequiredView(source, R.id.ll_home_storage_clear, "field 'll_home_storage_clear' and method 'onViewClicked'");
        target.ll_home_storage_clear = Utils.castView(view, R.id.ll_home_storage_clear, "field 'll_home_storage_clear'", LinearLayout.class);
        llHomeStorageClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Must be called once, after the fragment's view is destroyed. A subclass that overrides it
     * must call this version so the fields and listeners here are still cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target null and throws, so code that unbinds twice fails loudly
        // instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the fragment's hold on the old view tree. After this, any use
        // of these fields before the next bind throws a NullPointerException.
        target.mCircleProgressBar1 = null;
        target.mHomeIvSetting = null;
        target.mHomeIvBianxian = null;
        target.mTvClearStoreShow = null;
        target.mTvClearJunk = null;
        target.mLlHomeProgress = null;
        target.mAppbar = null;
        target.mLlHomeMemoryClear = null;
        target.mLlHomeWechatClear = null;
        target.mLlHomeSoftClear = null;
        target.mLlHomeQqClear = null;
        target.mLlHomeClearFile = null;
        target.mLlHomeClearPicture = null;
        target.mLlHomeClearMusic = null;
        target.mLlHomeClearNotification = null;
        target.mLlHomeClearVidio = null;
        target.mLlHomeClearApk = null;
        target.mTvHomeFile = null;
        target.mTvHomeFileDes = null;
        target.mLlHomeClearZip = null;
        target.mViewpager = null;
        target.device_name = null;
        target.device_mode = null;
        target.cpu_message = null;
        target.ram_message = null;
        target.storage_message = null;
        target.resolution_message = null;
        target.version_message = null;
        target.ll_home_storage_clear = null;

        // Each anonymous listener captures the target. Removing it means the views no longer keep
        // the fragment reachable. Each view is then forgotten.
        homeIvSettingView.setOnClickListener(null);
        homeIvSettingView = null;
        homeIvBianxianView.setOnClickListener(null);
        homeIvBianxianView = null;
        tvClearJunkView.setOnClickListener(null);
        tvClearJunkView = null;
        llHomeMemoryClearView.setOnClickListener(null);
        llHomeMemoryClearView = null;
        llHomeWechatClearView.setOnClickListener(null);
        llHomeWechatClearView = null;
        llHomeSoftClearView.setOnClickListener(null);
        llHomeSoftClearView = null;
        llHomeQqClearView.setOnClickListener(null);
        llHomeQqClearView = null;
        llHomeClearFileView.setOnClickListener(null);
        llHomeClearFileView = null;
        llHomeClearPictureView.setOnClickListener(null);
        llHomeClearPictureView = null;
        llHomeClearMusicView.setOnClickListener(null);
        llHomeClearMusicView = null;
        llHomeClearNotificationView.setOnClickListener(null);
        llHomeClearNotificationView = null;
        llHomeClearVidioView.setOnClickListener(null);
        llHomeClearVidioView = null;
        llHomeClearApkView.setOnClickListener(null);
        llHomeClearApkView = null;
        llHomeClearZipView.setOnClickListener(null);
        llHomeClearZipView = null;
        llHomeStorageClearView.setOnClickListener(null);
        llHomeStorageClearView = null;

        // Cleared last, after every field and listener, so the check at the top of this method
        // only reports a binding that is fully torn down.
        this.target = null;
    }
}
