/*
 * Checks payment from a caller's side: a plain Robolectric Activity set up with AiwuSDK.init, an
 * account registered and signed in straight over AiwuServer's HTTP API, then AiwuSDK.OrderPay or
 * AliPayPresenter's public methods, with the recharge dialog driven through AppHarness by view
 * names. start() must run before signIn(), since signIn writes the token through the activity
 * start() creates. Every PayListener answer is appended to results, and tests compare that list,
 * the server's hearts, vouchers and callbacks, and the amounts shown against money worked out from
 * the discount percent and the chosen voucher. Server settings changed by start() are put back
 * after each test.
 */
package com.norvinor.sdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norvinor.sdk.SessionStore;
import com.norvinor.sdk.activity.WebViewActivity;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.model.RoleUserInfo;
import com.zenvoza.h5game.AppHarness;
import com.zenvoza.stubs.AiwuServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Payment (P1-P5): AiwuSDK.OrderPay and AliPayPresenter's public calls from a caller's activity, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * A new harness per test; start() adds the caller's activity to it.
     */
    private final AppHarness app = new AppHarness();
    /**
     * One line per PayListener call in call order, prefixed "success ", "failure " or "warning ",
     * so tests compare whole lists or index into them.
     */
    private final List<String> results = new ArrayList<>();
    private final PayListener listener = new PayListener() {
        public void PaySuccess(String msg) {
            results.add("success " + msg);
        }

        public void PayFailure(String msg) {
            results.add("failure " + msg);
        }

        public void PayWarning(String msg) {
            results.add("warning " + msg);
        }
    };
    /**
     * Set by start() and used for every SDK call and ShareManager write; account is set by
     * signIn() for the server's hearts and voucher calls.
     */
    private Activity activity;
    private String account;

    @After
    public void restoreSettings() {
        // AiwuServer is shared across tests, so the settings start() changed go back to 100 and
        // true.
        AiwuServer.setSetting("DiscountPercent", 100);
        AiwuServer.setSetting("canDiscount", true);
    }

    @Test
    public void rechargeDialogShowsAmountBestVoucherAndDiscount() throws Exception {
        // With canDiscount false only alipay_area and wxpay_area show, as the checks below
        // confirm.
        start(80, false);
        signIn();
        // addVoucher takes an amount and a minimum in fen: 500 with 1500 is "满15元可用" and takes
        // 5.00 off; at 5元 none of these three qualifies, hence "0张可用".
        AiwuServer.addVoucher(account, 500, 1000);
        AiwuServer.addVoucher(account, 500, 1500);
        AiwuServer.addVoucher(account, 800, 2000);
        orderPay(5, "r1");
        assertEquals("0张可用", text("tv_voucher_hint"));
        AiwuServer.addVoucher(account, 300, 0);
        // Traced: 15元 less the 5元 voucher is 10.00 (tv_original_price), times 80 percent is 8.00
        // (tv_all_money); recharge_name is the product name orderPay builds, "15.0元".
        orderPay(15, "r1");
        assertEquals("￥15.00", text("recharge_money"));
        assertEquals("15.0元", text("recharge_name"));
        assertEquals("-￥5.00", text("tv_voucher_money"));
        assertEquals("￥10.00", text("tv_original_price"));
        assertEquals("￥8.00", text("tv_all_money"));
        assertTrue(app.view("alipay_area") != null && app.view("wxpay_area") != null);
        assertNull(app.view("aiwupay_area"));
        // the largest usable voucher; of two alike, the one with the larger MinPay
        assertEquals("满15元可用", selectedVoucher());

        app.click("rl_voucher_parent");
        ListAdapter vouchers = ((ListView) app.view("lv_voucher")).getAdapter();
        // Four vouchers plus the "不使用代金券" row at position 4.
        assertEquals(5, vouchers.getCount());
        ((ListView) app.view("lv_voucher")).performItemClick(null, 2, 2); // 满20元: not usable at 15元, the list stays
        assertNotNull(app.view("lv_voucher"));
        assertEquals("不使用代金券", itemText(vouchers, 4, "tv_voucher_name_1"));
        ((ListView) app.view("lv_voucher")).performItemClick(null, 4, 4);
        app.pump();
        // Without a voucher the total is 15 × 0.8 = 12.00, and the hint counts the three vouchers
        // whose minimum is at most 1500 fen (0, 1000 and 1500); the 2000 one is left out.
        assertEquals("￥12.00", text("tv_all_money"));
        assertEquals("3张可用", text("tv_voucher_hint"));
        app.click("btn_back");
        // Leaving the dialog reports a cancel, the only listener call in this test.
        assertEquals(List.of("failure 用户取消支付"), results);
    }

    @Test
    public void rechargeRefusedWithoutLoginOrRoleData() throws Exception {
        start(100, false);
        // Clearing the session makes the first order fail with "未登录"; after signIn each order
        // blanks one role field.
        SessionStore.getInstance(activity).clear();
        orderPay(6, "r1");
        signIn();
        orderPay(6, role("", "角色", "s1", "区1"));
        orderPay(6, role("r1", "角色", "", "区1"));
        orderPay(6, role("r1", "", "s1", "区1"));
        orderPay(6, role("r1", "角色", "s1", ""));
        // Exactly one failure per order, naming the blank field.
        assertEquals(List.of("failure 未登录", "failure 请填写用户角色Id", "failure 请填写区服Id", "failure 请填写用户角色名",
                "failure 请填写区服名"), results);
    }

    @Test
    public void heartsPayDeductsHeartsAndTooFewIsRefused() throws Exception {
        // canDiscount true brings the hearts option, aiwupay_area.
        start(100, true);
        signIn();
        AiwuServer.setHearts(account, 2000);
        orderPay(6, "r1");
        app.click("aiwupay_area");
        assertTrue(app.waitFor(() -> app.view("btn_check") != null));
        // 6元 costs 600 hearts, one heart per fen; paying leaves 2000 - 600 = 1400.
        assertEquals("您还有2000个爱心，当前需要支付600个爱心，确定支付吗？", text("noticeTip"));
        app.click("btn_check");
        assertTrue(app.waitFor(() -> !results.isEmpty()));
        assertEquals(List.of("success 支付成功"), results);
        assertEquals(1400, AiwuServer.hearts(account));

        AiwuServer.setHearts(account, 100);
        orderPay(6, "r1");
        app.click("aiwupay_area");
        // With 100 hearts, under the 600 needed, the order is refused with a toast and the balance
        // is untouched.
        assertTrue(app.waitFor(() -> app.toasts.contains("您的爱心不足，请选择支付宝或者微信支付")));
        assertEquals(100, AiwuServer.hearts(account));
    }

    @Test
    public void voucherCoveringWholeOrderIsPaidWithNoHearts() throws Exception {
        start(100, true);
        signIn();
        AiwuServer.setHearts(account, 50);
        // A 600-fen voucher with a 600 minimum covers the whole 6元 order, so the alipay and wxpay
        // options are hidden and 0 hearts are charged.
        AiwuServer.addVoucher(account, 600, 600);
        orderPay(6, "r1");
        assertTrue(app.view("alipay_area") == null && app.view("wxpay_area") == null);
        app.click("aiwupay_area");
        assertTrue(app.waitFor(() -> app.view("btn_check") != null));
        assertEquals("您还有50个爱心，当前需要支付0个爱心，确定支付吗？", text("noticeTip"));
        app.click("btn_check");
        assertTrue(app.waitFor(() -> !results.isEmpty()));
        assertEquals(List.of("success 支付成功"), results);
        assertEquals(50, AiwuServer.hearts(account));
        // The voucher is used up, so the next order shows the no-voucher hint.
        orderPay(6, "r1");
        assertTrue(app.view("tv_no_voucher_hint") != null);
    }

    @Test
    public void alipayPaysOnlyWhenAlipayAnswersPaid() throws Exception {
        start(100, false);
        signIn();
        install("com.eg.android.AlipayGphone");
        orderPay(6, "r1");
        app.click("alipay_area");
        // Without setNextResultStatus, PayTask answers 6001, reported to the listener as a cancel
        // and to the server's Alipay callback log.
        assertTrue(app.waitFor(() -> !results.isEmpty()));
        assertEquals(List.of("failure 用户取消支付"), results);
        assertTrue(app.waitFor(() -> AiwuServer.alipayCallBacks().contains("6001 用户取消支付")));

        // 9000 makes the next PayTask answer paid; success then also reaches the callback log and
        // a role report carrying this order's role id "r2".
        PayTask.setNextResultStatus("9000");
        orderPay(6, "r2");
        app.click("alipay_area");
        assertTrue(app.waitFor(() -> results.size() > 1));
        assertEquals("success 支付成功", results.get(1));
        assertTrue(app.waitFor(() -> AiwuServer.alipayCallBacks().contains("9000 支付成功")));
        assertTrue(app.waitFor(() -> AiwuServer.roleReports().stream().anyMatch(r -> "r2".equals(r.optString("RoleId")))));
    }

    @Test
    public void wechatPayPostsSignedFormAndResultReachesListener() throws Exception {
        start(100, false);
        signIn();
        install("com.tencent.mm");
        orderPay(6, "r1");
        app.click("wxpay_area");
        // wxpay opens WebViewActivity with a form to post; the test posts it itself and reads the
        // pay page.
        String page = postPayForm();
        assertTrue(page, page.contains("应付 6 元"));
        String orderId = find(page, "PayReturn.aspx\\?OrderId=(\\w+)");
        // Marks the order paid on the server; the PayReturn GET then gives the page or redirect
        // address the WebView would finish on.
        assertTrue(AiwuServer.markPaid(orderId));
        String paid = http(AiwuServer.BASE_URL + "Pay/PayReturn.aspx?OrderId=" + orderId, null);
        // Kept before the callbacks so isFinishing is checked on the WebViewActivity itself.
        Activity web = app.activity();
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // The client leaves the PayReturn load to the WebView (false); onPageFinished with the
        // paid result then reports success and finishes the activity.
        assertFalse(client.shouldOverrideUrlLoading(webView(), AiwuServer.BASE_URL + "Pay/PayReturn.aspx?OrderId=" + orderId));
        client.onPageFinished(webView(), paid);
        assertTrue(app.waitFor(() -> !results.isEmpty()));
        assertEquals(List.of("success 支付成功"), results);
        assertTrue(web.isFinishing());
    }

    @Test
    public void publicPayCallsReachServerAndListener() throws Exception {
        start(100, false);
        signIn();
        AliPayPresenter pay = AliPayPresenter.getInstance();
        // Called directly with both flags true, as a caller of AliPayPresenter would, without
        // OrderPay's dialog.
        pay.init(activity, true, true);
        PayTask.setNextResultStatus("9000");
        // Amounts here are in fen: 600 is 6元, and 800 is 8元, shown as "爱心充值，应付 8 元"; once marked
        // paid the new account holds 800 hearts, one per fen.
        pay.showAliPayDialog(listener, 1, 600);
        assertTrue(app.waitFor(() -> results.contains("success 支付成功")));

        pay.showWXPayDialog(activity, listener, 1, 800);
        String page = postPayForm();
        assertTrue(page, page.contains("爱心充值，应付 8 元"));
        assertTrue(AiwuServer.markPaid(find(page, "PayReturn.aspx\\?OrderId=(\\w+)")));
        assertEquals(800, AiwuServer.hearts(account));
        // Closing the pay page ends that call with the "支付取消" failure.
        app.activity().finish();
        assertEquals("failure 支付取消", results.get(results.size() - 1));

        // With cpOrderId "" and orderId null both calls are refused at once: aiwu_alipay asks for
        // at least one id, aiwu_weixinpay for an order id.
        pay.aiwu_alipay(listener, 6, "", "6元", "p", "e1", "e2", "r1", "角色", "s1", "区1", "alipay", 0, null);
        pay.aiwu_weixinpay(listener, 6, "", "6元", "p", "e1", "e2", "r1", "角色", "s1", "区1", "weixin", 0, null);
        assertEquals(List.of("failure 请至少传入orderId或者cpOrderId中的一个", "failure 订单Id不能为空"),
                results.subList(results.size() - 2, results.size()));
        PayTask.setNextResultStatus("9000");
        pay.aiwu_alipay(listener, 6, "cp5", "6元", "p", "e1", "e2", "r1", "角色", "s1", "区1", "alipay", 0, null);
        // results then holds five entries: the first Alipay success, the cancel, the two refusals
        // and this success at index 4.
        assertTrue(app.waitFor(() -> results.size() == 5));
        assertEquals("success 支付成功", results.get(4));
        // A 9000 answer from PayTask does not mark the order paid on the server; the check reads
        // "Fail" until markPaid("cp5").
        assertEquals("Fail", checkResult("cp5"));
        assertTrue(AiwuServer.markPaid("cp5"));
        assertEquals("Success", checkResult("cp5"));
        // Paying cp5 again by either method is refused, one failure each.
        pay.aiwu_alipay(listener, 6, "cp5", "6元", "p", "e1", "e2", "r1", "角色", "s1", "区1", "alipay", 0, null);
        pay.aiwu_weixinpay(listener, 6, "cp5", "6元", "p", "e1", "e2", "r1", "角色", "s1", "区1", "weixin", 0, null);
        assertTrue(app.waitFor(() -> results.size() == 7));
        assertEquals(List.of("failure 该订单已支付", "failure 该订单已支付"), results.subList(5, 7));
        // checkResult keeps any code other than 1, so an empty cpOrderId shows as "-1 ...".
        assertEquals("-1 请至少传入orderId或者cpOrderId中的一个", checkResult(""));
    }

    @Test
    public void discountNeedsWholeFenAndSignedFormCarriesIt() throws Exception {
        start(80, false);
        signIn();
        install("com.tencent.mm");
        int voucher = AiwuServer.addVoucher(account, 500, 1000);
        orderPay(0.99, "r1");
        // Traced at 0.99元: the voucher's 1000-fen minimum is not met, and 99 × 0.8 = 79.2 fen,
        // shown as ￥0.79; the 0.2 fen cannot be paid, so wxpay is refused with that message.
        assertEquals("￥0.79", text("tv_all_money"));
        app.click("wxpay_area");
        assertTrue(app.screen().toString(), app.screen().toString().contains("折扣后的支付金额不足1分的部分无法支付"));
        app.back();

        // At 15元: 1500 - 500 = 1000, × 0.8 = 800 fen, sent as Money=800 with OriginalMoney=1500
        // and the voucher id last in the form.
        orderPay(15, "r1");
        app.click("wxpay_area");
        String page = postPayForm();
        assertTrue(page, page.contains("应付 8 元"));
        String form = app.activity().getIntent().getStringExtra("extra_post_param");
        assertTrue(form, form.contains("&Money=800&OrderType=0&OriginalMoney=1500&") && form.endsWith("&VoucherCodeId=" + voucher));
        // the order is not paid: its refused result page reaches the listener
        String refused = http(AiwuServer.BASE_URL + "Pay/PayReturn.aspx?OrderId=" + find(page, "PayReturn.aspx\\?OrderId=(\\w+)"), null);
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), refused);
        assertTrue(app.waitFor(() -> !results.isEmpty()));
        assertEquals("failure 订单未支付", results.get(results.size() - 1));
    }

    @Test
    public void pricesInYuanGoToNearestFen() throws Exception {
        start(100, true);
        signIn();
        install("com.eg.android.AlipayGphone");
        install("com.tencent.mm");
        AiwuServer.setHearts(account, 223);
        orderPay(1.13, "r1"); // 1.13 * 100 is a little under 113, 1.1 * 100 a little over 110
        app.click("aiwupay_area");
        assertTrue(app.waitFor(() -> app.view("btn_check") != null));
        // 113 hearts shows the fen are rounded to nearest: truncating 112.99999999999999 would
        // give 112.
        assertEquals("您还有223个爱心，当前需要支付113个爱心，确定支付吗？", text("noticeTip"));
        app.click("btn_check");
        assertTrue(app.waitFor(() -> !results.isEmpty()));
        // 1.1 × 100 is 110.00000000000001 and rounds to 110, leaving 223 - 113 - 110 = 0 hearts.
        orderPay(1.1, "r1");
        app.click("aiwupay_area");
        assertTrue(app.waitFor(() -> app.view("btn_check") != null));
        app.click("btn_check");
        assertTrue(app.waitFor(() -> results.size() == 2));
        assertEquals(0, AiwuServer.hearts(account));

        int voucher = AiwuServer.addVoucher(account, 13, 113);
        orderPay(1.13, "r1");
        // 113 - 13 = 100 fen at 100 percent, shown as ￥1.00.
        assertEquals("￥1.00", text("tv_all_money"));
        app.click("rl_voucher_parent");
        ((ListView) app.view("lv_voucher")).performItemClick(null, 1, 1); // 不使用代金券
        app.pump();
        // With the voucher set aside the hint counts one usable voucher; position 0 then picks it
        // again.
        assertEquals("1张可用", text("tv_voucher_hint"));
        app.click("rl_voucher_parent");
        ((ListView) app.view("lv_voucher")).performItemClick(null, 0, 0);
        app.pump();
        app.click("alipay_area");
        assertTrue(app.waitFor(() -> results.size() == 3));
        assertEquals("failure 用户取消支付", results.get(2)); // not refused: the voucher fits 113 fen
        orderPay(1.13, "r1");
        app.click("wxpay_area");
        assertTrue(app.waitFor(() -> app.activity() instanceof WebViewActivity));
        String form = app.activity().getIntent().getStringExtra("extra_post_param");
        // The same voucher in the wxpay form: Money=100, OriginalMoney=113.
        assertTrue(form, form.contains("&Money=100&OrderType=0&OriginalMoney=113&") && form.endsWith("&VoucherCodeId=" + voucher));
    }

    // ---------------------------------------------------------------- helpers

    /** A caller's activity after AiwuSDK.init, with the Init settings (discount percent, hearts pay) it asked for. */
    private void start(int discountPercent, boolean canDiscount) {
        // Settings go in before AiwuSDK.init below, so its Init call reads them.
        AiwuServer.start();
        AiwuServer.setSetting("DiscountPercent", discountPercent);
        AiwuServer.setSetting("canDiscount", canDiscount);
        AliPayPresenter.getInstance().resetPaying(); // a fresh process: no payment left running by an earlier test
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AiwuSDK.init(activity, activity.getPackageName());
        // Added to the harness so its view lookups and waits cover this activity.
        app.activities.add(activity);
        // Waits until ShareManager holds both requested values, which shows the Init answer was
        // stored.
        assertTrue(app.waitFor(() -> ShareManager.getDiscountPercent(activity) == discountPercent
                && ShareManager.getCanDiscount(activity) == canDiscount));
    }

    /** Registers a real-named account and signs in over the stand-in's API as the login flow does; keeps the Token. */
    private void signIn() throws Exception {
        // "t5pay" plus up to nine digits taken from nanoTime, new for each call.
        account = "t5pay" + System.nanoTime() % 1000000000L;
        // The calls follow the login flow's order: Login gives TokenTemp and the sub-account list,
        // LoginAccount trades TokenTemp and the first sub-account's AccountId for the Token, and
        // FullNameVerify real-names it; api() fails the test on any Code but 0.
        api("Register.aspx", "Account=" + account + "&PassWord=secret1");
        JSONObject login = api("Login.aspx", "Account=" + account + "&PassWord=secret1");
        String sub = new JSONArray(login.getString("Accounts")).getJSONObject(0).getString("AccountId");
        String token = api("LoginAccount.aspx", "TokenTemp=" + login.getString("TokenTemp") + "&AccountId=" + sub).getString("Token");
        api("Post.aspx", "Action=FullNameVerify&Token=" + token + "&FullName=张三&IdCard=11010519491231002X");
        // The token and the real-name flag are written straight into ShareManager, so OrderPay
        // runs without the login dialogs.
        ShareManager.setToken(activity, token);
        ShareManager.setNoticeIsRealName(activity, true);
    }

    private void orderPay(double money, String roleId) {
        orderPay(money, role(roleId, "角色", "s1", "区1"));
    }

    private void orderPay(double money, RoleUserInfo role) {
        // Counts taken before the call, so the wait ends when this order either answers the
        // listener at once or opens a new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        int answers = results.size();
        // cpOrderId is "cp" plus nanoTime, new on each call; the product name is money + "元", e.g.
        // "15.0元" for 15.
        AiwuSDK.OrderPay(activity, money, "cp" + System.nanoTime(), money + "元", "p1", "e1", "e2", role, listener);
        assertTrue(app.waitFor(() -> results.size() > answers || ShadowDialog.getShownDialogs().size() > dialogs));
    }

    private static RoleUserInfo role(String roleId, String roleName, String serverId, String serverName) {
        RoleUserInfo role = new RoleUserInfo();
        role.setRoleId(roleId);
        role.setRoleName(roleName);
        role.setServerId(serverId);
        role.setServerName(serverName);
        return role;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        // installPackage on Robolectric's shadow package manager makes the package show as
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private String text(String id) {
        // Unlike LoginFlowTest.text, this throws NullPointerException when the view is absent, so
        // it is only used where the view must exist.
        return ((TextView) app.view(id)).getText().toString();
    }

    private String itemText(ListAdapter adapter, int position, String id) {
        // Builds the row from the adapter with no recycled view and finds the child by resource
        // name in the activity's package.
        View item = adapter.getView(position, null, null);
        return ((TextView) item.findViewById(item.getResources().getIdentifier(id, "id", activity.getPackageName()))).getText().toString();
    }

    /** The name of the voucher ticked in the voucher list popup (closed again). */
    private String selectedVoucher() {
        app.click("rl_voucher_parent");
        ListAdapter adapter = ((ListView) app.view("lv_voucher")).getAdapter();
        String name = null;
        // Every row is built and checked; if several show iv_selected the last one's name wins,
        // and null is returned if none does.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, null);
            if (item.findViewById(item.getResources().getIdentifier("iv_selected", "id", activity.getPackageName())).getVisibility() == View.VISIBLE) {
                name = itemText(adapter, i, "tv_voucher_name_1");
            }
        }
        // btn_back closes the popup, leaving the recharge dialog open.
        app.click("btn_back");
        return name;
    }

    private WebView webView() {
        Activity web = app.activity();
        // Looked up on the current activity, which must be WebViewActivity.
        return web.findViewById(web.getResources().getIdentifier("webview", "id", web.getPackageName()));
    }

    /** Waits for WebViewActivity and posts its form to its URL as the WebView does; returns the pay page. */
    private String postPayForm() throws Exception {
        assertTrue(app.waitFor(() -> app.activity() instanceof WebViewActivity));
        Intent intent = app.activity().getIntent();
        // extra_post_param holds the form and extra_weixin_url the address it goes to.
        return http(intent.getStringExtra("extra_weixin_url"), intent.getStringExtra("extra_post_param"));
    }

    private String checkResult(String cpOrderId) {
        List<String> answer = new ArrayList<>();
        // Called with an empty orderId; the callback may come later, hence the wait.
        AliPayPresenter.getInstance().aiwu_payResultCheck("", cpOrderId, (code, result) -> answer.add(code + " " + result));
        assertTrue(app.waitFor(() -> !answer.isEmpty()));
        // A code of 1 is dropped, so answers like "Success" and "Fail" come back bare; other codes
        // stay, e.g. "-1 ...".
        return answer.get(0).startsWith("1 ") ? answer.get(0).substring(2) : answer.get(0);
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // On no match the assertion message is the whole text.
        assertTrue(text, m.find());
        return m.group(1);
    }

    private static JSONObject api(String endpoint, String form) throws Exception {
        JSONObject answer = new JSONObject(http(AiwuServer.BASE_URL + "v1/" + endpoint, form));
        // Any Code other than 0 fails with the full JSON as message.
        assertEquals(answer.toString(), 0, answer.getInt("Code"));
        return answer;
    }

    /** POSTs the form (GET when null); the answer's body, or the address it redirects to. */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a PayReturn redirect yields its target address, which
        // tests hand to onPageFinished.
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getHeaderField sends the request; Location is resolved against the request URL so a
        // relative redirect becomes absolute, and without one the body is read, getInputStream
        // throwing on an error status.
        String location = c.getHeaderField("Location");
        return location != null ? new URL(new URL(url), location).toString()
                : new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
