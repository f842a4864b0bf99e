/*
 * Follows the picture cleaner from the storage result page. A test content provider registered
 * under the MediaStore authority serves the image files that picture writes. The result page's
 * picture entry opens the cleaner. The test waits for the rows and their decoded images, checks
 * two rows, deletes them and reads the result page the cleaner starts. Sizes appear in binary
 * units, and deletion is checked both on disk and in the amount passed on to the result page.
 */
package com.cytetec.clear.picture;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.activity.ClearResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureClearTest {

    /** The host's media store: one image row per file, newest first; a delete drops the row. */
    public static class Media extends ContentProvider {
        /**
         * Shared by all tests in the class and indexed by row id, so the test clears it first. A
         * deleted file stays as a null slot, so later ids keep their positions.
         */
        static final List<File> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores selection and order. Rows go out from the last added file back to the first,
            // skipping deleted ones, each as id, path and length, so the projection asked for must
            // have exactly three columns in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = images.size() - 1; i >= 0; i--) {
                if (images.get(i) != null) {
                    cursor.addRow(new Object[]{i, images.get(i).getPath(), images.get(i).length()});
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The uri's id is the list index given as the row id; setting null rather than
            // removing keeps the other ids valid. Always reports one row deleted.
            images.set((int) ContentUris.parseId(uri), null);
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A small JPEG of one colour, padded with zeros to size bytes (decoders stop at its end). */
    private static File picture(String name, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            // Pads the encoded JPEG with zeros up to size bytes; size must be at least the encoded
            // length, or the array size goes negative.
            out.write(new byte[size - (int) file.length()]);
        }
        // Registers the file with the provider; its index becomes its row id.
        Media.images.add(file);
        return file;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Stops as soon as done holds, after at most 100 rounds of 20 ms real sleep plus 100 ms of
        // main-looper time. It never fails by itself, so the assertion after each call does the
        // checking.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static int shown(RecyclerView list) {
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row counts once its ImageView has a drawable set.
            shown += ((ImageView) list.getChildAt(i).findViewById(R.id.iv_picture)).getDrawable() != null ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void resultPageEntryListsPicturesAndDeletesTheCheckedOnes() throws Exception {
        Media.images.clear();
        // Routes MediaStore queries and deletes to Media; it must be in place before the cleaner
        // lists pictures.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Written in order a, b, c, so the newest-first query lists c, b, a.
        File a = picture("a.jpg", 3000);
        File b = picture("b.jpg", 1000);
        File c = picture("c.jpg", 2000);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClearResultActivity.class)
                .putExtra("enum", ClearResultActivity.EnumClearType.clear_Storage).putExtra("value", "1024");
        Activity result = Robolectric.buildActivity(ClearResultActivity.class, intent).setup().get();
        result.findViewById(R.id.reslut_modle_picture).performClick();
        // Runs the entry click so the cleaner's intent is queued.
        shadowOf(Looper.getMainLooper()).idle();
        Activity screen = Robolectric.buildActivity(PictureClearActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();

        final RecyclerView list = screen.findViewById(R.id.recyclerview_picture);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(3, list.getChildCount());
        assertEquals("c.jpg", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Row 0 is c: 2000 / 1024 ≈ 1.95 KB.
        assertEquals("1.95KB", ((TextView) list.getChildAt(0).findViewById(R.id.tv_size)).getText().toString());
        // Each row shows its picture once Glide has decoded it.
        waitFor(() -> shown(list) == 3);
        assertEquals(3, shown(list));
        // Checks rows 0 and 2, c and a: 2000 + 3000 = 5000 bytes, and 5000 / 1024 ≈ 4.88 KB
        // appears on the delete button.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        assertEquals("删除 4.88KB", ((TextView) screen.findViewById(R.id.bt_picture_delete)).getText().toString());
        screen.findViewById(R.id.bt_picture_delete).performClick();
        // The cleaner starts the result page once it has finished deleting.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertFalse(a.exists());
        assertTrue(b.exists());
        assertFalse(c.exists());
        Intent shown = shadowOf(screen).getNextStartedActivity();
        // The raw byte total is passed as a string, and the result page shows it in KB.
        assertEquals("5000", shown.getStringExtra("value"));
        Activity page = Robolectric.buildActivity(ClearResultActivity.class, shown).setup().get();
        assertEquals("相片已清理", ((TextView) page.findViewById(R.id.tv_clear_result_info)).getText().toString());
        assertEquals("KB", ((TextView) page.findViewById(R.id.tv_clear_result_unit)).getText().toString());
    }
}
