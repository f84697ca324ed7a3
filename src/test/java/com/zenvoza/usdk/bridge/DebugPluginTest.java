/*
 * Tests DebugPlugin on a plain Activity, with the test class registered as the static result
 * listener so every plugin callback appends one line to results. Each dialog is taken from
 * ShadowDialog, filled in through its cgx_* fields and clicked. The main looper is idled after
 * each click so posted work runs before assertions. setUp gives the plugin the SDK id
 * 100000000010, which prefixes logged-in user ids.
 */
package com.zenvoza.usdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvoza.usdk.R;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.store.SettingStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** U2: the debug channel PluginLoader falls back to, through its cgx_* dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DebugPluginTest implements AbsSDKPlugin.ResultListener {
    /**
     * Callbacks in arrival order, e.g. "login 100000000010_dbg…" or "payFailed 支付失败".
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private DebugPlugin plugin;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new DebugPlugin(activity.getApplicationContext());
        plugin.setSdkId("100000000010");
        plugin.onCreate(activity);
        // The listener is static on AbsSDKPlugin, so each test's setUp replaces the previous
        // test's instance.
        AbsSDKPlugin.setResultListener(this);
    }

    public void onLoginSuccess(UserInfo userInfo) { results.add("login " + userInfo.getUserId()); }
    public void onLoginFailed(String msg) { results.add("loginFailed " + msg); }
    public void onPaySuccess() { results.add("paid"); }
    public void onPayFailed(String msg) { results.add("payFailed " + msg); }
    public void onLogout() { results.add("logout"); }

    @Test
    public void debugLoginGivesUserToListenerAndKeepsIt() {
        // nanoTime keeps the saved debug user name distinct from earlier tests.
        String name = "dbg" + System.nanoTime();
        AlertDialog dialog = loginDialog(name, "pw1");
        assertEquals("调试模式账号登录", shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // The user id is the SDK id, an underscore and the typed name.
        assertEquals(List.of("login 100000000010_" + name), results);
        assertTrue(plugin.isLogin());
        // The name is kept in SettingStore, so the next login dialog opens with the name and
        // password filled in.
        assertEquals(name, SettingStore.getInstance().getDebugUserName());

        plugin.login(activity);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(name, ((EditText) again.findViewById(R.id.cgx_et_username)).getText().toString());
        assertEquals("pw1", ((EditText) again.findViewById(R.id.cgx_et_password)).getText().toString());
    }

    @Test
    public void debugLoginRefusesEmptyFields() {
        // A name of one space is refused as empty.
        AlertDialog dialog = loginDialog(" ", "pw1");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.cgx_et_username)).setText("u1");
        ((EditText) dialog.findViewById(R.id.cgx_et_password)).setText("");
        // Then an empty password is refused. Both refusals keep the dialog open and report
        // nothing.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void debugPayShowsPriceAndReportsTheChoice() {
        click(loginDialog("dbg" + System.nanoTime(), "pw1"), DialogInterface.BUTTON_POSITIVE);
        results.clear();
        PayParams params = new PayParams();
        params.setPrice(6);
        // the page's pay as ZenvoZaSDK hands it on: the debug channel has no server order
        SdkCore.setSdkPlugin(plugin);
        ZenvoZaSDK.pay(activity, params);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您需要支付6元", ((TextView) dialog.findViewById(R.id.cgx_tv_money)).getText().toString());
        // Positive reports paid; a second pay cancelled with the negative button reports payFailed
        // 支付失败.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        plugin.pay(activity, params);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("paid", "payFailed 支付失败"), results);
    }

    @Test
    public void debugExitAsksAndEndsGameOnlyWhenConfirmed() {
        List<String> exits = new ArrayList<>();
        plugin.exit(activity, new GameInfo(), () -> exits.add("exit"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出游戏？", shadowOf(dialog).getMessage().toString());
        // Cancelling leaves the callback unrun and the activity alive.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(exits.isEmpty());
        assertFalse(activity.isFinishing());

        plugin.exit(activity, new GameInfo(), () -> exits.add("exit"));
        // Confirming runs the callback once, finishes the activity and kills the process.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("exit"), exits);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private AlertDialog loginDialog(String name, String pwd) {
        // Opens the login dialog and overwrites both fields, so any prefilled values are replaced.
        plugin.login(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cgx_et_username)).setText(name);
        ((EditText) dialog.findViewById(R.id.cgx_et_password)).setText(pwd);
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
