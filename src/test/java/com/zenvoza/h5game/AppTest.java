/*
 * Drives the H5 game app end to end under Robolectric: each test launches the activity through
 * AppHarness and plays the page by calling bridge methods with app.page. It clicks and types into
 * the AiWu, real-name and recharge dialogs by view id name. Outcomes are read from the javascript:
 * URLs the app loads (app.jsCalls), from toasts and shadowed WebView state, and from the records
 * AiwuServer and SdkServer keep. The private helpers chain the dialog steps in the order the flows
 * need: register a fresh account, list its sub-accounts, pick one, then press button2. Once a role
 * is reported, pay passes through real-name entry to the recharge dialog.
 */
package com.zenvoza.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.presenter.ShareManager;
import com.zenvoza.stubs.AiwuServer;
import com.zenvoza.stubs.SdkServer;
import com.zenvoza.usdk.R;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.plugin.AiWuSDKPlugin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The app's jobs (H1-H7), run from the launched H5GameActivity and the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Role sent with onEnterGame; pageRoleIsReportedAndKeptForPayments expects its role_name and
     * server_name to still appear in the level-4 report, although onRoleInfoChange sends neither.
     */
    private static final String ROLE = "{\"role_id\":\"r7\",\"role_name\":\"剑仙\",\"role_level\":\"3\","
            + "\"server_id\":\"s1\",\"server_name\":\"天下\"}";
    /**
     * Pay request of price 6, which the recharge dialog shows as "6元" and "￥6.00"; pagePayRefusals
     * swaps the price to 0 to get the 金额错误 refusal.
     */
    private static final String PAY = "{\"price\":6,\"order_id\":\"cp1\",\"role_id\":\"r7\",\"role_name\":\"剑仙\","
            + "\"server_id\":\"s1\",\"ext1\":\"e1\",\"ext2\":\"e2\"}";
    /**
     * Counted up in openSubAccounts and joined with nanoTime mod 100000, so each generated account
     * name differs, e.g. "app3" followed by up to five digits.
     */
    private static int seq;

    @Test
    public void startLoadsGamePageShowsLoadingUntilFinishedAndBackGoesBack() {
        AppHarness app = new AppHarness().launch();
        WebView webView = app.webView();
        // Expected first load: the app's start URL on the local host, port 18070.
        String url = "http://127.0.0.1:18070/h5/index.html";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The page's bridge is registered under the name "zenvoza"; every app.page call goes
        // through it.
        assertNotNull(shadowOf(webView).getJavascriptInterface("zenvoza"));
        // cgx_tv_pay_intro serves as the loading indicator here: it must be visible before the
        // page finishes and gone after.
        View loading = app.activity().findViewById(R.id.cgx_tv_pay_intro);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // onPageFinished is fired by hand on the client the app set, since the shadow WebView
        // never loads anything.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertTrue(app.waitFor(() -> loading.getVisibility() == View.GONE));

        // the back key, as the system delivers it (AppHarness.back() also calls onBackPressed when key-up isn't handled)
        shadowOf(webView).setCanGoBack(true);
        app.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.pump();
        // Down and up together must produce exactly one goBack and no dialog.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(app.topDialog());
    }

    /** Keeps what the app sets for WebView content debugging, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Null until the app calls the setter; static so both launches in the test write to the
         * same field.
         */
        static Boolean enabled;

        @Implementation public static void setWebContentsDebuggingEnabled(boolean on) {
            enabled = on;
        }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void webContentsDebuggingOnlyInDebuggableBuilds() {
        new AppHarness().launch();
        // The default test application is not debuggable, so the first launch must switch
        // debugging off.
        assertEquals(false, DebuggingShadow.enabled);
        // Setting FLAG_DEBUGGABLE on the shared ApplicationInfo makes the second launch see a
        // debuggable build.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        new AppHarness().launch();
        assertEquals(true, DebuggingShadow.enabled);
    }

    @Test
    public void pageLoginVerifiesAiwuTokenAndCallsPageBack() {
        AppHarness app = new AppHarness().launch();
        // login returns the registered account name so it can be registered again below.
        String account = login(app);
        // The account id behind the token the app stored; the page's userId must be "aiwu_" plus
        // it.
        Long accountId = AiwuServer.accountIdForToken(ShareManager.getToken(app.activity()));
        assertTrue(ZenvoZaSDK.isLogin());
        assertTrue(app.jsCalls.get(0), app.jsCalls.get(0).startsWith(
                "javascript:onLoginSuccess('{\"userId\":\"aiwu_" + accountId + "\",\"token\":\""));
        // Exactly one login select dialog appears during the flow, and it must be dismissed once
        // login succeeds.
        List<Dialog> selects = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginSelectDialog).toList();
        assertEquals(1, selects.size());
        assertFalse(selects.get(0).isShowing());

        // a name already taken is mended in the still-open AiWu dialog: the page hears nothing of it
        register(app, account);
        assertTrue(app.waitFor(() -> app.toasts.contains("该账号已被注册")));
        assertEquals(1, app.jsCalls.size());
        assertNotNull(app.view("et_username"));
    }

    @Test
    public void loginSelectDialogButtonStartsAiwuLoginAgain() {
        AppHarness app = new AppHarness().launch();
        // Without clearing the user, the AiWu dialog could open in a remembered-account state left
        // by another test.
        SdkCore.setCurrentUser(null); // as in a new process: no user from an earlier test
        app.page("login", null);
        aiwuLoginDialog(app);
        // Backing out of the AiWu dialog is what brings up the login select dialog.
        app.back();
        // the AiWu dialog closed: the login select dialog, shown on the UI thread, starts the login again with its button
        Dialog select = app.topDialog();
        assertTrue(select instanceof LoginSelectDialog);
        // The dialog's window handler must run on the main looper, so it was shown on the UI
        // thread.
        assertEquals(Looper.getMainLooper(), select.getWindow().getDecorView().getHandler().getLooper());
        ArrayList<View> button = new ArrayList<>();
        select.getWindow().getDecorView().findViewsWithText(button, "登录", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, button.size());
        // Clicking before the button becomes clickable would do nothing, so the test waits.
        assertTrue(app.waitFor(() -> button.get(0).isClickable()));
        button.get(0).performClick();
        aiwuLoginDialog(app);
        assertNotNull(app.view("btn_login_psw"));
    }

    @Test
    public void pageLoginReportsTokenRefusedBySdkServer() {
        AppHarness app = new AppHarness().launch();
        openSubAccounts(app);
        chooseSubAccount(app);
        assertTrue(app.waitFor(() -> app.view("button2") != null));
        // the AiWu server restarts: the sub-account token just handed out is no longer known when the SDK server checks it
        AiwuServer.stop();
        AiwuServer.start();
        app.click("button2");
        assertTrue(app.waitForJs("javascript:onLogin"));
        assertEquals("javascript:onLoginFailed(\"token无效\")", app.jsCalls.get(0));
    }

    @Test
    public void pagePayPrePaysThenOpensRechargeDialog() {
        AppHarness app = new AppHarness().launch();
        login(app);
        // The role must be reported before pay, or the recharge dialog refuses (see
        // pagePayRefusals).
        app.page("onEnterGame", ROLE);
        app.page("pay", PAY);
        openRechargeAfterRealName(app);
        // the pre-pay order from the SDK server (cmd 2201) names the product and the amount
        assertEquals("6元", ((TextView) app.view("recharge_name")).getText().toString());
        assertEquals("￥6.00", ((TextView) app.view("recharge_money")).getText().toString());
        // the dialog left unpaid: the page hears the failure
        app.click("btn_back");
        assertTrue(app.waitForJs("javascript:onPay"));
        assertEquals("javascript:onPayFailed(\"支付失败\")", last(app));
    }

    @Test
    public void pageRoleIsReportedAndKeptForPayments() {
        AppHarness app = new AppHarness().launch();
        login(app);
        app.page("onEnterGame", ROLE);
        app.page("onRoleInfoChange", "{\"role_id\":\"r7\",\"role_level\":\"4\",\"server_id\":\"s1\"}");
        // each report is its own request thread, so they may arrive in either order
        assertTrue(app.waitFor(() -> AiwuServer.roleReports().stream().anyMatch(r -> "4".equals(r.optString("RoleLevel")))));
        JSONObject report = AiwuServer.roleReports().stream().filter(r -> "4".equals(r.optString("RoleLevel"))).findFirst().get();
        assertEquals("r7|剑仙|4|s1|天下", report.optString("RoleId") + "|" + report.optString("RoleName") + "|"
                + report.optString("RoleLevel") + "|" + report.optString("ServerId") + "|" + report.optString("ServerName"));
        assertTrue(app.waitFor(() -> SdkServer.roleReports().stream().anyMatch(r -> "剑仙".equals(r.optString("rolename")))));
        // the kept role lets the recharge dialog take the payment (without one it refuses: see pagePayRefusals)
        app.page("pay", PAY);
        openRechargeAfterRealName(app);
        // With a kept role, no onPay callback has fired by the time the recharge dialog is open.
        assertTrue(app.jsCalls.stream().noneMatch(s -> s.startsWith("javascript:onPay")));
    }

    @Test
    public void pagePayRefusals() {
        AppHarness app = new AppHarness().launch();
        login(app);
        // A price of 0 is refused at once with 金额错误.
        app.page("pay", PAY.replace("\"price\":6", "\"price\":0"));
        assertTrue(app.waitForJs("javascript:onPay"));
        assertEquals("javascript:onPayFailed(\"金额错误\")", last(app));
        app.jsCalls.clear();
        // Logged in but with no role reported, pay ends in 支付失败.
        app.page("pay", PAY);
        assertTrue(app.waitForJs("javascript:onPay"));
        assertEquals("javascript:onPayFailed(\"支付失败\")", last(app));
        // After logout, pay is refused with 请先登录.
        app.page("logout", null);
        app.page("pay", PAY);
        assertTrue(app.waitForJs("javascript:onPayFailed(\"请先登录\")"));
    }

    @Test
    public void failureMessagesReachPageUnchanged() throws Exception {
        AppHarness app = new AppHarness().launch();
        // A single quote and a newline test that the callbacks escape their argument.
        String msg = "角色'剑仙'已存在\n请换一个";
        // Failures are pushed straight through the current plugin, without any page request.
        SdkCore.getSdkPlugin().notifyLoginFailed(msg);
        assertTrue(app.waitForJs("javascript:onLoginFailed"));
        SdkCore.getSdkPlugin().notifyPayFailed(msg);
        assertTrue(app.waitForJs("javascript:onPayFailed"));
        // each callback passes the message as one string literal, which the page reads back as it was sent
        for (String call : app.jsCalls) {
            // Cuts out the text between the first '(' and the closing ')' and parses it as a
            // one-element JSON array. onPayFailed("x") yields the string x, so the argument must
            // be a valid JSON string literal carrying the message exactly.
            assertEquals(msg, new JSONArray("[" + call.substring(call.indexOf('(') + 1, call.length() - 1) + "]").getString(0));
        }
    }

    @Test
    public void backKeyAsksThenFinishAllActivities() {
        AppHarness app = new AppHarness().launch();
        // Back with no WebView history opens a two-button confirmation.
        app.back();
        assertTrue(app.waitFor(() -> app.view("rightButton") != null));
        // leftButton cancels: the dialog goes and the activity keeps running.
        app.click("leftButton");
        assertNull(app.topDialog());
        assertFalse(app.activity().isFinishing());

        app.back();
        assertTrue(app.waitFor(() -> app.view("rightButton") != null));
        // rightButton confirms and finishes the activity.
        app.click("rightButton");
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void pageLogoutLogsUserOutAndTellsPage() {
        AppHarness app = new AppHarness().launch();
        login(app);
        assertTrue(ZenvoZaSDK.isLogin());
        app.page("logout", null);
        assertTrue(app.waitForJs("javascript:onLogout()"));
        assertFalse(ZenvoZaSDK.isLogin());
    }

    @Test
    public void lifecycleReachesPluginAndAiwuSdk() {
        AppHarness app = new AppHarness().launch();
        Activity activity = app.activity();
        // Instrumentation drives each lifecycle callback in turn, as the system would.
        Instrumentation in = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        List<String> calls = new ArrayList<>();
        // A recording subclass replaces the plugin; each override logs and then calls super, so
        // the AiWu SDK still gets the call.
        SdkCore.setSdkPlugin(new AiWuSDKPlugin(activity) {
            @Override public void onPause(Activity a) { calls.add("pause"); super.onPause(a); }
            @Override public void onStop(Activity a) { calls.add("stop"); super.onStop(a); }
            @Override public void onRestart(Activity a) { calls.add("restart"); super.onRestart(a); }
            @Override public void onStart(Activity a) { calls.add("start"); super.onStart(a); }
            @Override public void onResume(Activity a) { calls.add("resume"); super.onResume(a); }
            @Override public void onNewIntent(Activity a, Intent i) { calls.add("newIntent"); super.onNewIntent(a, i); }
        });
        in.callActivityOnPause(activity);
        in.callActivityOnStop(activity);
        in.callActivityOnRestart(activity);
        in.callActivityOnStart(activity);
        in.callActivityOnResume(activity);
        in.callActivityOnNewIntent(activity, new Intent());
        // Each activity callback must reach the plugin once, in the order it was driven.
        assertEquals(List.of("pause", "stop", "restart", "start", "resume", "newIntent"), calls);
        // The market request's result carries TokenTemp, which must end up in ShareManager.
        Intent back = new Intent().putExtra("TokenTemp", "t1").putExtra("IdCard", "110101199001011234")
                .putExtra("Accounts", "[{\"AccountId\":5,\"AccountName\":\"市场小号\"}]");
        // Result code 20 is passed as is with Constant.BT_MARKET_REQUEST_CODE.
        shadowOf(activity).callOnActivityResult(Constant.BT_MARKET_REQUEST_CODE, 20, back);
        assertEquals("t1", ShareManager.getTokenTemp(activity));

        in.callActivityOnDestroy(activity);
        // finishAllActivitys after destroy must not mark the destroyed activity finishing.
        AbsSDKPlugin.finishAllActivitys();
        assertFalse(activity.isFinishing());
    }

    private String login(AppHarness app) {
        // Full page login: new account, sub-account chosen, button2 pressed, then the wait for an
        // onLogin... callback.
        String account = openSubAccounts(app);
        chooseSubAccount(app);
        assertTrue(app.waitFor(() -> app.view("button2") != null));
        app.click("button2");
        assertTrue(app.waitForJs("javascript:onLogin"));
        return account;
    }

    /** The page's login: AiWu account dialogs, register a new account, up to the sub-account list. */
    private String openSubAccounts(AppHarness app) {
        // Name from seq and the low five digits of nanoTime.
        String account = "app" + (++seq) + System.nanoTime() % 100000;
        register(app, account);
        assertTrue(app.waitFor(() -> app.view("child_userList") != null));
        return account;
    }

    private void register(AppHarness app, String account) {
        app.page("login", null);
        aiwuLoginDialog(app);
        app.click("btn_login_psw");
        app.click("gotoRegister_area");
        // Username and password are typed only after moving from the password login view to the
        // register area.
        app.type("et_username", account);
        app.type("et_password", "pass1234");
        app.click("btn_check");
    }

    /** The AiWu login dialog: a remembered account (from an earlier login) counts down to auto-login, switch account instead. */
    private void aiwuLoginDialog(AppHarness app) {
        // The AiWu dialog opens either on the password view or, for a remembered account, on the
        // auto-login countdown.
        assertTrue(app.waitFor(() -> app.view("btn_login_psw") != null || app.view("autologin_Account") != null));
        if (app.view("autologin_Account") != null) {
            // On the countdown, btn_check switches account instead of letting the auto-login run.
            app.click("btn_check");
        }
    }

    /** Pay needs a real-name account: the AiWu real-name dialog (C6) first, then the recharge dialog. */
    private void openRechargeAfterRealName(AppHarness app) {
        // btn_check first dismisses the real-name prompt, then the name and id number are typed,
        // then it submits.
        assertTrue(app.waitFor(() -> app.view("btn_check") != null));
        app.click("btn_check");
        app.type("first_editview", "张三");
        app.type("second_editview", "110101199003071233");
        app.click("btn_check");
        // The recharge dialog counts as open once recharge_name is present.
        assertTrue(app.waitFor(() -> app.view("recharge_name") != null));
    }

    private void chooseSubAccount(AppHarness app) {
        ListView list = (ListView) app.view("child_userList");
        // Clicks list position 1 with no view; login relies on that entry being a selectable
        // sub-account.
        list.performItemClick(null, 1, 0);
    }

    private static String last(AppHarness app) {
        // The latest javascript: call; callers assert on it after waitForJs.
        return app.jsCalls.get(app.jsCalls.size() - 1);
    }
}
