/*
 * Drives the boost result page once per result type. Each case starts the page through its static
 * helper with a type and a raw value, picks up the intent that helper started on the application,
 * builds the page from it and checks the figure, unit and description fields.
 */
package com.cytetec.clear.memory.activity;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.cytetec.clear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoostResultTest {

    @Test
    public void showsTheFigureOfEachType() {
        Application app = RuntimeEnvironment.getApplication();
        // type: value given, then the figure, unit and description shown
        String[][] cases = {
                {"0", "52428800", "50", "MB", "内存已释放"},
                {"1", "1536000", "1.46", "MB", "垃圾已清理"},
                {"2", "7", "7", "℃", "已降温"},
                {"3", "90", "1小时", "30分钟", "续航已延长"},
                {"4", "0", "", "通知已清理", ""},
                {"5", "52428800", "50", "MB", "内存已释放"},
                {"6", "3000", "2.93", "KB", "相片已清理"},
        };
        // Byte values are shown in binary units: 52428800 / 1048576 = 50 MB, 1536000 / 1048576 ≈
        // 1.46 MB and 3000 / 1024 ≈ 2.93 KB. For type 3 the value 90 is split into an hour part
        // and a minute part, and for type 4 the text lands in the unit field.
        for (String[] c : cases) {
            BoostResultActivity.actionRamBoostResultActivity(app, Integer.parseInt(c[0]), c[1], false);
            Activity page = Robolectric.buildActivity(BoostResultActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // Title and unit are trimmed before comparing; the description is compared as is.
            assertEquals(c[2], ((TextView) page.findViewById(R.id.result_title_text)).getText().toString().trim());
            assertEquals(c[3], ((TextView) page.findViewById(R.id.result_unit_text)).getText().toString().trim());
            assertEquals(c[4], ((TextView) page.findViewById(R.id.result_des_text)).getText().toString());
        }
    }
}
