/*
 * IntentService that runs each start request on its worker thread, one at a time.
 * actionCommonService starts it with an action, onHandleIntent dispatches on that action, and
 * unknown actions are ignored. For the shortcut, addSuperShortcut builds one launch intent for
 * BoosterShortcutActivity and hands it either to ShortcutManager on O and later or to the
 * launcher's install broadcast before O.
 */
package com.cytetec.clear.memory.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.activity.BoosterShortcutActivity;
import com.cytetec.clear.widget.Constant;

/**
 * Runs small one-off jobs off the UI thread, chosen by the intent action. "addSuperShortcut" puts
 * a launcher shortcut for the one-tap boost popup (BoosterShortcutActivity) on the home screen.
 */
public class CommonService extends IntentService {
    /**
     * Matched against the intent action in onHandleIntent; any other action does nothing.
     */
    public static final String ACTION_ADD_SUPER_SHORTCUT = "addSuperShortcut";
    /**
     * A fixed id, so every pin request refers to the same shortcut.
     */
    private static final String SUPER_SHORTCUT_ID = "super_boost";

    public CommonService() {
        super("CommonService");
    }

    /**
     * Goes through startService, so the job runs in onHandleIntent on the worker thread and not on
     * the caller's.
     */
    public static void actionCommonService(Context context, String action) {
        Intent intent = new Intent(context, CommonService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A sticky restart can deliver a null intent, which is ignored.
        if (intent != null && ACTION_ADD_SUPER_SHORTCUT.equals(intent.getAction())) {
            addSuperShortcut();
        }
    }

    /**
     * On O+ the launcher is asked to pin the shortcut (it shows its own confirmation); before O
     * the legacy install broadcast is sent.
     */
    private void addSuperShortcut() {
        // An explicit component, so the shortcut always opens this app's popup activity.
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setComponent(new ComponentName(this, BoosterShortcutActivity.class));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            // Launchers that cannot pin shortcuts are skipped silently, with no fallback to the
            // broadcast.
            if (shortcutManager == null || !shortcutManager.isRequestPinShortcutSupported()) {
                return;
            }
            // Label and icon are the same as in the broadcast branch below.
            ShortcutInfo info = new ShortcutInfo.Builder(this, SUPER_SHORTCUT_ID)
                    .setShortLabel(Constant.shortCutName)
                    .setIcon(Icon.createWithResource(this, R.mipmap.ic_launcher))
                    .setIntent(shortcutIntent)
                    .build();
            try {
                // A null callback means the app is not told whether the user accepted.
                shortcutManager.requestPinShortcut(info, null);
            } catch (IllegalStateException e) {
                // Thrown when the app is no longer in the foreground.
                e.printStackTrace();
            }
        } else {
            // Launchers that do not handle this action ignore the broadcast, and no error reaches
            // the app.
            Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, Constant.shortCutName);
            installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher));
            installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            // Asks the launcher not to add a second icon when the shortcut already exists.
            installIntent.putExtra("duplicate", false);
            sendBroadcast(installIntent);
        }
    }
}
