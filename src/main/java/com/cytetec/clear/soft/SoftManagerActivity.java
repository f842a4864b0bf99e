/*
 * Loads the installed apps on an io thread, drops those on the optimizer's white list, and shows
 * the result in a single SoftManagerFragment inside main_frame_layout. updateAppData runs on
 * creation and on every resume. Its result reaches updateFragment on the main thread, which hides
 * the progress bar and calls showFragment to create the fragment once or refresh it later.
 * mContext also marks whether the activity is alive: onDestroy nulls it, and each step that
 * touches views or fragments checks it first. The up arrow and the back key both reopen
 * MainActivity and finish this screen.
 */
package com.cytetec.clear.soft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytetec.clear.R;
import com.cytetec.clear.activity.MainActivity;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.cytetec.clear.memory.bean.AppBean;
import com.cytetec.clear.memory.bean.OptimizerInfo;
import com.cytetec.clear.util.PackageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SoftManagerActivity extends BaseActivity {

    /**
     * Logcat tag: the class's simple name in lower case, "softmanageractivity".
     */
    String TAG = getClass().getSimpleName().toLowerCase();
    @BindView(R.id.soft_bysize)
    Button btSize;
    @BindView(R.id.fl_soft_progressbar_load)
    FrameLayout progressbar;
    @BindView(R.id.ll_soft_show)
    LinearLayout ll_soft_show;
    /**
     * Latest non-empty filtered list, set only by updateFragment. It is passed by reference to the
     * fragment, whose sort reorders it in place.
     */
    private List<AppBean> applist = null;
    private Context mContext;
    /**
     * Sort-mode codes. SoftManagerFragment.sortByState switches on the values 1, 2 and 3, and any
     * other value leaves the list unsorted.
     */
    public static final int dateFlage = 1;
    public static final int nameFlage = 2;
    public static final int sizeFlage = 3;
    @BindView(R.id.tool_soft_clear)
    Toolbar tool_soft_clear;
    /**
     * The single fragment instance. It is null until the first non-empty list arrives, and
     * showFragment reuses it after that.
     */
    private SoftManagerFragment sizeSoftmanager;
    /**
     * Sort mode last shown, or -1 before any fragment exists.
     */
    private int currentIteam = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_manager);
        mContext = this;
        ButterKnife.bind(this);
        Log.d(TAG, "SoftManagerActivity");
        //标题栏替换
        setSupportActionBar(tool_soft_clear);
        // onResume follows onCreate, so both calls start a load on first launch. Only the first
        // result to arrive creates the fragment; the later one refreshes it.
        updateAppData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Reloads on every resume, including the return from the system uninstall screen the
        // fragment opens, so the list reflects what is installed now.
        updateAppData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }


    /**
     * Creates the fragment on the first call with the current applist and sortMode;
     * after that it only refreshes the list when refresh is true. applist must be non-null here.
     */
    private void showFragment(SoftManagerFragment softmanager, int sortMode, boolean refresh) {
        // All fragment work is skipped once onDestroy has cleared mContext.
        if (mContext != null) {
            Log.d(TAG, "onViewClicked:" + sortMode);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Log.d("dbg", "showFragment size:" + applist.size());
            // First call: the new fragment receives sortMode and the list through its constructor
            // and sorts them in its own onCreate.
            if (softmanager == null) {
                softmanager = new SoftManagerFragment(sortMode, applist);
                transaction.add(R.id.main_frame_layout, softmanager);
            } else if (refresh) {
                softmanager.updata(applist);
            }

                // This is assigned before hideFragment, so the hide targets this same fragment and
                // the show that follows leaves it visible.
                sizeSoftmanager = softmanager;
            currentIteam = sortMode;
            hideFragment(transaction);
            transaction.show(softmanager);
            // Allowing state loss lets a load result that lands after onSaveInstanceState still
            // commit, rather than throwing IllegalStateException.
            transaction.commitAllowingStateLoss();
        }
    }


    private void hideFragment(FragmentTransaction transaction) {
        if (sizeSoftmanager != null) {
            transaction.hide(sizeSoftmanager);
        }
    }


    /**
     * Handle of the most recent load, overwritten on each updateAppData call and disposed in
     * onDestroy.
     */
    Disposable subscribe;

    /**
     * Shows the progress bar, then builds the filtered list on an io thread and emits it once. The
     * list is delivered on the main thread, and errors are only printed.
     */
    private void updateAppData() {
        progressbar.setVisibility(View.VISIBLE);
        subscribe = Observable.create(new ObservableOnSubscribe<List<AppBean>>() {

            @Override
            public void subscribe(ObservableEmitter<List<AppBean>> emitter) throws Exception {
                List<AppBean> allApk = PackageUtils.getAllApk(mContext);
                List<String> writelis = OptimizerInfo.getInstance().getWhitePackageList(SoftManagerActivity.this);
                allApk = PackageUtils.filterWritelis(allApk,writelis);
                emitter.onNext(allApk);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AppBean>>() {
            @Override
            public void accept(List<AppBean> applist) throws Exception {
                Log.d(TAG, "accept:" + applist.size());
                // A load can finish after onDestroy, and this check drops that result.
                if (mContext != null) {
                    updateFragment(applist);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * A null or empty list is ignored, which leaves the progress bar showing and the previous list
     * and fragment untouched.
     */
    private void updateFragment(List<AppBean> applist) {
        if (mContext == null) {
            return;
        } else if (applist == null || applist.size() == 0) {
            return;
        }
        progressbar.setVisibility(View.GONE);
        ll_soft_show.setVisibility(View.VISIBLE);
        this.applist = applist;
        Log.d("dbg", "showFragment updateFragment:" + this.applist.size());
        // -1 means nothing has been shown yet, so the first list opens in mode 1. Later lists keep
        // the last mode.
        if (currentIteam == -1) {
            showFragment(sizeSoftmanager, 1, true);
        } else {
            showFragment(sizeSoftmanager, currentIteam, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's home arrow reopens MainActivity and closes this screen instead of using
        // default up navigation.
        if (item.getItemId() == android.R.id.home) {
            //添加返回事件
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity and finishes before the default back handling runs.
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before disposing, so any callback still in flight sees null and stops.
        mContext = null;
        //本activity清除自己的订阅
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }
}
