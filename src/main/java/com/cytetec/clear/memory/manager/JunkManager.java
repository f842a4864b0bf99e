/*
 * Finds storage junk, records it in a local database, reloads it from there and deletes what the
 * user selected. Junk covers per-app caches, ad folders, leftover APK files and a set of system
 * cache folders. A lazily created singleton keeps one reference per task kind, so a new start can
 * cancel or skip the earlier task. LoadListFromSystem builds the cache, ad and APK groups, reports
 * progress through DataCenter events and writes every found child to the JunkFiles table.
 * LoadListFromSelfDb reads those rows back into the adapter's groups while the last scan time is
 * less than a day old. ClearTask deletes the selected children, empties the table and resets the
 * scan time. CloudCacheTask asks a web service for cache rules for packages that have no local
 * rule and caches the JSON reply. saveJunkPathInfo and existPathInfo are shared by the scans: they
 * merge path entries into per-package or per-title children and keep the group totals in step.
 */
package com.cytetec.clear.memory.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytetec.clear.R;
import com.cytetec.clear.base.ClearApp;
import com.cytetec.clear.memory.adapter.JunkListAdapter;
import com.cytetec.clear.memory.bean.CloudCache;
import com.cytetec.clear.memory.bean.CloudCacheInfo;
import com.cytetec.clear.memory.bean.JunkAdInfo;
import com.cytetec.clear.memory.bean.JunkAdPathInfo;
import com.cytetec.clear.memory.bean.JunkApkInfo;
import com.cytetec.clear.memory.bean.JunkCacheInfo;
import com.cytetec.clear.memory.bean.JunkCachePathInfo;
import com.cytetec.clear.memory.bean.JunkChildInfo;
import com.cytetec.clear.memory.bean.JunkGroupInfo;
import com.cytetec.clear.memory.bean.JunkPathInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.db.DbContent;
import com.cytetec.clear.memory.db.DbProvider;
import com.cytetec.clear.memory.db.DbUtil;
import com.cytetec.clear.memory.util.EncryptUtil;
import com.cytetec.clear.memory.util.FileUtil;
import com.cytetec.clear.memory.util.SettingInfo;
import com.cytetec.clear.memory.util.ShellUtils;
import com.cytetec.clear.memory.util.Util;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each task field below holds the last task started of its kind, so a later call can cancel it,
 * test its running flag or replace it.
 */
public class JunkManager {

    private final String TAG = "JunkManager";

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * reference to an instance that is not fully built.
     */
    private static volatile JunkManager manager = null;
    private LoadListFromSystem mLoadListFromSystem = null;
    private ClearTask mClearTask = null;
    private CloudCacheTask mCloudCacheTask;

    private final static int ANIM_DELAY = 200;
    /**
     * One HTTP client shared by every CloudCacheTask; each task sets its timeouts in onPreExecute
     * before any request is made.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * Wall-clock time of the last cloud request that got a response; 0 means none yet, so the
     * first request is never throttled.
     */
    private long mRequestCloudJunkTime = 0;
    /**
     * 600,000 ms is ten minutes. When no cached JSON exists and the last request was less than
     * this long ago, CloudCacheTask returns null without going to the network.
     */
    private final long CLOUD_JUNK_DALAY_TIME = 600000;

    /**
     * The first null check skips the lock on later calls; the second one, inside the lock, stops
     * two threads that both saw null from each creating an instance.
     */
    public static JunkManager getInstance() {
        if (manager == null) {
            synchronized (JunkManager.class) {
                if (manager == null) {
                    manager = new JunkManager();
                }
            }
        }
        return manager;
    }

