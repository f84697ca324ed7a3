// Stand-in for the AiWu account and payment server - the sign-in and billing service (accounts, sub-accounts, trial
// accounts, captcha/SMS codes, real-name records, play time, hearts, orders, vouchers, gift codes, notices, Init
// settings) that can't be had here. Plain HTTP on 127.0.0.1:18060 and HTTPS on 127.0.0.1:443 (keystore
// target/stubs.jks, for https://sdkmarket.gamesite.example, https://m.gamehub.example and the customer-service page
// https://data.gamesite.example/kefu.aspx via stubs/hosts).
// Dispatches on the endpoint name (last path segment), keeps its state in memory and prints the captcha and SMS
// codes it "sends" so a user can type them. Nothing is ever paid by an outside provider here: Alipay/WeChat orders
// stay unpaid unless a test calls markPaid (standing in for the provider's notification).
package com.zenvoza.stubs;

import com.norvinor.sdk.AiwuJNI;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AiwuServer {

    public static final int PORT = 18060;
    public static final int HTTPS_PORT = 443;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";

    private static final String DEFAULT_PASSWORD = "12345678";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter NOTICE_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static HttpsServer httpsServer;

    private static final Map<Long, User> users = new LinkedHashMap<>();
    private static final Map<Long, Sub> subs = new HashMap<>();
    /** TokenTemp (main-account session from Login / FastAccount) -> user. */
    private static final Map<String, User> tempTokens = new HashMap<>();
    /** Token (sub-account session from LoginAccount.aspx) -> sub-account. */
    private static final Map<String, Sub> tokens = new HashMap<>();
    /** Serial (device) -> the captcha code drawn for it. */
    private static final Map<String, String> captchas = new HashMap<>();
    /** Phone number -> the SMS code sent to it. */
    private static final Map<String, String> smsCodes = new HashMap<>();
    /** Serial (device) -> its trial account (play without registering). */
    private static final Map<String, User> trials = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<Integer, Voucher> vouchers = new LinkedHashMap<>();
    private static final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    /** user id + "|" + date -> seconds played that day (from Pulse.aspx). */
    private static final Map<String, Integer> playSeconds = new HashMap<>();
    /** package name -> the AppUpdate.aspx answer for it. */
    private static final Map<String, JSONObject> appUpdates = new HashMap<>();
    private static final List<JSONObject> roleReports = new ArrayList<>();
    private static final List<String> alipayCallBacks = new ArrayList<>();
    private static JSONObject settings;
    private static long seq;

    private static class User {
        long id;
        String account, password, nickName;
        String phone = "", idCard = "", fullName = "";
        int hearts;
        final List<Sub> subs = new ArrayList<>();
    }

    private static class Sub {
        long id;
        String name;
        User user;
    }

    private static class Order {
        String id, payType, productName;
        String cpOrderId = "", clientStatus = "";
        Sub sub;
        int money;
        boolean topUp, paid;
        Voucher voucher;
    }

    private static class Voucher {
        int id, money, minPay;
        User user;
        String name;
        LocalDateTime endTime;
        boolean used;
    }

    private static class Gift {
        int total, needMoney;
        final Map<Long, String> codes = new HashMap<>();
    }

    /** A refused request: its answer is {"Code":code,"Message":message}. */
    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }

        JSONObject answer() {
            return obj("Code", code, "Message", getMessage());
        }
    }

    private record Reply(int status, String type, byte[] body, String location) {

        static Reply json(JSONObject o) {
            return text("application/json; charset=utf-8", o.toString());
        }

        static Reply text(String type, String s) {
            return new Reply(200, type, s.getBytes(StandardCharsets.UTF_8), null);
        }
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts the servers (once; the state is reset when they were not running) and returns when they listen. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        reset();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/", AiwuServer::handle);
            s.start();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        startHttps();
    }

    private static void startHttps() {
        File keystore = new File("target/stubs.jks");
        if (!keystore.isFile()) {
            System.out.println("[AiwuServer] " + keystore.getAbsolutePath() + " missing: HTTPS on port " + HTTPS_PORT + " skipped");
            return;
        }
        try {
            char[] password = "changeit".toCharArray();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(keystore, password), password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(context));
            s.createContext("/", AiwuServer::handle);
            s.start();
            httpsServer = s;
        } catch (IOException | GeneralSecurityException e) {
            System.out.println("[AiwuServer] HTTPS on port " + HTTPS_PORT + " skipped: " + e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (httpsServer != null) {
            httpsServer.stop(0);
            httpsServer = null;
        }
    }

    private static void reset() {
        for (Map<?, ?> m : List.of(users, subs, tempTokens, tokens, captchas, smsCodes, trials, orders, vouchers, gifts,
                playSeconds, appUpdates)) {
            m.clear();
        }
        roleReports.clear();
        alipayCallBacks.clear();
        seq = 0;
        LocalDateTime now = LocalDateTime.now();
        JSONObject notice = obj("Title", "公告", "Content", "欢迎来到游戏，祝您游戏愉快！",
                "Cover", BASE_URL + "Image.aspx?Text=AiWu", "isForce", false, "jumpUrl", "", "displaySum", 3,
                "releaseTime", now.minusDays(1).format(NOTICE_TIME), "endTime", now.plusDays(30).format(NOTICE_TIME),
                "postTime", now.format(NOTICE_TIME));
        settings = obj("Notice", new JSONArray().put(notice).toString(), "Voucher", true,
                "VoucherData", "代金券|充值可抵扣", "isRebate", false, "FloatBall", true, "SpeedUp", false, "SpeedUpType", 0,
                "canDiscount", true, "DiscountPercent", 100, "NeedRealName", true, "PulseTime", 60,
                "canNoPassLogin", true, "isUpdate", false, "isForceUpdate", false, "isCeil", true);
    }

    // ---------------------------------------------------------------- test hooks and in-process calls

    /** The sub-account id a Token (from LoginAccount.aspx) belongs to, or null (SdkServer's token check). */
    public static synchronized Long accountIdForToken(String token) {
        Sub sub = token == null ? null : tokens.get(token);
        return sub == null ? null : sub.id;
    }

    /** Test hook: sets the hearts (1 heart = 1 fen) of the account with that account name or phone number. */
    public static synchronized void setHearts(String account, int hearts) {
        existingUser(account).hearts = hearts;
    }

    /** Test hook: the hearts of the account with that account name or phone number. */
    public static synchronized int hearts(String account) {
        return existingUser(account).hearts;
    }

    /** Test hook: gives the account a voucher worth money fen for orders of at least minPay fen; returns its Id. */
    public static synchronized int addVoucher(String account, int money, int minPay) {
        Voucher v = new Voucher();
        v.id = vouchers.size() + 1;
        v.user = existingUser(account);
        v.money = money;
        v.minPay = minPay;
        v.name = "满" + yuan(minPay) + "元减" + yuan(money) + "元";
        v.endTime = LocalDateTime.now().plusDays(30);
        vouchers.put(v.id, v);
        return v.id;
    }

    /** Test hook: a gift pack of total codes; needMoney > 0 (fen): only for accounts that paid that much in games. */
    public static synchronized void addGift(int giftId, int total, int needMoney) {
        Gift g = new Gift();
        g.total = total;
        g.needMoney = needMoney;
        gifts.put(giftId, g);
    }

    /** Test hook: changes an Init.aspx setting (e.g. "isUpdate", "PulseTime", "Holiday"; "Notice" = "" removes the notice). */
    public static synchronized void setSetting(String key, Object value) {
        put(settings, key, value);
    }

    /** Test hook: the version AppUpdate.aspx announces for a package (texts without ',' and ':'). */
    public static synchronized void setAppUpdate(String packageName, int versionCode, String versionName, String updateInfo) {
        appUpdates.put(packageName, obj("Code", 0, "AppId", 1000 + appUpdates.size(), "VersionCode", versionCode,
                "VersionName", versionName, "UpdateInfo", updateInfo));
    }

    /** Stands in for the payment provider's notification: marks the order (by OrderId, or the latest unpaid one with
     *  that CpOrderId) paid; a top-up credits its hearts. False if there is no such unpaid order. */
    public static synchronized boolean markPaid(String orderId) {
        Order found = orders.get(orderId);
        for (Order o : orders.values()) {
            if (!orders.containsKey(orderId) && !o.paid && o.cpOrderId.equals(orderId)) {
                found = o;
            }
        }
        if (found == null || found.paid) {
            return false;
        }
        paid(found);
        return true;
    }

    /** Test hook: the captcha code last drawn for a Serial (null if none). */
    public static synchronized String captcha(String serial) {
        return captchas.get(serial);
    }

    /** Test hook: the SMS code last sent to a phone number (null if none). */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Test hook: the Report.aspx role reports received since start(). */
    public static synchronized List<JSONObject> roleReports() {
        return new ArrayList<>(roleReports);
    }

    /** Test hook: the AlipayCallBack reports received since start(), as "Status Explain". */
    public static synchronized List<String> alipayCallBacks() {
        return new ArrayList<>(alipayCallBacks);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
            synchronized (AiwuServer.class) {
                reply = dispatch(name, p);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", ("server error: " + e).getBytes(StandardCharsets.UTF_8), null);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        if (reply.location() != null) {
            ex.getResponseHeaders().set("Location", reply.location());
        }
        ex.sendResponseHeaders(reply.status(), reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private static Reply dispatch(String name, Map<String, String> p) {
        return switch (name) {
            case "verifyimage.aspx" -> captchaImage(p);
            case "image.aspx" -> new Reply(200, "image/png", png(p.getOrDefault("Text", ""), false), null);
            case "startpay.aspx", "startpayall.aspx" -> startPay(p, name.equals("startpayall.aspx"));
            case "payreturn.aspx" -> payReturn(p);
            case "payresult.aspx" -> page("支付结果", "<p>" + escape(p.getOrDefault("Message", "")) + "</p>");
            case "paycallback.aspx" -> Reply.text("text/plain; charset=utf-8", payCallBack(p));
            case "kefu.aspx" -> page("在线客服", "<p>客服QQ：800000000</p>\n<p>服务时间：每天 09:00-22:00</p>");
            default -> jsonReply(name, p);
        };
    }

    private static Reply jsonReply(String name, Map<String, String> p) {
        try {
            JSONObject answer = answer(name, p);
            return answer != null ? Reply.json(answer) : new Reply(404, "text/plain", ("unknown endpoint " + name).getBytes(StandardCharsets.UTF_8), null);
        } catch (Refused r) {
            return Reply.json(r.answer());
        }
    }

    /** The JSON endpoints; Post.aspx and get.aspx by their Action. Null for an unknown endpoint. */
    private static JSONObject answer(String name, Map<String, String> p) {
        if (!name.equals("post.aspx") && !name.equals("get.aspx")) {
            return switch (name) {
                case "login.aspx" -> login(p);
                case "register.aspx" -> register(p);
                case "loginaccount.aspx" -> loginAccount(p);
                case "pulse.aspx" -> pulse(p);
                case "report.aspx" -> report(p);
                case "init.aspx" -> init(p);
                case "appupdate.aspx" -> appUpdate(p);
                default -> null;
            };
        }
        return switch (p.getOrDefault("Action", "").toLowerCase(Locale.ROOT)) {
            case "sendsmscode" -> sendSmsCode(p);
            case "forgetpassword" -> forgetPassword(p);
            case "fastaccount" -> fastAccount(p);
            case "addsonaccount" -> addSonAccount(p);
            case "editphonenumber" -> editPhoneNumber(p);
            case "editaccount" -> editAccount(p);
            case "editnickname" -> editNickName(p);
            case "editpassword" -> editPassWord(p);
            case "fullnameverify" -> fullNameVerify(p);
            case "money" -> obj("Code", 0, "Money", session(p).user.hearts);
            case "voucher" -> voucherList(p);
            case "getgiftcode" -> giftCode(p);
            case "alipaycallback" -> alipayCallBack(p);
            default -> throw new Refused(1, "未知的Action");
        };
    }

    // ---------------------------------------------------------------- sign-in

    private static JSONObject login(Map<String, String> p) {
        User u = findUser(p.get("Account"));
        require(u != null && u.password.equals(p.get("PassWord")), 120, "账号或密码错误");
        return signedIn(u);
    }

    /** The answer of a main-account sign-in: a new TokenTemp, the user's data and sub-accounts. */
    private static JSONObject signedIn(User u) {
        String tokenTemp = newToken();
        tempTokens.put(tokenTemp, u);
        JSONArray accounts = new JSONArray();
        for (Sub s : u.subs) {
            accounts.put(obj("AccountId", s.id, "AccountName", s.name));
        }
        JSONObject o = obj("Code", 0, "TokenTemp", tokenTemp, "UserId", String.valueOf(u.id), "Account", u.account,
                "isRealName", !u.idCard.isEmpty(), "PhoneNumber", u.phone, "Accounts", accounts.toString());
        return u.idCard.isEmpty() ? o : put(o, "IdCard", u.idCard);
    }

    /** By account (RType 0; RType 1 = the device's trial account) or by phone with its SMS code (PhoneNumber). */
    private static JSONObject register(Map<String, String> p) {
        String account = p.getOrDefault("Account", "");
        String password = p.getOrDefault("PassWord", "");
        String phone = p.getOrDefault("PhoneNumber", "");
        require(!account.isEmpty() && !password.isEmpty(), 1, "账号和密码不能为空");
        require(password.length() >= 6, 1, "密码不得少于6位");
        require(findUser(account) == null && findUser(phone) == null, 1, "该账号已被注册");
        if (phone.isEmpty()) {
            require(account.length() >= 6, 1, "账号不得少于6位");
        } else {
            require(useSmsCode(phone, p.get("VerifyCode")), 1, "短信验证码错误");
        }
        User u = new User();
        u.id = 10000 + ++seq;
        u.account = account;
        u.password = password;
        u.phone = phone;
        u.nickName = account;
        users.put(u.id, u);
        newSub(u, "小号1");
        String serial = p.getOrDefault("Serial", "");
        if ("1".equals(p.get("RType")) && !serial.isEmpty()) {
            trials.put(serial, u);
        }
        System.out.println("[AiwuServer] registered account " + account);
        return obj("Code", 0, "UserId", String.valueOf(u.id));
    }

    /** The device's trial account: none yet -> a free name to register (Code 0, no TokenTemp); default password ->
     *  signed in; password changed -> its name to sign in with (Code 1). */
    private static JSONObject fastAccount(Map<String, String> p) {
        String serial = p.getOrDefault("Serial", "");
        require(!serial.isEmpty(), 1, "无法识别设备");
        User u = trials.get(serial);
        if (u == null) {
            String name;
            do {
                name = "aw" + (10000000 + RANDOM.nextInt(90000000));
            } while (findUser(name) != null);
            return obj("Code", 0, "Account", name);
        }
        if (!DEFAULT_PASSWORD.equals(u.password)) {
            return obj("Code", 1, "Account", u.account);
        }
        return put(signedIn(u), "isDefaultPassWord", true);
    }

    private static JSONObject loginAccount(Map<String, String> p) {
        User u = mainSession(p);
        Sub sub = subs.get(parseLong(p.get("AccountId")));
        require(sub != null && sub.user == u, 1, "小号不存在");
        String token = newToken();
        tokens.put(token, sub);
        int noticeCount = settings.optString("Notice").isEmpty() ? 0 : 1;
        return obj("Code", 0, "Token", token, "AccountId", String.valueOf(sub.id), "NoticeCount", noticeCount);
    }

    private static JSONObject addSonAccount(Map<String, String> p) {
        User u = mainSession(p);
        String name = p.getOrDefault("AccountName", "").trim();
        require(!name.isEmpty(), 1, "小号名称不能为空");
        for (Sub s : u.subs) {
            require(!s.name.equals(name), 1, "小号名称已存在");
        }
        return obj("Code", 0, "AccountId", newSub(u, name).id, "TokenTemp", p.get("TokenTemp"));
    }

    private static Sub newSub(User u, String name) {
        Sub s = new Sub();
        s.id = 1000000 + ++seq;
        s.name = name;
        s.user = u;
        u.subs.add(0, s);
        subs.put(s.id, s);
        return s;
    }

    // ---------------------------------------------------------------- captcha and SMS

    private static Reply captchaImage(Map<String, String> p) {
        String serial = p.getOrDefault("Serial", "");
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        captchas.put(serial, code);
        System.out.println("[AiwuServer] captcha for Serial " + serial + ": " + code);
        return new Reply(200, "image/png", png(code, true), null);
    }

    /** A PNG picture of the text (with noise lines when noisy). */
    private static byte[] png(String text, boolean noisy) {
        BufferedImage img = new BufferedImage(Math.max(100, 20 * text.length() + 20), 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), 80 + RANDOM.nextInt(120)));
            g.drawString(text.substring(i, i + 1), 10 + 20 * i, 28 + (noisy ? RANDOM.nextInt(8) - 4 : 0));
        }
        for (int i = 0; noisy && i < 4; i++) {
            g.setStroke(new BasicStroke(1.5f));
            g.setColor(new Color(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256)));
            g.drawLine(RANDOM.nextInt(img.getWidth()), RANDOM.nextInt(40), RANDOM.nextInt(img.getWidth()), RANDOM.nextInt(40));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Needs the captcha of the Serial (used up either way). CheckExists "1": the number must be free; "0": registered. */
    private static JSONObject sendSmsCode(Map<String, String> p) {
        String phone = p.getOrDefault("PhoneNumber", "");
        require(phone.matches("1\\d{10}"), 1, "手机号格式错误");
        String captcha = captchas.remove(p.getOrDefault("Serial", ""));
        require(captcha != null && captcha.equals(p.getOrDefault("ImageVerifyCode", "").trim()), 1, "图形验证码错误");
        boolean registered = findUser(phone) != null;
        require(!("1".equals(p.get("CheckExists")) && registered), 1, "该手机号已被注册");
        require(!("0".equals(p.get("CheckExists")) && !registered), 1, "该手机号未注册");
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[AiwuServer] SMS code for " + phone + ": " + code);
        return obj("Code", 0, "Message", "发送成功");
    }

    private static boolean useSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        return sent != null && sent.equals(code == null ? "" : code.trim()) && smsCodes.remove(phone) != null;
    }

    // ---------------------------------------------------------------- user centre

    private static JSONObject forgetPassword(Map<String, String> p) {
        String phone = p.getOrDefault("PhoneNumber", "");
        User u = findUser(phone);
        require(u != null, 1, "该手机号未注册");
        String password = p.getOrDefault("PassWord", "");
        require(password.length() >= 6, 1, "密码不得少于6位");
        require(useSmsCode(phone, p.get("VerifyCode")), 1, "短信验证码错误");
        u.password = password;
        return obj("Code", 0, "Message", "密码修改成功");
    }

    /** PhoneNumber1 set: bind it (SMS code sent to PhoneNumber = PhoneNumber1); empty: unbind the bound PhoneNumber. */
    private static JSONObject editPhoneNumber(Map<String, String> p) {
        User u = session(p).user;
        String phone = p.getOrDefault("PhoneNumber", "");
        String newPhone = p.getOrDefault("PhoneNumber1", "");
        if (newPhone.isEmpty()) {
            require(!u.phone.isEmpty() && u.phone.equals(phone), 1, "该手机号不是您绑定的手机号");
            require(!u.account.equals(phone), 1, "当前手机号和账号一致，请先更改账号");
        } else {
            User other = findUser(newPhone);
            require(other == null || other == u, 1, "该手机号已被其他账号绑定");
        }
        require(useSmsCode(phone, p.get("VerifyCode")), 1, "短信验证码错误");
        u.phone = newPhone;
        return obj("Code", 0, "Message", newPhone.isEmpty() ? "解绑成功" : "绑定成功");
    }

    private static JSONObject editAccount(Map<String, String> p) {
        User u = session(p).user;
        String account = p.getOrDefault("Account", "").trim();
        require(account.length() >= 6 && account.length() <= 20, 1, "账号长度为6-20位");
        User other = findUser(account);
        require(other == null || other == u, 1, "该账号已被使用");
        u.account = account;
        return obj("Code", 0, "Message", "账号修改成功");
    }

    private static JSONObject editNickName(Map<String, String> p) {
        User u = session(p).user;
        String nickName = p.getOrDefault("NickName", "").trim();
        require(!nickName.isEmpty(), 1, "昵称不能为空");
        u.nickName = nickName;
        return obj("Code", 0, "Message", "昵称修改成功");
    }

    private static JSONObject editPassWord(Map<String, String> p) {
        User u = session(p).user;
        require(u.password.equals(p.get("OldPassWord")), 1, "原密码错误");
        String password = p.getOrDefault("PassWord", "");
        require(password.length() >= 6, 1, "密码不得少于6位");
        u.password = password;
        return obj("Code", 0, "Message", "密码修改成功");
    }

    private static JSONObject fullNameVerify(Map<String, String> p) {
        User u = session(p).user;
        require(u.idCard.isEmpty(), 1, "您已实名认证");
        String name = p.getOrDefault("FullName", "").trim();
        String idCard = p.getOrDefault("IdCard", "").trim().toUpperCase(Locale.ROOT);
        require(name.matches("[\\u4e00-\\u9fa5·]{2,20}"), 1, "请输入正确的姓名");
        require(validIdCard(idCard), 1, "请输入正确的身份证号码");
        u.fullName = name;
        u.idCard = idCard;
        return obj("Code", 0, "Message", "实名认证成功");
    }

    /** 18-digit resident ID: birth date and check digit (GB 11643). */
    private static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return id.charAt(17) == "10X98765432".charAt(sum % 11) && birth.getYear() >= 1900 && !birth.isAfter(LocalDate.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- game session

    /** Adds PulseTime seconds to the account's play time today; Message = seconds played today. */
    private static JSONObject pulse(Map<String, String> p) {
        String key = session(p).user.id + "|" + LocalDate.now();
        int seconds = playSeconds.getOrDefault(key, 0) + Math.max(0, (int) parseLong(p.get("PulseTime")));
        playSeconds.put(key, seconds);
        return obj("Code", 0, "Message", seconds);
    }

    private static JSONObject report(Map<String, String> p) {
        JSONObject r = new JSONObject(new TreeMap<>(p));
        roleReports.add(put(r, "AccountId", session(p).id));
        return obj("Code", 0);
    }

    /** The settings, plus AppId (= GameId), Gift (any gift packs) and Holiday (weekend) unless set. */
    private static JSONObject init(Map<String, String> p) {
        JSONObject o = obj("Code", 0, "AppId", parseLong(p.get("GameId")), "Gift", !gifts.isEmpty());
        for (Iterator<String> it = settings.keys(); it.hasNext(); ) {
            String key = it.next();
            put(o, key, settings.opt(key));
        }
        DayOfWeek day = LocalDate.now().getDayOfWeek();
        return o.has("Holiday") ? o : put(o, "Holiday", day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY);
    }

    private static JSONObject appUpdate(Map<String, String> p) {
        JSONObject o = appUpdates.get(p.getOrDefault("PackageName", ""));
        require(o != null, 1, "没有找到该应用");
        return o;
    }

    // ---------------------------------------------------------------- vouchers, gifts

    private static JSONObject voucherList(Map<String, String> p) {
        User u = session(p).user;
        JSONArray data = new JSONArray();
        for (Voucher v : vouchers.values()) {
            if (v.user == u && !v.used && v.endTime.isAfter(LocalDateTime.now())) {
                data.put(obj("Id", v.id, "Money", v.money, "MinPay", v.minPay, "Name", v.name, "EndTime", v.endTime.format(TIME)));
            }
        }
        return obj("Code", 0, "Data", data);
    }

    /** Code 0 with the gift code as Message. */
    private static JSONObject giftCode(Map<String, String> p) {
        User u = session(p).user;
        Gift g = gifts.get((int) parseLong(p.get("GiftId")));
        require(g != null, 1, "礼包不存在");
        require(!g.codes.containsKey(u.id), 1, "您已领取过该礼包");
        require(g.codes.size() < g.total, 1, "礼包已领完");
        int paid = 0;
        for (Order o : orders.values()) {
            paid += o.paid && !o.topUp && o.sub.user == u ? o.money : 0;
        }
        require(paid >= g.needMoney, 1, "充值满" + yuan(g.needMoney) + "元才能领取该礼包");
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase(Locale.ROOT);
        g.codes.put(u.id, code);
        return obj("Code", 0, "Message", code);
    }

    // ---------------------------------------------------------------- payment

    /**
     * StartPay.aspx (a game order; Money/OriginalMoney in fen) and StartPayAll.aspx (a hearts top-up of Money fen).
     * PayType aiwu = hearts, paid at once; alipay = an order string (AlipayParameter) for PayTask, paid only through
     * markPaid. A signed form (posted by WebViewActivity, WeChat) gets the pay page instead of JSON.
     */
    private static Reply startPay(Map<String, String> p, boolean topUp) {
        boolean web = p.containsKey("Sign");
        try {
            require(!web || checkSign(p), 1, "签名错误");
            Sub sub = tokens.get(p.containsKey("Token") || !topUp ? p.getOrDefault("Token", "") : p.getOrDefault("UserId", ""));
            require(sub != null, 110, "登录已失效，请重新登录");
            String payType = p.getOrDefault("PayType", "");
            require(web || "alipay".equals(payType) || "aiwu".equals(payType) && !topUp, 1, "不支持的支付方式");
            int money = (int) parseLong(p.get("Money"));
            int original = p.containsKey("OriginalMoney") ? (int) parseLong(p.get("OriginalMoney")) : money;
            // 0 only when a voucher covers the whole order (the client then offers hearts pay alone)
            require((money > 0 || money == 0 && p.containsKey("VoucherCodeId")) && money <= original, 1, "订单金额错误");
            String cpOrderId = p.getOrDefault("CpOrderId", "");
            require(topUp || !cpOrderId.isEmpty() || !"0".equals(p.getOrDefault("OrderType", "0")), 1, "订单号不能为空");
            for (Order o : orders.values()) {
                require(!o.paid || cpOrderId.isEmpty() || !cpOrderId.equals(o.cpOrderId), 1, "该订单已支付");
            }
            Voucher voucher = p.containsKey("VoucherCodeId") ? vouchers.get((int) parseLong(p.get("VoucherCodeId"))) : null;
            require(!p.containsKey("VoucherCodeId") || voucher != null && voucher.user == sub.user && !voucher.used
                    && voucher.minPay <= original && voucher.endTime.isAfter(LocalDateTime.now()), 1, "代金券不可用");
            boolean hearts = "aiwu".equals(payType) && !topUp;
            require(!hearts || sub.user.hearts >= money, 1, "您的爱心不足");

            Order o = new Order();
            o.id = "AW" + System.currentTimeMillis() + (++seq);
            o.cpOrderId = cpOrderId;
            o.sub = sub;
            o.money = money;
            o.payType = payType;
            o.productName = topUp ? "爱心充值" : p.getOrDefault("ProductName", "");
            o.topUp = topUp;
            o.voucher = voucher;
            orders.put(o.id, o);
            if (hearts) {
                sub.user.hearts -= money;
                paid(o);
                return web ? payResult(0, "支付成功", o.id) : Reply.json(obj("Code", 0, "Message", "支付成功", "OrderId", o.id));
            }
            return web ? payPage(o) : Reply.json(obj("Code", 0, "OrderId", o.id, "AlipayParameter", alipayOrder(o)));
        } catch (Refused r) {
            return web ? payResult(r.code, r.getMessage(), "") : Reply.json(r.answer());
        }
    }

    /** The order string handed to Alipay's PayTask (unsigned: there is no Alipay here). */
    private static String alipayOrder(Order o) {
        String bizContent = obj("out_trade_no", o.id, "total_amount", yuan(o.money), "subject", o.productName,
                "product_code", "QUICK_MSECURITY_PAY").toString();
        return "app_id=aiwu-stand-in&biz_content=" + bizContent + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + LocalDateTime.now().format(TIME) + "&version=1.0";
    }

    private static void paid(Order o) {
        o.paid = true;
        if (o.voucher != null) {
            o.voucher.used = true;
        }
        if (o.topUp) {
            o.sub.user.hearts += o.money;
        }
        System.out.println("[AiwuServer] order " + o.id + " paid (" + o.money + " fen, " + o.payType + ")");
    }

    /**
     * The WeChat pay page for WebViewActivity: a link into WeChat, "支付完成" (PayReturn.aspx: redirects to the
     * result) and "取消". The activity takes the result from a URL containing "PayResult" with Code (0 = paid) and Message.
     */
    private static Reply payPage(Order o) {
        String body = "<p>订单 " + o.id + "：" + escape(o.productName) + "，应付 " + yuan(o.money) + " 元</p>\n"
                + "<p><a href=\"weixin://wap/pay?prepayid=" + o.id + "\">打开微信支付</a></p>\n"
                + "<p><a href=\"PayReturn.aspx?OrderId=" + o.id + "\">支付完成</a></p>\n"
                + "<p><a href=\"" + escape(resultUrl(1, "用户取消支付", o.id)) + "\">取消</a></p>";
        return page("微信支付", body);
    }

    private static Reply payReturn(Map<String, String> p) {
        Order o = orders.get(p.getOrDefault("OrderId", ""));
        if (o == null) {
            return payResult(1, "订单不存在", "");
        }
        return o.paid ? payResult(0, "支付成功", o.id) : payResult(1, "订单未支付", o.id);
    }

    /** A redirect to the result URL WebViewActivity reads. */
    private static Reply payResult(int code, String message, String orderId) {
        Reply r = page("支付结果", "<p>" + escape(message) + "</p>");
        return new Reply(302, r.type(), r.body(), resultUrl(code, message, orderId));
    }

    private static String resultUrl(int code, String message, String orderId) {
        return "PayResult.aspx?Code=" + code + "&Message=" + URLEncoder.encode(message, StandardCharsets.UTF_8) + "&OrderId=" + orderId;
    }

    private static Reply page(String title, String body) {
        return Reply.text("text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head>\n<body>\n" + body + "\n</body></html>\n");
    }

    /** The form's Sign = AiwuJNI.wlbHt(data, Time): data = the other params as "k=v" sorted by key, joined by "&". */
    private static boolean checkSign(Map<String, String> p) {
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("Sign")) {
                data.append(data.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return AiwuJNI.getInstance().wlbHt(data.toString(), parseLong(p.get("Time"))).equals(p.get("Sign"));
    }

    /** Plain text: "Success" when a paid order has that OrderId or CpOrderId, otherwise "Fail". */
    private static String payCallBack(Map<String, String> p) {
        String orderId = p.getOrDefault("OrderId", "");
        String cpOrderId = p.getOrDefault("CpOrderId", "");
        for (Order o : orders.values()) {
            if (o.paid && (!orderId.isEmpty() && orderId.equals(o.id) || !cpOrderId.isEmpty() && cpOrderId.equals(o.cpOrderId))) {
                return "Success";
            }
        }
        return "Fail";
    }

    /** The client's report of an Alipay result: recorded on the order, never taken as proof of payment. */
    private static JSONObject alipayCallBack(Map<String, String> p) {
        Sub sub = session(p);
        Order o = orders.get(p.getOrDefault("OrderId", ""));
        require(o != null && o.sub.user == sub.user, 1, "订单不存在");
        o.clientStatus = p.getOrDefault("Status", "") + " " + p.getOrDefault("Explain", "");
        alipayCallBacks.add(o.clientStatus);
        return obj("Code", 0, "Message", o.paid ? "支付成功" : "等待支付结果");
    }

    // ---------------------------------------------------------------- helpers

    private static void require(boolean condition, int code, String message) {
        if (!condition) {
            throw new Refused(code, message);
        }
    }

    /** The sub-account of the request's Token, or Code 110. */
    private static Sub session(Map<String, String> p) {
        Sub sub = tokens.get(p.getOrDefault("Token", ""));
        require(sub != null, 110, "登录已失效，请重新登录");
        return sub;
    }

    /** The user of the request's TokenTemp, or Code 110. */
    private static User mainSession(Map<String, String> p) {
        User u = tempTokens.get(p.getOrDefault("TokenTemp", ""));
        require(u != null, 110, "登录已失效，请重新登录");
        return u;
    }

    /** The user whose account name or bound phone number is name, or null. */
    private static User findUser(String name) {
        for (User u : users.values()) {
            if (name != null && !name.isEmpty() && (name.equals(u.account) || name.equals(u.phone))) {
                return u;
            }
        }
        return null;
    }

    private static User existingUser(String account) {
        User u = findUser(account);
        if (u == null) {
            throw new IllegalArgumentException("no AiWu account " + account);
        }
        return u;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Fen as yuan text: 600 -> "6", 650 -> "6.5", 5 -> "0.05". */
    private static String yuan(int fen) {
        return new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void parseForm(String s, Map<String, String> into) {
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            String key = decode(i < 0 ? pair : pair.substring(0, i));
            if (!key.isEmpty()) {
                into.put(key, i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
    }

    /** URL-decoded UTF-8; a raw (unencoded) value as it is. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
