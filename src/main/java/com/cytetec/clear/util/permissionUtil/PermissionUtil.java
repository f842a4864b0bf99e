/*
 * Finds which requested permissions are not granted yet and, on M and later, asks only for those
 * through a fragment added to the caller's activity. request answers synchronously when nothing is
 * missing. Otherwise PermissionFragment calls requestPermissions in onCreate, removes itself when
 * the answer arrives, and checks every permission again before calling the listener. The
 * fragment's two fields are the only hand-off between the classes, and they are set before the add
 * is committed.
 */
package com.cytetec.clear.util.permissionUtil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests whose result comes back through a headless support Fragment, so
 * the calling activity need not override onRequestPermissionsResult.
 */
public class PermissionUtil {
    /**
     * The same tag is used for every request; fragments are added, not replaced, so two
     * overlapping requests leave two fragments under this tag.
     */
    private static final String FRAGMENT_TAG = "PermissionUtil";
    private final Context mContext;

    private PermissionUtil(Context context) {
        mContext = context;
    }

    /**
     * A helper bound to the caller (a FragmentActivity for requests); none is kept statically,
     * so no activity leaks.
     */
    public static PermissionUtil getInstance(Context context) {
        return new PermissionUtil(context);
    }

    /**
     * Calls onGranted at once (synchronously) below M or when every runtime permission is already
     * granted. Otherwise asks for the missing ones and calls onGranted, or onDenied with those
     * still missing, on the main thread.
     */
    public void request(PermissionOption option, PermissionListener listener) {
        // Missing permissions are found first, so a partly granted request only asks for the rest.
        // For example, asking for READ and WRITE with READ granted asks for WRITE alone.
        List<String> missing = getMissingPermissions(mContext, option.getPermissions());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        // The runtime path casts mContext to FragmentActivity, so any other Context type throws
        // ClassCastException here and only here. commitAllowingStateLoss lets the add go through
        // even after the activity has saved its state.
        PermissionFragment fragment = new PermissionFragment();
        // The fragment receives only the missing permissions, so onDenied later reports a subset
        // of these.
        fragment.mPermissions = missing.toArray(new String[missing.size()]);
        fragment.mListener = listener;
        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * The permissions that are not granted yet.
     */
    private static List<String> getMissingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * Asks for mPermissions once when added and reports to mListener. After the activity is
     * recreated the fields are gone, and the fragment only removes itself.
     */
    public static class PermissionFragment extends Fragment {
        /**
         * Local to this fragment, so it does not clash with request codes used by the hosting
         * activity.
         */
        private static final int REQUEST_CODE = 1;
        String[] mPermissions;
        PermissionListener mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A restored fragment (non-null state) does not ask again, and one rebuilt by the
            // system has no permissions set.
            if (savedInstanceState == null && mPermissions != null) {
                requestPermissions(mPermissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Removal comes first, so the fragment is gone even when there is no listener to
            // report to.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Both fields are null in a fragment the system recreated, whose original caller can
            // no longer be reached.
            if (mListener == null || mPermissions == null) {
                return;
            }
            // Checked again rather than read from grantResults, which is empty when the request
            // was interrupted.
            List<String> denied = getMissingPermissions(getActivity(), mPermissions);
            if (denied.isEmpty()) {
                mListener.onGranted();
            } else {
                mListener.onDenied(denied);
            }
        }
    }
}
