/*
 * Each request's query string and body, whether JSON or form-encoded, are merged into one
 * JSONObject, with body keys overriding query keys. The merged object is logged with the request
 * headers under its path and answered while holding the instance lock, so the setters, reset and
 * the log readers see consistent state. Paths that answer has no case for get a 404, and a failure
 * while handling only prints the error and closes the exchange. Each login issues a fresh token,
 * which later calls send in a "token" header. start keeps one server per class loader.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the game's platform server, which is not rebuilt. Tests and the example point the
 * SDK at it (Constants.LINK, Constants.GET_HOST_API, Url.BASE_URL). HTTPS on 127.0.0.1 with a port
 * of its own; its key is made with the JDK's keytool at start and trusted by this JVM through
 * HttpsURLConnection's default socket factory. All state lives in memory and every answer is
 * computed from what was sent and from that state: {"code":0,"message":"…","data":{…}}, code 0
 * for success.
 */
public class GameServerStub {
    private static final String PASS = "standin";
    private static GameServerStub instance;

    private static class Account {
        String username, password, token, cpToken, gameUserid, phone;
        JSONObject identity;
        final List<JSONObject> roles = new ArrayList<>();
    }

    private record Req(JSONObject body, Headers headers) {
    }

    private final HttpsServer server;
    private final byte[] icon;
    private final byte[] apk;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> phoneTokens = new HashMap<>();      // phone -> phoneToken
    private final Map<String, List<String>> phoneUsers = new HashMap<>(); // phone -> usernames
    private final Map<String, String> smsCodes = new HashMap<>();         // phone -> last code
    private final Map<String, String> buffTokens = new HashMap<>();       // bufToken -> phone
    private final Map<String, String> routeHosts = new HashMap<>();       // pf -> host
    private final Map<String, String> blocked = new HashMap<>();          // uid -> reason
    private final Set<String> guestIds = new HashSet<>();
    private final Map<String, List<Req>> log = new HashMap<>();
    private int seq;

    private int onlineStatus, redCount, redCode, floatJumpType, popupStatus;
    private String warnText, floatContent, floatJumpUrl, updateMethod;
    private boolean floatShow, loginPopup, exitPopup, update;

