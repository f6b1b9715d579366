/*
 * Wraps the runtime permission flow for one activity or one fragment, whichever constructor was
 * used. requestPermissions stores the listener, and that stored listener is what the rationale
 * dialog's cancel button and handleRequestPermissionsResult report to, so a newer request replaces
 * the older one's callbacks. The screen must forward its onRequestPermissionsResult to
 * handleRequestPermissionsResult, which drops results carrying another request code.
 */
package com.dalnetro.skradio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已全部授予时直接回调 doAfterGrand；否则向用户申请（之前拒绝过时先用 hint 说明原因），
 * 结果由 Activity/Fragment 的 onRequestPermissionsResult 转给 handleRequestPermissionsResult。
 */
public class PermissionHelper {

    /**
     * Results under any other code are ignored, so other permission requests on the same screen
     * need a different code.
     */
    private static final int REQUEST_CODE = 0x5A1;

    private final Activity mActivity;
    private final Fragment mFragment;
    private PermissionListener mListener;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public PermissionHelper(Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    /**
     * Fragment.getActivity is null while the fragment is detached, so requests from a fragment
     * need it attached.
     */
    private Activity activity() {
        return mActivity != null ? mActivity : mFragment.getActivity();
    }

    public void requestPermissions(String hint, PermissionListener listener, final String... permissions) {
        mListener = listener;
        final Activity activity = activity();
        final List<String> missing = new ArrayList<>();
        // One missing permission the user denied before is enough to show the hint for the whole
        // request.
        boolean explain = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            listener.doAfterGrand(permissions);
            return;
        }
        // Only missing permissions are requested, so later callbacks name just these, not the full
        // list given.
        final String[] toRequest = missing.toArray(new String[0]);
        if (explain) {
            new AlertDialog.Builder(activity)
                    .setMessage(hint)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request(toRequest);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel denies every missing permission without asking the system;
                            // setCancelable(false) leaves the two buttons as the only way out.
                            mListener.doAfterDenied(toRequest);
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            request(toRequest);
        }
    }

    private void request(String[] permissions) {
        if (mFragment != null) {
            // Asking through the fragment routes the result to the fragment's own
            // onRequestPermissionsResult.
            mFragment.requestPermissions(permissions, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_CODE);
        }
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        // An interrupted request comes back with empty arrays: nothing was granted.
        if (grantResults.length == 0) {
            mListener.doAfterDenied(permissions);
            return;
        }
        // Example: [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] gives
        // doAfterDenied(RECORD_AUDIO); when all are granted the whole array goes to doAfterGrand.
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            mListener.doAfterGrand(permissions);
        } else {
            mListener.doAfterDenied(denied.toArray(new String[0]));
        }
    }

    public interface PermissionListener {
        void doAfterGrand(String... permission);

        void doAfterDenied(String... permission);
    }
}
