/*
 * A Robolectric test that walks through the app. It chooses the launch intent or the activity
 * named by -Dscreen and maps the data partition onto this machine's disk. It then follows up to
 * five activities: it builds each one, answers its permission requests for up to ten simulated
 * seconds, takes the next activity it started and saves a PNG of its decor view.
 */
package com.cytetec.clear;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.cytetec.clear.widget.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host does: the manifest's MAIN/LAUNCHER activity (or -Dscreen=class),
 * allowing every runtime permission it asks for, and follows each activity it starts until the
 * app settles. Prints each activity that came up and saves a picture of it under target/screens/.
 * Run it with: mvn -B test -Dtest=Launcher [-Dscreen=com.cytetec.clear.activity.SettingActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Frames follow the clock, so endless animations (the CPU cooler's snow) let idling end.
        ShadowChoreographer.setPaused(true);
        // An empty value means the manifest's launcher activity.
        String screen = System.getProperty("screen", "");
        // -DupdateBaseHost=http://localhost:PORT/api/ points the app at stubs/server/app_server.py.
        Constant.updateBaseHost = System.getProperty("updateBaseHost", Constant.updateBaseHost);
        // getLaunchIntentForPackage can return null, in which case the loop below never runs.
        Intent intent = screen.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), screen);
        // The phone's data partition is this machine's disk (Robolectric's StatFs knows no disk).
        File disk = new File(".");
        // Byte counts become 4096-byte block counts cast to int; 500 GB gives about 122 million
        // blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / 4096),
                (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
        // At most five activities are followed.
        for (int step = 0; intent != null && step < 5; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and becoming visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            System.out.println("Activity up: " + type.getName());
            ShadowActivity shadow = shadowOf(activity);
            // Remembers the request already answered, so it is not answered again on later
            // seconds.
            ShadowActivity.PermissionsRequest answered = null;
            // A user who allows what is asked; then the app has a few seconds to move on.
            Intent next = null;
            // Ends when a next activity appears, when the activity is finishing, or after ten idle
            // seconds.
            for (int second = 0; second < 10 && next == null && !activity.isFinishing(); second++) {
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                if (request != null && request != answered) {
                    answered = request;
                    // Grants the permissions to the application, then calls the activity's
                    // callback directly with every result granted.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                    int[] results = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = nextActivity(shadow);
            }
            save(activity, type.getSimpleName());
            // The extra check finds an activity started by one that was already finishing before
            // the loop body ran.
            intent = next != null ? next : nextActivity(shadow);
        }
    }

    /** The next activity of this app that was started; intents for the system are printed. */
    private static Intent nextActivity(ShadowActivity shadow) {
        // Drains the queue of started intents. Intents with no component are printed and skipped,
        // and the first explicit one is returned.
        for (Intent intent = shadow.getNextStartedActivity(); intent != null; intent = shadow.getNextStartedActivity()) {
            if (intent.getComponent() != null) {
                return intent;
            }
            System.out.println("Sent to the system: " + intent);
        }
        return null;
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out has no size to draw.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this render real pixels.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/screens/" + name + ".png");
    }
}
