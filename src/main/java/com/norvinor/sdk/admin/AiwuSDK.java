/*
 * Entry points a game calls for init, login, payment, role reporting and lifecycle events, each
 * forwarded to the presenter singletons. init must run first because it stores the application
 * context that AutoLoginManager and Constant.HomeUrl read. Payment first fetches vouchers over
 * HTTP, then sends a message with the assembled order to the AliPayPresenter handler; a missing
 * server address, an HTTP error or an unusable reply all go ahead without vouchers.
 */
package com.norvinor.sdk.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.norvinor.sdk.http.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.RoleUserInfo;
import com.norvinor.sdk.model.VoucherEntity;
import com.norvinor.sdk.presenter.AliPayPresenter;
import com.norvinor.sdk.presenter.FloatMenuPresenter;
import com.norvinor.sdk.presenter.LoginPresenter;
import com.norvinor.sdk.presenter.ShareManager;

import common.util.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AiWu SDK对游戏的接口（AiWuSDKPlugin调用）
 */
public final class AiwuSDK {

    /**
     * Null until init runs; the other classes that read it treat null as not ready.
     */
    private static Context applicationContext;

    private AiwuSDK() {
    }

    /**
     * The appId argument is not used by this code.
     */
    public static void init(Activity activity, String appId) {
        applicationContext = activity.getApplicationContext();
        // Must come before requestNoticeInfo, which relies on the presenter being set up.
        LoginPresenter.getInstance().init(activity, true);
        LoginPresenter.getInstance().requestNoticeInfo();
    }

    /**
     * Used by AutoLoginManager and Constant.HomeUrl.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Login goes through the auto-login dialog; the result comes back on the listener.
     */
    public static void Login(Activity activity, LoginListener listener) {
        LoginPresenter.getInstance().showAutoLoginDialog(activity, listener);
    }

    // 先取代金券（get.aspx，Action=Voucher），再打开充值框；没有或失败则不带代金券
    public static void OrderPay(final Activity activity, final double money, final String cpOrderId, final String productName,
            final String productId, final String ext1, final String ext2, final RoleUserInfo roleUserInfo, final PayListener payListener) {
        final AliPayPresenter presenter = AliPayPresenter.getInstance();
        // The presenter is initialized only once, detected by its handler still being null; later
        // calls keep the first activity's setup.
        if (presenter._handle == null) {
            presenter.init(activity, true, true);
        }
        final AliPayPresenter.AiwuPayObj payObj = new AliPayPresenter.AiwuPayObj();
        payObj.setContext(activity);
        payObj.setPayLister(payListener);
        payObj.setMoney(money);
        payObj.setCpOrderId(cpOrderId);
        payObj.setProductName(productName);
        payObj.setProductId(productId);
        payObj.setExt1(ext1);
        payObj.setExt2(ext2);
        payObj.setRoleUserInfo(roleUserInfo);
        // Yuan to fen with rounding: 0.29 * 100 is 28.999..., which rounds to 29 where a plain
        // cast would give 28.
        final int moneyFen = (int) Math.round(money * 100);

        String url = Constant.getInstance().HomeUrl(presenter._handle);
        // An empty address means HomeUrl has already sent its error message to the handler; the
        // dialog still opens without vouchers.
        if (StringUtil.isEmpty(url)) {
            showRecharge(presenter, payObj, null, moneyFen);
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("Action", "Voucher");
        map.put("Token", ShareManager.getToken(activity));
        // The Token is read from ShareManager for this activity.
        HttpClient.getInstance().post(url + "get.aspx", map, new HttpResultLister() {
            @Override
            public void Success(int statusCode, String response) {
                List<VoucherEntity> vouchers = null;
                // Any non-200 status, or a reply that fails to parse, leaves vouchers null.
                if (statusCode == 200) {
                    try {
                        vouchers = parseVouchers(response);
                    } catch (Exception e) {
                        // 解析失败则不用代金券
                    }
                }
                showRecharge(presenter, payObj, vouchers, moneyFen);
            }

            @Override
            public void Error(Exception e) {
                // Network failure behaves the same as having no vouchers.
                showRecharge(presenter, payObj, null, moneyFen);
            }
        });
    }

    // {"Code":0,"Data":[{"Id":1,"Money":500,"MinPay":1000}, ...]}（分），另加不使用代金券项（Id -1）
    private static List<VoucherEntity> parseVouchers(String response) throws Exception {
        // Any missing Code, Id, Money or MinPay field throws JSONException, which the caller
        // swallows, leaving no vouchers.
        JSONObject json = new JSONObject(response);
        JSONArray data = json.optJSONArray("Data");
        // A non-zero Code or an empty or missing Data array returns null, so no no-voucher row is
        // added either.
        if (json.getInt("Code") != 0 || data == null || data.length() == 0) {
            return null;
        }
        List<VoucherEntity> list = new ArrayList<VoucherEntity>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            VoucherEntity voucher = new VoucherEntity();
            // Money and MinPay are in fen.
            voucher.setId(item.getInt("Id"));
            voucher.setMoney(item.getInt("Money"));
            voucher.setMinPay(item.getInt("MinPay"));
            list.add(voucher);
        }
        // The no-voucher row is always placed last; for two vouchers the list has three entries.
        VoucherEntity none = new VoucherEntity();
        none.setId(-1);
        list.add(none);
        return list;
    }

    /**
     * Counts the usable vouchers, attaches the full list to the order and sends it to the handler.
     */
    private static void showRecharge(AliPayPresenter presenter, AliPayPresenter.AiwuPayObj payObj, List<VoucherEntity> vouchers, int moneyFen) {
        int canUse = 0;
        if (vouchers != null) {
            for (VoucherEntity voucher : vouchers) {
                // Usable means not the -1 row and a minimum spend no higher than the order.
                // Example: order 800 fen with MinPay 1000 and 0 gives a count of 1, yet both
                // vouchers stay in the list.
                if (voucher.getId() != -1 && voucher.getMinPay() <= moneyFen) {
                    canUse++;
                }
            }
        }
        payObj.setVoucherEntityList(vouchers);
        payObj.setCanUseVoucherSize(canUse);
        // Message what 99 carrying payObj is how the order reaches the presenter's handler, which
        // opens the recharge dialog.
        Message message = new Message();
        message.what = 99;
        message.obj = payObj;
        presenter._handle.sendMessage(message);
    }

    /**
     * Forwards role data unchanged to LoginPresenter.
     */
    public static void ReportRole(Activity activity, String roleId, String roleName, long roleCreateTime, int roleGender, String roleLevel,
            String serverId, String serverName, String coin, String gems, String currency, String vipLevel) {
        LoginPresenter.getInstance().reportRoleInfo(activity, roleId, roleName, roleCreateTime, roleGender, roleLevel, serverId, serverName,
                coin, gems, currency, vipLevel);
    }

    /**
     * Removes the floating menu; also called from onDestroy.
     */
    public static void FloatBallDestory() {
        FloatMenuPresenter.getInstance().onDetachedFromWindow();
    }

    /**
     * onPause, onResume, onRestart and onStop do nothing.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    /**
     * Destroying the game activity removes the floating ball.
     */
    public static void onDestroy(Activity activity) {
        FloatBallDestory();
    }

    /**
     * Hands all activity results to LoginPresenter, which gets first say over every request code.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginPresenter.getInstance().getLoginInfoBack(requestCode, resultCode, data);
    }
}
