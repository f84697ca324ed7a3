package com.zenvoza.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoza.stubs.AiwuServer;
import com.zenvoza.stubs.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Drives the app the way its users do: launcher activity, the page's bridge calls, taps and typing in the top window. */
public class AppHarness {
    public final List<String> jsCalls = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>();
    public final List<Activity> activities = new ArrayList<>();
    private HandlerThread javaBridge;
    private String lastUrl;
    /**
     * Wall-clock time at the last pump, used to move the looper's clock forward by the real time
     * that has passed since.
     */
    private long lastReal = System.currentTimeMillis();
    /**
     * Count of shown toasts already copied into `toasts`.
     */
    private int toastCount;

    public AppHarness launch() {
        AiwuServer.start();
        SdkServer.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Built through all lifecycle steps up to resumed and pushed as the first and bottom
            // activity.
            activities.add(Robolectric.buildActivity(c, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        pump();
        return this;
    }

    public Activity activity() {
        return activities.get(activities.size() - 1);
    }

    public WebView webView() {
        // The page's WebView is looked up in the first activity's window, whichever activity is on
        // top.
        return find(activities.get(0).getWindow().getDecorView(), WebView.class);
    }

    /** The page calls window.zenvoza.method(arg) - on a looper thread of its own, as WebView's JavaBridge thread is. */
    public void page(String method, String arg) {
        // Robolectric keeps the object registered under the app's bridge name; its methods are
        // then called by reflection.
        Object bridge = shadowOf(webView()).getJavascriptInterface(H5GameActivity.sJsName);
        if (javaBridge == null) {
            // Created once and reused, so every bridge call runs on the same non-main looper
            // thread.
            javaBridge = new HandlerThread("JavaBridge");
            javaBridge.start();
        }
        CountDownLatch done = new CountDownLatch(1);
        new Handler(javaBridge.getLooper()).post(() -> {
            try {
                if (arg == null) {
                    // A null arg selects the no-argument overload; otherwise the one-String method
                    // is called.
                    bridge.getClass().getMethod(method).invoke(bridge);
                } else {
                    bridge.getClass().getMethod(method, String.class).invoke(bridge, arg);
                }
            } catch (Exception e) {
                // Failures are only printed, so a bad method name shows up as a test that waits
                // and fails later.
                e.printStackTrace();
            } finally {
                done.countDown();
            }
        });
        try {
            // The calling thread waits up to 10 s for the call to finish, then pumps whatever it
            // posted to the main looper.
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pump();
    }

    /** Runs the main looper's tasks as real time passes, noting each javascript: callback, toast and started activity. */
    public void pump() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline is the looper's current time plus the real milliseconds elapsed since the
        // last pump. For example, after 300 ms of real time, a task delayed by 200 ms runs now,
        // while one delayed by 500 ms waits for a later pump.
        long target = SystemClock.uptimeMillis() + Math.max(0, System.currentTimeMillis() - lastReal);
        lastReal = System.currentTimeMillis();
        // Capped at 1000 steps so a task that keeps reposting itself cannot hang the test.
        for (int i = 0; i < 1000; i++) {
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                long next = looper.getNextScheduledTaskTime().toMillis();
                // A zero time is treated as nothing scheduled; tasks due after the deadline are
                // left for later pumps.
                if (next == 0 || next > target) {
                    break;
                }
                looper.runToNextTask();
            }
            note();
        }
        // Moves the clock the rest of the way to the deadline so virtual time keeps pace with real
        // time.
        if (target > SystemClock.uptimeMillis()) {
            looper.idleFor(Duration.ofMillis(target - SystemClock.uptimeMillis()));
        }
        note();
    }

    private void note() {
        WebView wv = activities.isEmpty() ? null : webView();
        String url = wv == null ? null : shadowOf(wv).getLastLoadedUrl();
        // Only a change of URL is recorded, so the same javascript: URL loaded twice in a row is
        // noted once.
        if (url != null && !url.equals(lastUrl) && url.startsWith("javascript:")) {
            jsCalls.add(url);
        }
        lastUrl = url;
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastCount < shown.size(); toastCount++) {
            // Each new toast is recorded with the text of the latest toast; note() runs after
            // every task, so usually there is one new toast per call.
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        Activity top = activity();
        Intent next = shadowOf(top).getNextStartedActivity();
        // Only activities in the app's own package are built; intents for other apps are left
        // unhandled.
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(top.getPackageName())) {
            try {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(c, next).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Finishing activities are popped, but the first one always stays.
        while (activities.size() > 1 && activity().isFinishing()) {
            activities.remove(activities.size() - 1);
        }
    }

    /** Waits (pumping the main looper) until the condition holds, as worker threads and the stand-ins answer. */
    public boolean waitFor(BooleanSupplier cond) {
        // Gives up after 15 s; an interrupt also returns false.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            pump();
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                // Short sleeps let worker threads and server sockets make progress between pumps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public boolean waitForJs(String prefix) {
        return waitFor(() -> jsCalls.stream().anyMatch(s -> s.startsWith(prefix)));
    }

    public Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the most recently shown dialog down.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            // Unwraps ContextWrapper layers, such as themed contexts, to reach the owning
            // activity.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Dialogs of activities below the top are skipped; a dialog without an activity owner
            // counts as on top.
            if (shown.get(i).isShowing() && (!(owner instanceof Activity) || owner == activity())) {
                return shown.get(i);
            }
        }
        return null;
    }

