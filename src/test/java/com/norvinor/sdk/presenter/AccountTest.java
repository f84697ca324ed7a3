package com.norvinor.sdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.sdk.AgeUtil;
import com.norvinor.sdk.AutoLoginManager;
import com.norvinor.sdk.IdCardUtil;
import com.norvinor.sdk.SessionStore;
import com.norvinor.sdk.activity.TextContentActivity;
import com.norvinor.sdk.activity.WebActivity;
import com.norvinor.sdk.admin.AiwuSDK;
import com.zenvoza.h5game.AppHarness;
import com.zenvoza.stubs.AiwuServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

/** AiWu account jobs A9-A15 (real name, notices, updates, pages, logout, role report, BT-market results). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PASSWORD = "pass1234";
    private static final TimeZone ZONE = TimeZone.getDefault();
    private AppHarness app;

    /**
     * A new test is a new process: a fresh presenter, so that what the last test's presenter still had under way (a
     * notice image still loading, then its dialog) lands on that test's activity, not on this one's.
     */
    @Before
    public void freshSession() throws Exception {
        java.lang.reflect.Field instance = LoginPresenter.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SessionStore.getInstance(ctx()).clear();
        AutoLoginManager.clear();
        AiwuServer.start();
    }

    @After
    public void restoreSettings() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        AiwuServer.setSetting("PulseTime", 60);
        AiwuServer.setSetting("isUpdate", false);
        AiwuServer.setSetting("isForceUpdate", false);
        AiwuServer.setSetting("Holiday", null);
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void realNameTipThenPlayTimeDialogLeadToVerification() throws Exception {
        AiwuServer.setSetting("PulseTime", 5400);
        app = new AppHarness().launch();
        String account = login();
        assertTrue(waitText("您的游戏帐号尚未实名认证！\n按照相关法律规定，您需要实名认证后才可以进入游戏！"));
        tap("下次再说");
        assertTrue(app.waitFor(() -> health() != null));
        assertTrue(message(health()).startsWith("您当前暂未实名认证！今日累计游戏时间已经超过1.5个小时"));
        health().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.waitFor(() -> app.view("second_editview") != null));
        app.type("first_editview", "张小明");
        app.type("second_editview", idCard("990101", 12));
        app.click("btn_check");
        assertTrue(app.toasts.contains("身份证地区编码错误"));
        assertNotNull(app.view("second_editview"));
        String idCard = idCard(12);
        app.type("second_editview", idCard);
        app.click("btn_check");
        assertTrue(app.waitFor(() -> app.toasts.contains("实名认证成功") && health() == null));
        assertTrue(ShareManager.getNoticeIsRealName(ctx()));
        assertEquals(12, ShareManager.getUserYear(ctx()));
        assertEquals(idCard, aiwu("Login.aspx", "Account", account, "PassWord", PASSWORD).getString("IdCard"));
        zoneAt(23);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5400));
        assertTrue(app.waitFor(() -> health() != null && message(health()).contains("22:00")));
    }

    @Test
    public void bindPhoneReminderCanBeSilencedThenNoticeOpensDetails() throws Exception {
        String jump = AiwuServer.BASE_URL + "Image.aspx?Text=Details";
        JSONObject notice = new JSONObject().put("Title", "新服公告").put("Content", "今晚开新服").put("isForce", false)
                .put("Cover", AiwuServer.BASE_URL + "Image.aspx?Text=New").put("jumpUrl", jump).put("displaySum", 3)
                .put("releaseTime", time(-1)).put("endTime", time(30)).put("postTime", time(0));
        String before = aiwu("Init.aspx", "GameId", "10001").getString("Notice");
        AiwuServer.setSetting("Notice", new JSONArray().put(notice).toString());
        try {
            app = new AppHarness().launch();
            String account = login();
            assertTrue(waitText("实名认证提醒"));
            tap("下次再说");
            assertTrue(waitText("绑定手机号"));
            tap("不再提醒");
            assertTrue(ShareManager.getNextNotice(ctx()));
            login(account);
            tap("下次再说");
            assertTrue(app.waitFor(() -> app.view("dialog_image") != null));
            assertFalse(screenHas("绑定手机号"));
            assertEquals("新服公告", ((TextView) app.view("dialog_title")).getText().toString());
            assertNotNull(((ImageView) app.view("dialog_image")).getDrawable());
            assertEquals("查看详情", ((TextView) app.view("btn_check")).getText().toString());
            app.click("btn_check");
            assertTrue(app.waitFor(() -> app.activity() instanceof WebActivity));
            assertEquals(jump, shadowOf((android.webkit.WebView) byId(app.activity(), "webview")).getLastLoadedUrl());
        } finally {
            AiwuServer.setSetting("Notice", before);
        }
    }

    @Test
    public void updatePromptsFromInitAndAppUpdate() throws Exception {
        Bundle meta = metaData();
        meta.putInt("NeedUpdate", 1);
        AiwuServer.setAppUpdate(ctx().getPackageName(), 2, "2.0", "修复已知问题");
        AiwuServer.setSetting("isUpdate", true);
        try {
            app = new AppHarness().launch();
            assertTrue(waitText("发现新版本：2.0"));
            assertTrue(screenHas("修复已知问题") && screenHas("不更新"));
            installMarket("com.norvinor.market");
            withText(app.topWindow(), "前往更新").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("com.norvinor.market", shadowOf(app.activity()).getNextStartedActivity().getComponent().getPackageName());
            shadowOf(ctx().getPackageManager()).deletePackage("com.norvinor.market");
            String account = login();
            tap("下次再说");
            tap("暂时不绑");
            assertTrue(waitText("检测到该游戏存在更新，是否去星河游戏平台更新游戏？"));
            tap("不更新");
            assertTrue(app.waitFor(() -> app.view("dialog_image") != null));

            AiwuServer.setSetting("isForceUpdate", true);
            LoginPresenter.getInstance().requestNoticeInfo();
            login(account);
            tap("下次再说");
            tap("暂时不绑");
            assertTrue(waitText("强制下载更新提醒"));
            app.back();
            assertTrue(screenHas("强制下载更新提醒"));
            tap("前往更新");
            assertTrue(waitText("您的手机未安装星河游戏宝盒，请先下载最新的星河游戏宝盒"));
            withText(app.topWindow(), "前往下载").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent view = shadowOf(app.activity()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://m.gamebox.example/html/360.html", view.getDataString());
        } finally {
            meta.remove("NeedUpdate");
        }
    }

    @Test
    public void agreementAndCustomerServicePagesOpen() throws Exception {
        app = new AppHarness().launch();
        app.page("login", null);
        assertTrue(app.waitFor(() -> app.view("btn_login_psw") != null));
        app.click("btn_login_psw");
        app.click("UserAgreement");
        assertTrue(app.waitFor(() -> app.activity() instanceof TextContentActivity));
        assertEquals("用户协议", ((TextView) byId(app.activity(), "textTitle")).getText().toString());
        assertTrue(((TextView) byId(app.activity(), "textContent")).getText().toString().contains("实名认证"));
        app.activity().finish();
        app.pump();
        app.click("findPassword_text");
        app.click("btn_unbind");
        tap("联系客服");
        assertTrue(app.waitFor(() -> app.activity() instanceof WebActivity));
        assertEquals("在线客服", ((TextView) byId(app.activity(), "tv_title")).getText().toString());
        String kefu = shadowOf((android.webkit.WebView) byId(app.activity(), "webview")).getLastLoadedUrl();
        assertEquals("https://data.gamesite.example/kefu.aspx", kefu);
        // the page it loads is answered (by the AiWu stand-in, through stubs/hosts)
        assertTrue(new String(new URL(kefu).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("在线客服"));
    }

    @Test
    public void exitConfirmsThenLogsOutAndForcedLogoutSkipsDialog() throws Exception {
        app = new AppHarness().launch();
        login();
        tap("下次再说");
        assertTrue(app.waitForJs("javascript:onLoginSuccess"));
        app.page("exit", "{\"role_id\":\"1\"}");
        assertTrue(app.waitFor(() -> app.view("rightButton") != null));
        assertEquals("退出游戏", ((TextView) app.view("dialog_title")).getText().toString());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        app.click("rightButton");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(app.activities.get(0).isFinishing());
        assertEquals("", ShareManager.getToken(ctx()));

        Bundle meta = metaData();
        meta.putInt("aiwu.LogoutForce", 1);
        try {
            ShadowProcess.clearKilledProcesses();
            app = new AppHarness().launch();
            app.page("exit", "{\"role_id\":\"1\"}");
            assertTrue(app.waitFor(() -> ShadowProcess.wasKilled(Process.myPid())));
            assertNull(app.view("rightButton"));
        } finally {
            meta.putInt("aiwu.LogoutForce", 0);
        }
    }

    @Test
    public void reportRoleSendsRoleOfLoggedInAccount() throws Exception {
        app = new AppHarness().launch();
        int before = AiwuServer.roleReports().size();
        AiwuSDK.ReportRole(app.activity(), "r1", "无名", 0, 1, "5", "s1", "一区", "10", "2", "CNY", "3");
        login();
        tap("去实名认证");
        app.type("first_editview", "张三");
        app.type("second_editview", idCard(30));
        app.click("btn_check");
        assertTrue(app.waitForJs("javascript:onLoginSuccess"));
        assertEquals(before, AiwuServer.roleReports().size());
        long created = ZonedDateTime.of(2024, 5, 6, 7, 8, 9, 0, ZoneOffset.ofHours(8)).toEpochSecond() * 1000;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        AiwuSDK.ReportRole(app.activity(), "r9", "剑客", created, 1, "35", "s2", "二区", "100", "20", "CNY", "4");
        assertTrue(app.waitFor(() -> AiwuServer.roleReports().size() == before + 1));
        JSONObject r = AiwuServer.roleReports().get(before);
        assertEquals("r9", r.getString("RoleId"));
        assertEquals("剑客", r.getString("RoleName"));
        assertEquals("二区", r.getString("ServerName"));
        assertEquals("35", r.getString("RoleLevel"));
        assertEquals("2024-05-06 07:08:09", r.getString("RoleCreateTime"));
        assertEquals("10001", r.getString("GameId"));
        assertEquals(ShareManager.getToken(ctx()), r.getString("Token"));
    }

    @Test
    public void btMarketLoginResultLogsInWithItsAccounts() throws Exception {
        String account = register();
        JSONObject market = aiwu("Login.aspx", "Account", account, "PassWord", PASSWORD);
        app = new AppHarness().launch();
        installMarket("com.norvinor.btmarket");
        app.page("login", null);
        assertTrue(app.waitFor(() -> app.view("btn_login_no_psw") != null));
        app.click("btn_login_no_psw");
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(app.activity()).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        assertEquals(3, asked.intent.getIntExtra("loginType", 0));
        String idCard = idCard(30);
        Intent back = new Intent().putExtra("Code", 0).putExtra("UserId", Long.parseLong(market.getString("UserId")))
                .putExtra("Token", "market-token").putExtra("TokenTemp", market.getString("TokenTemp"))
                .putExtra("isRealName", true).putExtra("PhoneNumber", "13900000000").putExtra("IdCard", idCard)
                .putExtra("Accounts", market.getString("Accounts"));
        shadowOf(app.activity()).callOnActivityResult(1000, 20, back);
        app.pump();
        assertEquals(market.getString("TokenTemp"), ShareManager.getTokenTemp(ctx()));
        assertEquals(market.getString("UserId"), ShareManager.getUserId(ctx()));
        assertEquals(30, ShareManager.getUserYear(ctx()));
        assertTrue(ShareManager.getNoticeIsRealName(ctx()));
        pickSubAccount();
        assertTrue(app.waitForJs("javascript:onLoginSuccess"));
        assertFalse(ShareManager.getToken(ctx()).isEmpty());
        assertNotNull(AiwuServer.accountIdForToken(ShareManager.getToken(ctx())));
    }

    @Test
    public void idCardGivesAgeAndInvalidGivesZero() {
        assertEquals(30, AgeUtil.getAgeByIdCard(idCard(30)));
        assertEquals(17, IdCardUtil.getYearByIdCard(idCard(17)));
        String birthdayTomorrow = "110101" + LocalDate.now().minusYears(18).plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
        assertEquals(17, AgeUtil.getAge(birthdayTomorrow));
        assertEquals(0, AgeUtil.getAge("110101" + LocalDate.now().plusYears(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234"));
        assertEquals(0, AgeUtil.getAge("11010120010230123X"));
        assertEquals(0, AgeUtil.getAge("1101012001"));
        assertEquals(0, AgeUtil.getAge(null));
        assertEquals(0, IdCardUtil.getYearByIdCard(""));
    }

    @Test
    public void minorsPlayTimeFollowsPulseAnswerHolidayAndNight() throws Exception {
        zoneAt(8);
        assertFalse(AgeUtil.isInSpecialTime(22, 0, 8, 0));
        zoneAt(21);
        assertFalse(AgeUtil.isInSpecialTime(22, 0, 8, 0));
        zoneAt(22);
        assertTrue(AgeUtil.isInSpecialTime(22, 0, 8, 0));
        AiwuServer.setSetting("PulseTime", 0);
        String account = register();
        app = new AppHarness().launch();
        app.page("login", null);
        assertTrue(app.waitFor(() -> app.view("btn_login_psw") != null));
        AiwuServer.setSetting("Holiday", false);
        assertEquals("", pulse(account, 3000, 12));
        assertEquals("1.5个小时", pulse(account, 2400, 12));
        AiwuServer.setSetting("Holiday", true);
        assertEquals("", pulse(account, 5399, 12));
        assertEquals("3.0个小时", pulse(account, 1, 12));
        assertEquals("22:00", pulse(account, 1, 23));
        assertEquals("22:00", pulse(account, 1, 7));
    }

    @Test
    public void expiredTokenLogsOut() throws Exception {
        String account = register();
        JSONObject market = aiwu("Login.aspx", "Account", account, "PassWord", PASSWORD);
        app = new AppHarness().launch();
        Activity first = app.activity();
        app.page("login", null);
        assertTrue(app.waitFor(() -> app.view("btn_login_psw") != null));
        Intent back = new Intent().putExtra("TokenTemp", "expired").putExtra("IdCard", idCard(30))
                .putExtra("Accounts", market.getString("Accounts"));
        shadowOf(first).callOnActivityResult(1000, 20, back);
        pickSubAccount();
        assertTrue(app.waitFor(() -> ShadowProcess.wasKilled(Process.myPid())));
        assertTrue(app.toasts.contains("登录已失效，请重新登录"));
        assertTrue(app.activity() != first);
    }

    /**
     * Logs the registered minor in again as the BT-market app would hand it back (PulseTime seconds a pulse, local
     * hour set through the time zone) and returns what the health dialog says: "" none, the limit, or "22:00".
     */
    private String pulse(String account, int seconds, int hour) throws Exception {
        AiwuServer.setSetting("PulseTime", seconds);
        LoginPresenter.getInstance().requestNoticeInfo();
        zoneAt(hour);
        healthDialogNotShownYet();
        JSONObject market = aiwu("Login.aspx", "Account", account, "PassWord", PASSWORD);
        Intent back = new Intent().putExtra("TokenTemp", market.getString("TokenTemp")).putExtra("isRealName", true)
                .putExtra("IdCard", idCard(12)).putExtra("Accounts", market.getString("Accounts"));
        shadowOf(app.activities.get(0)).callOnActivityResult(1000, 20, back);
        pickSubAccount();
        long end = System.currentTimeMillis() + 2500;
        app.waitFor(() -> health() != null || System.currentTimeMillis() > end);
        AlertDialog d = health();
        if (d == null) {
            return "";
        }
        String said = message(d);
        d.dismiss();
        app.pump();
        return said.contains("22:00") ? "22:00" : said.replaceAll("(?s).*超过(.*?)，.*", "$1");
    }

    /** The presenter shows one health dialog a process (its buttons end it); a new test is a new process. */
    private static void healthDialogNotShownYet() throws Exception {
        java.lang.reflect.Field shown = LoginPresenter.class.getDeclaredField("isOutTimeDialogExit");
        shown.setAccessible(true);
        shown.set(LoginPresenter.getInstance(), false);
    }

    /** Shifts the default time zone so that the local hour is now the given one. */
    private static void zoneAt(int hour) {
        int offset = ((hour - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
    }

    /** The showing health-system dialog (play time / night), or null. */
    private static AlertDialog health() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && withText(d.getWindow().getDecorView(), "健康系统温馨提示") != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private String login() throws Exception {
        return login(register());
    }

    /** Logs the account in through the login dialogs (password login, first sub-account). */
    private String login(String account) {
        ShareManager.setNeedRemeber(ctx(), false);
        AutoLoginManager.clear();
        app.page("login", null);
        assertTrue(app.waitFor(() -> app.view("btn_login_psw") != null));
        app.click("btn_login_psw");
        app.type("et_username", account);
        app.type("et_password", PASSWORD);
        app.click("btn_check");
        pickSubAccount();
        return account;
    }

    private void pickSubAccount() {
        assertTrue(app.waitFor(() -> app.view("child_userList") != null));
        ListView list = (ListView) app.view("child_userList");
        list.performItemClick(list, 1, 1);
        app.pump();
    }

    private static String register() throws Exception {
        String account = "t4u" + System.nanoTime() % 1000000000L;
        assertEquals(0, aiwu("Register.aspx", "Account", account, "PassWord", PASSWORD).getInt("Code"));
        return account;
    }

    private static JSONObject aiwu(String endpoint, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AiwuServer.BASE_URL + "v1/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static String idCard(int age) {
        return idCard("110101", age);
    }

    /** An 18-digit ID card number (right check digit) of someone from region who turned age about a month ago. */
    private static String idCard(String region, int age) {
        String body = region + LocalDate.now().minusYears(age).minusDays(30).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    private static String time(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) + " 00:00:00";
    }

    private void installMarket(String packageName) {
        PackageInfo market = new PackageInfo();
        market.packageName = packageName;
        market.versionCode = 10;
        market.applicationInfo = new ApplicationInfo();
        market.applicationInfo.packageName = market.packageName;
        shadowOf(ctx().getPackageManager()).installPackage(market);
    }

    /** The app's manifest meta-data as the package manager hands it out. */
    private static Bundle metaData() {
        return shadowOf(ctx().getPackageManager()).getInternalMutablePackageInfo(ctx().getPackageName()).applicationInfo.metaData;
    }

    private boolean waitText(String text) {
        return app.waitFor(() -> screenHas(text));
    }

    private boolean screenHas(String text) {
        return app.screen().stream().anyMatch(s -> s.contains(text));
    }

    /** Clicks the visible button or text with exactly this text in the top window. */
    private void tap(String text) {
        assertTrue("no " + text + " in " + app.screen(), app.waitFor(() -> withText(app.topWindow(), text) != null));
        withText(app.topWindow(), text).performClick();
        app.pump();
    }

    private static View withText(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static View byId(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }
}
