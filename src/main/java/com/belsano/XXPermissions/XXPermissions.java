/*
 * Runs one runtime permission request for an Activity and sorts the outcome into granted and
 * denied lists. with, permission and constantRequest configure an instance. On Android 6.0 and
 * later, request stores the instance in the static sPending and asks the Activity. The Activity's
 * result must be passed to the static onRequestPermissionsResult, which clears sPending and hands
 * the split lists to onResult. onResult either asks again or calls the OnPermission callback.
 */
package com.belsano.XXPermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限申请：系统的结果经 Activity 的 onRequestPermissionsResult 交给 onRequestPermissionsResult
 */
public final class XXPermissions {
    private static final int REQUEST_CODE = 1024;
    /**
     * Holds the one request awaiting an answer; a second request made before the answer replaces
     * it, so only the newest instance gets a callback.
     */
    private static XXPermissions sPending;

    private final Activity mActivity;
    private boolean mConstant;
    private String[] mPermissions;
    private OnPermission mCallback;

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /**
     * True only if every named permission is granted to this process; an empty list gives true.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 被拒绝后继续申请，直到用户授权或者永久拒绝
     */
    public XXPermissions constantRequest() {
        mConstant = true;
        return this;
    }

    public XXPermissions permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request(OnPermission callback) {
        mCallback = callback;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0以下权限在安装时授予
            onResult(new ArrayList<String>(), Arrays.asList(mPermissions));
            return;
        }
        // Must be set before asking, because the answer arrives through a static method that has
        // no other reference to this instance.
        sPending = this;
        mActivity.requestPermissions(mPermissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XXPermissions pending = sPending;
        // Answers with another request code, or with nothing pending, are ignored.
        if (pending == null || requestCode != REQUEST_CODE) {
            return;
        }
        // Cleared before dispatch, so a repeat request made inside onResult can set it again.
        sPending = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read at the same index as permissions, so the two arrays must be the
        // same length.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        pending.onResult(granted, denied);
    }

    private void onResult(List<String> granted, List<String> denied) {
        boolean never = false;
        for (String permission : denied) {
            // One denied permission that has no rationale to show is enough to make never true for
            // the whole answer.
            never |= Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !mActivity.shouldShowRequestPermissionRationale(permission);
        }
        // Constant mode asks again only while something was denied and never is false. Otherwise a
        // partial grant goes to hasPermission with all false, and no grant at all goes to
        // noPermission. With an empty permission list both lists are empty, so noPermission gets
        // an empty list and never false.
        if (!denied.isEmpty() && mConstant && !never) {
            request(mCallback);
        } else if (!granted.isEmpty()) {
            mCallback.hasPermission(granted, denied.isEmpty());
        } else {
            mCallback.noPermission(denied, never);
        }
    }
}
