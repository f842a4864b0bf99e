/*
 * Lists the device's images, lets the user tick some, deletes those, then hands the freed byte
 * count to the result screen. Startup checks the read permission and either starts LoadTask at
 * once or waits for the permission answer. LoadTask queries MediaStore off the UI thread and
 * replaces mList. The adapter, the delete button label and DeleteTask all read that one list, and
 * row taps flip its checked flags. DeleteTask removes files and rows in the background and opens
 * ClearResultActivity with the sum.
 */
package com.cytetec.clear.picture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytetec.clear.R;
import com.cytetec.clear.activity.ClearResultActivity;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.cytetec.clear.memory.manager.TaskManager;
import com.cytetec.clear.memory.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo album clean: lists the pictures of the external MediaStore with their sizes, deletes the
 * checked ones (file and MediaStore row) and opens the result screen with the bytes freed.
 */
public class PictureClearActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others routed through
     * the activity.
     */
    private static final int REQUESTCODE_GRANT_STORAGE_PERMISSION = 1;

    /**
     * Never null: it starts empty and is swapped whole for the loaded list, and adapter positions
     * index straight into it.
     */
    private ArrayList<PictureInfo> mList = new ArrayList<PictureInfo>();
    private PictureAdapter mAdapter;
    private ProgressBar mProgressBar;
    private Button mBtDelete;
    private LoadTask mLoadTask;
    private DeleteTask mDeleteTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_clear);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_picture);
        toolbar.setTitle(R.string.picture_clear_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_picture);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PictureAdapter();
        recyclerView.setAdapter(mAdapter);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_picture);
        mBtDelete = (Button) findViewById(R.id.bt_picture_delete);
        mBtDelete.setOnClickListener(this);
        // Runs before any load, so the button shows the formatted size for 0 bytes from the start.
        refreshButton();

        // Only the read permission decides whether loading starts now; when read is missing, write
        // is requested alongside it in the same dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadList();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, REQUESTCODE_GRANT_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode == REQUESTCODE_GRANT_STORAGE_PERMISSION) {
            // grantResults[0] belongs to READ_EXTERNAL_STORAGE, the first permission in the
            // request, so loading depends on that one alone. An empty array, as from an
            // interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadList();
            } else {
                Toast(getString(R.string.grant_read_external_storage_permission));
                // Without read access there is nothing to list, so the screen closes after the
                // message.
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the load started by loadList, through TaskManager, when the screen is destroyed.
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
     * The delete button: deletes the checked pictures.
     */
    @Override
    public void onClick(View v) {
        // Checked items are counted first, so an empty selection only shows a message and starts
        // nothing.
        int count = 0;
        for (PictureInfo info : mList) {
            if (info.checked) {
                count++;
            }
        }
        if (count == 0) {
            Toast(getString(R.string.picture_clear_none_selected));
            return;
        }
        // A tap while a delete is still running is ignored.
        if (TaskManager.isTaskRunning(mDeleteTask)) {
            return;
        }
        // Disabled before the task starts, so the button cannot be pressed again while the delete
        // runs.
        mBtDelete.setEnabled(false);
        mDeleteTask = new DeleteTask();
        mDeleteTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool());
    }

    private void loadList() {
        // The progress bar stays visible until LoadTask.onPostExecute hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        mLoadTask = new LoadTask();
        mLoadTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool());
    }

    /**
     * Shows the size of the checked pictures on the delete button.
     */
    private void refreshButton() {
        // Sums the bytes of checked items only. For example, two checked pictures of 1048576 and
        // 524288 bytes give 1572864, which Util.readableFileSize turns into the label text.
        long selectedSize = 0;
        for (PictureInfo info : mList) {
            if (info.checked) {
                selectedSize += info.size;
            }
        }
        mBtDelete.setText(getString(R.string.picture_clear_delete_append,
                Util.readableFileSize(selectedSize)));
    }

    /**
     * Reads the external image table, newest first. Rows whose file is gone are skipped; a
     * missing size is taken from the file.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadTask extends AsyncTask<Void, Void, ArrayList<PictureInfo>> {
        @Override
        protected ArrayList<PictureInfo> doInBackground(Void... params) {
            ArrayList<PictureInfo> list = new ArrayList<PictureInfo>();
            // The column order here fixes the cursor indexes read below: 0 is the id, 1 the file
            // path, 2 the size.
            String[] projection = {
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE
            };
            Cursor cursor = null;
            try {
                // DATE_MODIFIED DESC puts the most recently changed pictures first.
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // A null cursor, which query can return, just yields an empty list.
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    // Rows can outlive their files, so the path is checked on disk before the row
                    // is kept.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    PictureInfo info = new PictureInfo();
                    info.id = cursor.getLong(0);
                    info.path = path;
                    info.size = cursor.getLong(2);
                    // A size of 0 or below is treated as unknown and replaced with File.length,
                    // which is 0 for a file that vanished in between.
                    if (info.size <= 0) {
                        info.size = new File(path).length();
                    }
                    list.add(info);
                }
            } finally {
                // Closed in finally so the cursor is released even if a read throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<PictureInfo> list) {
            super.onPostExecute(list);
            mProgressBar.setVisibility(View.GONE);
            // Every loaded item starts unchecked, since checked defaults to false in a new
            // PictureInfo.
            mList = list;
            mAdapter.notifyDataSetChanged();
            refreshButton();
            // An empty list still replaces the old one; the toast only tells the user why nothing
            // is shown.
            if (list.isEmpty()) {
                Toast(getString(R.string.picture_clear_none));
            }
        }
    }

    /**
     * Deletes each checked file and then its MediaStore row, summing the sizes of the files that
     * are gone afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    class DeleteTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... params) {
            long freed = 0;
            // Reads the same mList the adapter shows, so the checks set by row taps decide what is
            // deleted.
            for (PictureInfo info : mList) {
                if (!info.checked) {
                    continue;
                }
                File file = new File(info.path);
                // A file that was already gone also counts as deleted. delete() then returns
                // false, but exists() is false too, so its MediaStore row is still removed.
                if (file.delete() || !file.exists()) {
                    getContentResolver().delete(ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, info.id), null, null);
                    // Adds the size recorded at load time, not a fresh file length. Example:
                    // deleting checked files of 2000 and 3000 bytes returns 5000.
                    freed += info.size;
                }
            }
            return freed;
        }

        @Override
        protected void onPostExecute(Long freed) {
            super.onPostExecute(freed);
            // The freed total travels as its decimal string, for example "5000".
            ClearResultActivity.actionClearResult(PictureClearActivity.this,
                    ClearResultActivity.EnumClearType.clear_picture, String.valueOf(freed), false);
            // Applies the bottom slide animations to the switch into the result screen just
            // started.
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        }
    }

    /**
     * One image row: MediaStore id, file path, size in bytes and the user's selection. The
     * selection survives rebinding because it lives here, not in the view.
     */
    static class PictureInfo {
        long id;
        String path;
        long size;
        boolean checked;
    }

    class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PictureClearActivity.this)
                    .inflate(R.layout.list_item_picture, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, because the holder is reused for other
                    // rows after it was created.
                    int position = holder.getAdapterPosition();
                    PictureInfo info = mList.get(position);
                    info.checked = !info.checked;
                    // The checkbox is updated directly instead of rebinding the whole row, which
                    // would load the thumbnail again.
                    holder.mCheckbox.setChecked(info.checked);
                    refreshButton();
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            PictureInfo info = mList.get(position);
            // Glide loads and crops the thumbnail off the UI thread and uses the image view as its
            // target.
            Glide.with(PictureClearActivity.this).load(new File(info.path)).centerCrop()
                    .into(holder.ivPicture);
            holder.tvTitle.setText(new File(info.path).getName());
            holder.tvSize.setText(Util.readableFileSize(info.size));
            // Set from the model on every bind, so a recycled holder does not keep the check of
            // the row it showed before.
            holder.mCheckbox.setChecked(info.checked);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPicture;
            TextView tvTitle;
            TextView tvSize;
            CheckBox mCheckbox;

            public ViewHolder(View itemView) {
                super(itemView);
                ivPicture = (ImageView) itemView.findViewById(R.id.iv_picture);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvSize = (TextView) itemView.findViewById(R.id.tv_size);
                mCheckbox = (CheckBox) itemView.findViewById(R.id.checkbox_child);
            }
        }
    }
}