    /**
     * Any earlier cloud task is cancelled first, so at most one set of rules is fetched at a time;
     * the new task runs on the shared normal thread pool.
     */
    public void loadCloudCache(Context mContext) {
        TaskManager.cancelTask(mCloudCacheTask, true);
        mCloudCacheTask = new CloudCacheTask(mContext);
        mCloudCacheTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool());
    }

    /**
     * The new ClearTask replaces the field, so CancelClearTask always acts on the latest clear.
     */
    public void  StartClearTask(Activity mContext,JunkListAdapter mListAdapter){
        TaskManager.cancelTask(mClearTask, true);
        mClearTask = new ClearTask(mContext, mListAdapter);
        mClearTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool());
    }

    public void CancelClearTask(){
        TaskManager.cancelTask(mClearTask,true);
        mClearTask = null;
    }

    /**
     * A running task's flag is cleared only in onPostExecute or onCancelled, which run later on
     * the main thread. A task started earlier therefore still reads as running here, even right
     * after the cancel call, and the listener gets onCompleted(0) at once with no new load. When
     * the field is null, the instance made first only gives the flag check a false value; a
     * second, fresh instance is the one executed.
     */
    public void LoadListFromSelfDb(Activity mContext,JunkListAdapter mListAdapter,onLoadFromSelfDbActionListener listener){
        TaskManager.cancelTask(mLoadListFromSelfDb,true);
        if (mLoadListFromSelfDb == null){
            mLoadListFromSelfDb = new LoadListFromSelfDb(mContext,mListAdapter,listener);
        }
        // onPreExecute sets the flag synchronously inside executeOnExecutor, so a load started by
        // an earlier call already counts as running when this check runs.
        if (mLoadListFromSelfDb.mIsRuning){
            listener.onCompleted(0);
        }else {
            mLoadListFromSelfDb = new LoadListFromSelfDb(mContext,mListAdapter,listener);
            mLoadListFromSelfDb.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool());
        }

    }

    public void CancelFromSelfDbTask(){
        TaskManager.cancelTask(mLoadListFromSelfDb,true);
        mLoadListFromSelfDb = null;
    }


    /**
     * Unlike the other starters, this does not cancel anything: a call while a system scan is
     * running is ignored. The flag is passed as the Boolean argument of doInBackground and turns
     * off progress events when a database record already exists.
     */
    public void LoadListFromSystem(Context mContext,boolean mExistSelfDbRecord){
        if (mLoadListFromSystem == null){
            mLoadListFromSystem = new LoadListFromSystem(mContext);
        }
        // isRunning becomes true in onPreExecute during executeOnExecutor, so back-to-back calls
        // start only one scan. CancelFromSystem nulls the field, so a call after it always makes
        // and starts a fresh task.
        if (!mLoadListFromSystem.isRunning){
            mLoadListFromSystem = new LoadListFromSystem(mContext);
            mLoadListFromSystem.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool(), mExistSelfDbRecord);
        }
    }

    public void CancelFromSystem(){
        TaskManager.cancelTask(mLoadListFromSystem,true);
        mLoadListFromSystem = null;
    }


    /**
     * Both callbacks run on the main thread. onProgressUpdate follows every adapter refresh, and
     * onCompleted gets the number of database rows read, or 0 when the records were too old, the
     * activity was gone or a load was already running.
     */
    public  interface onLoadFromSelfDbActionListener{
        void onProgressUpdate();
        void onCompleted(Integer totalRecordNum);
    }

    private LoadListFromSelfDb mLoadListFromSelfDb = null;

    /**
     *
     * 从本地数据库加载垃圾列表
     *
     * 返回数据库中含有的总记录数
     */
    class LoadListFromSelfDb extends AsyncTask<String,JunkChildInfo,Integer> {

        /**
         * The reflected hidden getPackageSizeInfo method is looked up once per task and reused for
         * every app-cache row.
         */
        Method mGetPackageSizeInfoMethod = null;

        /**
         * Held weakly so a long load does not keep a closed activity alive; every use reads it
         * again and checks for null.
         */
        private WeakReference<Activity> context = null;
        private JunkListAdapter mListAdapter = null;
        private onLoadFromSelfDbActionListener listener = null;
        /**
         * Read by JunkManager.LoadListFromSelfDb on the main thread to decide whether to start a
         * new load or report 0 at once.
         */
        private boolean mIsRuning = false;

        public LoadListFromSelfDb(Activity mContext,JunkListAdapter mListAdapter,onLoadFromSelfDbActionListener mlistener){
            this.context = new WeakReference<Activity>(mContext);
            this.mListAdapter = mListAdapter;
            this.listener = mlistener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Setting the flag here, and not only in doInBackground, makes it true before
            // executeOnExecutor returns to the manager.
            mIsRuning = true;
        }

        /**
         * Returns how many database rows were walked, not how many children were shown. Rows with
         * an empty path or a missing file still count.
         */
        @Override
        protected Integer doInBackground(String... params) {
            mIsRuning =true;
            int count = 0;

            Activity  activity = context.get();
            if (activity != null){
                // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. Older records are wiped and 0 is
                // reported through onPostExecute, the same value an empty table gives.
                if (System.currentTimeMillis() - SettingInfo.getInstance(activity).getJunkScanTime() > 24 * 60 * 60 * 1000){
                    SettingInfo.getInstance(activity).setJunkScanTime(System.currentTimeMillis());
                    DbContent.JunkFiles.deleteAllJunkFileDb(activity);

                    return 0;
                }
            }

            // When the activity is gone this list stays empty, the loop never runs, no APK group
            // is set and 0 is returned.
            final ArrayList<DbContent.JunkFiles> junkFiles = new ArrayList<>();
            PackageManager pm = null;
            JunkGroupInfo cacheGroupInfo = null;
            JunkGroupInfo adGroupInfo = null;
            if (activity != null){
                pm = activity.getPackageManager();
                // Entries are merged into the adapter's own group objects from this background
                // thread; the adapter is redrawn through onProgressUpdate on the main thread.
                cacheGroupInfo = mListAdapter.getCacheGroupInfo();
                adGroupInfo = mListAdapter.getAdGroupInfo();
                junkFiles.clear();
                junkFiles.addAll(DbContent.JunkFiles.getAll(activity));
            }
            JunkChildInfo junkChildInfo = null;

            for (DbContent.JunkFiles junkFile : junkFiles){
                // Incremented before any skip, so the total matches the table's row count whatever
                // later checks decide.
                count ++;
                if (!TextUtils.isEmpty(junkFile.path)){
                    File file = new File(junkFile.path);
                    // Cache sizes are measured again now instead of using a stored value, so a row
                    // whose folder has shrunk shows its current size.
                    if (junkFile.junkType == DbContent.JunkFiles.TYPE_APP_CACHE) {
                        JunkCachePathInfo cachePathInfo = new JunkCachePathInfo();
                        cachePathInfo.realPath = junkFile.path;
                        cachePathInfo.pkg = junkFile.pkg;
                        cachePathInfo.pathType = junkFile.pathType;
                        // For app-cache rows the stored path is a package name, written that way
                        // by scanSystemCache, so getAppCacheSize receives a package and not a file
                        // path.
                        if(junkFile.pathType == JunkPathInfo.PATH_TYPE_APP_CACHE){
                            cachePathInfo.size = getAppCacheSize(pm, cachePathInfo.realPath);
                        }else if(junkFile.pathType == JunkPathInfo.PATH_TYPE_INTERNAL){
                            cachePathInfo.size = FileUtil.getInternalFileSize(cachePathInfo.realPath);
                        }else{
                            // Only external-storage style cache rows need the file to still exist;
                            // a missing one is skipped without publishing anything.
                            if (file != null && file.exists()){
                                cachePathInfo.size = FileUtil.getFileSize(junkFile.path);
                            }else{
                                continue;
                            }
                        }

                        if (activity != null){
                            // saveJunkPathInfo returns null for a duplicate path or a package that
                            // can no longer be resolved; that null then replaces the last value,
                            // so nothing is published for the row.
                            junkChildInfo = saveJunkPathInfo(activity, pm, cacheGroupInfo, adGroupInfo, cachePathInfo);
                        }
                        if (junkChildInfo != null){
                            publishProgress(junkChildInfo);
                        }
                        continue;
                    }else if (junkFile.junkType == DbContent.JunkFiles.TYPE_AD_CACHE){
                        if (file != null && file.exists()){
                            JunkAdPathInfo adPathInfo = new JunkAdPathInfo();
                            adPathInfo.realPath = junkFile.path;
                            adPathInfo.title = junkFile.title;
                            adPathInfo.pathType = junkFile.pathType;
                            adPathInfo.size = FileUtil.getFileSize(junkFile.path);
                            if (activity != null){
                                junkChildInfo = saveJunkPathInfo(activity, pm, cacheGroupInfo, adGroupInfo, adPathInfo);
                            }
                            if (junkChildInfo != null){
                                publishProgress(junkChildInfo);
                            }
                        }else{
                            continue ;
                        }
                    }
                }
            }

            // After the loop the last result is published once more so the adapter redraws with
            // the final totals. It is skipped when the last row's merge gave null.
            if (junkChildInfo != null){
                publishProgress(junkChildInfo);
            }

            if (activity != null){
                // The APK group is rebuilt separately by DbContent.getApkFiles and replaces the
                // adapter's APK group as a whole, instead of being merged row by row.
                JunkGroupInfo otherGroupInfo = DbContent.getApkFiles(activity);
                mListAdapter.setApkGroupInfo(otherGroupInfo);
            }
            return count;
        }

        @Override
        protected void onProgressUpdate(JunkChildInfo... values) {
            super.onProgressUpdate(values);

            mListAdapter.notifyDataSetChanged();
            if (listener != null){
                listener.onProgressUpdate();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            mIsRuning = false;
            // The adapter's progress state is turned off only when rows were loaded; with 0 the
            // listener decides what comes next, such as a system scan.
            if (result > 0){
                mListAdapter.changeProgressState(false);
            }
            if (listener != null){
                listener.onCompleted(result);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task gets no onPostExecute, so it stops counting as running here.
            mIsRuning = false;
        }

        /**
         * Blocks the worker thread on a latch until the package manager's stats callback arrives,
         * then returns that package's cache size. It returns 0 when the call fails, the callback
         * reports failure or the activity is gone.
         */
        private long getAppCacheSize(PackageManager pm, String pkg){
            Activity activity = context.get();
            final long[] size = {0};
            try{
                if (mGetPackageSizeInfoMethod == null){
                    // The method is taken from the passed manager's class but invoked on the
                    // activity's package manager; both are PackageManager objects of the same
                    // process.
                    mGetPackageSizeInfoMethod = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                }
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                if (activity != null){
                    mGetPackageSizeInfoMethod.invoke(activity.getPackageManager(), pkg, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                            if (succeeded){
                                size[0] = pStats.cacheSize;
                            }
                            // Counted down on success and failure alike, so the await below always
                            // gets its answer once the callback has run.
                            countDownLatch.countDown();
                        }
                    });
                    countDownLatch.await();
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            return size[0];
        }
    }

    /**
     *
     * 从磁盘中加载垃圾列表
     *
     */
    class LoadListFromSystem extends AsyncTask<Boolean,JunkChildInfo,String> {

        /**
         * Scale of 0 to 100 sent with each event: system cache folders and per-app caches share 0
         * to 20, and the media store walk fills 20 to 100.
         */
        private int progress = 0;
        /**
         * Path shown with the next progress event; written from the worker and stats callbacks and
         * read in onProgressUpdate.
         */
        private String currJunkPath = null;
        private Context context = null;
        public  boolean isRunning = false;
        /**
         * Slot 0 carries the current path and slots 1 to 3 carry the cache, ad and APK groups, so
         * every scan event gives observers the same live group objects.
         */
        private Object[] datas = new Object[4];
        /**
         * When true, onProgressUpdate sends no events; the single event before scanning and the
         * completion event are still sent.
         */
        private boolean mExistSelfDbRecord;
        private long mStartTime;


        public LoadListFromSystem(Context mContext){
            context = mContext;
            isRunning = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isRunning = true;
        }

        /**
         * Order matters: the groups are built and announced first, system caches are scanned next,
         * then media store folders are matched against the local rule lists. Only after that is
         * every child of the three groups written to the JunkFiles table.
         */
        @Override
        protected String doInBackground(Boolean... params) {
            isRunning = true;
            mExistSelfDbRecord = params[0];
            mStartTime = System.currentTimeMillis();
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> installedApps = pm.getInstalledPackages(PackageManager.GET_META_DATA);
            // Maps each package's EncryptUtil.encryptPkg value to its name; getPathInfoWithPkgs
            // uses it to pick the cache rules of installed apps.
            HashMap<Long, String> installedPkgList = getInstalledPkgList(installedApps);
            ArrayList<JunkCachePathInfo> cachePathInfoList = JunkCachePathInfo.getPathInfoWithPkgs(context, installedPkgList, true);
            ArrayList<JunkAdPathInfo> adPathInfoList = JunkAdPathInfo.getAllPathInfo(context);
            JunkGroupInfo cacheGroupInfo = new JunkGroupInfo(JunkGroupInfo.TYPE_JUNK_CACHE);
            cacheGroupInfo.title = context.getString(R.string.junk_list_item_title_junk_cache);
            JunkGroupInfo adGroupInfo = new JunkGroupInfo(JunkGroupInfo.TYPE_JUNK_AD);
            adGroupInfo.title = context.getString(R.string.junk_list_item_title_junk_ad);

            JunkGroupInfo apkGroupInfo = DbContent.getApkFiles(context);
            apkGroupInfo.title = context.getString(R.string.junk_list_item_title_junk_apk);
            datas[1] = cacheGroupInfo;
            datas[2] = adGroupInfo;
            datas[3] = apkGroupInfo;

            // Sent before any scanning with progress 0, so observers hold the group objects that
            // the scan then fills in place.
            DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_JUNK_SCAN_UPDATE_FROM_SYSTEM,progress,datas);
            scanSystemCache(pm, cacheGroupInfo, installedApps);
            scanFileWithExternalDb(cacheGroupInfo, adGroupInfo, cachePathInfoList, adPathInfoList);

            Log.d(TAG, "loadListFromSystem UseTime=" + (System.currentTimeMillis() - mStartTime));
            // Children are stored in the order cache, ad, APK; a cancelled scan still reaches this
            // point and stores what it found.
            ArrayList<JunkChildInfo> junkChildInfos = new ArrayList<JunkChildInfo>();
            junkChildInfos.addAll(cacheGroupInfo.mList);
            junkChildInfos.addAll(adGroupInfo.mList);
            junkChildInfos.addAll(apkGroupInfo.mList);
            DbContent.JunkFiles.addAllJunkFiles(context, junkChildInfos);
            return null;
        }

        @Override
        protected void onProgressUpdate(JunkChildInfo... values) {
            super.onProgressUpdate(values);
            // Cancelled scans also stop sending events here, though the worker may still be
            // calling publishProgress.
            if (!mExistSelfDbRecord && !isCancelled()){
                datas[0] = currJunkPath;
                DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_JUNK_SCAN_UPDATE_FROM_SYSTEM,progress,datas);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            isRunning = false;
            // The completion event always carries 0L and no data; observers read the results from
            // the groups sent earlier.
            DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_JUNK_SCAN_FROM_SYSTEM_COMPLETED,0L,null);
        }

        private void scanSystemCache(PackageManager pm, JunkGroupInfo cacheGroupInfo, List<PackageInfo> installedApps){
            final String[] SYSTEM_CACHE_DIRS = {
                    "/data/local/tmp/*",
                    "/data/tmp/*",
                    "/data/system/usagestats/*",
                    "/data/system/appusagestates/*",
                    "/data/tombstones/*",
                    "/data/anr/*",
                    "/dev/log/main",
                    Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + ".thumbnails/*",
            };

            JunkCacheInfo cacheInfo = getSystemCacheInfo(cacheGroupInfo);
            if (cacheInfo == null){
                cacheInfo = new JunkCacheInfo();
                cacheInfo.title = context.getString(R.string.junk_list_item_title_system_cache);
                cacheInfo.pkg = context.getString(R.string.junk_list_item_title_system_cache);
                // Inserted at index 0 so the system-cache child comes before the app children that
                // the media store walk later appends.
                cacheGroupInfo.mList.add(0, cacheInfo);
                if (cacheInfo.selected){
                    cacheGroupInfo.mSelectedCount++;
                }
            }
            // Without root permission scanSystemCacheInternalDir runs no command and adds nothing
            // for folders outside external storage.
            boolean root = SettingInfo.getInstance(context).isGrantRootPermission();
            final int cacheDirCount = SYSTEM_CACHE_DIRS.length, appCount = installedApps.size();

            for(int i=0; i<cacheDirCount; i++){
                if (isCancelled()){
                    break;
                }
                try{
                    String path;
                    if (SYSTEM_CACHE_DIRS[i].endsWith("*")){
                        path = SYSTEM_CACHE_DIRS[i].substring(0, SYSTEM_CACHE_DIRS[i].lastIndexOf("/*"));
                    }else{
                        path = SYSTEM_CACHE_DIRS[i];
                    }
                    if (path.startsWith(Environment.getExternalStorageDirectory().toString())){
                        scanSystemCacheExternalDir(path, cacheInfo, cacheGroupInfo);
                    }else{
                        scanSystemCacheInternalDir(root, path, cacheInfo, cacheGroupInfo);
                    }
                    // Integer division over folders plus apps keeps this stage under 20; with 8
                    // folders and 92 apps, i = 7 gives 140 / 100 = 1.
                    progress = (i * 20) / (cacheDirCount + appCount);
                    currJunkPath = SYSTEM_CACHE_DIRS[i].substring(0,SYSTEM_CACHE_DIRS[i].lastIndexOf("/"));
                    publishProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            try{
                // The latch expects one callback per installed app; every callback counts down
                // once, whatever its result.
                final CountDownLatch countDownLatch = new CountDownLatch(appCount);
                Method getPackageSizeInfoMethod = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                for (int i=0; i< appCount; i++){
                    if (isCancelled()){
                        break;
                    }
                    final int tempIndex = i;
                    PackageInfo packageInfo = installedApps.get(tempIndex);
                    // A final copy is needed because the anonymous observer can only capture
                    // effectively final locals.
                    JunkCacheInfo finalCacheInfo = cacheInfo;
                    getPackageSizeInfoMethod.invoke(pm, packageInfo.packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                            // Stats callbacks can arrive on other threads; locking on the shared
                            // app list keeps the updates to the child and the group totals from
                            // interleaving.
                            synchronized (installedApps){
                                // Apps with an empty cache, or whose query failed, add no entry.
                                if (succeeded && pStats.cacheSize > 0) {
                                    try{
                                        JunkCachePathInfo cachePathInfo = new JunkCachePathInfo();
                                        cachePathInfo.pkg = context.getString(R.string.junk_list_item_title_system_cache);
                                        cachePathInfo.pathType = JunkPathInfo.PATH_TYPE_APP_CACHE;
                                        // The package name stands in the path field.
                                        // LoadListFromSelfDb later passes it to getAppCacheSize,
                                        // and ClearTask does not delete it as a file because of
                                        // its app-cache path type.
                                        cachePathInfo.realPath = pStats.packageName;
                                        cachePathInfo.size = pStats.cacheSize;
                                        if(!existPathInfo(finalCacheInfo, cachePathInfo)) {
                                            finalCacheInfo.junkList.add(cachePathInfo);
                                            finalCacheInfo.size += cachePathInfo.size;
                                            cacheGroupInfo.totalSize += cachePathInfo.size;
                                            if (finalCacheInfo.selected) {
                                                cacheGroupInfo.selectedSize += cachePathInfo.size;
                                            }
                                            // Continues the first stage from where the folders
                                            // left off: with 8 folders, 92 apps and tempIndex 46
                                            // it gives (8 + 46) * 20 / 100 = 10.
                                            progress = (cacheDirCount + tempIndex) * 20 / (cacheDirCount + appCount);
                                            currJunkPath = cachePathInfo.realPath;
                                            publishProgress();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();

                                    }
                                }
                            }

                            synchronized (countDownLatch){
                                countDownLatch.countDown();
                            }
                        }
                    });
                }
                // Waits until every app's callback has arrived before the child is published and
                // the media store walk begins.
                countDownLatch.await();
            }catch(Exception e){
                e.printStackTrace();
            }

            publishProgress(cacheInfo);
        }

        /**
         * Runs `ls -l` on the folder as root and keeps only output lines that split into exactly 7
         * fields, taking field 3 as the size and field 6 as the name. A line such as "perm owner
         * group 1024 day time name" adds path/name with 1024 bytes. Lines with a different field
         * count, such as names containing spaces, are skipped. Returns the last entry built, or
         * null.
         */
        private JunkCachePathInfo scanSystemCacheInternalDir(boolean hasRoot, String path, JunkCacheInfo cacheInfo, JunkGroupInfo groupInfo){
            JunkCachePathInfo cachePathInfo = null;
            String[] splite = new String[0];
            String cmdResult = null;
            if (hasRoot){
                cmdResult = ShellUtils.execCommand("ls -l " + path,true,false).successMsg;
            }

            // An empty or missing command result leaves the zero-length array, so the loop below
            // never runs.
            if (!TextUtils.isEmpty(cmdResult)){
                splite  = cmdResult.split("\n");
            }
            int count = splite.length;
            for (int j = 0; j < count; j++){
                if (isCancelled()){
                    break;
                }
                String[] values = splite[j].split("\\s+");
                if (values != null){
                    try{
                        if (values.length == 7){
                            cachePathInfo = new JunkCachePathInfo();
                            cachePathInfo.pkg = context.getString(R.string.junk_list_item_title_system_cache);
                            cachePathInfo.pathType = JunkPathInfo.PATH_TYPE_INTERNAL;
                            cachePathInfo.realPath = path + File.separator + values[6];
                            // A size field that is not a number throws here; the catch drops just
                            // that line and the loop goes on.
                            cachePathInfo.size = Long.parseLong(values[3]);
                            if (!existPathInfo(cacheInfo, cachePathInfo)){
                                cacheInfo.junkList.add(cachePathInfo);
                                cacheInfo.size += cachePathInfo.size;
                                groupInfo.totalSize += cachePathInfo.size;
                                if (cacheInfo.selected){
                                    groupInfo.selectedSize += cachePathInfo.size;
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            return cachePathInfo;
        }

        /**
         * Adds each direct child of the folder, file or folder alike, with its size from
         * FileUtil.getFileSize. Cancellation is checked only once, before the loop starts. Returns
         * the last entry built, or null when the folder is missing or empty.
         */
        private JunkCachePathInfo scanSystemCacheExternalDir(String dirPath, JunkCacheInfo cacheInfo, JunkGroupInfo groupInfo){
            JunkCachePathInfo cachePathInfo = null;
            File dirFile = new File(dirPath);
            if (dirFile != null && dirFile.exists()){
                File[] subFiles = dirFile.listFiles();
                int count = subFiles == null ? 0 : subFiles.length;
                if (subFiles != null && count > 0 && !isCancelled()){
                    for (int i = 0; i < count; i++){
                        File file = subFiles[i];
                        cachePathInfo = new JunkCachePathInfo();
                        cachePathInfo.pkg = context.getString(R.string.junk_list_item_title_system_cache);
                        cachePathInfo.pathType = JunkPathInfo.PATH_TYPE_EXTERNAL_STORAGE;
                        cachePathInfo.realPath = file.getAbsolutePath();
                        cachePathInfo.size = FileUtil.getFileSize(file);
                        if (!existPathInfo(cacheInfo, cachePathInfo)){
                            cacheInfo.junkList.add(cachePathInfo);
                            cacheInfo.size += cachePathInfo.size;
                            groupInfo.totalSize += cachePathInfo.size;
                            if (cacheInfo.selected){
                                groupInfo.selectedSize += cachePathInfo.size;
                            }
                        }
                    }
                }
            }

            return cachePathInfo;
        }

        /**
         * The system-cache child is recognised by its pkg being the localized system-cache title,
         * the same string that scanSystemCache and saveJunkPathInfo write; the first match wins.
         */
        private JunkCacheInfo getSystemCacheInfo(JunkGroupInfo cacheGroupInfo){
            JunkCacheInfo cacheInfo = null;
            String systemCachePkg = context.getString(R.string.junk_list_item_title_system_cache);
            for (JunkChildInfo junkChildInfo : cacheGroupInfo.mList){
                if (junkChildInfo instanceof JunkCacheInfo && systemCachePkg.equals(((JunkCacheInfo) junkChildInfo).pkg)){
                    cacheInfo = (JunkCacheInfo)junkChildInfo;
                    break;
                }
            }
            return cacheInfo;
        }

        /*************************扫描外部数据库*********************************/
        private HashMap<Long, String> getInstalledPkgList(List<PackageInfo> installedApps) {
            // Two packages with the same encryptPkg value keep only the later name, since put
            // overwrites.
            HashMap<Long, String> pkgList = new HashMap<Long, String>();
            for(PackageInfo info : installedApps){
                pkgList.put(EncryptUtil.encryptPkg(info.packageName), info.packageName);
            }
            return pkgList;
        }

        /**
         * Walks media store rows for external storage that pass the title and format filters, and
         * uses only rows that are folders. Each folder is matched against the cache rules first
         * and then the ad rules; a match with a positive size is merged into its group and
         * published. Each row moves progress through the 20 to 100 stage.
         */
        private void scanFileWithExternalDb(JunkGroupInfo cacheGroupInfo, JunkGroupInfo adGroupInfo, ArrayList<JunkCachePathInfo> cachePathInfoList, ArrayList<JunkAdPathInfo> adPathInfoList) {
            Cursor cursor = null;
            try {
                PackageManager pm = context.getPackageManager();
                final String[] FILE_PROJECTION = { "_data" };
                final String SELECTION_DIRECTORY = "title!='.nomedia'";
                final String SELECTION_FILE = SELECTION_DIRECTORY + " AND format = 12289";
                String[] projection = new String[]{"_data", "format", "date_modified", "_size", "mime_type"};
                String[] selectionArgs = new String[]{};
                String selection = SELECTION_FILE;
                String sortOrder = null;
                cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), FILE_PROJECTION, selection, selectionArgs, sortOrder);
                // When the query gives no rows the loop never runs, so the division in the
                // progress formula never sees a zero count; a null cursor throws here and is
                // caught below.
                int count = cursor.getCount();
                int index = 0;

                //tencent/micromsg 下的图片及文件夹忽略
                final File qqMsg = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "tencent", "micromsg");

                // Stops at the end of the rows or as soon as the task is cancelled.
                while(cursor.moveToNext() && !isCancelled()){
                    File file = new File(cursor.getString(cursor.getColumnIndex("_data")));
                    // The lowercased path is tested against the fixed folder, so it and everything
                    // under it are skipped.
                    if (file != null && file.isDirectory()
                            && !file.getAbsolutePath().toLowerCase().contains(qqMsg.getAbsolutePath())){
                        // An ad rule is tried only when no cache rule matched, so a folder never
                        // lands in both groups.
                        JunkPathInfo pathInfo = compareCachePathInfo(cachePathInfoList, file);
                        if (pathInfo == null){
                            pathInfo = compareAdPathInfo(adPathInfoList, file);
                        }
                        if (pathInfo != null){
                            // Matched folders that are empty are not added.
                            if (pathInfo.size > 0){
                                JunkChildInfo junkChildInfo = saveJunkPathInfo(context, pm, cacheGroupInfo, adGroupInfo, pathInfo);
                                if (junkChildInfo != null){
                                    publishProgress(junkChildInfo);
                                }
                            }
                        }
                    }

                    index++;
                    // With 400 rows, row 100 gives 20 + 8000 / 400 = 40, and the last row gives
                    // 100.
                    progress = 20 + (index * 80)/ count;
                    currJunkPath = file.getAbsolutePath();

                    Log.d(TAG,"name = " +file.getName() + " currJunkPath = "+currJunkPath);
                    publishProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                // Runs on success, exception or cancellation alike, so the cursor is always handed
                // to DbUtil.closeCursor.
                DbUtil.closeCursor(cursor);
            }
        }

        /**
         * Cuts the external storage root from the folder path and lowercases the rest, so
         * "<root>/Foo/Bar" becomes "foo/bar" with names ["foo", "bar"]. Folders more than five
         * levels deep are rejected. Each rule is tried through getResult until one matches. The
         * matched rule object from the list is itself filled with the real path and the measured
         * size and then returned; it is not a copy.
         */
        private JunkCachePathInfo compareCachePathInfo(ArrayList<JunkCachePathInfo> pathInfoList, File dir){
            JunkCachePathInfo result = null;
            String path = null;
            try {
                // A path shorter than the root plus its slash makes substring throw, and null is
                // returned.
                path = dir.getAbsolutePath().substring((Environment.getExternalStorageDirectory().toString()+"/").length()).toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            String[] dirNames = path.split("/");
            if( dirNames == null || dirNames.length > 5){
                return result;
            }
            ArrayList<String> dirMd5s = EncryptUtil.encryptDirNamesForList(dirNames);
            for(JunkCachePathInfo pathInfo : pathInfoList){
                result = getResult(pathInfo.path, pathInfo, path, dirMd5s, dirNames);
                if(result != null){
                    break;
                }
            }
            if(result != null){
                result.realPath = dir.getAbsolutePath();
                result.size = FileUtil.getFileSize(dir);
                result.restoreLangName(context);
            }
            return result;
        }

        private boolean ComparePath(String dbpath, ArrayList<String> dirMd5s, String[] dirNames){
            boolean result = false;
            String[] splits = dbpath.split("\\+|/");
            if(splits.length >= dirMd5s.size() || splits.length >= dirNames.length){
                return result;
            }

            for(int i=0; i<splits.length; i++){
                if(!splits[i].equals(dirMd5s.get(i)) && !splits[i].equals(dirNames[i])){
                    return result;
                }
            }
            result = true;
            return result;
        }

        /**
         * Accepts the rule when its path equals the plain relative path, either joined hash form
         * of all names, or a mixed form. The mixed forms hash only the first name, or the first
         * two names, and join with "+". For "a/b/c" with hashes h0, h1, h2 the mixed forms are
         * "h0+b/c" and "h0+h1+c". For a single name only "h0" is tried; for "a/b" they are "h0+b"
         * and "h0+h1".
         */
        private JunkCachePathInfo getResult(String dbpath, JunkCachePathInfo pathInfo, String path, ArrayList<String> dirMd5s, String[] dirNames){
            JunkCachePathInfo result = null;
            if(dbpath.equals(path)){
                result = pathInfo;
            }else if(dbpath.equals(EncryptUtil.formatArrayListToString(dirMd5s))){
                result = pathInfo;
            }else if(dbpath.equals(EncryptUtil.formatArrayListToString2(dirMd5s))){
                result = pathInfo;
            }else{
                String tempPath;
                // The substring cuts the first name and its separator from the relative path,
                // leaving the plain rest to join after the hash.
                if(dirMd5s.size() > 0){
                    tempPath = dirMd5s.get(0);
                    if(1 < dirMd5s.size()){
                        tempPath = tempPath + "+" +path.substring((dirNames[0] + File.separator).length());
                    }
                    if (dbpath.equals(tempPath)){
                        result = pathInfo;
                        return result;
                    }
                }

                if(dirMd5s.size() > 1){
                    tempPath = dirMd5s.get(0) + "+" + dirMd5s.get(1);
                    if(2 < dirMd5s.size()){
                        tempPath = tempPath + "+" +path.substring((dirNames[0] + File.separator + dirNames[1] + File.separator).length());
                    }
                    if (dbpath.equals(tempPath)){
                        result = pathInfo;
                        return result;
                    }
                }
            }
            return result;
        }

        /**
         * Works like the cache match but keeps the path's case and accepts only the plain path or
         * the two joined hash forms. The matched rule object is itself given the real path and
         * size and returned.
         */
        private JunkAdPathInfo compareAdPathInfo(ArrayList<JunkAdPathInfo> pathInfoList, File dir){
            JunkAdPathInfo result = null;
            String path = null;
            try {
                path = dir.getAbsolutePath().substring((Environment.getExternalStorageDirectory().getAbsolutePath()+"/").length());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            String[] dirNames = path.split("/");
            if( dirNames == null || dirNames.length > 5){
                return result;
            }

            String dirMd5 = EncryptUtil.encryptDirNamesForString(dirNames);
            String dirMd52 = EncryptUtil.encryptDirNamesForString2(dirNames);

            for (JunkAdPathInfo pathInfo : pathInfoList){
                if (pathInfo.path.equals(path)){
                    result = pathInfo;
                    break;
                }else if (pathInfo.path.equals(dirMd5)){
                    result = pathInfo;
                    break;
                }else if (pathInfo.path.equals(dirMd52)){
                    result = pathInfo;
                    break;
                }
            }

            if(result != null){
                result.realPath = dir.getAbsolutePath();
                result.size = FileUtil.getFileSize(dir);
            }

            return result;
        }

    }

    /**
     * Deletes every selected child in the adapter's groups and returns the sum of their recorded
     * sizes; the finish event reports that sum and the number of children deleted.
     */
    class ClearTask extends AsyncTask <String, String, Long> {

        private ArrayList<JunkGroupInfo> list;
        /**
         * Number of selected children handled, sent as the second value of the finish event.
         */
        private int clearCount = 0;
        /**
         * Reflected hidden freeStorageAndNotify method; it stays null when the lookup fails, and
         * then the system-cache child frees no app caches.
         */
        private Method mFreeStorageAndNotifyMethod;
        private WeakReference<Activity> context = null;
        private JunkListAdapter mListAdapter = null;

        public ClearTask(Activity mContext,JunkListAdapter pListAdapter) {

            this.context = new WeakReference<Activity>(mContext);
            mListAdapter = pListAdapter;
        }

        @Override
        protected Long doInBackground(String... params) {
            Activity activity =context.get();
            if (activity != null){
                PackageManager pm = activity.getPackageManager();
                try {
                    mFreeStorageAndNotifyMethod = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }

            long cleardSize = 0;
            int selectedCount = 0;
            // With no adapter or no groups nothing is deleted, the table is left as is and 0 is
            // returned.
            if (mListAdapter != null && mListAdapter.getAllItems() != null && mListAdapter.getAllItems().size() > 0) {
                list = mListAdapter.getAllItems();
                for (JunkGroupInfo groupInfo : list) {
                    selectedCount += groupInfo.mSelectedCount;
                }
                long delayTime = selectedCount == 0 ? ANIM_DELAY : 5000 / selectedCount;

                for (int i = 0; list != null && i < list.size(); i++) {
                    if (isCancelled()){
                        break;
                    }

                    JunkGroupInfo groupInfo = list.get(i);
                    // Iterates the result of Util.getListCopy and not groupInfo.mList itself.
                    ArrayList<JunkChildInfo> childInfos = Util.getListCopy(groupInfo.mList);
                    int childCount = childInfos.size();
                    for (int j = 0; j < childCount; j++) {
                        JunkChildInfo childInfo = childInfos.get(j);
                        if (childInfo.selected) {
                            // The recorded size is added before deletion, so the reported total is
                            // what the scan measured, not bytes proven freed.
                            cleardSize += childInfo.size;
                            deleteJunkFiles(childInfo, mFreeStorageAndNotifyMethod);
                            clearCount++;
                            // Progress carries the child's title, but onProgressUpdate does
                            // nothing beyond the base class.
                            publishProgress(childInfo.title);
                        }
                    }
                }

                if (activity != null){
                    // The whole table is emptied even after a cancel break, so the next database
                    // load finds no rows.
                    DbProvider.clearTable(activity, "JunkFiles");
                }
            }

            return cleardSize;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // A scan time of 0 makes the next LoadListFromSelfDb see more than a day elapsed, wipe
            // the table and return 0.
            SettingInfo.getInstance(ClearApp.getInstance().getContext()).setJunkScanTime(0);
            DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_JUNK_CLEAR_FINISH, result == null ? 0 : result, clearCount);
        }

        /**
         * The system-cache child asks the package manager to free as much space as the data
         * partition's total size. Blocks are multiplied as long, because 8,000,000 blocks of 4,096
         * bytes is 32,768,000,000, too big for an int. APK children delete their file, with
         * deleteSystemFile as a fallback. Any child's path entries are then removed according to
         * their path type.
         */
        private void deleteJunkFiles(JunkChildInfo info, Method freeStorageAndNotifyMethod){
            Activity activity = context.get();
            if (info instanceof JunkCacheInfo) {
                JunkCacheInfo cacheInfo = (JunkCacheInfo) info;
                if (activity != null && freeStorageAndNotifyMethod != null
                        && activity.getString(R.string.junk_list_item_title_system_cache).equals(cacheInfo.pkg)) {
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
                    try {
                        freeStorageAndNotifyMethod.invoke(activity.getPackageManager(),
                                (long) stat.getBlockCount() * stat.getBlockSize(),
                                new IPackageDataObserver.Stub() {
                                    @Override
                                    public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                                        countDownLatch.countDown();
                                    }
                                });
                        // Waits for the package manager's answer at most a few seconds, then goes on.
                        countDownLatch.await(3, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if (info instanceof JunkApkInfo){
                JunkApkInfo apkInfo = (JunkApkInfo)info;
                boolean isOk = FileUtil.deleteFile(apkInfo.realPath);
                if (!isOk){
                    FileUtil.deleteSystemFile(apkInfo.realPath);
                }
            }

            // Internal paths need FileUtil.deleteSystemFile, while external ones use
            // FileUtil.deleteFile.
            ArrayList<JunkPathInfo> pathInfos = Util.getListCopy(info.junkList);
            for (JunkPathInfo pathInfo : pathInfos){
                if (pathInfo.pathType == JunkPathInfo.PATH_TYPE_INTERNAL){
                    FileUtil.deleteSystemFile(pathInfo.realPath);
                }else if(pathInfo.pathType != JunkPathInfo.PATH_TYPE_APP_CACHE){
                    // 应用缓存(-10001)已由 freeStorageAndNotify 清理
                    FileUtil.deleteFile(pathInfo.realPath);
                }
            }
        }
    }

    /**
     * Returns cloud cache rules per package, taken from the cached JSON when present, otherwise
     * requested for the packages without local rules, at most once per ten minutes.
     */
    class CloudCacheTask extends AsyncTask<Void, Void, Map<String, List<CloudCacheInfo>>> {

        /**
         * Built on the application context and closed in onPostExecute or onCancelled, whichever
         * ends the task.
         */
        private CacheManager cacheManager = null;
        /**
         * Held softly so the task does not keep the caller's context alive.
         */
        private SoftReference<Context> mContext = null;


        public CloudCacheTask(Context pContext) {
            mContext = new SoftReference<Context>(pContext);
            cacheManager = new CacheManager(pContext.getApplicationContext());
        }

        /**
         * Returns null for a null context, a null package list or any exception; otherwise the
         * installed package names in reverse order.
         */
        public List<String> getInstallPkgs(Context context){
            if (context == null){
                return null;
            }
            List<String> pkgNames = new ArrayList<>();
            try{
                PackageManager pManager = context.getPackageManager();
                List<PackageInfo> packageList =  pManager.getInstalledPackages(0);
                if (packageList == null){
                    return null;
                }
                for (PackageInfo packageInfo : packageList){
                    pkgNames.add(packageInfo.packageName);
                }
                Collections.reverse(pkgNames);
            }catch (Exception e){
                return null;
            }
            return pkgNames;
        }

        /**
         * Builds the same encryptPkg-to-name map as the system scan, here for picking which
         * packages already have local rules.
         */
        private HashMap<Long, String> getInstalledPkgList(List<PackageInfo> installedApps) {
            HashMap<Long, String> pkgList = new HashMap<Long, String>();
            for(PackageInfo info : installedApps){
                pkgList.put(EncryptUtil.encryptPkg(info.packageName), info.packageName);
            }
            return pkgList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before doInBackground, so the request below uses 20-second
            // connect and read limits.
            client.setConnectTimeout(20, TimeUnit.SECONDS);
            client.setReadTimeout(20, TimeUnit.SECONDS);
        }

        @Override
        protected void onPostExecute(Map<String, List<CloudCacheInfo>> stringListMap) {
            super.onPostExecute(stringListMap);
            cacheManager.close();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cacheManager.close();
        }

        @Override
        protected Map<String, List<CloudCacheInfo>> doInBackground(Void... params) {
            Gson gson = new Gson();
            // A cached reply is parsed and returned without any network use, and the ten-minute
            // throttle does not apply to it.
            if (cacheManager.getJson("https://api.cleaner.example/service/junk-library/getInfo", true) != null){
                String json = cacheManager.getJson("https://api.cleaner.example/service/junk-library/getInfo", true);
                java.lang.reflect.Type type = new TypeToken<Map<String, List<CloudCacheInfo>>>() {}.getType();
                return gson.fromJson(json, type);
            }else {
                // Without a cached reply, a request made less than ten minutes ago means this run
                // returns null.
                if (System.currentTimeMillis() - mRequestCloudJunkTime < CLOUD_JUNK_DALAY_TIME){
                    return null;
                }
            }

            Context context = mContext.get();
            if (context == null){
                return  null;
            }

            List<String> pkgNames = getInstallPkgs(context);
            PackageManager pm =  context.getPackageManager();
            List<PackageInfo> packageList =  pm.getInstalledPackages(0);
            HashMap<Long,String> installedPkgList = getInstalledPkgList(packageList);
            ArrayList<JunkCachePathInfo> cachePathInfoList = JunkCachePathInfo.getPathInfoWithPkgs(context, installedPkgList, false);
            // Packages that already have a local cache rule are collected and removed, so only the
            // remaining packages are sent.
            Collection pkgSet = new HashSet();
            for (int i = 0; i < cachePathInfoList.size();i++){
                pkgSet.add(cachePathInfoList.get(i).pkg);
            }
            pkgNames.removeAll(pkgSet);

            CloudCache cloudCache = new CloudCache();
            cloudCache.o = pkgNames;
            MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/json;charset=utf-8");

            // The request body is the Gson serialization of the CloudCache object, posted with the
            // text/json media type.
            String postBody = gson.toJson(cloudCache);

            Request request = new Request.Builder()
                    .url("https://api.cleaner.example/service/junk-library/getInfo")
                    .post(RequestBody.create(MEDIA_TYPE_TEXT, postBody))
                    .build();

            Map<String, List<CloudCacheInfo>> cloudCacheInfos = null;

            Response response;
            try {
                response = client.newCall(request).execute();
                // Recorded as soon as any response arrives, successful or not; an exception before
                // this point leaves the throttle time unchanged.
                mRequestCloudJunkTime = System.currentTimeMillis();

                if (response.isSuccessful()) {
                    String result = response.body().string();
                    cloudCacheInfos = CloudCacheInfo.getCloudCacheInfoMaps(pkgNames, result);
                    // The parsed map is stored as JSON under the request address with a lifetime
                    // of 2 * 24 * 60 * 60 * 1000 ms, two days.
                    cacheManager.SavaJson("https://api.cleaner.example/service/junk-library/getInfo", gson.toJson(cloudCacheInfos), 2 * 24 * 60 * 60 * 1000);
                }
                // The body is closed after both successful and unsuccessful responses.
                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays null when the response was unsuccessful or the call threw.
            return cloudCacheInfos;
        }
    }

    /**
     * Merges one path entry into the cache group, by package, or the ad group, by title, and
     * updates child and group sizes. It returns the child that was changed or created. It returns
     * null for a path already present, a package not installed, whose lookup throws and is caught,
     * or any other path type. New children are appended to the end of the group list.
     */
    private JunkChildInfo saveJunkPathInfo(Context context, PackageManager pm, JunkGroupInfo cacheGroupInfo, JunkGroupInfo adGroupInfo, JunkPathInfo pathInfo){
        JunkChildInfo info = null;
        if (pathInfo != null){
            try{
                if (pathInfo instanceof JunkCachePathInfo){
                    JunkCachePathInfo junkCachePathInfo = (JunkCachePathInfo)pathInfo;
                    boolean exist = false;
                    for (JunkChildInfo tempJunkInfo : cacheGroupInfo.mList){
                        // Casts every cache child to JunkCacheInfo, so the cache group must hold
                        // only that type.
                        if (((JunkCacheInfo)tempJunkInfo).pkg.equals(junkCachePathInfo.pkg)){
                            // A duplicate real path returns null before any total changes, so
                            // sizes are never counted twice.
                            if (existPathInfo(tempJunkInfo, pathInfo)){
                                return null;
                            }
                            tempJunkInfo.junkList.add(junkCachePathInfo);
                            tempJunkInfo.size += junkCachePathInfo.size;
                            cacheGroupInfo.totalSize += junkCachePathInfo.size;
                            if (tempJunkInfo.selected){
                                cacheGroupInfo.selectedSize += junkCachePathInfo.size;
                            }
                            exist = true;
                            info = tempJunkInfo;
                            break;
                        }
                    }
                    if (!exist){
                        JunkCacheInfo junkCacheInfo = new JunkCacheInfo();
                        String systemCachePkg = context.getString(R.string.junk_list_item_title_system_cache);
                        // The system-cache child gets the localized title and no icon, because it
                        // has no package to look up.
                        if (systemCachePkg.equals(junkCachePathInfo.pkg)){
                            junkCacheInfo.pkg = junkCachePathInfo.pkg;
                            junkCacheInfo.title = systemCachePkg;
                            junkCacheInfo.junkList.add(junkCachePathInfo);
                            junkCacheInfo.size += junkCachePathInfo.size;
                            cacheGroupInfo.totalSize += junkCachePathInfo.size;
                            cacheGroupInfo.mList.add(junkCacheInfo);
                            // A new child counts toward the selected totals only when it starts
                            // selected.
                            if (junkCacheInfo.selected){
                                cacheGroupInfo.mSelectedCount++;
                                cacheGroupInfo.selectedSize += junkCachePathInfo.size;
                            }
                            info = junkCacheInfo;
                        }else{
                            // getApplicationInfo throws NameNotFoundException for a package that
                            // is not installed; the catch below turns that into a null result.
                            ApplicationInfo applicationInfo = pm.getApplicationInfo(junkCachePathInfo.pkg, PackageManager.GET_META_DATA);
                            if (applicationInfo == null){
                                info = null;
                            }else{
                                junkCacheInfo.pkg = junkCachePathInfo.pkg;
                                junkCacheInfo.title = applicationInfo.loadLabel(pm).toString();
                                junkCacheInfo.icon = applicationInfo.loadIcon(pm);
                                junkCacheInfo.junkList.add(junkCachePathInfo);
                                junkCacheInfo.size += junkCachePathInfo.size;
                                cacheGroupInfo.totalSize += junkCachePathInfo.size;
                                cacheGroupInfo.mList.add(junkCacheInfo);
                                if (junkCacheInfo.selected){
                                    cacheGroupInfo.mSelectedCount++;
                                    cacheGroupInfo.selectedSize += junkCachePathInfo.size;
                                }
                                info = junkCacheInfo;
                            }
                        }
                    }
                }else if (pathInfo instanceof JunkAdPathInfo){
                    JunkAdPathInfo junkAdPathInfo = (JunkAdPathInfo)pathInfo;
                    boolean exist = false;
                    for (JunkChildInfo tempJunkInfo : adGroupInfo.mList){
                        // Ad children are grouped by title, so paths with the same title share one
                        // child.
                        if (((JunkAdInfo)tempJunkInfo).title.equals(junkAdPathInfo.title)){
                            if (existPathInfo(tempJunkInfo, pathInfo)){
                                return null;
                            }
                            tempJunkInfo.junkList.add(junkAdPathInfo);
                            tempJunkInfo.size += junkAdPathInfo.size;
                            adGroupInfo.totalSize += junkAdPathInfo.size;
                            if (tempJunkInfo.selected){
                                adGroupInfo.selectedSize += junkAdPathInfo.size;
                            }
                            exist = true;
                            info = tempJunkInfo;
                            break;
                        }
                    }
                    if (!exist){
                        JunkAdInfo junkAdInfo = new JunkAdInfo();
                        junkAdInfo.title = junkAdPathInfo.title;
                        junkAdInfo.junkList.add(junkAdPathInfo);
                        junkAdInfo.size += junkAdPathInfo.size;
                        adGroupInfo.mList.add(junkAdInfo);
                        adGroupInfo.totalSize += junkAdPathInfo.size;
                        info = junkAdInfo;
                        if (junkAdInfo.selected){
                            adGroupInfo.mSelectedCount++;
                            adGroupInfo.selectedSize += junkAdPathInfo.size;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        return info;
    }

    /**
     * Compares real paths in order; a path entry with a null real path never counts as present, so
     * it is always added.
     */
    private boolean existPathInfo(JunkChildInfo childInfo, JunkPathInfo pathInfo){
        boolean exist = false;
        for (JunkPathInfo tempPathInfo : childInfo.junkList){
            if (pathInfo.realPath != null && pathInfo.realPath.equals(tempPathInfo.realPath)){
                exist = true;
                break;
            }
        }
        return exist;
    }
}
