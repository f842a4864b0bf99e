/*
 * Fetches a remote config at most once every six hours and checks for app updates. Results from
 * both are stored in SettingInfo preferences. requestConfig and sendUpDateVersion each build a
 * query map and pass an Observer to HttpManager, and each Observer's onNext hands the result to
 * saveConfig or handleUpdateResponse. updateVersion first checks the cached "version" response
 * against the APK at Constant.NewApk, and only asks the server when that file cannot be installed
 * as is. handleUpdateResponse writes or clears that "version" entry, which the next updateVersion
 * call reads.
 */
package com.cytetec.clear.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cytetec.clear.activity.UpDateActivity;
import com.cytetec.clear.bean.NewBean;
import com.cytetec.clear.bean.NewsInfoBean;
import com.cytetec.clear.memory.net.NetworkStatus;
import com.cytetec.clear.memory.util.MD5Util;
import com.cytetec.clear.memory.util.SettingInfo;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.net.bean.Config;
import com.cytetec.clear.net.bean.INFO_TYPE;
import com.cytetec.clear.net.bean.UrlBean;
import com.cytetec.clear.net.response.UpdateResponse;
import com.cytetec.clear.util.LogUtils;
import com.cytetec.clear.widget.Constant;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {
    private String TAG = "HttpUtil";
    /**
     * Holds the context from the first getInstance call; updateVersion and handleUpdateResponse
     * use it for the cache lookup and the dialog.
     */
    private Context mContext;
    private static HttpUtil Instance;

    private HttpUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Double-checked locking means only the first call builds the instance, so the context passed
     * to any later call never replaces mContext.
     */
    public static HttpUtil getInstance(Context context) {
        if (Instance == null) {
            synchronized (HttpUtil.class) {
                if (Instance == null) {
                    Instance = new HttpUtil(context);
                }
            }
        }
        return Instance;
    }

    /**
     * 6小时获取一次
     */
    public void requestConfig(final Context context) {
        // Milliseconds of the last successful config fetch; the default 0 means no fetch has
        // succeeded yet.
        long last_request_config_time = SettingInfo.getInstance(context).getLong("request_config_time", 0);
        LogUtils.d(TAG, "last_request_config_time = " + last_request_config_time + " time = " + (System.currentTimeMillis() - last_request_config_time));
        // The window is 6*60*60*1000 = 21,600,000 ms. For example, a fetch stored at 10:00 blocks
        // a call at 15:00, because 18,000,000 ms have passed, but allows one at 16:00. A stored 0
        // always lets the request through.
        if (last_request_config_time != 0 && System.currentTimeMillis() - last_request_config_time < 6 * 60 * 60 * 1000) {
            return;
        }
        Observer<Config<INFO_TYPE<UrlBean>>> observer = new Observer<Config<INFO_TYPE<UrlBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Config<INFO_TYPE<UrlBean>> config) {
                Log.d(TAG, "config = " + config.toString());
                // The timestamp is written only on success, so a failed request leaves the old
                // time in place and the next call tries again.
                SettingInfo.getInstance(context).putLong("request_config_time", System.currentTimeMillis());
                saveConfig(context,config);
            }


            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // Query parameters are a fixed key, this package name and the channel reported by
        // AnalyticsConfig.
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", "clear_ad");
        map.put("pkg", context.getPackageName());
        map.put("chl", AnalyticsConfig.getChannel(context));
        HttpManager.getInstance(context).initRetrofit(context, null).sendConfig(map, observer);
    }

    /**
     * Copies each config field into SettingInfo under its own key. The INFO_TYPE URL list is
     * rebuilt as NewBean objects and stored as one NewsInfoBean object.
     */
    private void saveConfig(Context context,Config<INFO_TYPE<UrlBean>> bean) {
        SettingInfo.getInstance(context).putBoolean("SHOW_TUI_A",bean.isSHOW_TUI_A());
        INFO_TYPE<UrlBean> info_type = bean.getINFO_TYPE();
        NewsInfoBean newsInfoBean = new NewsInfoBean();
        newsInfoBean.setType(info_type.getType());
        newsInfoBean.setUrl_count(info_type.getUrl_count());
        ArrayList<NewBean> arrayUrl = null;
        // When url_count is 0 or negative, the stored urls stay null rather than an empty list.
        // Otherwise getUrls must hold at least url_count items: a count of 2 reads items 0 and 1
        // only.
        if (info_type.getUrl_count() > 0) {
            arrayUrl = new ArrayList<>();
            for (int i = 0; i < info_type.getUrl_count(); i++) {
                NewBean newBean = new NewBean();
                newBean.setTitle(info_type.getUrls().get(i).getTitle());
                newBean.setUrl(info_type.getUrls().get(i).getUrl());
                arrayUrl.add(newBean);
            }
            newsInfoBean.setUrls(arrayUrl);
        } else {
            newsInfoBean.setUrls(arrayUrl);
        }
        SettingInfo.getInstance(context).setObject("INFO_TYPE", newsInfoBean);
        SettingInfo.getInstance(context).putInt("SPLASH_TYPE",bean.getSPLASH_TYPE());
        SettingInfo.getInstance(context).putInt("CLEAR_RESLUT_AD",bean.getCLEAR_RESLUT_AD());
        SettingInfo.getInstance(context).putString("CLEAR_RESULT_URL",bean.getCLEAR_RESULT_URL());
    }

    /**
     * 检查版本信息处理
     *
     * @param context
     */
    public void updateVersion(Context context) {
        UpdateResponse updateResponse = SettingInfo.getInstance(mContext).getObject("version", UpdateResponse.class);
        if (updateResponse != null&&updateResponse.isFindNewVersion()&&updateResponse.getVersionInfo()!=null) {
            File newFile = new File(Constant.NewApk);
            UpdateResponse.VersionInfoBean versionInfoBean = updateResponse.getVersionInfo();
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo parses the APK file at that path and returns null when it
            // cannot read one, which sends control to the server request below.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(newFile.getAbsolutePath(),
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                int apkVersionCode = packageInfo.versionCode;
                LogUtils.d(TAG, "Util.getAppVersionCode(context)=" + Util.getAppVersionCode(context)
                        + " 下载apk的apkVersionCode=" + apkVersionCode + " newFile.exists( )=" + newFile.exists() +
                        " versionInfo.getMd5( )=" + versionInfoBean.getMd5() + " MD5Util.getFileMD5(newFile)="
                        + MD5Util.getFileMD5(newFile) + " updateResponse.isFindNewVersion()=" + updateResponse.isFindNewVersion());
                // Installs directly only when all four checks hold. Example: installed versionCode
                // 10, downloaded file versionCode 12, file present and its MD5 equal to the cached
                // one gives sameMd5 true. A downloaded file with versionCode 10, or a different
                // MD5, sends a new request instead.
                if (updateResponse.isFindNewVersion() && Util.getAppVersionCode(context) < apkVersionCode && newFile.exists() &&
                        versionInfoBean.getMd5().equals(MD5Util.getFileMD5(newFile))) {
                    LogUtils.d(TAG, "不用下载  直接拿去apk安装");
                    //直接拿去apk安装
                    showUpDateDialog(mContext, versionInfoBean, true);
                } else {
                    LogUtils.d(TAG, "发送了更新请求111");
                    //更新版本
                    sendUpDateVersion(mContext);
                }

            } else {
                //没有可用的已下载apk，更新版本
                sendUpDateVersion(mContext);
            }
        } else {
            LogUtils.d(TAG, "发送了更新请求100");
            //更新版本
            sendUpDateVersion(mContext);
        }
    }

    /**
     * 更新app版本，不确定是否需要更新
     *
     * @param context
     */
    private void sendUpDateVersion(final Context context) {
        // Without a network connection nothing is sent and no dialog is shown.
        if (NetworkStatus.isNetWorking(context)) {
            Observer<UpdateResponse> observer = new Observer<UpdateResponse>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(UpdateResponse update) {
                    Log.d(TAG, "version = " + update.toString());
                    //处理更新数据
                    handleUpdateResponse(context, update);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            };
            // Reports the installed build to the server: package, channel, version name, version
            // code as a string, and the MD5 of the installed APK.
            Map<String, String> map = new HashMap<String, String>();
            map.put("pkg", context.getPackageName());
            map.put("chl", AnalyticsConfig.getChannel(context));
            map.put("vrn", Util.getAppVersionName(context));
            map.put("vrc", Util.getAppVersionCode(context) + "");
            map.put("md5", MD5Util.getApkFileMd5ByPkgName(context, context.getPackageName()));
            HttpManager.getInstance(context).initRetrofit(context, null).sendVersion(map, observer);
        }
    }

    /**
     * 处理update 发送服务器的数据
     *
     * @param context
     * @param updateResponse
     */
    private void handleUpdateResponse(Context context, UpdateResponse updateResponse) {
        // A usable answer needs a non-null response, status 1 and non-null version info. Every
        // other case only prints a message and leaves the cached "version" entry as it was.
        if (updateResponse != null) {
            if (updateResponse.getStatus() == 1) {
                UpdateResponse.VersionInfoBean versionInfoBean = updateResponse.getVersionInfo();
                if (versionInfoBean != null) {
                    LogUtils.d(TAG, "versionInfo = " + versionInfoBean.toString());
                    // A new version caches the whole response under "version" so that a later
                    // updateVersion can match the downloaded file's MD5. It then opens the dialog
                    // with sameMd5 false. No new version clears the cache entry, so the next check
                    // goes straight to the server.
                    if (updateResponse.isFindNewVersion()) {
                        SettingInfo.getInstance(context).setObject("version", updateResponse);
                        LogUtils.d(TAG, "用下载,去下载");
                        //下载
                        showUpDateDialog(mContext, versionInfoBean, false);
                    } else {
                        SettingInfo.getInstance(context).clearData("version");
                    }
                } else {
                    System.out.println("失败，有错误信息");
                }
            } else {
                System.out.println("失败，有错误信息");
            }
        } else {
            System.out.println("失败，有错误信息");
        }
    }

    /**
     * activity window dialog
     *
     * @param context
     * @param versionInfoBean
     * @param sameMd5         apk是否已下载且md5一致
     */
    private void showUpDateDialog(Context context, UpdateResponse.VersionInfoBean versionInfoBean, boolean sameMd5) {
        // An explicit intent for UpDateActivity, limited to this package, that carries the version
        // info and the sameMd5 flag as extras under those names.
        final Intent intent = new Intent();
        intent.setClass(context, UpDateActivity.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("version", versionInfoBean);
        intent.putExtra("sameMd5", sameMd5);
        context.startActivity(intent);
    }

}
