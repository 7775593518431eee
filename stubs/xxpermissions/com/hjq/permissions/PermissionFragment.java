// Stand-in for XXPermissions, old API (com.hjq.permissions), which no registry serves here: only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** A view-less fragment that asks the system for permissions on behalf of {@link XXPermissions}. */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static int sNextRequestCode = 1;

    private ArrayList<String> mPermissions;
    private boolean mConstant;
    private OnPermission mCallback;
    private int mRequestCode;
    private boolean mRequested;

    static void request(Activity activity, ArrayList<String> permissions, boolean constant, OnPermission callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mConstant = constant;
        fragment.mCallback = callback;
        // requestPermissions from a fragment takes a code of 16 bits at most
        fragment.mRequestCode = sNextRequestCode++ & 0xFFFF;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCallback == null) {
            // recreated by the system without its caller: nothing to report to
            detach();
            return;
        }
        if (!mRequested) {
            mRequested = true;
            requestPermissions(mPermissions.toArray(new String[0]), mRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = getActivity();
        OnPermission callback = mCallback;
        if (activity == null || callback == null || requestCode != mRequestCode) {
            detach();
            return;
        }
        if (permissions.length == 0) {
            // the request was interrupted: nothing was granted, and it is not asked again
            detach();
            callback.noPermission(new ArrayList<>(mPermissions), false);
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && !granted.isEmpty()) {
            detach();
            callback.hasPermission(granted, true);
            return;
        }
        boolean never = isDeniedForGood(activity, denied);
        if (mConstant && !never) {
            detach();
            request(activity, mPermissions, true, callback);
            return;
        }
        detach();
        callback.noPermission(denied, never);
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, false);
        }
    }

    /** After a denial, a permission whose rationale the system no longer offers was denied with "don't ask again". */
    private static boolean isDeniedForGood(Activity activity, List<String> denied) {
        for (String permission : denied) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    private void detach() {
        mCallback = null;
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
