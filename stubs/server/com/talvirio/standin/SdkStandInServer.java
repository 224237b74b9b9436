/*
 * Stand-in for the SDK's own server (the game's server and sign-in service), used by the example
 * game and the tests. It runs in-process on 127.0.0.1 and answers every path the SDK calls in the
 * {"code":..,"msg":"..","data":{..}} shape its parsers read:
 * - /init/sdk/init: the init settings, taken from the public fields below;
 * - /merge/login, /merge/amount, /merge/order, /merge/status: their bodies are RSA-encrypted for
 *   a key whose private half nobody has, so they are not read; answers are plain, and an order is
 *   always unpaid;
 * - /ucenter/...: signed form posts (the sign is checked with the client key); accounts, SMS codes
 *   and tokens live in memory;
 * - /app/portal: activation codes, checked against the activationCodes list;
 * - /pay/page, /page/<name>, /ad.png: the small web pages and image the SDK opens.
 * A body set in bodies for a path replaces its answer. Other paths answer 404. Requests are
 * handled one at a time on the server thread.
 */
package com.talvirio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkStandInServer {

    // ---- /init/sdk/init settings (null URLs mean a page on this server) ----
    public int verifiedStatus = 0;
    public int shareStatus = 0;
    public int floatingWindowStatus = 1;
    public int adStatus = 0;
    public int updateForceApp = 0;
    public int loginStencilId = 0;
    public String agreementUrl = null;
    public String customerUrl = null;
    public String channel = "xiaomi";
    public String gameVersion = "1.0.1";
    public String sdkVersion = "1.1.5";
    public String downloadUrl = null;
    public String fileSize = "12MB";
    public String updateLog = "新版本已发布，请更新后进入游戏";
    public String adJumpUrl = null;
    public String adType = "1";
    public String adUrl = null;
    public String adTitle = "活动";

    // ---- /merge/* settings ----
    /** Sent as data.extension by /merge/login, e.g. {"isActivation":true}. */
    public String loginExtension = "";
    public boolean refuseLogin = false;
    public String refuseLoginMsg = "登录验证失败";
    public boolean limitReached = false;
    public String limitMsg = "您的充值金额已达上限";

    /** Bodies sent as they are, by path, in place of that path's usual answer. */
    public final Map<String, String> bodies = new HashMap<String, String>();

    // ---- /app/portal ----
    public final Set<String> activationCodes = new LinkedHashSet<String>();
    public static final String PORTAL_SIGN_KEY = "YOUR_SIGN_KEY";

    private static final byte[] AD_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAEAAAAAgCAIAAAAt/+nTAAAAN0lEQVR42u3PQQkAAAgEsMtj/y62ETP4FAYrsEzXaxEQ"
            + "EBAQEBAQEBAQEBAQEBAQEBAQEBAQuFqCf/jiFV/LdwAAAABJRU5ErkJggg==");

    private static class Account {
        String xyid, account, password, mobile = "", regSource;
        boolean verified;
    }

    private final String clientKey;
    private HttpServer server;
    private final Random random = new Random();
    private long nextId = 100000;
    private final Map<String, Account> accounts = new HashMap<String, Account>();   // by account name
    private final Map<String, Account> byMobile = new HashMap<String, Account>();
    private final Map<String, Account> byId = new HashMap<String, Account>();
    private final Map<String, String> tokens = new HashMap<String, String>();       // token -> xyid
    private final Map<String, String> smsCodes = new HashMap<String, String>();     // mobile -> code
    private final List<String> requested = new ArrayList<String>();

    /** @param clientKey the key the SDK signs user-centre posts with (xianyu_clientkey) */
    public SdkStandInServer(String clientKey) {
        this.clientKey = clientKey;
        activationCodes.add("XY-2026-0001");
    }

    /** Starts listening on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The last SMS code issued for this number (login or bind), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The paths requested so far, in order. */
    public synchronized List<String> requestedPaths() {
        return new ArrayList<String>(requested);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requested.add(path);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (bodies.containsKey(path)) {
                send(ex, 200, "application/json", bodies.get(path));
            } else if (path.startsWith("/ucenter/")) {
                Map<String, String> p = form(body);
                send(ex, 200, "application/json", signOk(p) ? ucenter(path, p) : answer(0, "sign error", null));
            } else if (path.equals("/init/sdk/init")) {
                send(ex, 200, "application/json", answer(1, "ok", initData()));
            } else if (path.equals("/merge/login")) {
                send(ex, 200, "application/json", refuseLogin ? answer(0, refuseLoginMsg, null)
                        : answer(1, "ok", obj("xyid", newId(), "token", newToken(), "extension", loginExtension, "state", "1")));
            } else if (path.equals("/merge/amount")) {
                send(ex, 200, "application/json", limitReached ? answer(1015, limitMsg, null) : answer(1, "ok", null));
            } else if (path.equals("/merge/order")) {
                String orderId = "XY" + System.currentTimeMillis() + newId();
                send(ex, 200, "application/json", answer(1, "ok",
                        obj("orderId", orderId, "payUrl", baseUrl() + "/pay/page?orderId=" + orderId)));
            } else if (path.equals("/merge/status")) {
                send(ex, 200, "application/json", answer(1, "ok", obj("payStatus", 0)));
            } else if (path.equals("/app/portal")) {
                send(ex, 200, "application/json", portal(ex, body));
            } else if (path.equals("/pay/page")) {
                String orderId = html(form(ex.getRequestURI().getRawQuery()).get("orderId"));
                send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                        + "<h3>订单 " + orderId + "</h3>"
                        + "<p><a href=\"javascript:Javascript.payState('0')\">取消支付</a></p>"
                        + "<p><a href=\"javascript:Javascript.back2Game()\">返回游戏</a></p></body></html>");
            } else if (path.startsWith("/page/")) {
                String name = html(path.substring(6));
                send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + name
                        + "</title></head><body><h3>" + name + "</h3></body></html>");
            } else if (path.equals("/ad.png")) {
                send(ex, 200, "image/png", AD_PNG);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    private StringBuilder initData() {
        String base = baseUrl();
        StringBuilder update = obj("gameVersion", gameVersion, "sdkVersion", sdkVersion,
                "downloadUrl", or(downloadUrl, base + "/page/download"), "fileSize", fileSize, "updateLog", updateLog);
        StringBuilder data = obj("verifiedStatus", verifiedStatus, "shareStatus", shareStatus,
                "floatingWindowStatus", floatingWindowStatus, "adStatus", adStatus, "updateForceApp", updateForceApp,
                "loginStencilId", loginStencilId, "agreementUrl", or(agreementUrl, base + "/page/agreement"),
                "customerUrl", or(customerUrl, base + "/page/customer"), "channel", channel, "updateData", update);
        if (adStatus == 1) {
            data.setLength(data.length() - 1);
            data.append(",\"adData\":").append(obj("adJumpUrl", or(adJumpUrl, base + "/page/ad"), "adType", adType,
                    "adUrl", or(adUrl, base + "/ad.png"), "adTitle", adTitle)).append('}');
        }
        return data;
    }

    private String ucenter(String path, Map<String, String> p) {
        String mobile = or(p.get("mobile"), "");
        switch (path) {
            case "/ucenter/reg/account": {
                String name = or(p.get("account"), ""), pass = or(p.get("password"), "");
                if (name.isEmpty() || pass.isEmpty()) {
                    return answer(0, "账号和密码不能为空", null);
                }
                if (accounts.containsKey(name)) {
                    return answer(0, "该账号已被注册", null);
                }
                return login("注册成功", newAccount(name, pass, "account"));
            }
            case "/ucenter/login/account": {
                Account a = accounts.get(or(p.get("account"), ""));
                if (a == null) {
                    return answer(0, "账号不存在", null);
                }
                if (!a.password.equals(p.get("password"))) {
                    return answer(0, "密码错误", null);
                }
                return login("登录成功", a);
            }
            case "/ucenter/sms/login":
            case "/ucenter/sms/bind":
                if (mobile.isEmpty()) {
                    return answer(0, "请输入手机号码", null);
                }
                smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return answer(1, "验证码已发送", null);
            case "/ucenter/login/phone": {
                if (mobile.isEmpty() || !or(p.get("vcode"), "").equals(smsCodes.get(mobile))) {
                    return answer(0, "验证码错误", null);
                }
                Account a = byMobile.get(mobile);
                if (a == null) {
                    a = newAccount("m" + mobile, randomText(8), "phone");
                    a.mobile = mobile;
                    byMobile.put(mobile, a);
                }
                return login("登录成功", a);
            }
            case "/ucenter/reg/random": {
                String name;
                do {
                    name = "xy" + String.format("%08d", random.nextInt(100000000));
                } while (accounts.containsKey(name));
                return login("登录成功", newAccount(name, randomText(8), "quick"));
            }
            case "/ucenter/token/verify": {
                String token = or(p.get("token"), "");
                String xyid = tokens.get(token);
                if (xyid == null || !xyid.equals(p.get("xyid"))) {
                    return answer(0, "登录已失效，请重新登录", null);
                }
                return answer(1, "登录成功", userData(byId.get(xyid), token));
            }
            case "/ucenter/mobile/bind": {
                Account a = owner(p);
                if (a == null) {
                    return answer(0, "登录已失效，请重新登录", null);
                }
                if (mobile.isEmpty() || !or(p.get("vcode"), "").equals(smsCodes.get(mobile))) {
                    return answer(0, "验证码错误", null);
                }
                if (byMobile.containsKey(mobile) && byMobile.get(mobile) != a) {
                    return answer(0, "该手机号已绑定其他账号", null);
                }
                byMobile.remove(a.mobile);
                a.mobile = mobile;
                byMobile.put(mobile, a);
                return answer(1, "绑定成功", null);
            }
            case "/ucenter/id/verify": {
                Account a = owner(p);
                if (a == null) {
                    return answer(0, "登录已失效，请重新登录", null);
                }
                String name = or(p.get("realName"), "").trim();
                if (name.length() < 2 || name.length() > 30) {
                    return answer(0, "请输入正确的姓名", null);
                }
                if (!or(p.get("idCard"), "").matches("\\d{17}[\\dXx]")) {
                    return answer(0, "身份证号格式不正确", null);
                }
                a.verified = true;
                return answer(1, "实名成功", null);
            }
            default:
                return answer(0, "未知接口", null);
        }
    }

    /** The account whose token is given with its userId, or null. */
    private Account owner(Map<String, String> p) {
        String xyid = tokens.get(or(p.get("token"), ""));
        return xyid != null && xyid.equals(p.get("userId")) ? byId.get(xyid) : null;
    }

    private Account newAccount(String name, String pass, String regSource) {
        Account a = new Account();
        a.xyid = newId();
        a.account = name;
        a.password = pass;
        a.regSource = regSource;
        accounts.put(name, a);
        byId.put(a.xyid, a);
        return a;
    }

    private String login(String msg, Account a) {
        String token = newToken();
        tokens.put(token, a.xyid);
        return answer(1, msg, userData(a, token));
    }

    private StringBuilder userData(Account a, String token) {
        return obj("xyid", a.xyid, "token", token, "userName", a.account, "bindMobile", a.mobile.isEmpty() ? "0" : "1",
                "verified", a.verified ? "1" : "0", "bindEmail", "0", "mobile", a.mobile, "account", a.account,
                "password", a.password, "regSource", a.regSource);
    }

    private String portal(HttpExchange ex, String body) {
        Map<String, String> p = new TreeMap<String, String>();
        for (String h : new String[] {"appid", "timestamp", "tranCode", "signType"}) {
            p.put(h, or(ex.getRequestHeaders().getFirst(h), ""));
        }
        Matcher m = Pattern.compile("\"(only|cid|code)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        while (m.find()) {
            p.put(m.group(1), unescape(m.group(2)));
        }
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            s.append(s.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(s + PORTAL_SIGN_KEY).equals(ex.getRequestHeaders().getFirst("sign"))) {
            return obj("code", "-1", "msg", "签名错误").toString();
        }
        return activationCodes.contains(p.get("code")) ? obj("code", "1", "msg", "激活成功").toString()
                : obj("code", "-1", "msg", "激活码无效").toString();
    }

    private boolean signOk(Map<String, String> p) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                s.append(s.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(s + or(clientKey, "")).equals(p.get("sign"));
    }

    // ---- small helpers ----

    private String newId() {
        return String.valueOf(++nextId);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String randomText(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
        }
        return b.toString();
    }

    private static String or(String s, String fallback) {
        return s == null ? fallback : s;
    }

    private static String answer(int code, String msg, StringBuilder data) {
        return (data == null ? obj("code", code, "msg", msg) : obj("code", code, "msg", msg, "data", data)).toString();
    }

    /** A JSON object from name/value pairs: String values are quoted, others (numbers, nested objects) written as they are. */
    private static StringBuilder obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i > 0 ? "," : "").append(quote((String) kv[i])).append(':');
            b.append(kv[i + 1] instanceof String ? quote((String) kv[i + 1]) : String.valueOf(kv[i + 1]));
        }
        return b.append('}');
    }

    /** A JSON string in plain ASCII (other characters as \\u escapes), so any reader charset works. */
    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private static String unescape(String s) {
        Matcher m = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            String g = m.group(1);
            char c = g.length() == 5 ? (char) Integer.parseInt(g.substring(1), 16)
                    : g.charAt(0) == 'n' ? '\n' : g.charAt(0) == 't' ? '\t' : g.charAt(0) == 'r' ? '\r' : g.charAt(0);
            m.appendReplacement(b, Matcher.quoteReplacement(String.valueOf(c)));
        }
        return m.appendTail(b).toString();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> p = new HashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
