/*
 * Shows an update dialog built from a VersionInfoBean and a sameMd5 flag taken from the launching
 * Intent, and installs the new APK when the user confirms. With sameMd5 true the APK already at
 * Constant.NewApk is opened; otherwise the file at the version's URL is downloaded and opened only
 * if its MD5 matches the expected one. A forced update hides the dismiss views and ignores Back,
 * leaving install as the only button.
 */
package com.cytetec.clear.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.cytetec.clear.memory.util.DownloadUtil;
import com.cytetec.clear.memory.util.MD5Util;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.net.response.UpdateResponse;
import com.cytetec.clear.util.LogUtils;
import com.cytetec.clear.widget.Constant;

import java.io.File;

public class UpDateActivity extends BaseActivity {
    private String TAG = "UpDateActivity";

    /**
     * Chooses in clickPositive between opening the file at Constant.NewApk and downloading; false
     * when the Intent lacks the extra.
     */
    boolean sameMd5;
    UpdateResponse.VersionInfoBean versionInfo;
    @BindView(R.id.tv_update_version)
    TextView mTvUpdateVersion;
    @BindView(R.id.tv_update_log)
    TextView mTvUpdateLog;
    @BindView(R.id.tv_update_install)
    TextView mTvUpdateInstall;
    @BindView(R.id.tv_update_sp)
    TextView mTvUpdateSp;
    @BindView(R.id.tv_update_cancel)
    TextView mTvUpdateCancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);
        sameMd5 = getIntent().getBooleanExtra("sameMd5", false);
        // The Intent must carry this extra: the next lines and onKeyDown dereference versionInfo
        // without a null check.
        versionInfo = (UpdateResponse.VersionInfoBean) getIntent().getSerializableExtra("version");

        LogUtils.d(TAG,"sameMd5 = " + sameMd5 + " versionInfo = " + versionInfo.toString());
        mTvUpdateVersion.setText(versionInfo.getVersion());
        mTvUpdateLog.setText(versionInfo.getLog());
        if (versionInfo.isForcibly()){
            mTvUpdateSp.setVisibility(View.GONE);
            mTvUpdateCancel.setVisibility(View.GONE);
        }

    }

    /**
     * A downloaded file is opened only when its MD5 equals versionInfo.getMd5(); a mismatch is
     * reported exactly like a failed download.
     */
    private void clickPositive(final UpdateResponse.VersionInfoBean versionInfo, final boolean sameMd5) {
        if (sameMd5) {
            Util.openFile(new File(Constant.NewApk), UpDateActivity.this);
        } else {
            DownloadUtil.get().download(versionInfo.getUrl(), Environment.getDownloadCacheDirectory().getAbsolutePath(), true, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    if (MD5Util.getFileMD5(file).equals(versionInfo.getMd5())) {
                        LogUtils.d(TAG, "下载成功了----");
                        Util.openFile(file, UpDateActivity.this);
                    } else {
                        LogUtils.d(TAG, "md5不一致 --- ");
                        showDownloadFailed();
                    }
                }

                @Override
                public void onDownloading(int progress) {
                    LogUtils.d(TAG, "progress = " + progress);
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    LogUtils.d(TAG, "下载失败了");
                    showDownloadFailed();
                }
            });
        }


    }

    // The dialog is already closed while the download runs, so a failure is told by a toast.
    private void showDownloadFailed() {
        // Download callbacks may arrive off the main thread, so the toast is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "更新下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A forced update consumes Back; otherwise the activity finishes and the event still goes on
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (versionInfo.isForcibly()){
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Both buttons finish the activity; install first calls clickPositive, whose result is then
     * handled only in its callbacks.
     */
    @OnClick({R.id.tv_update_install, R.id.tv_update_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_update_install:
                clickPositive(versionInfo, sameMd5);
                finish();
                break;
            case R.id.tv_update_cancel:
                finish();
                break;
        }
    }
}