    public static synchronized GameServerStub start() {
        if (instance == null) {
            try {
                instance = new GameServerStub();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return instance;
    }

    private GameServerStub() throws Exception {
        // One key per JVM: a second class loader (another Robolectric sandbox) reuses the file,
        // so the default socket factory keeps trusting every copy of this server.
        String path = System.getProperty("standin.keystore");
        File store = path == null ? null : new File(path);
        if (store == null || !store.exists()) {
            store = File.createTempFile("standin", ".p12");
            store.delete();
            store.deleteOnExit();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", PASS, "-keypass", PASS, "-alias", "standin",
                    "-validity", "2").redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool failed: " + out);
            }
            System.setProperty("standin.keystore", store.getPath());
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        icon = png.toByteArray();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write("update".getBytes(StandardCharsets.UTF_8));
        }
        apk = zip.toByteArray();

        reset();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    public String base() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void reset() {
        for (Map<?, ?> m : List.of(accounts, phoneTokens, phoneUsers, smsCodes, buffTokens, routeHosts, blocked, log)) {
            m.clear();
        }
        guestIds.clear();
        setOnlineStatus(1, "");
        redCount = 0;
        redCode = 0;
        setFloatMessage(false, "", 0, "");
        loginPopup = false;
        exitPopup = false;
        popupStatus = 0;
        setLatestVersion(false, "0");
    }

    public synchronized void setOnlineStatus(int status, String warnText) {
        this.onlineStatus = status;
        this.warnText = warnText;
    }

    public synchronized void setRedCount(int count) {
        this.redCount = count;
    }

    public synchronized void setRedCode(int code) {
        this.redCode = code;
    }

    public synchronized void setFloatMessage(boolean show, String content, int jumpType, String jumpUrl) {
        floatShow = show;
        floatContent = content;
        floatJumpType = jumpType;
        floatJumpUrl = jumpUrl;
    }

    public synchronized void setLoginPopup(boolean show) {
        loginPopup = show;
    }

    /** popupStatus of the next login answers: 1 makes the SDK open the anti-addiction page. */
    public synchronized void setPopupStatus(int status) {
        popupStatus = status;
    }

    public synchronized void setExitPopup(boolean show) {
        exitPopup = show;
    }

    public synchronized void setLatestVersion(boolean update, String method) {
        this.update = update;
        this.updateMethod = method;
    }

    public synchronized void blockUid(String uid, String msg) {
        blocked.put(uid, msg);
    }

    public synchronized void setRouteHost(String pf, String host) {
        routeHosts.put(pf, host);
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String addBuffToken(String phone) {
        phoneToken(phone);
        String bufToken = "buf" + newToken();
        buffTokens.put(bufToken, phone);
        return bufToken;
    }

    public synchronized String userIdOf(String username) {
        Account a = accounts.get(username);
        return a == null ? null : a.gameUserid;
    }

    public synchronized List<JSONObject> requests(String path) {
        return log.getOrDefault(path, List.of()).stream().map(Req::body).collect(Collectors.toList());
    }

    public synchronized JSONObject lastBody(String path) {
        return count(path) == 0 ? null : log.get(path).get(count(path) - 1).body();
    }

    public synchronized String lastHeader(String path, String name) {
        return count(path) == 0 ? null : log.get(path).get(count(path) - 1).headers().getFirst(name);
    }

    public synchronized int count(String path) {
        return log.getOrDefault(path, List.of()).size();
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            JSONObject in = new JSONObject();
            form(ex.getRequestURI().getRawQuery(), in);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    in.put(k, json.get(k));
                }
            } else {
                form(body, in);
            }
            byte[] out;
            String type = "application/json;charset=utf-8";
            synchronized (this) {
                log.computeIfAbsent(path, k -> new ArrayList<>()).add(new Req(in, ex.getRequestHeaders()));
                if (path.equals("files/icon.png")) {
                    out = icon;
                    type = "image/png";
                } else if (path.equals("files/update.apk")) {
                    out = apk;
                    type = "application/vnd.android.package-archive";
                } else {
                    String answer = answer(path, in, ex.getRequestHeaders().getFirst("token"));
                    out = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
                }
            }
            if (out == null) {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void form(String text, JSONObject into) throws JSONException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The JSON answer for a path, or null for an unknown path (404). Runs under the lock. */
    private String answer(String path, JSONObject in, String tokenHeader) throws JSONException {
        switch (path) {
            case "sdkapi/appdevice/sdk/init": {
                String guestid = in.optString("guestid");
                if (guestid.isEmpty()) {
                    guestid = "guest" + (++seq);
                }
                guestIds.add(guestid);
                return ok(obj("guestid", guestid));
            }
            case "sdkapi/apiv2/init":
                return ok(obj("onlineTime", 300));
            case "sdkapi/apiv2/online":
                return ok(obj("status", onlineStatus, "warnText", warnText));
            case "sdkapi/redPoint/redPointShow":
                return obj("code", redCode, "message", redCode == 0 ? "成功" : "账号已下线",
                        "data", obj("status", String.valueOf(redCount))).toString();
            case "sdkapi/redPoint/floatball":
                return ok(obj("showStatus", floatShow ? 1 : 0, "content", floatContent,
                        "jumpType", floatJumpType, "jumpUrl", floatJumpUrl));
            case "sdkapi/popup/getloginpopup":
                return popup(loginPopup, "公告");
            case "sdkapi/popup/getlogoutpopup":
                return popup(exitPopup, "退出");
            case "sdkapi/proclamation/getLatestVersion":
                return ok(update ? obj("url", base() + "files/update.apk", "method", updateMethod) : new JSONObject());
            case "sdkapi/members/sendSMS":
            case "sdkapi/password/sendSMS": {
                String mobile = in.optString("mobile");
                smsCodes.put(mobile, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
                return ok(new JSONObject());
            }
            case "sdkapi/apiv2/reguser": {
                String username = in.optString("username");
                if (accounts.containsKey(username)) {
                    return fail("用户名已存在");
                }
                newAccount(username, in.optString("password"), null);
                return ok(obj("username", username));
            }
            case "sdkapi/apiv2/loginbyusername": {
                Account a = accounts.get(in.optString("username"));
                if (a == null) {
                    return fail("用户不存在");
                }
                return a.password.equals(in.optString("password")) ? login(a) : fail("密码错误");
            }
            case "sdkapi/apiv2/loginbytoken": {
                Account a = accounts.get(in.optString("username"));
                return a != null && a.token != null && a.token.equals(in.optString("token"))
                        ? login(a) : fail("登录已失效，请重新登录");
            }
            case "sdkapi/apiv2/loginbyphonetoken": {
                Account a = accounts.get(in.optString("username"));
                return a != null && a.phone != null && phoneOk(a.phone, in.optString("phoneToken"))
                        ? login(a) : fail("登录已失效，请重新登录");
            }
            case "sdkapi/apiv2/loginPhoneCode": {
                String mobile = in.optString("mobile");
                String code = smsCodes.get(mobile);
                return code != null && code.equals(in.optString("code")) ? phoneData(mobile) : fail("验证码错误");
            }
            case "sdkapi/apiv2/loginPhoneToken": {
                String mobile = in.optString("mobile");
                return phoneOk(mobile, in.optString("phoneToken")) ? phoneData(mobile) : fail("登录已失效，请重新登录");
            }
            case "sdkapi/apiv2/bindingaccout": {
                String mobile = in.optString("mobile");
                if (!phoneOk(mobile, in.optString("phoneToken"))) {
                    return fail("登录已失效，请重新登录");
                }
                return ok(obj("username", newAccount(null, null, mobile).username));
            }
            case "sdkapi/apiv2/checkmobile": {
                String mobile = in.optString("mobile");
                return ok(obj("isBuff", tokenHeader != null && phoneOk(mobile, tokenHeader) ? 1 : 0));
            }
            case "sdkapi/apiv2/checkbufftoken":
            case "sdkapi/apiv2/getbuffphone": {
                String phone = buffTokens.get(in.optString("bufToken"));
                if (phone == null) {
                    return fail("bufToken无效");
                }
                return obj("code", 0, "message", "", "data",
                        obj("phone", phone, "token", phoneTokens.get(phone), "fastLogin", 1)).toString();
            }
            case "GetSdkJson": {
                String host = routeHosts.get(in.optString("pf"));
                return obj("result", host == null ? ""
                        : "\"" + Base64.getEncoder().encodeToString(host.getBytes(StandardCharsets.UTF_8)) + "\"")
                        .toString();
            }
            case "account/loginfilter": {
                String msg = blocked.get(in.optString("uid"));
                return msg == null ? obj("code", 0).toString() : obj("code", 1, "msg", msg).toString();
            }
            case "sdkapi/members/getMember": {
                Account a = accounts.get(in.optString("username"));
                return a == null ? fail("用户不存在") : ok(obj("mobile", a.phone == null ? "" : a.phone, "email", ""));
            }
            case "sdkapi/password/findByMobile": {
                String mobile = in.optString("mobile");
                String code = smsCodes.get(mobile);
                if (code == null || !code.equals(in.optString("code"))) {
                    return fail("验证码错误");
                }
                List<String> users = phoneUsers.getOrDefault(mobile, List.of());
                String username = in.optString("username", users.isEmpty() ? "" : users.get(0));
                if (!users.contains(username)) {
                    return fail("该手机号未绑定账号");
                }
                smsCodes.remove(mobile);
                accounts.get(username).password = in.optString("password");
                return ok(obj("username", username));
            }
            case "sdkapi/password/findByEmail":
                // accounts here have no mail address, so no address belongs to one
                return fail("该邮箱未绑定账号");
            case "sdkapi/apiv2/newmembers":
            case "sdkapi/members/realnameauth":
            case "sdkapi/members/addRoleInfo": {
                Account a = byToken(tokenHeader);
                if (a == null) {
                    return fail("登录已失效，请重新登录");
                }
                if (path.endsWith("newmembers")) {
                    a.password = in.optString("password");
                } else if (path.endsWith("realnameauth")) {
                    a.identity = in;
                } else {
                    a.roles.add(in);
                }
                return ok(obj("username", a.username));
            }
            case "sdkapi/statistics/collectburiedpoint":
            case "sdkapi/statistics/sdkcollectdata":
            case "sdkapi/popup/readpopup":
            case "sdkapi/proclamation/addReadRecord":
            case "sdkapi/members/sendVoiceVerifyCode":
                return ok(new JSONObject());
            default:
                return null;
        }
    }

    private Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (a.token != null && a.token.equals(token)) {
                return a;
            }
        }
        return null;
    }

    private String popup(boolean show, String title) throws JSONException {
        return ok(obj("popStatus", show ? 0 : 1, "id", 1, "title", title, "content", title + "内容",
                "icon", base() + "files/icon.png", "jumpType", 0, "url", ""));
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String phoneToken(String phone) {
        phoneUsers.computeIfAbsent(phone, p -> new ArrayList<>());
        return phoneTokens.computeIfAbsent(phone, p -> "pt" + newToken());
    }

    private boolean phoneOk(String phone, String phoneToken) {
        return phoneTokens.containsKey(phone) && phoneTokens.get(phone).equals(phoneToken);
    }

    private Account newAccount(String username, String password, String phone) {
        Account a = new Account();
        a.gameUserid = String.valueOf(100000 + (++seq));
        a.username = username != null ? username : "yx" + a.gameUserid;
        a.password = password != null ? password : newToken();
        a.cpToken = "cp" + newToken();
        a.phone = phone;
        accounts.put(a.username, a);
        if (phone != null) {
            phoneToken(phone);
            phoneUsers.get(phone).add(a.username);
        }
        return a;
    }

    private String login(Account a) throws JSONException {
        a.token = newToken();
        return ok(obj("username", a.username, "token", a.token, "cpToken", a.cpToken, "popupStatus", popupStatus,
                "closeStatus", 0, "gameUsername", a.username, "gameUserid", a.gameUserid));
    }

    /** PHONE data; a phone with no account yet gets one. */
    private String phoneData(String phone) throws JSONException {
        String token = phoneToken(phone);
        if (phoneUsers.get(phone).isEmpty()) {
            newAccount(null, null, phone);
        }
        return ok(obj("phone", phone, "phoneToken", token, "usernames", new JSONArray(phoneUsers.get(phone))));
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String ok(JSONObject data) throws JSONException {
        return obj("code", 0, "message", "成功", "data", data).toString();
    }

    private static String fail(String message) throws JSONException {
        return obj("code", 1, "message", message).toString();
    }
}
