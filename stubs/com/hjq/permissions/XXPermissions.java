// Stand-in for XXPermissions (com.hjq.permissions), not served by the registries: asks the system and reports the real grant state.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private static final String MANAGE = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    /**
     * MANAGE_EXTERNAL_STORAGE is all-files access on API 30+ (the app-op that
     * Environment.isExternalStorageManager() reads, checked here for this context's package), and
     * write access to storage before that.
     */
    public static boolean isGranted(Context context, String permission) {
        if (MANAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                int mode = context.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow(
                        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName());
                if (mode != AppOpsManager.MODE_DEFAULT) return mode == AppOpsManager.MODE_ALLOWED;
            } else {
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports at once when everything is granted (or there is no activity to ask from). Otherwise asks
     * the system (permission dialog, or the all-files settings screen) and reports the state found
     * when the activity resumes after the request.
     */
    public void request(OnPermissionCallback callback) {
        Activity activity = findActivity(context);
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (!isGranted(context, p)) missing.add(p);
        if (missing.isEmpty() || !(activity instanceof LifecycleOwner)) {
            report(activity, callback, false);
            return;
        }
        Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
        lifecycle.addObserver(new LifecycleEventObserver() {
            boolean paused;

            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_PAUSE) {
                    paused = true;
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this);
                } else if (event == Lifecycle.Event.ON_RESUME && paused) {
                    lifecycle.removeObserver(this);
                    report(activity, callback, true);
                }
            }
        });
        List<String> runtime = new ArrayList<>();
        for (String p : missing) {
            if (!MANAGE.equals(p)) runtime.add(p);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
            else runtime.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!runtime.isEmpty()) ActivityCompat.requestPermissions(activity, runtime.toArray(new String[0]), 1025);
    }

    private void report(Activity activity, OnPermissionCallback callback, boolean asked) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) (isGranted(context, p) ? granted : denied).add(p);
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) {
            // After a refusal the system stops offering a rationale only when the user chose "don't ask again".
            boolean never = false;
            if (asked) {
                for (String p : denied) {
                    if (!MANAGE.equals(p) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) never = true;
                }
            }
            callback.onDenied(denied, never);
        }
    }

    private static Activity findActivity(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }
}
