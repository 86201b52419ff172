/*
 * Asks Android for runtime permissions through a builder: permission() turns groups into a
 * de-duplicated list, rationale() and callback() attach listeners, and request() starts the flow.
 * request() checks which permissions are missing, may ask the rationale listener first, then adds
 * a hidden PermissionFragment that sends the system request. The fragment passes the result back
 * to onRequestResult, which records refusals in the shared deniedForeverSet, and deliver() reports
 * to the callback. The fragment holds a plain reference to the builder, so results reach the
 * callback only while that object is alive.
 */
package com.velmenia.seller.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限申请
 * <p>
 * PermissionUtils.permission(context, "android.permission-group.CAMERA").rationale(r -> r.again(true))
 * .callback(fullCallback).request(). Groups are turned into their manifest permissions. When all
 * are granted, onGranted runs at once; otherwise the missing ones are asked through a hidden
 * fragment of the FragmentActivity behind the context, and the result comes back to the callback.
 */
public class PermissionUtils {

    private static final String STORAGE = "android.permission-group.STORAGE";
    private static final String CAMERA = "android.permission-group.CAMERA";
    private static final String MICROPHONE = "android.permission-group.MICROPHONE";
    private static final String FRAGMENT_TAG = "PermissionUtils";
    /**
     * Lets the fragment pick out its own result among others sent to it.
     */
    private static final int REQUEST_CODE = 0x5045;

    /**
     * Permissions found denied for good (refused with no rationale) in this process. They are not
     * asked again, because asking would only flash the system screen and pause the caller, which
     * would re-ask from onResume. Granting them in the settings page still counts.
     */
    private static final Set<String> deniedForeverSet = new HashSet<>();

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private OnRationaleListener onRationaleListener;
    private FullCallback fullCallback;

    /**
     * 授权结果回调
     */
    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        /**
         * @param permissionsDeniedForever the refused ones the system will not ask for again
         * @param permissionsDenied        every refused one
         */
        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    /**
     * Called before asking when the system suggests explaining why (a permission was refused
     * once).
     */
    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);
    }

    /**
     * again(true) goes on to ask; again(false) reports the refusal.
     */
    public interface ShouldRequest {
        void again(boolean again);
    }

    /**
     * Keeps the first occurrence of each permission in order; STORAGE on Android 11 and later adds
     * nothing, so a request for STORAGE alone finds nothing missing and calls onGranted with an
     * empty list at once.
     */
    private PermissionUtils(Context context, String... groups) {
        this.context = context;
        for (String group : groups) {
            for (String permission : toPermissions(group)) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
    }

    public static PermissionUtils permission(Context context, String... groups) {
        return new PermissionUtils(context, groups);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        this.onRationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.fullCallback = callback;
        return this;
    }

    public void request() {
        // Only the missing permissions are sent to the system; already granted ones are never
        // asked again.
        List<String> denied = getDenied(context, permissions);
        if (denied.isEmpty()) {
            deliver();
            return;
        }
        FragmentActivity activity = findActivity(context);
        // && binds before ||, so this reports without asking when there is no activity, or when
        // every missing one is known as denied for good and none of them would show a rationale.
        if (null == activity || deniedForeverSet.containsAll(denied) && !shouldShowRationale(activity, denied)) {
            // Nothing can show the system request (or it would not ask): report as it stands.
            deliver();
            return;
        }
        // Without a listener, or when no missing permission calls for a rationale, the system
        // request goes out directly.
        if (null != onRationaleListener && shouldShowRationale(activity, denied)) {
            onRationaleListener.rationale(again -> {
                if (again) {
                    startRequest(activity, denied);
                } else {
                    deliver();
                }
            });
        } else {
            startRequest(activity, denied);
        }
    }

    private void startRequest(FragmentActivity activity, List<String> denied) {
        PermissionFragment fragment = new PermissionFragment();
        // The fields are set directly rather than through arguments, so a fragment the system
        // rebuilds has them null, which onCreate handles.
        fragment.permissionUtils = this;
        fragment.requestPermissions = denied.toArray(new String[0]);
        // commitNow adds the fragment at once so its onCreate sends the request; allowing state
        // loss avoids an exception when the activity has already saved its state.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG)
                .commitNowAllowingStateLoss();
    }

    /**
     * Checks every permission again and calls the callback: onGranted when none is missing, else
     * onDenied.
     */
    private void deliver() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        // Walks all requested permissions, not only the ones just asked, so onGranted receives the
        // full list and onDenied's forever list is always a subset of its denied list.
        for (String permission : permissions) {
            if (isGranted(context, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (deniedForeverSet.contains(permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        // The state is computed before this check, but with no callback the result is simply
        // dropped.
        if (null == fullCallback) {
            return;
        }
        if (denied.isEmpty()) {
            fullCallback.onGranted(granted);
        } else {
            fullCallback.onDenied(deniedForever, denied);
        }
    }

    /**
     * 请求结果：被拒且系统不再给说明的记为永久拒绝
     */
    private void onRequestResult(Activity activity, String[] requested) {
        // Works from the activity's current state rather than the grant array, so a permission
        // granted meanwhile also counts.
        for (String permission : requested) {
            // Granted, or refused but still eligible for a rationale, clears the mark, so a
            // permission later granted in settings or re-enabled is asked normally again.
            if (isGranted(activity, permission) || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                deniedForeverSet.remove(permission);
            } else {
                deniedForeverSet.add(permission);
            }
        }
        deliver();
    }

    /**
     * 权限组转权限；不是权限组的按权限名原样使用
     */
    private static List<String> toPermissions(String group) {
        switch (group) {
            case STORAGE:
                // From Android 11 the app's own picture folder needs no storage permission and
                // WRITE_EXTERNAL_STORAGE can no longer be granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    return new ArrayList<>();
                }
                return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            case CAMERA:
                return Arrays.asList(Manifest.permission.CAMERA);
            case MICROPHONE:
                return Arrays.asList(Manifest.permission.RECORD_AUDIO);
            default:
                // Any other string is treated as a single permission name.
                return Arrays.asList(group);
        }
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static boolean shouldShowRationale(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The FragmentActivity behind a (possibly wrapped) context, or null.
     */
    @Nullable
    private static FragmentActivity findActivity(Context context) {
        // Unwraps ContextWrapper layers until a FragmentActivity is found; an application context,
        // or a base context that is not a wrapper, ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 无界面的 Fragment：发起系统权限请求并接收结果，收到后移除自己
     */
    public static class PermissionFragment extends Fragment {

        private PermissionUtils permissionUtils;
        private String[] requestPermissions;

        @Override
        @SuppressWarnings("deprecation")
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without a builder the fragment removes itself at once and sends no request.
            if (null == permissionUtils) {
                // Recreated by the system after the caller was gone: nobody waits for a result.
                remove();
                return;
            }
            requestPermissions(requestPermissions, REQUEST_CODE);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (REQUEST_CODE != requestCode) {
                return;
            }
            // Copied first because remove() clears permissionUtils; the activity is taken before
            // the fragment is detached.
            PermissionUtils utils = permissionUtils;
            Activity activity = getActivity();
            remove();
            // If either is gone, the result is dropped and the callback is never called.
            if (null != utils && null != activity) {
                utils.onRequestResult(activity, requestPermissions);
            }
        }

        private void remove() {
            permissionUtils = null;
            // Only a fragment still attached to a manager can be removed; the removal is committed
            // even after the state is saved.
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