    public View topWindow() {
        Dialog d = topDialog();
        // Falls back to the top activity's window when no dialog is showing.
        return d != null ? d.getWindow().getDecorView() : activity().getWindow().getDecorView();
    }

    public void back() {
        Dialog d = topDialog();
        if (d != null) {
            d.onBackPressed();
        } else {
            Activity a = activity();
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            if (a.isFinishing()) {
                a.finish(); // Robolectric's default back finishes without calling the activity's own finish(); a device does
            }
        }
        pump();
    }

    public View view(String idName) {
        return byId(topWindow(), idName);
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        pump();
    }

    /** Taps the view; a view in a list row that has no listener of its own taps that row. */
    public void click(String idName) {
        View v = view(idName);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        // The loop tests v's own listeners, so it climbs only for a view with no listener. If an
        // ancestor row sits in an AdapterView, that list's item click fires for the row's position
        // instead.
        for (View row = v; !v.hasOnClickListeners() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                pump();
                return;
            }
        }
        v.performClick();
        pump();
    }

    /** The top window's visible texts, each with its view's id name (or that of the tappable view around it). */
    public List<String> screen() {
        List<String> out = new ArrayList<>();
        collect(topWindow(), "-", out);
        return out;
    }

    private static void collect(View v, String owner, List<String> out) {
        // Hidden views and all their children are left out.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A clickable view or TextView with an id passes that id to its descendants, so labels
        // inside a tappable container are listed under the container's name.
        if (v.getId() != View.NO_ID && (v.isClickable() || v instanceof TextView)) {
            owner = idName(v);
        }
        // A TextView with an id is listed even when empty, so blank input fields show up.
        if (v instanceof TextView && (((TextView) v).getText().length() > 0 || v.getId() != View.NO_ID)) {
            out.add(owner + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), owner, out);
            }
        }
    }

    private static String idName(View v) {
        try {
            // Views without an id, or whose id has no resource entry, get "-".
            return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "-";
        }
    }

    private static View byId(View v, String name) {
        // Depth-first search: the first shown view with that entry name wins, and hidden ones are
        // skipped.
        if (name.equals(idName(v)) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byId(((ViewGroup) v).getChildAt(i), name);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static <T> T find(View v, Class<T> type) {
        // Returns the first instance found depth-first, starting with the view itself.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
