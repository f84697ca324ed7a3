package com.norvinor.sdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.UserCenterLister;
import com.zenvoza.h5game.AppHarness;
import com.zenvoza.stubs.AiwuServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The user centre's public calls (C1-C6), from a caller's activity against the AiWu stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Used both to register every test account and as the old password when changing it.
     */
    static final String PASSWORD = "12345678";
    private static final String ID_CARD = "11010519491231002X";
    /**
     * Counter mixed into unique() so two calls in the same microsecond still differ in their last
     * digit.
     */
    private static int seq;

    private final AppHarness app = new AppHarness();
    /**
     * Each listener callback appends one tagged string here in call order, so a test can compare
     * the exact sequence of refreshes with one assertEquals.
     */
    private final List<String> refreshed = new ArrayList<>();
    private final UserCenterLister lister = new UserCenterLister() {
        public void RefreshNickName(String nickName) {
            refreshed.add("nick " + nickName);
        }

        public void RefreshUserAccount(String userAccount) {
            refreshed.add("account " + userAccount);
        }

        public void RefreshRealName() {
            refreshed.add("realName");
        }

        public void RefreshBindMobile(String mobile) {
            refreshed.add("mobile " + mobile);
        }
    };
    private Activity activity;
    private UserCenterPresenter presenter;

    @Before
    public void setUp() {
        activity = startActivity(app);
        presenter = UserCenterPresenter.getInstance(activity);
    }

    /** A plain caller's activity with AiwuSDK.init done and the AiWu stand-in running, driven through the harness. */
    public static Activity startActivity(AppHarness app) {
        // Runs before init so anything init sends to the server has something to answer it.
        AiwuServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AiwuSDK.init(activity, "10001");
        // Registering the activity with the harness makes it the top activity that view lookups,
        // dialogs and note() work against.
        app.activities.add(activity);
        // Runs main-looper work that init posted, so tests start from a settled state.
        app.pump();
        return activity;
    }

    static String unique(String prefix) {
        // Microseconds mod 10^7, times 10, plus the last digit of the counter, give at most
        // 99999999; %08d pads this to exactly 8 digits. For example, 1234567 µs with seq becoming
        // 3 gives 12345673, so unique("uc") is "uc12345673". With "138" the result is an 11-digit
        // number.
        return prefix + String.format("%08d", System.nanoTime() / 1000 % 10000000 * 10 + ++seq % 10);
    }

    /** Registers (with that phone bound, when given) and signs in over the stand-in's API as the client does;
     *  the sub-account's Token goes to ShareManager. Returns the account name. */
    public static String signIn(Activity activity, String phone) throws Exception {
        String account = unique("uc");
        // The serial ties the captcha and the SMS request to this registration.
        String serial = "t6-" + account;
        String register = "Account=" + account + "&PassWord=" + PASSWORD + "&Serial=" + serial;
        if (phone != null) {
            call("VerifyImage.aspx?Serial=" + serial, null);
            call("Post.aspx", "Action=SendSmsCode&CheckExists=1&PhoneNumber=" + phone + "&Serial=" + serial
                    + "&ImageVerifyCode=" + AiwuServer.captcha(serial));
            register += "&PhoneNumber=" + phone + "&VerifyCode=" + AiwuServer.smsCode(phone);
        }
        assertEquals(0, new JSONObject(call("Register.aspx", register)).getInt("Code"));
        JSONObject login = login(account, PASSWORD);
        // Login returns its sub-accounts as a JSON array inside a string; the first one is used.
        String sub = new JSONArray(login.getString("Accounts")).getJSONObject(0).getString("AccountId");
        // The temporary login token plus a sub-account id are exchanged for the game token that
        // the presenter's calls use.
        JSONObject token = new JSONObject(call("LoginAccount.aspx", "TokenTemp=" + login.getString("TokenTemp")
                + "&AccountId=" + sub + "&GameId=10001"));
        ShareManager.setToken(activity, token.getString("Token"));
        return account;
    }

    static JSONObject login(String account, String password) throws Exception {
        // Only the account is URL-encoded; the password goes in as it is.
        return new JSONObject(call("Login.aspx", "Account=" + URLEncoder.encode(account, "UTF-8") + "&PassWord=" + password));
    }

    static String call(String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AiwuServer.BASE_URL + "v1/" + endpoint).openConnection();
        if (form != null) {
            // Turning on output makes HttpURLConnection send a POST with the form as its body;
            // with a null form the request stays a GET.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole response body as UTF-8, which the callers parse as JSON.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private void submit(String toast) {
        app.click("btn_check");
        // Waits up to the harness's 15 s for the toast; toasts is cumulative, so a text already
        // shown earlier in the test also matches.
        assertTrue(toast, app.waitFor(() -> app.toasts.contains(toast)));
    }

    /** Taps "send code" in the open dialog and answers the captcha dialog with the stand-in's code; the SMS code. */
    private String sendSms(String phone) {
        // Kept so the test can check that the captcha dialog opens on top of it and that focus
        // later returns to it.
        Dialog dialog = app.topDialog();
        app.click("btn_send_vcode");
        assertNotSame(dialog, app.topDialog());
        // The captcha input is typed only once the loading view is gone.
        assertTrue(app.waitFor(() -> app.view("pre_vCode_load") == null));
        app.type("et_vcode", AiwuServer.captcha(NormalUtil.getUniquePsuedo()));
        submit("发送成功");
        assertEquals(dialog, app.topDialog());
        assertFalse(app.view("btn_send_vcode").isEnabled());
        return AiwuServer.smsCode(phone);
    }

    @Test
    public void bindMobileSendsCodeBindsPhoneAndRefreshesListener() throws Exception {
        signIn(activity, null);
        String phone = unique("138");
        presenter.showBindMobileDialog(activity, lister);
        app.type("et_mobile", phone);
        // This tap opens the captcha dialog, so the next et_vcode is that dialog's field.
        app.click("btn_send_vcode");
        // A wrong captcha answer must give an error toast and leave sending possible again.
        app.type("et_vcode", "0");
        submit("图形验证码错误");
        assertTrue(app.view("btn_send_vcode").isEnabled());
        app.type("et_vcode", sendSms(phone));
        submit("绑定成功");
        assertTrue(app.waitFor(() -> app.topDialog() == null));
        assertEquals(List.of("mobile " + phone), refreshed);
        // Logging in with the phone as the account name proves the server bound it.
        assertEquals(0, login(phone, PASSWORD).getInt("Code"));
    }

    @Test
    public void unbindMobileSendsCodeToBoundPhoneAndUnbindsIt() throws Exception {
        String phone = unique("139");
        String account = signIn(activity, phone);
        presenter.showUnBindingMobileDialog(activity, phone, lister);
        assertEquals("当前绑定手机号为:" + phone, text("noticeTip"));
        app.type("et_vcode", sendSms(phone));
        submit("解绑成功");
        assertTrue(app.waitFor(() -> app.topDialog() == null));
        // Unbinding reports a null mobile to the listener.
        assertEquals(List.of("mobile null"), refreshed);
        assertEquals("", login(account, PASSWORD).getString("PhoneNumber"));
    }

    @Test
    public void changeAccountRenamesItAndRefreshesListener() throws Exception {
        String account = signIn(activity, null);
        presenter.showChangeAccountDialog(activity, account, lister, "");
        // The rename dialog is prefilled with the current account name.
        assertEquals(account, text("first_editview"));
        app.type("first_editview", account + "x");
        submit("账号修改成功");
        assertEquals(List.of("account " + account + "x"), refreshed);
        // A successful rename also updates the name saved in ShareManager.
        assertEquals(account + "x", ShareManager.getUserName(activity));
        assertEquals(0, login(account + "x", PASSWORD).getInt("Code"));
    }

    @Test
    public void changeNickNameRefreshesListenerAndClosesDialog() throws Exception {
        signIn(activity, null);
        presenter.showChangeNickNameDialog(activity, "玩家", lister);
        app.type("first_editview", "新的昵称");
        submit("昵称修改成功");
        assertTrue(app.waitFor(() -> app.topDialog() == null));
        assertEquals(List.of("nick 新的昵称"), refreshed);
    }

    @Test
    public void changePasswordChangesItOnServerAndForgetsSavedOne() throws Exception {
        String account = signIn(activity, null);
        // Turns the remember flag on first, so the test can observe that a password change clears
        // it.
        ShareManager.setNeedRemeber(activity, true);
        presenter.showChangePasswordDialog(activity);
        app.type("first_editview", PASSWORD);
        app.type("second_editview", "abcdefgh");
        app.type("third_editview", "abcdefgh");
        submit("密码修改成功");
        assertTrue(app.waitFor(() -> app.topDialog() == null));
        assertFalse(ShareManager.getNeedReRemeber(activity));
        assertEquals(0, login(account, "abcdefgh").getInt("Code"));
    }

    @Test
    public void realNameVerifiesIdCardAndRefreshesListener() throws Exception {
        String account = signIn(activity, null);
        presenter.showRealNameDialog(activity, lister, false, true);
        assertEquals("根据国家规定，游戏用户需要实名认证", text("noticeTip"));
        app.type("first_editview", "张三");
        // The ID is entered in lower case, and success is still expected.
        app.type("second_editview", ID_CARD.toLowerCase());
        submit("实名认证成功");
        assertEquals(List.of("realName"), refreshed);
        assertTrue(ShareManager.getNoticeIsRealName(activity));
        assertTrue(login(account, PASSWORD).getBoolean("isRealName"));
    }

    @Test
    public void dialogsRefuseSignedOutUserAndEmptyOrUnchangedFields() throws Exception {
        // An empty token counts as signed out: the dialog refuses to open and shows a toast
        // instead.
        ShareManager.setToken(activity, "");
        presenter.showChangeNickNameDialog(activity, "玩家", lister);
        app.pump();
        assertTrue(app.toasts.contains("您还没有登录，请登录"));
        assertNull(app.topDialog());

        String account = signIn(activity, null);
        // With an empty bound phone the unbind dialog shows a phone field, yet confirm stays
        // disabled even after a number is typed.
        presenter.showUnBindingMobileDialog(activity, "", lister);
        assertTrue(app.view("et_mobile") != null);
        assertFalse(app.view("btn_check").isEnabled());
        app.type("et_mobile", "13800000000");
        assertFalse(app.view("btn_check").isEnabled());
        app.click("btn_cancel");

        presenter.showChangeAccountDialog(activity, account, lister, "");
        app.pump();
        app.type("first_editview", "");
        assertFalse(app.view("btn_check").isEnabled());
        app.type("first_editview", account);
        // Submitting the unchanged name and a 3-character name each leave the dialog open with
        // their own toast.
        submit("账号没有改变");
        app.type("first_editview", "abc");
        submit("账号不得少于6位");
        app.click("btn_cancel");

        presenter.showChangePasswordDialog(activity);
        app.type("first_editview", PASSWORD);
        app.type("second_editview", "abcdefgh");
        app.type("third_editview", "abcdefgi");
        submit("新密码和确认密码不同");
        assertTrue(refreshed.isEmpty());
    }

    @Test
    public void serverRefusalsAreShownWithoutRefreshing() throws Exception {
        // The first account only supplies a taken name; the second sign-in replaces the token, so
        // the dialogs act as the second account.
        String taken = signIn(activity, null);
        String account = signIn(activity, null);
        presenter.showBindMobileDialog(activity, lister);
        app.type("et_mobile", unique("137"));
        // The SMS code is typed without requesting one, so the server refuses it.
        app.type("et_vcode", "000000");
        submit("短信验证码错误");
        app.click("btn_cancel");

        presenter.showChangeAccountDialog(activity, "whatever", lister, "");
        app.type("first_editview", taken);
        submit("该账号已被使用");
        app.click("btn_cancel");

        presenter.showChangePasswordDialog(activity);
        app.type("first_editview", "wrongpass");
        app.type("second_editview", "abcdefgh");
        app.type("third_editview", "abcdefgh");
        submit("原密码错误");
        // A wrong old password leaves the dialog showing so the user can retry.
        assertTrue(app.topDialog().isShowing());
        app.click("btn_cancel");

        presenter.showRealNameDialog(activity, lister, false, true);
        // A Latin-letter name is refused, and the later login confirms the server did not mark the
        // account verified.
        app.type("first_editview", "Zhang San");
        app.type("second_editview", ID_CARD);
        submit("请输入正确的姓名");
        assertFalse(login(account, PASSWORD).getBoolean("isRealName"));
        assertTrue(refreshed.isEmpty());
    }
}
