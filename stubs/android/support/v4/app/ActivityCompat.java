// Stand-in for android.support.v4.app.ActivityCompat (Android support library, not obtainable here):
// hands the two calls LoginPresenter makes on to the Activity's own API 23+ methods.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Unlike the support library, there is no API-level check before the Activity method is
     * called.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
