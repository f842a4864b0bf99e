/*
 * Accessibility service that clicks through Settings for the boost. onServiceConnected announces
 * the connection with a package-scoped broadcast. onAccessibilityEvent acts only while the static
 * sCando flag is on and the event comes from Settings: it first looks for a confirmation dialog
 * whose OK it presses, and otherwise for the force stop button on an app details screen. Lookups
 * go by view id and fall back to the known button labels. mLastClickTime spaces out the clicks.
 */
package com.cytetec.clear.memory.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Collections;
import java.util.List;

/**
 * Accessibility service of the "super" boost. When connected it broadcasts
 * "booster.accessibility.connected" (MemoryMainActivity then starts SuperManager). While cando is
 * set, on each app details screen SuperManager opens in Settings it presses "Force stop" and then
 * the OK of the confirmation dialog. SuperManager itself moves on to the next app.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BoosterAccessibilityService extends AccessibilityService {
    /**
     * Sent only to this app's own package, see onServiceConnected.
     */
    public static final String ACTION_CONNECTED = "booster.accessibility.connected";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    /**
     * Tried in order, and the first id with a match is used.
     */
    private static final String[] FORCE_STOP_IDS = {
            "com.android.settings:id/force_stop_button", "com.android.settings:id/right_button"
    };
    /**
     * Button labels tried in order when no id matches; findByText also uses them to recognise the
     * confirmation dialog.
     */
    private static final String[] FORCE_STOP_TEXTS = {"强行停止", "强制停止", "结束运行", "Force stop"};
    /**
     * The positive button id of a framework AlertDialog.
     */
    private static final String DIALOG_OK_ID = "android:id/button1";
    /**
     * Force stop is pressed at most once in this interval, so content changes arriving before its
     * dialog shows do not press it again.
     */
    private static final long CLICK_INTERVAL = 500;

    /**
     * Written by setCando on the caller's thread and read in onAccessibilityEvent, so it is
     * volatile.
     */
    private static volatile boolean sCando = false;
    /**
     * Per service instance; starts at 0, so the first click is never held back.
     */
    private long mLastClickTime = 0;

    /**
     * True when this component is listed in the secure setting of enabled accessibility services.
     */
    public static boolean isEnabled(Context context) {
        // Same ':'-separated list of flattened component names as the notification listener
        // setting; an entry that does not parse never matches.
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName self = new ComponentName(context, BoosterAccessibilityService.class);
        for (String name : enabled.split(":")) {
            if (self.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches the force-stop clicking on (SuperManager.doBoost) and off (end of the run). The
     * service runs in the app's process, so a static flag is enough; the context is not needed.
     */
    public static void setCando(Context context, boolean cando) {
        sCando = cando;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // setPackage limits the broadcast to receivers in this app.
        Intent intent = new Intent(ACTION_CONNECTED);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Events from every other package are ignored, as is everything while the flag is off.
        if (!sCando || event.getPackageName() == null
                || !SETTINGS_PACKAGE.equals(event.getPackageName().toString())) {
            return;
        }
        // Null when there is no active window content to inspect.
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        // The confirmation dialog: its title repeats the force stop text.
        List<AccessibilityNodeInfo> okNodes = findById(root, DIALOG_OK_ID);
        // The dialog check comes before the button search, so when the dialog is up the OK is
        // pressed rather than the force stop button again.
        if (!okNodes.isEmpty()) {
            // An OK without a force stop label in the window belongs to some other dialog, and it
            // is left alone.
            if (findByText(root) != null) {
                okNodes.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
            return;
        }
        // The app details screen.
        AccessibilityNodeInfo forceStop = null;
        // An id lookup is preferred because it does not depend on the label's language.
        for (String id : FORCE_STOP_IDS) {
            List<AccessibilityNodeInfo> nodes = findById(root, id);
            if (!nodes.isEmpty()) {
                forceStop = nodes.get(0);
                break;
            }
        }
        // Falls back to the labels when no known id exists on this screen.
        if (forceStop == null) {
            forceStop = findByText(root);
        }
        // Walks up to the clickable view when the text sits in a child of the button.
        while (forceStop != null && !forceStop.isClickable()) {
            forceStop = forceStop.getParent();
        }
        long now = SystemClock.uptimeMillis();
        // A disabled button, as shown for an app that is already stopped, is not pressed; clicks
        // closer than CLICK_INTERVAL to the last are skipped, e.g. events at 1000 and 1300 ms give
        // one click.
        if (forceStop != null && forceStop.isEnabled() && now - mLastClickTime > CLICK_INTERVAL) {
            mLastClickTime = now;
            forceStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
    }

    /**
     * Lookup by view id needs API 18; below that only the text lookup is used.
     */
    private List<AccessibilityNodeInfo> findById(AccessibilityNodeInfo root, String id) {
        // Returns an empty list rather than null, so callers only need to check isEmpty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return Collections.emptyList();
        }
        return root.findAccessibilityNodeInfosByViewId(id);
    }

    private AccessibilityNodeInfo findByText(AccessibilityNodeInfo root) {
        for (String text : FORCE_STOP_TEXTS) {
            // A text lookup also matches nodes whose text only contains the label; the first node
            // of the first label that finds any is returned.
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
            if (!nodes.isEmpty()) {
                return nodes.get(0);
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
