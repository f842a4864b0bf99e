/*
 * Tests the clean result page that a finished memory clean opens. Each test starts the page the
 * way the app does, through ClearResultActivity.actionClearResult, then builds the activity from
 * the intent that call recorded on the application. The tests check the text the page shows, the
 * web view's URL and which entries are visible. They then tap entries and Back, and read each
 * activity the page starts from the application's queue of started intents. The settings the page
 * reads are written through SettingInfo before open(), so the page finds them during setup.
 */
package com.cytetec.clear.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.util.SettingInfo;
import com.cytetec.clear.picture.PictureClearActivity;
import com.cytetec.clear.soft.SoftManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clean result page: what it shows, its entries and Back. */
@RunWith(RobolectricTestRunner.class)
public class ClearResultActivityTest {
    /**
     * Robolectric's application for the current test; it both starts the page and records the
     * intents the page sends.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The page a memory clean of 1,020,000 bytes opens. */
    private ActivityController<ClearResultActivity> open() {
        // The result page is never built directly: actionClearResult records a start on the
        // application, and setup() then runs that intent through create, start and resume, so the
        // extras arrive as in the app.
        ClearResultActivity.actionClearResult(app, ClearResultActivity.EnumClearType.clear_Memory, "1020000", false);
        return Robolectric.buildActivity(ClearResultActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
    }

    /**
     * Idling the main looper runs work the click posted. The intent is then taken off the queue,
     * so each call returns only what this click started.
     */
    private Intent click(ClearResultActivity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(page.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsTheResultWebPageAndOpensPictureCleanAndTheCpuCooler() {
        // Written before open() so the page reads it during setup; the web view's last loaded URL
        // must then be exactly this value.
        SettingInfo.getInstance(app).putString("CLEAR_RESULT_URL", "http://localhost/feed");
        ActivityController<ClearResultActivity> controller = open();
        ClearResultActivity page = controller.get();

        assertEquals("内存已释放", ((TextView) page.findViewById(R.id.tv_clear_result_info)).getText());
        // Number and unit agree: 1,020,000 bytes are 996.09 KB, not "1.02" KB.
        assertEquals("996.09", ((TextView) page.findViewById(R.id.tv_clear_result_sum)).getText().toString().trim());
        // The unit is picked with the number: 1,020,000 / 1024 = 996.09375, below 1024, so the
        // unit stays KB.
        assertEquals("KB", ((TextView) page.findViewById(R.id.tv_clear_result_unit)).getText());
        assertEquals("http://localhost/feed",
                shadowOf((WebView) page.findViewById(R.id.clear_result_web)).getLastLoadedUrl());
        // Soft ads are off: no app manager entry.
        assertEquals(View.GONE, page.findViewById(R.id.reslut_modle_softe).getVisibility());
        assertEquals(PictureClearActivity.class.getName(),
                click(page, R.id.reslut_modle_picture).getComponent().getClassName());
        // The CPU entry carries the temperature it shows to the cooler as an int extra named
        // "temp".
        Intent cpu = click(page, R.id.reslut_modle_cpu);
        assertEquals(CpuActivity.class.getName(), cpu.getComponent().getClassName());
        String shown = ((TextView) page.findViewById(R.id.result_cpu_temp)).getText().toString();
        // With no extra, getIntExtra gives -1 and the text would have to read "-1℃", so a missing
        // extra fails here.
        assertEquals(shown, cpu.getIntExtra("temp", -1) + "℃");

        // Back both starts the home screen and finishes the result page; the next two asserts
        // check each.
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        // Ends the activity's lifecycle so nothing started during setup outlives the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void appManagerEntryShowsOnlyWhenSoftAdsAreOn() {
        // Both settings are stored before open(). With them the app manager entry is VISIBLE,
        // where the first test, with neither set, sees it GONE.
        SettingInfo.getInstance(app).putBoolean("SHOW_TUI_A", true);
        SettingInfo.getInstance(app).putInt("open_count", 3);
        ActivityController<ClearResultActivity> controller = open();
        ClearResultActivity page = controller.get();

        assertEquals(View.VISIBLE, page.findViewById(R.id.reslut_modle_softe).getVisibility());
        assertEquals(SoftManagerActivity.class.getName(),
                click(page, R.id.reslut_modle_softe).getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
