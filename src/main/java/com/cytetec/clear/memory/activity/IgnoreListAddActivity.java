/*
 * Shows installed apps that can still be added to the ignore list, and saves the ones the user
 * picks. onCreate builds the toolbar, the list and the add button, then starts LoadTask on
 * TaskManager's normal pool. LoadTask reads the stored ignore list and the installed apps off the
 * main thread, and fills the adapter in onPostExecute. Row clicks from the adapter flip each
 * item's checked flag. The add button gathers the flagged items, stores them, notifies observers
 * and finishes with RESULT_OK. onDestroy hands LoadTask to TaskManager for cancelling.
 */
package com.cytetec.clear.memory.activity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.adapter.IgnoreListAdapter;
import com.cytetec.clear.memory.bean.IgnoreAppInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.manager.TaskManager;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Lists the installed user apps that are not yet ignored. The checked ones are added to the
 * ignore list, event 17 (EVENT_IGNORELIST_CHANGE) is sent and the screen returns RESULT_OK.
 */
public class IgnoreListAddActivity extends BaseActivity implements View.OnClickListener {

    private IgnoreListAdapter mAdapter;
    /**
     * Kept in a field only so onDestroy can cancel the scan it started.
     */
    private LoadTask mLoadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_ignore);
        toolbar.setTitle(R.string.ignore_list_add_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_ignore);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new IgnoreListAdapter(this);
        recyclerView.setAdapter(mAdapter);

        Button button = (Button) findViewById(R.id.bt_ignore);
        button.setText(R.string.ignore_list_add);
        button.setOnClickListener(this);

        mLoadTask = new LoadTask();
        // Runs on TaskManager's shared normal pool instead of AsyncTask's default executor, so the
        // scan does not wait behind other AsyncTasks.
        mLoadTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a scan still running when the screen closes; the second argument is passed as
        // true.
        TaskManager.cancelTask(mLoadTask, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by IgnoreListAdapter when a row is clicked.
     */
    public void onItemClick(CheckBox checkBox, int position) {
        // The flag lives on the data item rather than the view, so it survives row recycling. The
        // checkbox is set directly instead of rebinding the row.
        IgnoreAppInfo info = mAdapter.getItem(position);
        info.checked = !info.checked;
        checkBox.setChecked(info.checked);
    }

    /**
     * The add button: stores the checked apps and returns to the ignore list.
     */
    @Override
    public void onClick(View v) {
        ArrayList<IgnoreAppInfo> checkedList = new ArrayList<IgnoreAppInfo>();
        // Reads every item, not just the visible rows, so checked apps scrolled off-screen are
        // still added.
        for (IgnoreAppInfo info : mAdapter.getAllItems()) {
            if (info.checked) {
                checkedList.add(info);
            }
        }
        // With nothing checked, the screen stays open and shows a toast; nothing is written or
        // broadcast.
        if (checkedList.isEmpty()) {
            Toast(getString(R.string.ignore_list_none_selected));
            return;
        }
        IgnoreAppInfo.addItems(this, checkedList);
        // Notifies only after addItems has written the rows, so a listener that reloads the ignore
        // list sees the new entries.
        DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_IGNORELIST_CHANGE, 0, null);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Collects user-installed (and updated system) apps other than this one, skipping those
     * already in the ignore list, since addItems does not check for duplicates.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadTask extends AsyncTask<Void, Void, ArrayList<IgnoreAppInfo>> {
        @Override
        protected ArrayList<IgnoreAppInfo> doInBackground(Void... params) {
            PackageManager pm = getPackageManager();
            // Package names already ignored go into a set, so each installed app is checked in
            // constant time and the same package is never added twice.
            HashSet<String> ignored = new HashSet<String>();
            for (IgnoreAppInfo info : IgnoreAppInfo.getAll(IgnoreListAddActivity.this)) {
                ignored.add(info.pkg);
            }
            ArrayList<IgnoreAppInfo> list = new ArrayList<IgnoreAppInfo>();
            for (ApplicationInfo appInfo : pm.getInstalledApplications(0)) {
                // An app is skipped as "system" only when FLAG_SYSTEM is set and
                // FLAG_UPDATED_SYSTEM_APP is not. Flags with only FLAG_SYSTEM are skipped;
                // FLAG_SYSTEM plus FLAG_UPDATED_SYSTEM_APP is listed like a user app.
                boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
                // Besides system apps, this app itself and already-ignored packages are left out.
                if (isSystem || appInfo.packageName.equals(getPackageName())
                        || ignored.contains(appInfo.packageName)) {
                    continue;
                }
                IgnoreAppInfo info = new IgnoreAppInfo();
                info.pkg = appInfo.packageName;
                info.title = appInfo.loadLabel(pm).toString();
                // An empty label falls back to the package name, so no row shows a blank title.
                if (TextUtils.isEmpty(info.title)) {
                    info.title = info.pkg;
                }
                // The icon is loaded here on the background thread, so binding rows never has to
                // call PackageManager.
                info.icon = appInfo.loadIcon(pm);
                list.add(info);
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<IgnoreAppInfo> list) {
            super.onPostExecute(list);
            // Runs on the main thread and hands the whole list to the adapter in one call.
            mAdapter.addItems(list);
        }
    }
}
