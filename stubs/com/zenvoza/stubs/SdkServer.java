// Stand-in for the ZenvoZa SDK server (token verify, pre-pay, pay board, role report, notices; POST /api)
// and for the host of the H5 game page (GET /h5/index.html). Listens on 127.0.0.1:18070, keeps its state in memory.
package com.zenvoza.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class SdkServer {

    public static final int PORT = 18070;

    private static HttpServer server;
    /** SDK user ids (the userid sent with cmd 101 and the uSdkUniqueKey answered) -> AiWu account id. */
    private static final Map<String, Long> users = new ConcurrentHashMap<>();
    private static final List<JSONObject> roleReports = new CopyOnWriteArrayList<>();
    private static final List<JSONObject> notices = new CopyOnWriteArrayList<>();
    private static final AtomicLong orderSeq = new AtomicLong(System.currentTimeMillis());

    private static final String PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>ZenvoZa H5 游戏</title></head>\n"
            + "<body><h1>ZenvoZa H5 游戏</h1>\n"
            + "<script>var role = {role_id: '1', role_name: '角色1', role_level: '1', server_id: '1', server_name: '区服1'};</script>\n"
            + "<button onclick=\"window.zenvoza.login()\">登录</button>\n"
            + "<button onclick=\"window.zenvoza.onEnterGame(JSON.stringify(role))\">进入游戏</button>\n"
            + "<button onclick=\"window.zenvoza.pay(JSON.stringify({price: 6, order_id: 'cp' + Date.now(), role_id: '1',"
            + " role_name: '角色1', server_id: '1', ext1: 'e1', ext2: 'e2'}))\">充值6元</button>\n"
            + "<button onclick=\"window.zenvoza.logout()\">注销</button>\n"
            + "<button onclick=\"window.zenvoza.exit(JSON.stringify(role))\">退出</button>\n"
            + "</body></html>\n";

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        users.clear();
        roleReports.clear();
        notices.clear();
        try {
            notices.add(new JSONObject().put("msgtype", "10000").put("msgid", "1").put("time", System.currentTimeMillis())
                    .put("showtype", 1).put("title", "公告").put("content", "欢迎来到游戏，祝您游戏愉快！").put("isforce", 0));
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/api", SdkServer::handleApi);
            s.createContext("/h5/index.html", SdkServer::handlePage);
            s.start();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cmd 602 role reports received since start(). */
    public static List<JSONObject> roleReports() {
        return new ArrayList<>(roleReports);
    }

    private static void handlePage(HttpExchange ex) throws IOException {
        if (!"GET".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain; charset=utf-8", "method not allowed");
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", PAGE);
    }

    private static void handleApi(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain; charset=utf-8", "method not allowed");
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONArray answers = new JSONArray();
        try {
            JSONArray requests = new JSONArray(body);
            for (int i = 0; i < requests.length(); i++) {
                answers.put(answer(requests.getJSONObject(i)));
            }
        } catch (JSONException e) {
            send(ex, 400, "text/plain; charset=utf-8", "bad request: " + e.getMessage());
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", answers.toString());
    }

    private static JSONObject answer(JSONObject req) throws JSONException {
        int cmd = req.optInt("cmd");
        switch (cmd) {
            case 101:
                return tokenVerify(req);
            case 2201:
                return prePay(req);
            case 203:
                return payBoard(req);
            case 602:
                if (!users.containsKey(req.optString("userid"))) {
                    return result(602, 0, "用户不存在", null);
                }
                roleReports.add(req);
                return result(cmd, 1, "成功", null);
            case 20101:
                return notices(req);
            default:
                return result(cmd, 0, "未知的cmd", null);
        }
    }

    private static JSONObject tokenVerify(JSONObject req) throws JSONException {
        Long accountId = AiwuServer.accountIdForToken(req.optString("Token"));
        if (accountId == null) {
            return result(101, 0, "token无效", null);
        }
        String uniqueKey = "aiwu_" + accountId;
        String userId = req.optString("userid");
        if (!userId.isEmpty()) {
            users.put(userId, accountId);
        }
        users.put(uniqueKey, accountId);
        JSONObject data = new JSONObject().put("uSdkUniqueKey", uniqueKey)
                .put("uSdkToken", UUID.randomUUID().toString().replace("-", ""));
        return result(101, 1, "成功", data);
    }

    private static JSONObject prePay(JSONObject req) throws JSONException {
        if (!users.containsKey(req.optString("userid"))) {
            return result(2201, 0, "用户不存在", null);
        }
        int money = req.optInt("money");
        if (money <= 0) {
            return result(2201, 0, "金额错误", null);
        }
        String orderId = "Z" + orderSeq.incrementAndGet();
        JSONObject payData = new JSONObject().put("CpOrderId", orderId).put("ProductName", money + "元")
                .put("ProductId", money + "元").put("Ext1", req.optString("ext1")).put("RoleId", req.optString("role"))
                .put("ServerId", req.optString("serverid")).put("Money", money);
        JSONObject data = new JSONObject().put("orderid", orderId).put("channelorderid", "")
                .put("paydata", payData.toString());
        return result(2201, 1, "成功", data);
    }

    private static JSONObject payBoard(JSONObject req) throws JSONException {
        if (!users.containsKey(req.optString("username"))) {
            return result(203, 0, "用户不存在", null);
        }
        return result(203, 1, "成功", new JSONArray().put(new JSONObject().put("paytype", 3).put("state", 1)));
    }

    private static JSONObject notices(JSONObject req) throws JSONException {
        String msgType = "";
        String info = req.optString("infojson");
        if (!info.isEmpty()) {
            msgType = new JSONObject(info).optString("msgtype");
        }
        JSONArray data = new JSONArray();
        for (JSONObject notice : notices) {
            if (msgType.isEmpty() || msgType.equals(notice.optString("msgtype"))) {
                data.put(notice);
            }
        }
        return result(20101, 1, "成功", data);
    }

    private static JSONObject result(int cmd, int code, String message, Object data) throws JSONException {
        return new JSONObject().put("cmd", cmd).put("code", code).put("message", message)
                .put("data", data == null ? JSONObject.NULL : data);
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
