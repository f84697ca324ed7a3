/*
 * Tests the server request classes against AiwuServer and SdkServer, which setUp starts before
 * each test along with a DebugPlugin for SDK id 100000000011. aiwuToken gets a real AiWu token
 * over HTTP by registering, logging in and signing in to the first sub-account. verify sends that
 * token through DebugPlugin.tokenVerify. The unique key it returns is the user that PayRequest and
 * RoleReportRequest use. serverNotices reads SdkServer's private notice list by reflection so a
 * test can add update and activity messages and remove them afterwards.
 */
package com.zenvoza.usdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvoza.stubs.AiwuServer;
import com.zenvoza.stubs.SdkServer;
import com.zenvoza.usdk.api.LoginRequest;
import com.zenvoza.usdk.api.NoticeRequest;
import com.zenvoza.usdk.api.PayRequest;
import com.zenvoza.usdk.api.RoleReportRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;

/** U3: the request classes against the SDK server stand-in (LoginRequest also through its caller AbsSDKPlugin.tokenVerify). */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    private DebugPlugin plugin;

    @Before
    public void setUp() {
        AiwuServer.start();
        SdkServer.start();
        plugin = new DebugPlugin(RuntimeEnvironment.getApplication());
        plugin.setSdkId("100000000011");
    }

    @Test
    public void verifiedAiwuTokenGetsUserAndPrePayOrder() throws Exception {
        String token = aiwuToken();
        long accountId = AiwuServer.accountIdForToken(token);
        // The user id is the SDK id, an underscore and the AiWu account id. The unique key comes
        // back as "aiwu_" plus that id, with a non-empty SDK token.
        AbsSDKPlugin.TokenVerifyResponse user = verify("100000000011_" + accountId, token);
        assertTrue(user.isSuccess());
        assertEquals("aiwu_" + accountId, user.uSdkUniqueKey);
        assertFalse(user.uSdkToken.isEmpty());
        Hashtable<String, Object> byId = new Hashtable<>();
        byId.put("cmd", 101);
        byId.put("userid", "100000000011_" + accountId);
        byId.put("Token", token);
        // Login by user id with cmd 101 returns a JSON array; its first element's code must be 1.
        String answer = new LoginRequest().requestLoginWithUserId("100000000011_" + accountId, byId).getToken();
        assertEquals(1, new JSONArray(answer).getJSONObject(0).getInt("code"));

        // Passes the unique key, SDK id, price 6, CP order, server, role and two extras. The pay
        // data echoes the price as Money, RoleId and Ext1, plus a CpOrderId that starts with "Z".
        AbsSDKPlugin.PayResponse pay = new PayRequest().requestPay(user.uSdkUniqueKey, 100000000011L, 6, "cp1", "s1", "r1",
                "e1", "e2", 0, 0, 0, 0);
        assertTrue(pay.isSuccess());
        JSONObject payData = new JSONObject(pay.getPayData());
        assertEquals(6, payData.getInt("Money"));
        assertEquals("r1", payData.getString("RoleId"));
        assertEquals("e1", payData.getString("Ext1"));
        assertTrue(payData.getString("CpOrderId").startsWith("Z"));
    }

    @Test
    public void roleReportIsRecordedByServer() throws Exception {
        String roleId = "role" + System.nanoTime();
        // User id suffix 1 does not match the account, yet verification succeeds, so this test
        // depends only on the token.
        String user = verify("100000000011_1", aiwuToken()).uSdkUniqueKey;
        // The unique key is passed for both user arguments; the report is then looked up by its
        // unique roleId.
        assertTrue(new RoleReportRequest().reportRole(user, user, roleId, "角色1", "s1", "区服1", "9", 0).isSuccess());
        JSONObject report = SdkServer.roleReports().stream().filter(r -> roleId.equals(r.optString("role"))).findFirst().get();
        assertEquals("角色1", report.getString("rolename"));
        assertEquals("9", report.getString("rolelevel"));
    }

    @Test
    public void noticeRequestSortsNoticeUpdateAndActivityMessages() throws Exception {
        // Fields shared by both added messages; each JSON string below is completed by appending
        // this.
        String apk = ",\"time\":1,\"showtype\":1,\"content\":\"c\",\"isforce\":1,\"filesize\":1024,\"filehash\":\"h\","
                + "\"versioncode\":\"2\",\"versionname\":\"1.1\",\"packagename\":\"p\",\"downloadurl\":\"http://d/a.apk\","
                + "\"icon\":\"\",\"acttype\":2}";
        // The 10001 message must come back as updateMsg (name and download URL), and the 10002 one
        // as activityMsg with actType 2.
        JSONObject update = new JSONObject("{\"msgtype\":\"10001\",\"msgid\":\"u1\",\"title\":\"更新\",\"name\":\"新版\"" + apk);
        JSONObject activity = new JSONObject("{\"msgtype\":\"10002\",\"msgid\":\"a1\",\"title\":\"活动\"" + apk);
        List<JSONObject> notices = serverNotices();
        notices.add(update);
        notices.add(activity);
        try {
            NoticeRequest.NoticeResult result = new NoticeRequest().requestNotice();
            assertTrue(result.isSuccess());
            // The notice titled 公告 is from the server's own list, not added here.
            assertEquals("公告", result.noticeMsg.title);
            assertEquals("新版", result.updateMsg.name);
            assertEquals("http://d/a.apk", result.updateMsg.downloadUrl);
            assertEquals("活动", result.activityMsg.title);
            assertEquals(2, result.activityMsg.actType);
        } finally {
            notices.remove(update);
            notices.remove(activity);
        }
    }

    @Test
    public void serverErrorCodesGiveFailureWithMessage() throws Exception {
        // An unknown token fails with token无效.
        AbsSDKPlugin.TokenVerifyResponse bad = verify("100000000011_1", "no-such-token");
        assertFalse(bad.isSuccess());
        assertEquals("token无效", bad.getRespMsg());

        // Pay and role report for an unknown user fail with 用户不存在.
        AbsSDKPlugin.PayResponse unknown = new PayRequest().requestPay("nobody", 100000000011L, 6, "cp2", "s1", "r1",
                "", "", 0, 0, 0, 0);
        assertFalse(unknown.isSuccess());
        assertEquals("用户不存在", unknown.getRespMsg());

        RoleReportRequest.RoleReportResult report = new RoleReportRequest().reportRole("nobody", "nobody", "r1", "角色1",
                "s1", "区服1", "1", 0);
        assertFalse(report.isSuccess());
        assertEquals("用户不存在", report.getRespMsg());
    }

    private AbsSDKPlugin.TokenVerifyResponse verify(String uSdkUserId, String token) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("Token", token);
        // No Activity is passed; the token travels in params under the "Token" key.
        return plugin.tokenVerify(null, uSdkUserId, params);
    }

    /** A new AiWu account signed in to its first sub-account: its Token (as AiWu login hands it to the plugin). */
    private static String aiwuToken() throws Exception {
        // nanoTime mod 10^9 keeps each new AiWu account name distinct.
        String account = "t2u" + System.nanoTime() % 1000000000L;
        aiwu("Register.aspx", "Account=" + account + "&PassWord=secret1");
        JSONObject login = aiwu("Login.aspx", "Account=" + account + "&PassWord=secret1");
        // The login lists sub-accounts in Accounts; the first one's AccountId is signed in with
        // TokenTemp.
        String sub = new JSONArray(login.getString("Accounts")).getJSONObject(0).getString("AccountId");
        return aiwu("LoginAccount.aspx", "TokenTemp=" + login.getString("TokenTemp") + "&AccountId=" + sub).getString("Token");
    }

    private static JSONObject aiwu(String endpoint, String form) throws Exception {
        // setDoOutput makes the request a POST carrying the form as its body.
        HttpURLConnection conn = (HttpURLConnection) new URL(AiwuServer.BASE_URL + "v1/" + endpoint).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The stand-in's notice list (it has no hook for update/activity messages). */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> serverNotices() throws Exception {
        // Reads the static notices field of SdkServer; the list is returned as is, so changes to
        // it reach the server.
        Field f = SdkServer.class.getDeclaredField("notices");
        f.setAccessible(true);
        return (List<JSONObject>) f.get(null);
    }
}
