/*
 * Drives the SDK's login dialogs end to end under Robolectric. Each test launches the app at most
 * once through AppHarness, opens the login flow with AiwuSDK.Login, clicks and types into views by
 * resource name, and checks both the screen and what AiwuServer recorded. Server-side setup such
 * as registering an account goes straight over HTTP, so the app learns of it only when it next
 * talks to the server. Every LoginListener callback lands in got, and enter() reads the newest
 * success entry back as JSON. freshInstall runs before each test and resets the presenter
 * singleton, the session and the remembered auto-login, so tests do not depend on each other's
 * order.
 */
package com.norvinor.sdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.sdk.AutoLoginManager;
import com.norvinor.sdk.SessionStore;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.ChildEntity;
import com.zenvoza.h5game.AppHarness;
import com.zenvoza.stubs.AiwuServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The AiWu login jobs (A1-A8) through the launched app's AiWu dialogs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Null until the test's first startLogin (or the direct launch in initStoresServerSettings);
     * JUnit builds a new instance per test, so later startLogin calls in the same test reuse this
     * launch.
     */
    private AppHarness app;
    /** What the LoginListener received: "S<code> <json>", "F<message>" or "E<exception>". */
    private final List<String> got = new ArrayList<>();
    /**
     * Appends one tagged line per callback in call order, so tests can count calls with got.size()
     * and tell success, failure and exception apart by the first character.
     */
    private final LoginListener listener = new LoginListener() {
        @Override
        public void Success(int code, String json) {
            // enter() relies on this exact shape: it checks the prefix "S200 " and drops those
            // five characters to parse the JSON.
            got.add("S" + code + " " + json);
        }

        @Override
        public void Failure(String msg) {
            got.add("F" + msg);
        }

        @Override
        public void Error(Exception e) {
            got.add("E" + e);
        }
    };

    /** The presenter, session and remembered account are process-wide: each test starts as a fresh install. */
    @Before
    public void freshInstall() throws Exception {
        // Nulls LoginPresenter's private static _instance by reflection so the next login builds a
        // new presenter instead of one holding the previous test's state; if that field is
        // renamed, getDeclaredField throws NoSuchFieldException and every test here fails.
        Field instance = LoginPresenter.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        SessionStore.getInstance(context).init(context);
        // Overwrites the stored auto-login value with an empty one and then calls clear(), so no
        // account is offered for auto-login at the first startLogin.
        AutoLoginManager.save(context, "");
        AutoLoginManager.clear();
    }

    @Test
    public void initStoresServerSettings() {
        // AiwuServer settings outlive the test, so the finally block puts back 100 and true, the
        // values the other tests expect.
        AiwuServer.setSetting("DiscountPercent", 85);
        AiwuServer.setSetting("isCeil", false);
        try {
            app = new AppHarness().launch();
            Context c = app.activity();
            // Waiting for isCeil to turn false, the value set on the server above, shows the Init
            // answer has been stored before the other three values are checked.
            assertTrue(app.waitFor(() -> !ShareManager.getIsCeil(c)));
            assertEquals(85, ShareManager.getDiscountPercent(c));
            assertTrue(ShareManager.getCanDiscount(c));
            assertEquals(10001, ShareManager.getGameAppId(c));
        } finally {
            AiwuServer.setSetting("DiscountPercent", 100);
            AiwuServer.setSetting("isCeil", true);
        }
    }

    @Test
    public void loginWithPasswordGivesTokenToListener() throws Exception {
        String account = unique("t3a");
        startLogin();
        // Registering on the server after the dialog is open works because the app only contacts
        // the server for this account when the password form is sent.
        serverRegister(account, "secret1");
        passwordLogin(account, "secret1");
        JSONObject json = enter(1);
        assertEquals("0", json.getString("Code"));
        // The listener gives AccountId as a string; it must equal the account id the server maps
        // the returned Token to.
        assertEquals(Long.valueOf(json.getString("AccountId")), AiwuServer.accountIdForToken(json.getString("Token")));
    }

    @Test
    public void autoLoginWithRememberedAccount() throws Exception {
        String account = unique("t3b");
        startLogin();
        serverRegister(account, "secret1");
        passwordLogin(account, "secret1");
        enter(1);
        // The second Login call, after a successful entry, opens the auto-login dialog with the
        // remembered account instead of the main login dialog.
        startLogin();
        assertEquals(account, text("autologin_Account"));
        // btn_check shows a countdown starting at "3)"; seeing "2)" or "1)" proves it is ticking,
        // and the sub-account list then appears without any click.
        assertTrue(app.waitFor(() -> text("btn_check").matches("[12]\\)")));
        assertTrue(app.waitFor(() -> app.view("child_userList") != null));
        assertNotNull(AiwuServer.accountIdForToken(enter(1).getString("Token")));
    }

    @Test
    public void registerAccountThenLoggedIn() throws Exception {
        String account = unique("t3c");
        startLogin();
        app.click("btn_login_psw");
        app.click("gotoRegister_area");
        app.type("et_username", account);
        app.type("et_password", "secret1");
        // The agreement box starts ticked: the first click unticks it and disables btn_check, the
        // second ticks it again so the form can be sent.
        app.click("agreeCheck");
        assertFalse(app.view("btn_check").isEnabled());
        app.click("agreeCheck");
        app.click("btn_check");
        assertTrue(app.waitFor(() -> app.view("child_userList") != null));
        // Registration leaves the new account with a sub-account named "小号1".
        assertEquals("小号1", text("tv_name"));
        assertEquals(account, ShareManager.getUserName(app.activity()));
        assertNotNull(AiwuServer.accountIdForToken(enter(1).getString("Token")));
    }

    @Test
    public void registerByMobileWithCaptchaAndSmsCode() throws Exception {
        // unique("139") yields "139" plus eight digits, an 11-digit number such as "13901234567".
        String phone = unique("139");
        startLogin();
        app.click("btn_login_psw");
        app.click("gotoRegister_area");
        // Switches the register form from account name to phone number, which brings in the
        // captcha and SMS code steps.
        app.click("loginState_area");
        app.type("et_username", phone);
        app.click("btn_send_vcode");
        assertTrue(app.waitFor(() -> app.view("img_vcode") != null));
        // AiwuServer keys the captcha by the serial NormalUtil.getUniquePsuedo() returns, so the
        // test reads the answer for the image the app shows.
        app.type("et_vcode", AiwuServer.captcha(NormalUtil.getUniquePsuedo()));
        app.click("btn_check");
        assertTrue(app.waitFor(() -> app.toasts.contains("发送成功")));
        // "5\\d" matches 50 to 59: the send button now shows a running countdown and stays
        // disabled.
        assertTrue(app.waitFor(() -> text("btn_send_vcode").matches("5\\d")));
        assertFalse(app.view("btn_send_vcode").isEnabled());
        app.type("et_vcode", AiwuServer.smsCode(phone));
        app.type("et_password", "secret1");
        app.click("btn_check");
        assertTrue(app.waitFor(() -> app.view("child_userList") != null));
        assertEquals(phone, ShareManager.getUserName(app.activity()));
        // The server drops an SMS code once it is used, so after registration none is left for
        // this phone.
        assertNull(AiwuServer.smsCode(phone));
    }

    @Test
    public void findPasswordThenLoginWithNewPassword() throws Exception {
        String phone = unique("138");
        startLogin();
        // The phone account exists only on the server; the app has nothing remembered for it.
        serverRegisterPhone(phone, "oldpass1");
        app.click("btn_login_psw");
        app.click("findPassword_text");
        app.type("et_username", phone);
        app.click("btn_send_vcode");
        assertTrue(app.waitFor(() -> app.view("img_vcode") != null));
        app.type("et_vcode", AiwuServer.captcha(NormalUtil.getUniquePsuedo()));
        app.click("btn_check");
        // Waits for the SMS code to exist on the server rather than for a toast, then types it.
        assertTrue(app.waitFor(() -> AiwuServer.smsCode(phone) != null));
        app.type("et_vcode", AiwuServer.smsCode(phone));
        app.type("et_new_password", "newpass1");
        app.type("et_check_password", "newpass1");
        app.click("btn_check");
        assertTrue(app.waitFor(() -> app.toasts.contains("密码修改成功")));
        // After the password change the dialog is back on a form with et_username and et_password,
        // which take the new password.
        app.type("et_username", phone);
        app.type("et_password", "newpass1");
        app.click("btn_check");
        assertTrue(app.waitFor(() -> app.view("child_userList") != null));
        assertNotNull(AiwuServer.accountIdForToken(enter(1).getString("Token")));
    }

    @Test
    public void playWithoutRegisteringUsesTrialAccount() throws Exception {
        startLogin();
        app.click("noReg_play");
        // Which of the two dialogs appears is not fixed by this test; the branch below turns the
        // trial-account case into the auto-login case so both end at the same checks.
        assertTrue(app.waitFor(() -> app.view("btn_beginplay") != null || app.view("autologin_Account") != null));
        if (app.view("btn_beginplay") != null) {
            // The offered trial account starts with "aw" and has password "12345678"; a name
            // already taken on the server is tried first for the refusal toast, then the offered
            // name is restored.
            assertTrue(text("et_username").startsWith("aw"));
            assertEquals("12345678", text("et_password"));
            String name = text("et_username"), taken = unique("t3i");
            serverRegister(taken, "secret1");
            app.type("et_username", taken);
            app.click("btn_beginplay");
            assertTrue(app.waitFor(() -> app.toasts.contains("该账号已被注册")));
            app.type("et_username", name);
            app.click("btn_beginplay");
            assertTrue(app.waitFor(() -> app.view("child_userList") != null));
            enter(1);
            // After one entry, a new Login call shows the auto-login dialog; btn_check switches
            // account there, and noReg_play then logs in with the trial account just created.
            startLogin();
            app.click("btn_check");
            app.click("noReg_play");
        }
        assertTrue(app.waitFor(() -> text("autologin_Account").endsWith("登录中...")));
        // Read while the login is still running, before the sub-account list appears.
        String shown = text("autologin_Account");
        assertTrue(app.waitFor(() -> app.view("child_userList") != null));
        // The text shown during login is "账号:" + the stored user name + "登录中...".
        assertEquals("账号:" + ShareManager.getUserName(app.activity()) + "登录中...", shown);
        assertNotNull(AiwuServer.accountIdForToken(enter(1).getString("Token")));
    }

    @Test
    public void savedAutoLoginWithoutAccountShowsLoginDialog() {
        // An empty saved value does not count as a remembered account, so the main login dialog
        // with btn_login_psw shows.
        AutoLoginManager.save(RuntimeEnvironment.getApplication(), "");
        startLogin();
        assertNotNull(app.view("btn_login_psw"));
    }

    @Test
    public void loginAgainAfterUnreadableAutoLoginShowsDialog() {
        AutoLoginManager.save(RuntimeEnvironment.getApplication(), "dDNq"); // "t3j", without the password part
        startLogin();
        // btn_check is absent, so the unreadable value opened no auto-login dialog.
        assertNull(app.view("btn_check"));
        startLogin(); // the account remembered before the failure, its 切换账号
        app.click("btn_check");
        assertNotNull(app.view("btn_login_psw"));
    }

    @Test
    public void subAccountsAddAndChoose() throws Exception {
        String account = unique("t3d");
        startLogin();
        serverRegister(account, "secret1");
        passwordLogin(account, "secret1");
        app.click("addNewChild");
        app.type("first_editview", "二号");
        app.click("btn_check");
        // The new sub-account appears at position 1 of a three-item list.
        assertTrue(app.waitFor(() -> app.view("child_userList") != null
                && ((ListView) app.view("child_userList")).getAdapter().getCount() == 3));
        // Read from the adapter so its AccountId can be compared with the listener's answer and
        // the server's list.
        ChildEntity added = (ChildEntity) ((ListView) app.view("child_userList")).getAdapter().getItem(1);
        assertEquals("二号", added.getAccountName());
        JSONObject json = enter(1);
        assertEquals(String.valueOf(added.getAccountId()), json.getString("AccountId"));
        // A fresh login straight at the server lists the sub-accounts; there the new one comes
        // first, while the dialog shows it at position 1.
        JSONArray subs = new JSONArray(new JSONObject(serverPost("Login.aspx", "Account=" + account + "&PassWord=secret1"))
                .getString("Accounts"));
        assertEquals("二号", subs.getJSONObject(0).getString("AccountName"));
        assertEquals(added.getAccountId(), subs.getJSONObject(0).getLong("AccountId"));
    }

    @Test
    public void switchingAccountStopsAutoLoginAndFillsSavedAccount() throws Exception {
        String account = unique("t3e");
        startLogin();
        serverRegister(account, "secret1");
        passwordLogin(account, "secret1");
        enter(1);
        startLogin();
        // Right after opening, the countdown reads "3)"; clicking at once switches account before
        // it runs out.
        assertEquals("3)", text("btn_check"));
        app.click("btn_check");
        app.click("btn_login_psw");
        // The main form is pre-filled with the remembered account and its password.
        assertEquals(account, text("et_username"));
        assertEquals("secret1", text("et_password"));
        // Waits over four seconds, longer than the countdown that started at 3, ignoring waitFor's
        // result; the password form must still be open and got must hold only the first enter()'s
        // success, so auto-login never fired.
        long start = System.currentTimeMillis();
        app.waitFor(() -> System.currentTimeMillis() - start > 4000);
        assertNotNull(app.view("et_password"));
        assertEquals(1, got.size());
    }

    @Test
    public void emptyOrShortFieldsSendNothing() throws Exception {
        String account = unique("t3f");
        startLogin();
        app.click("btn_login_psw");
        app.type("et_username", account);
        // btn_check stays disabled until both fields have text, and unticking agreeCheck disables
        // it again.
        assertFalse(app.view("btn_check").isEnabled());
        app.type("et_password", "secret1");
        assertTrue(app.view("btn_check").isEnabled());
        app.click("agreeCheck");
        assertFalse(app.view("btn_check").isEnabled());
        app.click("gotoRegister_area");
        app.type("et_username", account);
        // A five-character password, one short of six, is refused with a toast before any request.
        app.type("et_password", "12345");
        app.click("btn_check");
        assertTrue(app.toasts.contains("密码不得少于6位"));
        // "t3abc" is five characters, so the account length check refuses it the same way.
        app.type("et_username", "t3abc");
        app.type("et_password", "secret1");
        app.click("btn_check");
        assertTrue(app.toasts.contains("账号不得少于6位"));
        app.click("backLogin_area");
        app.click("findPassword_text");
        app.type("et_username", "13800000000");
        app.type("et_vcode", "123456");
        app.type("et_new_password", "secret1");
        // The two new passwords differ, so the find-password form is refused locally.
        app.type("et_check_password", "secret2");
        app.click("btn_check");
        assertTrue(app.toasts.contains("两次输入密码不一致"));
        // Asked directly, the server answers Code 120 for this account with the five-character
        // password; the following check shows no refused form reached the listener.
        assertEquals(120, new JSONObject(serverPost("Login.aspx", "Account=" + account + "&PassWord=12345")).getInt("Code"));
        assertTrue(got.isEmpty());
    }

    @Test
    public void serverErrorCodesReachUserAndListener() throws Exception {
        String account = unique("t3g");
        startLogin();
        serverRegister(account, "secret1");
        app.click("btn_login_psw");
        app.type("et_username", account);
        app.type("et_password", "wrong12");
        app.click("btn_check");
        // A wrong password is reported only as a toast and clears the password field; the listener
        // is not called.
        assertTrue(app.waitFor(() -> app.toasts.contains("账号或密码错误") && text("et_password").isEmpty()));
        assertTrue(got.isEmpty());
        app.click("gotoRegister_area");
        app.type("et_username", account);
        app.type("et_password", "secret1");
        app.click("btn_check");
        // A duplicate registration, unlike the wrong password, reaches the listener as a Failure
        // carrying the server's message, which is toasted as well.
        assertTrue(app.waitFor(() -> got.contains("F该账号已被注册")));
        assertTrue(app.toasts.contains("该账号已被注册"));
        app.click("loginState_area");
        app.type("et_username", unique("137"));
        app.click("btn_send_vcode");
        // The captcha answer "0" is refused with a toast, and the send button stays enabled
        // because no countdown started.
        app.type("et_vcode", "0");
        app.click("btn_check");
        assertTrue(app.waitFor(() -> app.toasts.contains("图形验证码错误")));
        assertTrue(app.view("btn_send_vcode").isEnabled());
    }

    @Test
    public void savedPasswordRoundTripLogsInAgain() throws Exception {
        String account = unique("t3h");
        startLogin();
        // The password mixes Chinese characters and ASCII, so it must survive URL-encoding in
        // serverRegister and being saved and read back by the app.
        serverRegister(account, "密码pass1");
        passwordLogin(account, "密码pass1");
        // log_out then button1, the dialog's positive button, signs out; NeedReRemeber is then
        // false, yet the next Login still auto-logs in with the saved account.
        app.click("log_out");
        app.click("button1");
        assertFalse(ShareManager.getNeedReRemeber(app.activity()));
        startLogin();
        assertEquals(account, text("autologin_Account"));
        assertTrue(app.waitFor(() -> app.view("child_userList") != null));
        assertNotNull(AiwuServer.accountIdForToken(enter(1).getString("Token")));
    }

    private String unique(String prefix) {
        // nanoTime / 1000 gives microseconds, % 100_000_000 keeps the last eight digits and %08d
        // pads them, e.g. "t3a00421337"; two calls collide only within the same microsecond or a
        // multiple of 100 seconds apart.
        return prefix + String.format("%08d", System.nanoTime() / 1000 % 100_000_000);
    }

    /** Test setup straight at the AiWu stand-in (as another device would): a form POST, its answer. */
    private static String serverPost(String endpoint, String form) throws IOException {
        // setDoOutput(true) makes this a POST; getInputStream throws IOException on an HTTP error
        // status, which fails the calling test.
        HttpURLConnection c = (HttpURLConnection) new URL(AiwuServer.BASE_URL + "v1/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Only the password is URL-encoded, so non-ASCII passwords such as "密码pass1" arrive intact;
     * the account goes as is, which the alphanumeric names from unique() allow.
     */
    private static void serverRegister(String account, String password) throws IOException {
        serverPost("Register.aspx", "RType=0&Account=" + account + "&PassWord=" + URLEncoder.encode(password, StandardCharsets.UTF_8));
    }

    /** An account registered by phone elsewhere (captcha, SMS code, Register.aspx with PhoneNumber). */
    private static void serverRegisterPhone(String phone, String password) throws IOException {
        // The three calls must run in this order: the image request creates the captcha for serial
        // "t3-setup", SendSmsCode needs that captcha's answer, and Register needs the SMS code
        // SendSmsCode produced.
        serverPost("VerifyImage.aspx", "Serial=t3-setup");
        serverPost("Post.aspx", "Action=SendSmsCode&CheckExists=1&Serial=t3-setup&PhoneNumber=" + phone
                + "&ImageVerifyCode=" + AiwuServer.captcha("t3-setup"));
        serverPost("Register.aspx", "Account=" + phone + "&PhoneNumber=" + phone + "&PassWord=" + password
                + "&VerifyCode=" + AiwuServer.smsCode(phone));
    }

    /** AiwuSDK.Login as the game calls it (after the app's start and Init.aspx), with the recording listener. */
    private void startLogin() {
        if (app == null) {
            // Forcing isCeil to false before launch lets the wait below treat its return to true
            // as the sign that Init's answer has been stored.
            ShareManager.setIsCeil(RuntimeEnvironment.getApplication(), false);
            app = new AppHarness().launch();
            assertTrue(app.waitFor(() -> ShareManager.getIsCeil(app.activity()))); // Init.aspx's answer is in
        }
        // Each call opens the login flow again with the same recording listener; pump() lets the
        // app handle it before the caller looks for views.
        AiwuSDK.Login(app.activity(), listener);
        app.pump();
    }

    /** From the main login dialog: account and password, on to the sub-account list. */
    private void passwordLogin(String account, String password) {
        app.click("btn_login_psw");
        app.type("et_username", account);
        app.type("et_password", password);
        app.click("btn_check");
        // The listener is not called here; it is only called once enter() picks a sub-account.
        assertTrue(app.waitFor(() -> app.view("child_userList") != null));
    }

    /** Picks the sub-account at that list position, answers the real-name tip "下次再说"; the listener's JSON. */
    private JSONObject enter(int position) throws Exception {
        // Remembers the count so the wait below sees the answer to this click and not an older
        // entry.
        int before = got.size();
        ((ListView) app.view("child_userList")).performItemClick(null, position, 0);
        // button2 is the dialog's negative button, the "下次再说" choice of the real-name tip.
        assertTrue(app.waitFor(() -> app.view("button2") != null));
        app.click("button2");
        assertTrue(app.waitFor(() -> got.size() > before));
        String s = got.get(got.size() - 1);
        // Only a success with code 200 is accepted; otherwise the assertion message shows the
        // whole recorded entry.
        assertTrue(s, s.startsWith("S200 "));
        return new JSONObject(s.substring(5));
    }

    private String text(String id) {
        View v = app.view(id);
        // Returns "" for a missing view, so waitFor predicates can call it before a dialog is
        // shown without a NullPointerException.
        return v == null ? "" : ((TextView) v).getText().toString();
    }
}
