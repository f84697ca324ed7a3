/*
 * Groups small Android helpers: a storage permission list, a permission check, a connectivity
 * check and a toast for network errors. None keeps state; each call reads the given context
 * directly.
 */
package com.norvinor.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public final class NetworkUtil {

    /**
     * Pass to hasPermissions to check both storage permissions together.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private NetworkUtil() {
    }

    /**
     * True only when every listed permission is granted; an empty list gives true.
     */
    public static boolean hasPermissions(Context ctx, String... permissions) {
        for (String permission : permissions) {
            if (ctx.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when an active network exists and reports connected.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated as no network rather than an error.
        if (cm == null) {
            return false;
        }
        // Null when no default network is active.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Must run on a thread with a Looper, normally the main thread, for the toast to show.
     */
    public static void showNetworkError(Context ctx) {
        Toast.makeText(ctx, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
    }
}
