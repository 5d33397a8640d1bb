// Stand-in for the XXPermissions library (not served by the registry): only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Runtime permission requests. Permissions already held are reported at once; the others are
 * asked for through the system dialog, from a headless fragment added to the Activity behind the
 * Context (a Context without an Activity gets them reported as denied). The result is read back
 * with checkSelfPermission. Callbacks run on the main thread.
 */
public final class XXPermissions {
    private static final String FRAGMENT_TAG = "com.hjq.permissions.XXPermissions";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final LinkedHashSet<String> permissions = new LinkedHashSet<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            this.permissions.addAll(Arrays.asList(permissions));
        }
        return this;
    }

    /** Skips the checks of the request against the manifest (the stand-in makes none anyway). */
    public XXPermissions unchecked() {
        return this;
    }

    public void request(OnPermissionCallback callback) {
        final List<String> asked = new ArrayList<>(permissions);
        MAIN.post(() -> {
            List<String> denied = denied(context, asked);
            Activity activity = findActivity(context);
            if (denied.isEmpty() || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                report(context, asked, callback);
                return;
            }
            PermissionFragment fragment = new PermissionFragment();
            fragment.context = context;
            fragment.asked = asked;
            fragment.toRequest = denied;
            fragment.callback = callback;
            add(activity, fragment);
        });
    }

    public static boolean isGranted(Context context, String... permissions) {
        return permissions == null || denied(context, Arrays.asList(permissions)).isEmpty();
    }

    /** Opens this app's settings page. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        // The permission list is ignored here: this stub always opens the app details page.
        // XXPermissions instead picks a settings page that matches the given permissions, such as
        // the dedicated page of a special permission.
        Intent intent = settingsIntent(context);
        Activity activity = findActivity(context);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /** Opens this app's settings page; on return, reports whether all permissions are now held. */
    public static void startPermissionActivity(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        final List<String> asked = permissions == null ? new ArrayList<>() : new ArrayList<>(permissions);
        MAIN.post(() -> {
            PermissionFragment fragment = new PermissionFragment();
            fragment.context = activity;
            fragment.asked = asked;
            fragment.pageCallback = callback;
            add(activity, fragment);
        });
    }

    public static void startPermissionActivity(Activity activity, String[] permissions, OnPermissionPageCallback callback) {
        startPermissionActivity(activity, permissions == null ? null : Arrays.asList(permissions), callback);
    }

    private static void add(Activity activity, Fragment fragment) {
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    /** Reports the state of {@code asked} now: the granted part first, then the denied part. */
    static void report(Context context, List<String> asked, OnPermissionCallback callback) {
        Activity activity = findActivity(context);
        List<String> denied = denied(context, asked);
        List<String> granted = new ArrayList<>(asked);
        granted.removeAll(denied);
        if (!granted.isEmpty() || asked.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // Denied for good when the system would no longer show its dialog for it.
            boolean never = false;
            for (String p : denied) {
                if (activity == null || !activity.shouldShowRequestPermissionRationale(p)) {
                    never = true;
                    break;
                }
            }
            callback.onDenied(denied, never);
        }
    }

    private static Intent settingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /** Headless fragment that asks the system dialog, or opens the settings page, for its Activity. */
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_PERMISSIONS = 1024;
        private static final int REQUEST_SETTINGS = 1025;

        Context context;
        List<String> asked;
        List<String> toRequest;
        OnPermissionCallback callback;
        OnPermissionPageCallback pageCallback;
        private boolean started;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (asked == null) {
                // recreated by the system without its request: nothing to do
                detach();
                return;
            }
            if (started) {
                return;
            }
            started = true;
            if (pageCallback != null) {
                try {
                    // The stub opens the app details page whatever permissions were asked.
                    // XXPermissions chooses a page that fits those permissions.
                    startActivityForResult(settingsIntent(getActivity()), REQUEST_SETTINGS);
                } catch (ActivityNotFoundException e) {
                    finishPage();
                }
            } else {
                // In this stub every permission, special ones included, goes to the system dialog
                // and is later checked with checkSelfPermission. XXPermissions sends special
                // permissions, such as the overlay or all-files access permission, to their own
                // settings pages and checks them in their own way.
                requestPermissions(toRequest.toArray(new String[0]), REQUEST_PERMISSIONS);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_PERMISSIONS || callback == null) {
                return;
            }
            OnPermissionCallback cb = callback;
            callback = null;
            detach();
            report(context, asked, cb);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_SETTINGS) {
                finishPage();
            }
        }

        private void finishPage() {
            OnPermissionPageCallback cb = pageCallback;
            pageCallback = null;
            detach();
            if (cb == null) {
                return;
            }
            if (denied(context, asked).isEmpty()) {
                cb.onGranted();
            } else {
                cb.onDenied();
            }
        }

        private void detach() {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
