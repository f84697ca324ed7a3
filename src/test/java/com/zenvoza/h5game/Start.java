/*
 * Runs the app as an interactive console: main runs this class through JUnit so run executes
 * inside Robolectric, and exits 0 or 1 on the result. A daemon thread copies stdin lines into a
 * queue. The main loop polls it every 50 ms, maps each command word to an AppHarness call, and
 * pumps the main looper. It then prints any js calls and toasts added since the last pass. The
 * loop ends on quit, on end of input, or once the first activity is finishing.
 */
package com.zenvoza.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start command: launches the app under Robolectric through its manifest's launcher, with the stand-ins running,
 * then reads typed commands, one a line (see README). Prints each javascript: callback the app loads and each toast.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Failures are printed with their traces, since JUnitCore run this way reports nothing by
        // itself.
        Result r = new JUnitCore().run(Start.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // stdin is read on its own thread so the loop can keep pumping the app while no command is
        // typed.
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                for (String l; (l = in.readLine()) != null; ) {
                    lines.put(l);
                }
            } catch (Exception ignored) {
            }
            // End of input or a read error queues quit, so the loop returns instead of polling
            // forever.
            lines.add("quit");
        });
        // As a daemon, the blocked reader does not keep the JVM alive after run returns.
        reader.setDaemon(true);
        reader.start();
        // the device has the Alipay and WeChat apps, so the pay dialog offers both (their SDK and server are stand-ins)
        for (String pkg : new String[] {"com.eg.android.AlipayGphone", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.setLongVersionCode(1);
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        AppHarness app = new AppHarness().launch();
        int js = 0;
        int toasts = 0;
        System.out.println("started " + app.activity().getClass().getName() + " at " + app.webView().getUrl()
                + "; commands: login, logout, pay <json>, exit <json>, enterGame <json>, roleInfo <json>, back, screen, type <id> <text>, click <id>, quit");
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            try {
                if (line != null && !line.trim().isEmpty()) {
                    // At most three parts: "type et_username a b" gives p[1]="et_username" and
                    // p[2]="a b".
                    String[] p = line.trim().split(" ", 3);
                    // Everything after the first word, e.g. "pay {\"price\":6}" passes the JSON
                    // unchanged; null for a bare command.
                    String rest = line.trim().contains(" ") ? line.trim().substring(p[0].length() + 1) : null;
                    switch (p[0]) {
                        case "quit": return;
                        case "login": case "logout": app.page(p[0], null); break;
                        case "pay": case "exit": app.page(p[0], rest); break;
                        case "enterGame": app.page("onEnterGame", rest); break;
                        case "roleInfo": app.page("onRoleInfoChange", rest); break;
                        case "back": app.back(); break;
                        case "screen": app.screen().forEach(System.out::println); break;
                        // type and click first wait for the named view; typing with no text clears
                        // the field to "".
                        case "type": app.waitFor(() -> app.view(p[1]) != null); app.type(p[1], p.length > 2 ? p[2] : ""); break;
                        case "click": app.waitFor(() -> app.view(p[1]) != null); app.click(p[1]); break;
                        default: System.out.println("unknown command: " + p[0]);
                    }
                }
                app.pump();
                // Only the first launched activity is checked; once it is finishing, the session
                // ends.
                if (app.activities.get(0).isFinishing()) {
                    System.out.println("app finished");
                    return;
                }
            } catch (Exception e) {
                // A failing command is reported and the loop goes on.
                System.out.println("error: " + e);
            }
            // js and toasts hold how many entries were printed, so each pass prints only new ones.
            for (; js < app.jsCalls.size(); js++) {
                System.out.println("js: " + app.jsCalls.get(js));
            }
            for (; toasts < app.toasts.size(); toasts++) {
                System.out.println("toast: " + app.toasts.get(toasts));
            }
        }
    }
}
