// Stand-in for XXPermissions, old API (com.hjq.permissions), which no registry serves here: only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Checks and requests runtime permissions for an activity. */
public final class XXPermissions {

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();
    private boolean mConstant;

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /** Asks again after a denial, until the permissions are granted or one is denied for good. */
    public XXPermissions constantRequest() {
        mConstant = true;
        return this;
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Reports at once when every permission is already granted; otherwise shows the system request and reports its
     * result: {@link OnPermission#hasPermission} for the granted ones, {@link OnPermission#noPermission} for the
     * denied ones.
     */
    public void request(OnPermission call) {
        List<String> denied = getDeniedPermissions(mActivity, mPermissions);
        if (denied.isEmpty()) {
            call.hasPermission(new ArrayList<>(mPermissions), true);
            return;
        }
        PermissionFragment.request(mActivity, new ArrayList<>(mPermissions), mConstant, call);
    }

    /** Whether every one of the permissions is granted. */
    public static boolean isHasPermission(Context context, String... permissions) {
        return getDeniedPermissions(context, Arrays.asList(permissions)).isEmpty();
    }

    /** Opens the system settings page of this app, where the user can grant permissions. */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static List<String> getDeniedPermissions(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return denied;
        }
        for (String permission : permissions) {
            // Every permission goes through checkSelfPermission in this stub, unlike
            // XXPermissions, which checks special ones such as SYSTEM_ALERT_WINDOW and
            // REQUEST_INSTALL_PACKAGES through their own system calls.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
