/*
 * Exercises the ignore list end to end. A boost scan lists two running apps, and the ignore list
 * is opened from the scan's menu. One app is added through the add screen and later removed, with
 * fresh scans in between showing it left out and then back again. Screens are built one after
 * another from the intents each one starts, and a data-center observer counts the change events
 * the list raises. HostProcesses, installed as a shadow, supplies the packages and processes.
 */
package com.cytetec.clear.memory.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytetec.clear.HostProcesses;
import com.cytetec.clear.R;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.IDataObserver;
import com.cytetec.clear.memory.new_memory.ClearMemoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostProcesses.class)
public class IgnoreListTest {

    /** Titles shown by the list once it has settled; the screen's work runs on pool threads. */
    private static List<String> titles(Activity activity, int list) throws Exception {
        // Always waits the full 50 rounds, with no early exit. Each round sleeps 20 ms of real
        // time so pool threads can run, then advances the main looper 100 ms so their posted
        // results are applied.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        RecyclerView view = activity.findViewById(list);
        // Rows are read in child order, so only rows that have been laid out are counted.
        for (int i = 0; i < view.getChildCount(); i++) {
            titles.add(((TextView) view.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private static List<String> boostScan() throws Exception {
        ActivityController<ClearMemoryActivity> boost = Robolectric.buildActivity(ClearMemoryActivity.class).setup();
        List<String> shown = titles(boost.get(), R.id.recyclerview_memory);
        // Each scan gets its own screen and is torn down afterwards, so its rows reflect the
        // ignore list at that moment.
        boost.pause().stop().destroy();
        return shown;
    }

    /**
     * Holds the intent of the last followed screen, so the add screen's result can be handed back
     * to its caller together with that request.
     */
    private static Intent intent;

    private static Activity follow(Activity from, Class<? extends Activity> type) {
        intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the screen that was started is not of the expected class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void anIgnoredAppIsLeftOutOfTheNextBoostScanUntilRemoved() throws Exception {
        HostProcesses.start();
        HostProcesses.install("com.example.game", "Game");
        HostProcesses.install("com.example.chat", "Chat");
        HostProcesses.run("com.example.game", 4001, 2);
        HostProcesses.run("com.example.chat", 4002, 2);
        final List<Integer> changes = new ArrayList<>(); // event 17, EVENT_IGNORELIST_CHANGE
        IDataObserver observer = (type, value, data) -> {
            if (type == 17) {
                changes.add(type);
            }
        };
        DataCenter.RegisterObserver(observer);

        ActivityController<ClearMemoryActivity> boost = Robolectric.buildActivity(ClearMemoryActivity.class).setup();
        assertEquals(Arrays.asList("Game", "Chat"), titles(boost.get(), R.id.recyclerview_memory));
        shadowOf(boost.get()).clickMenuItem(R.id.action_add_lay);
        Activity ignoreList = follow(boost.get(), IgnoreListActivity.class);
        assertEquals(Arrays.asList(), titles(ignoreList, R.id.recyclerview_ignore));

        shadowOf(ignoreList).clickMenuItem(R.id.action_ignore_add);
        Activity add = follow(ignoreList, IgnoreListAddActivity.class);
        RecyclerView apps = add.findViewById(R.id.recyclerview_ignore);
        assertEquals(Arrays.asList("Chat", "Game"), titles(add, R.id.recyclerview_ignore));
        // The add screen lists Chat before Game, so child 1 is Game; selecting it and pressing the
        // button raises exactly one change event.
        apps.getChildAt(1).findViewById(R.id.content).performClick();
        add.findViewById(R.id.bt_ignore).performClick();
        assertEquals(1, changes.size());
        // Robolectric does not deliver results by itself, so the add screen's result code is
        // passed back by hand before the list is read again.
        shadowOf(ignoreList).receiveResult(intent, shadowOf(add).getResultCode(), null);
        assertEquals(Arrays.asList("Game"), titles(ignoreList, R.id.recyclerview_ignore));
        // The first scan screen is torn down before boostScan opens another one.
        boost.pause().stop().destroy();

        assertEquals(Arrays.asList("Chat"), boostScan());

        RecyclerView ignored = ignoreList.findViewById(R.id.recyclerview_ignore);
        // Game is the only ignored app, so it is row 0; selecting it and pressing the button
        // empties the list and raises the second change event.
        ignored.getChildAt(0).findViewById(R.id.content).performClick();
        ignoreList.findViewById(R.id.bt_ignore).performClick();
        assertEquals(Arrays.asList(), titles(ignoreList, R.id.recyclerview_ignore));
        assertEquals(2, changes.size());
        // The observer is dropped before the last scan, so no later events are counted.
        DataCenter.unRegisterObserver(observer);

        assertEquals(Arrays.asList("Game", "Chat"), boostScan());
    }
}
