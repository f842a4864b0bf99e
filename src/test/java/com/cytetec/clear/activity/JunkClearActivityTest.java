/*
 * Tests junk clean end to end, using Robolectric together with a fake host. setUp installs a demo
 * package, writes files on external storage, registers MediaHost as the media index and registers
 * a parsed APK. openFromHome taps the home junk card, builds the junk screen from the started
 * intent and idles until a DataCenter event of type 25 sets the scanned flag. Tests then compare
 * the list text built by shown(), tap entries or clear, and check which files remain. Other tests
 * drive JunkManager, JunkListAdapter or CacheManager directly. DataCenter observers and the static
 * unlisted field are shared state, so every test sets them up and clears them again.
 */
package com.cytetec.clear.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.adapter.JunkListAdapter;
import com.cytetec.clear.memory.bean.JunkAdInfo;
import com.cytetec.clear.memory.bean.JunkCacheInfo;
import com.cytetec.clear.memory.bean.JunkChildInfo;
import com.cytetec.clear.memory.bean.JunkGroupInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.IDataObserver;
import com.cytetec.clear.memory.db.AssetsDatabaseManager;
import com.cytetec.clear.memory.manager.CacheManager;
import com.cytetec.clear.memory.manager.JunkManager;
import com.cytetec.clear.widget.AnimatedExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Junk clean, started from the home junk card. The host's part: installed package
 * com.example.demo, files on external storage, a MediaStore index of them and a parsed APK.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkClearActivityTest {

    /** The host's media index: directories (format 12289) or .apk files under external storage. */
    public static class MediaHost extends ContentProvider {
        /** A folder the index does not list (yet), or null. */
        static String unlisted;

        /**
         * Answers every media query from the files now on external storage, so files written by a
         * test are listed at once. Rows have the columns _data, title and format.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "title", "format"});
            // A selection containing "12289" asks for directories; any other selection asks for
            // .apk files.
            index(cursor, Environment.getExternalStorageDirectory(), selection.contains("12289"));
            return cursor;
        }

        /**
         * Walks depth first in sorted name order, so rows come in the same order on every run. A
         * name equal to unlisted is skipped at any depth, together with everything below it. Other
         * directories are always descended into, even when only files are wanted, so nested .apk
         * files are found.
         */
        private static void index(MatrixCursor cursor, File dir, boolean dirs) {
            File[] files = dir.listFiles();
            Arrays.sort(files);
            for (File f : files) {
                if (f.getName().equals(unlisted)) {
                    continue;
                }
                if (f.isDirectory() && dirs) {
                    cursor.addRow(new Object[]{f.getPath(), f.getName(), 12289});
                } else if (f.isFile() && !dirs && f.getName().endsWith(".apk")) {
                    cursor.addRow(new Object[]{f.getPath(), f.getName(), 0});
                }
                if (f.isDirectory()) {
                    index(cursor, f, dirs);
                }
            }
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * A one-element array so the lambda below can set it; openFromHome clears it before each scan.
     */
    private final boolean[] scanned = new boolean[1];
    /**
     * Once an event of type 25 arrives the flag stays true, whatever events follow.
     */
    private final IDataObserver scanDone = (type, result, data) -> scanned[0] |= type == 25;

    @Before
    public void setUp() throws Exception {
        // unlisted is static and outlives a test, so each test starts with every folder listed.
        MediaHost.unlisted = null;
        // Registers MediaHost under the authority "media", so the app's queries on that authority
        // reach it.
        Robolectric.buildContentProvider(MediaHost.class).create("media");
        // The demo package is installed so its cache child shows the label "Demo".
        PackageInfo demo = new PackageInfo();
        demo.packageName = "com.example.demo";
        demo.applicationInfo = new ApplicationInfo();
        demo.applicationInfo.packageName = demo.packageName;
        demo.applicationInfo.nonLocalizedLabel = "Demo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(demo);
        // The sizes are chosen so each sum in the asserts is unique: the cache child is 1000 +
        // 2000 = 3000, while keep/c.bin (300) lies outside both cache folders and is never
        // counted.
        write("democache/cache/a.bin", 1000);
        write("democache2/cache/b.bin", 2000);
        write("democache/keep/c.bin", 300);
        write("DemoAds/x.bin", 400);
        write("DemoAds2/y.bin", 500);
        // Registered as the archive info for Download/demo.apk, so the installer group shows the
        // file as "Demo apk".
        PackageInfo apk = new PackageInfo();
        apk.packageName = "com.example.apk";
        apk.applicationInfo = new ApplicationInfo();
        apk.applicationInfo.packageName = apk.packageName;
        apk.applicationInfo.nonLocalizedLabel = "Demo apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackageArchiveInfo(write("Download/demo.apk", 600).getPath(), apk);
        // DataCenter keeps observers across tests, so tearDown always removes this one again.
        DataCenter.RegisterObserver(scanDone);
    }

    @After
    public void tearDown() {
        DataCenter.unRegisterObserver(scanDone);
    }

    /**
     * Creates any missing folders and writes size zero bytes, so the file's length is exactly
     * size.
     */
    private static File write(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Advances the main looper's clock by ms. The real 10 ms sleep gives the scan and clear
     * threads time to post their next messages.
     */
    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(10);
    }

    /** Taps the junk card on the home screen and waits until the scan has finished. */
    private ActivityController<JunkClearActivity> openFromHome() throws Exception {
        // The junk screen is opened from the home screen's card, as a user does, so the intent
        // carries whatever extras the home screen adds.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        main.findViewById(R.id.home_junk_ll).performClick();
        idle(0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(JunkClearActivity.class.getName(), intent.getComponent().getClassName());
        // Cleared before the screen exists, so a scan that ended in an earlier screen cannot end
        // this wait.
        scanned[0] = false;
        ActivityController<JunkClearActivity> junk = Robolectric.buildActivity(JunkClearActivity.class, intent).setup();
        // Waits for at most 500 rounds of 10 ms looper time plus a 10 ms sleep each.
        for (int i = 0; i < 500 && !scanned[0]; i++) {
            idle(10);
        }
        assertTrue("scan finished", scanned[0]);
        return junk;
    }

    /** The list as shown: each group's title, then its children's titles and sizes. */
    private static String shown(JunkClearActivity activity) {
        // Example output: "缓存垃圾[系统缓存=700, Demo=3000] 安装包[Demo apk=600]". A group with no children
        // shows as "title[]".
        ExpandableListView list = activity.findViewById(R.id.listview);
        JunkListAdapter adapter = (JunkListAdapter) list.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            JunkGroupInfo group = adapter.getGroup(g);
            sb.append(group.title).append('[');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                JunkChildInfo child = adapter.getChild(g, c);
                sb.append(c > 0 ? ", " : "").append(child.title).append('=').append(child.size);
            }
            sb.append("] ");
        }
        return sb.toString().trim();
    }

    @Test
    public void scanListsGroupsAndClearDeletesCheckedOnes() throws Exception {
        // Thumbnails put the system cache row in the list, checked; clearing it also asks the
        // host's package manager to free caches, which never answers here.
        write("DCIM/.thumbnails/t.jpg", 700);
        JunkClearActivity junk = openFromHome().get();
        // The system cache child appears only because the thumbnail was written; the tests that do
        // not write one list no system cache.
        assertEquals("缓存垃圾[系统缓存=700, Demo=3000] 广告垃圾[Demo ads=400, Demo ads 2=500] 安装包[Demo apk=600]",
                shown(junk));

        // The user unchecks "Demo ads 2" and taps clear.
        ExpandableListView list = junk.findViewById(R.id.listview);
        // Packed position (1, 1) is the ads group's second child, "Demo ads 2"; the click unchecks
        // it.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
        junk.findViewById(R.id.iv_clear).performClick();
        Intent result = null;
        // Polls for up to 1000 rounds for the result page the clear starts.
        for (int i = 0; i < 1000 && result == null; i++) {
            idle(20);
            result = shadowOf(junk).getNextStartedActivity();
        }
        assertEquals(ClearResultActivity.class.getName(), result.getComponent().getClassName());
        // The sum of the checked children: 700 + 3000 + 400 + 600 = 4700, with the unchecked 500
        // left out.
        assertEquals("4700", result.getStringExtra("value"));
        File root = Environment.getExternalStorageDirectory();
        // The cache folders are gone as a whole, while keep/c.bin beside them stays.
        for (String gone : new String[]{"DCIM/.thumbnails/t.jpg", "democache/cache", "democache2/cache", "DemoAds", "Download/demo.apk"}) {
            assertFalse(gone, new File(root, gone).exists());
        }
        assertTrue(new File(root, "DemoAds2/y.bin").exists());
        assertTrue(new File(root, "democache/keep/c.bin").exists());

        ClearResultActivity page = Robolectric.buildActivity(ClearResultActivity.class, result).setup().get();
        idle(0);
        TextView sum = page.findViewById(R.id.tv_clear_result_sum);
        // 4700 / 1024 = 4.59 KB, shown to two decimals.
        assertEquals("4.59", sum.getText().toString().trim());
    }

    @Test
    public void secondVisitWithinADayLoadsSavedList() throws Exception {
        // The first visit scans and saves its list; the second visit below must use that saved
        // list.
        openFromHome().pause().stop().destroy();
        // The user empties DemoAds, and the host's index no longer lists DemoAds2: only the saved
        // list can bring it back.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DemoAds/x.bin").delete());
        MediaHost.unlisted = "DemoAds2";
        // DemoAds is missing because its file was deleted, while DemoAds2 still shows though the
        // index no longer lists it. No system cache appears because no thumbnail was written.
        assertEquals("缓存垃圾[Demo=3000] 广告垃圾[Demo ads 2=500] 安装包[Demo apk=600]",
                shown(openFromHome().get()));
    }

    /** A listener for JunkManager's self-db load that records each completion. */
    private static JunkManager.onLoadFromSelfDbActionListener recorder(List<Integer> done) {
        // Records the total of each completion; progress updates are ignored.
        return new JunkManager.onLoadFromSelfDbActionListener() {
            @Override public void onProgressUpdate() { }
            @Override public void onCompleted(Integer total) { done.add(total); }
        };
    }

    @Test
    public void aLoadOfASavedListOlderThanADayCompletesOnce() throws Exception {
        // Built but not set up, so no scan runs and none saves a list; the load must complete
        // exactly once, with 0.
        JunkClearActivity junk = Robolectric.buildActivity(JunkClearActivity.class).get();
        List<Integer> done = Collections.synchronizedList(new ArrayList<>());
        // The adapter and list are new, so they are tied to no screen.
        JunkManager.getInstance().LoadListFromSelfDb(junk, new JunkListAdapter(junk, new AnimatedExpandableListView(junk)), recorder(done));
        for (int i = 0; i < 50; i++) {
            idle(10);
        }
        // Exactly one completion, with total 0: a second completion or a missing one fails the
        // test.
        assertEquals(Arrays.asList(0), done);
    }

    @Test
    public void aLoadOfTheSavedListRunsAfterOneCancelledByAnother() throws Exception {
        // A full scan runs first, so a saved list exists for the loads below.
        JunkClearActivity junk = openFromHome().get();
        JunkListAdapter adapter = (JunkListAdapter) ((ExpandableListView) junk.findViewById(R.id.listview)).getExpandableListAdapter();
        List<Integer> done = Collections.synchronizedList(new ArrayList<>());
        JunkManager.getInstance().LoadListFromSelfDb(junk, adapter, recorder(done));
        // The second load starts while the first is still running.
        JunkManager.getInstance().LoadListFromSelfDb(junk, adapter, recorder(done));
        for (int i = 0; i < 50; i++) {
            idle(10);
        }
        // Completions of the first two loads are dropped, whichever of them arrived; only the
        // third load is counted.
        done.clear();
        JunkManager.getInstance().LoadListFromSelfDb(junk, adapter, recorder(done));
        for (int i = 0; i < 50 && done.isEmpty(); i++) {
            idle(10);
        }
        // The third load completes once, with the saved rows, so the cancellation has left no load
        // blocked.
        assertEquals(1, done.size());
        assertTrue("saved records", done.get(0) > 0);
    }

    @Test
    public void aCacheRuleWhosePathIsMissingLeavesTheOtherRules() throws Exception {
        // The rule data holds a rule of the demo package whose path id has no pathdata row.
        String file = AssetsDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase("pkgcache.db").getPath();
        SQLiteDatabase rules = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READWRITE);
        rules.execSQL("insert into pathinfo values (5, 101, 99, 1, 1, 0, 0, 'en:1|zh_cn:2', 1)");
        // The row is removed and the database closed even when the assert fails, so later tests
        // see the rules unchanged.
        try {
            // The demo package's other cache rules still give Demo=3000; no system cache is listed
            // because no thumbnail was written.
            assertEquals("缓存垃圾[Demo=3000] 广告垃圾[Demo ads=400, Demo ads 2=500] 安装包[Demo apk=600]",
                    shown(openFromHome().get()));
        } finally {
            rules.execSQL("delete from pathinfo where pathid = 5");
            rules.close();
        }
    }

    @Test
    public void readingExpiredCloudRulesLeavesNoFileOpen() throws Exception {
        // A CacheManager of its own, closed at the end of the test.
        CacheManager cache = new CacheManager(RuntimeEnvironment.getApplication());
        cache.SavaJson("rules", "{}", 0);
        // The entry is saved with 0 and read at least 5 ms later, so every read below finds it
        // expired.
        Thread.sleep(5);
        // Counts this process's open file descriptors through Linux's /proc, before the reads.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            assertEquals(null, cache.getJson("rules", true));
        }
        // Twenty reads may add fewer than 10 descriptors, so each read cannot keep a file open.
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
        cache.close();
    }

    @Test
    public void cacheRulesIgnoreCaseAndAdRulesDoNot() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The lower-case files are swapped for ones whose folder names differ in case.
        assertTrue(new File(root, "democache/cache/a.bin").delete() && new File(root, "DemoAds/x.bin").delete());
        write("DemoCache/CACHE/a.bin", 1500);
        write("demoads/x.bin", 400);
        // Cache rules still match DemoCache/CACHE, so Demo = 1500 + 2000 = 3500. The ads group
        // lost demoads, whose case differs from DemoAds, and keeps only Demo ads 2.
        assertEquals("缓存垃圾[Demo=3500] 广告垃圾[Demo ads 2=500] 安装包[Demo apk=600]",
                shown(openFromHome().get()));
    }

    /** The user taps clear and leaves at once: no clear runs and the flame blink stops. */
    @Test
    public void backRightAfterClearTapStartsNoClearAndEndsTheBlink() throws Exception {
        ActivityController<JunkClearActivity> junk = openFromHome();
        boolean[] cleared = new boolean[1];
        // An event of type 16 marks a clear that did run.
        IDataObserver clearDone = (type, result, data) -> cleared[0] |= type == 16;
        DataCenter.RegisterObserver(clearDone);
        junk.get().findViewById(R.id.iv_clear).performClick();
        // Back comes before the looper runs anything the clear tap posted.
        junk.get().onBackPressed();
        junk.pause().stop().destroy();
        // Gives any clear that was started 100 rounds of 20 ms looper time to report.
        for (int i = 0; i < 100; i++) {
            idle(20);
        }
        DataCenter.unRegisterObserver(clearDone);
        assertFalse(cleared[0]);
        // No thread whose class is nested in JunkClearActivity may remain alive; a thread still
        // running the blink would fail here.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getClass().getName().startsWith(JunkClearActivity.class.getName() + "$"));
        }
    }

    /** The screen is rotated while a scan progress message waits on the main thread. */
    @Test
    public void rotationWithQueuedScanProgressKeepsScanning() throws Exception {
        // arrived: the scan thread is held; go: lets it continue; queued: the event has reached
        // the observer added after the screen's.
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        CountDownLatch queued = new CountDownLatch(1);
        IDataObserver after = (type, result, data) -> queued.countDown();
        // Holds the scan's first progress event on its thread until the test stops running the
        // main looper; then the screen's observer, and after it this one, get it.
        IDataObserver gate = (type, result, data) -> {
            // Acts only once, and only for the first type-24 event on a thread other than the main
            // thread.
            if (type == 24 && Looper.myLooper() != Looper.getMainLooper() && arrived.getCount() > 0) {
                // Registered while the event is held, so it is placed after the screen's observer
                // and fires after it.
                DataCenter.RegisterObserver(after);
                arrived.countDown();
                try {
                    // Blocks the scan thread for up to 5 seconds until the test releases it.
                    go.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        DataCenter.RegisterObserver(gate);
        // Setup starts the scan; the gate catches its first progress event.
        ActivityController<JunkClearActivity> junk = Robolectric.buildActivity(JunkClearActivity.class).setup();
        // Runs the looper only until the scan thread is held, so the progress message has not been
        // handled yet.
        for (int i = 0; i < 500 && arrived.getCount() > 0; i++) {
            idle(10);
        }
        go.countDown();
        // The held event has now passed the screen's observer, so its progress message waits on
        // the main thread.
        assertTrue(queued.await(5, TimeUnit.SECONDS));
        // The screen is rebuilt while that message is still queued.
        junk.recreate();
        for (int i = 0; i < 500 && !scanned[0]; i++) {
            idle(10);
        }
        // Both observers are removed before the assert, so a failing assert leaves none
        // registered.
        DataCenter.unRegisterObserver(gate);
        DataCenter.unRegisterObserver(after);
        assertTrue("scan finished", scanned[0]);
    }

    /**
     * Scan results reach the list through setData, which drops empty children and keeps the larger
     * system cache.
     */
    @Test
    public void listDropsAdjacentEmptyChildrenAndKeepsTheLargerSystemCache() {
        // Not set up, so no scan runs and the list holds only what setData passes.
        JunkClearActivity junk = Robolectric.buildActivity(JunkClearActivity.class).get();
        JunkListAdapter adapter = new JunkListAdapter(junk, new AnimatedExpandableListView(junk));
        JunkGroupInfo ads = new JunkGroupInfo(1);
        // Three ad children of sizes 700, 0 and 0; the two empty ones are next to each other.
        for (long size : new long[]{700, 0, 0}) {
            ads.mList.add(new JunkAdInfo());
            ads.mList.get(ads.mList.size() - 1).size = size;
        }
        adapter.setData(junk, cacheGroup(junk, 500), ads, new JunkGroupInfo(3));
        // Only the 700 child is left in group 1.
        assertEquals(1, adapter.getChildrenCount(1));
        // The second call brings a system cache of 100 against the 500 already shown.
        adapter.setData(junk, cacheGroup(junk, 100), new JunkGroupInfo(1), new JunkGroupInfo(3));
        // The system cache child keeps 500, the larger of the two sizes.
        assertEquals(500, adapter.getChild(0, 0).size);
    }

    /** A row that slid out in the removal shows again when the list reuses it for a child left in place. */
    @Test
    public void aRowThatSlidOutShowsWhenReused() {
        JunkClearActivity junk = Robolectric.buildActivity(JunkClearActivity.class).get();
        AnimatedExpandableListView list = new AnimatedExpandableListView(junk);
        JunkListAdapter adapter = new JunkListAdapter(junk, list);
        JunkGroupInfo ads = new JunkGroupInfo(1);
        // Two ad children of 100 bytes each; only the first is selected and slides out.
        for (boolean selected : new boolean[]{true, false}) {
            ads.mList.add(new JunkAdInfo());
            ads.mList.get(ads.mList.size() - 1).size = 100;
            ads.mList.get(ads.mList.size() - 1).selected = selected;
        }
        adapter.setData(junk, new JunkGroupInfo(0), ads, new JunkGroupInfo(3));
        adapter.startRemoveSelectedItems();
        // The view of the selected child, which starts the slide-out animation.
        View row = adapter.getRealChildView(1, 0, false, null, list);
        // The host draws the slide-out to its end.
        row.getAnimation().getTransformation(0, new Transformation());
        row.getAnimation().getTransformation(10_000, new Transformation());
        // At the end of the slide-out the row is INVISIBLE.
        assertEquals(View.INVISIBLE, row.getVisibility());
        // Passed back as the recycled view for the second, unselected child, the same row must be
        // VISIBLE again.
        assertEquals(View.VISIBLE, adapter.getRealChildView(1, 1, true, row, list).getVisibility());
    }

    /** A cache group as the scan builds it: the system cache child and one app's child. */
    private static JunkGroupInfo cacheGroup(JunkClearActivity junk, long systemCacheSize) {
        // Both children get the same size, so the system cache child and the app's child are each
        // systemCacheSize.
        JunkGroupInfo group = new JunkGroupInfo(0);
        String systemCache = junk.getString(R.string.junk_list_item_title_system_cache);
        for (String pkg : new String[]{systemCache, "com.example.demo"}) {
            JunkCacheInfo child = new JunkCacheInfo();
            child.pkg = pkg;
            child.size = systemCacheSize;
            group.mList.add(child);
        }
        return group;
    }
}
