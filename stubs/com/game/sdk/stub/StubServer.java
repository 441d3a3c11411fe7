/*
 * Every request passes through handle(). A GET goes to get(), which answers with a generated
 * captcha PNG, a checkerboard image or the update zip. A POST body is parsed as JSON and handed to
 * api() while holding the class lock, which also guards all the static maps. api() first serves
 * the calls that need no session, then finds the account by the token header, drops it when any
 * sent user id differs, and passes the listed session paths to session(). A failed check throws
 * Refusal, which handle() turns into a 200 reply with that code and message; an unknown path gets
 * 404, and an unparsable body gets code 1.
 */
package com.game.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain stand-in for the maker's sign-in, game and billing API that the SDK calls over HTTPS. It is NOT the real
 * service: it keeps its state in memory, answers the paths that the SDK's code calls in the shapes that its parsers
 * read, computed from the request and from what it was sent before, and checks what such a service would check
 * (unknown account, wrong password, wrong or expired code, a token that is not the account's: non-zero code and a
 * message then). Codes that would go to a phone (SMS, voice), an email or into a captcha image land in an outbox
 * instead.
 *
 * start() serves HTTPS on port 443 of the address that sdkapi.gamecenter.example resolves to (a hosts file given with
 * -Djdk.net.hosts.file points it and sdkapi.gamesdk.example and sdkapi.example at this machine), with the PKCS12 key
 * store named by -Dstub.keystore (password changeit, alias stub); its threads are daemons, so it stops with the JVM.
 * reset() puts the state back to stubs/stub-data.json; lastCode(phone, email or commitKey) reads the outbox; config()
 * is the live data file, which tests may change in memory.
 *
 * stubs/stub-data.json:
 * - accounts: [{userid, username, password, mobile ("" for none), email}], the starting accounts (read by reset()).
 * - securityPrompt: {usernames, message, popupWindowType, popupWindow {title, description, button1, button2 each
 *   {text, action, actionType}}}: a login or account lookup of these usernames answers code 3 with it (V2Safe).
 * - realName: {usernames, closeStatus}: these accounts log in with popupStatus 1 until members/realnameauth succeeds.
 * - latestVersion: {versionCode, method, apk}: getLatestVersion offers url = apk and method only when versionCode is
 *   above the request's currentVersion; the apk's URL path is served as a zip of 64 KB.
 * - loginPopup, exitAd: {id, popType, popTitle, popContent, popImg, icon, linkType, linkUrl, pushFrequency, closeable}
 *   or absent for none; a login popup that the account has read (popup/readpopup) is not offered again.
 * - notices: [{prid, title}]: redPointShow's status counts those the account has not read (addReadRecord).
 * - codeTtlSeconds: how long SMS, voice and captcha codes stay valid.
 * Images: GET /sdkapi/img/NAME.png on any of the names answers a generated PNG.
 *
 * Rules: each login gives the account a new login token (the old one stops working); each code login gives the
 * number a new phone token; codes are 4 digits and used up by a successful check; logged-in calls are recognised by
 * the token header (and userId where sent non-empty): a wrong one gets code 1001, a username that is not the
 * session's gets code 1; a members/addRoleInfo with no token and userid "" is a report from before any login (the
 * init report), checked the same but kept with no account. password/sendSMS sends the reset code to the account's
 * mobile, or to its email (lastCode(email)) when it has no mobile, and password/findByMobile checks the code sent
 * there; an account with neither is refused. realnameauth wants realName in Chinese characters and an 18-character
 * cardNo with the national check digit (e.g. 11010519491231002X). The data file is read from stubs/ in the working
 * directory.
 */
public final class StubServer {

    private static final File DATA = new File("stubs/stub-data.json");
    private static final String[] DIGITS = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11111000100010000010000011000101110",
            "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100"};

    private static HttpsServer server;
    private static JSONObject config;
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<String, String> phoneTokens = new HashMap<>();
    private static final Map<String, Code> loginCodes = new HashMap<>();
    private static final Map<String, Code> resetCodes = new HashMap<>();
    private static final Map<String, Code> captchas = new HashMap<>();
    private static final Map<String, String> outbox = new HashMap<>();
    private static final Random random = new Random();

    private static class Account {
        String userid, username, password, mobile, email, token;
        boolean realNameDone;
        final Set<String> readNotices = new HashSet<>();
        final Set<Integer> readPopups = new HashSet<>();
        final Map<String, JSONObject> roles = new HashMap<>();
        final Map<String, Long> clicks = new HashMap<>();
    }

    private static class Code {
        final String value;
        final long expires;

        Code(String value) {
            this.value = value;
            this.expires = System.currentTimeMillis() + config.optLong("codeTtlSeconds", 300) * 1000;
        }
    }

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        if (config == null) {
            reset();
        }
        String keyStore = System.getProperty("stub.keystore");
        if (keyStore == null) {
            throw new IllegalStateException("-Dstub.keystore=<PKCS12 key store of the stand-in> is not set");
        }
        try {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            InetAddress address = InetAddress.getByName("sdkapi.gamecenter.example");
            final HttpsServer s = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // the dispatcher thread takes its daemon flag from the thread that starts it
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server could not start on port 443", e);
        }
    }

    /** Puts every account, token, code, read mark and config() back to stubs/stub-data.json. */
    public static synchronized void reset() {
        try {
            config = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
            accounts.clear();
            tokens.clear();
            phoneTokens.clear();
            loginCodes.clear();
            resetCodes.clear();
            captchas.clear();
            outbox.clear();
            JSONArray list = config.optJSONArray("accounts");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Account a = new Account();
                a.userid = o.getString("userid");
                a.username = o.getString("username");
                a.password = o.getString("password");
                a.mobile = o.optString("mobile", "");
                a.email = o.optString("email", "");
                accounts.put(a.username, a);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + DATA.getAbsolutePath(), e);
        }
    }

    /** The last code sent to this phone (SMS or voice) or email, or drawn for this captcha commitKey, or null. */
    public static synchronized String lastCode(String address) {
        return outbox.get(address);
    }

    /** The live data of stubs/stub-data.json; changes apply to the next requests. */
    public static synchronized JSONObject config() {
        if (config == null) {
            reset();
        }
        return config;
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject out;
            try {
                JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                synchronized (StubServer.class) {
                    out = api(path, body, ex.getRequestHeaders().getFirst("token"),
                            ex.getRequestHeaders().getFirst("userId"));
                }
            } catch (JSONException e) {
                out = msg(1, "参数格式错误");
            } catch (Refusal r) {
                out = msg(r.code, r.getMessage());
            }
            int status = out == null ? 404 : 200;
            if (out == null) {
                out = msg(404, "接口不存在");
            }
            // non-ASCII as \\u escapes, so the reply reads the same in any default charset
            StringBuilder sb = new StringBuilder();
            for (char c : out.toString().toCharArray()) {
                sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
            }
            send(ex, status, "application/json;charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void get(HttpExchange ex, String path) throws Exception {
        byte[] bytes = null;
        String type = "image/png";
        synchronized (StubServer.class) {
            JSONObject version = config.optJSONObject("latestVersion");
            String apk = version == null ? "" : version.optString("apk");
            if (path.equals("/sdkapi/captcha/getcode")) {
                String key = query(ex.getRequestURI(), "commitKey");
                if (!key.isEmpty()) {
                    Code code = new Code(String.format("%04d", random.nextInt(10000)));
                    captchas.put(key, code);
                    outbox.put(key, code.value);
                    bytes = captcha(code.value);
                }
            } else if (path.matches("/sdkapi/img/[\\w.-]+\\.png")) {
                int c = path.hashCode();
                bytes = png(240, 120, (x, y) -> ((x / 24 + y / 24) % 2 == 0) ? c & 0xffffff : ~c & 0xffffff);
            } else if (!apk.isEmpty() && path.equals(URI.create(apk).getPath())) {
                bytes = apk(version.optInt("versionCode"));
                type = "application/vnd.android.package-archive";
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static String query(URI uri, String name) {
        String q = uri.getQuery();
        for (String part : q == null ? new String[0] : q.split("&")) {
            if (part.startsWith(name + "=")) {
                return part.substring(name.length() + 1);
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- API

    /** A refused request: answered with this code and message. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    private static JSONObject api(String path, JSONObject b, String token, String userIdHeader) throws JSONException {
        switch (path) {
            case "/sdkapi/apiv2/loginbyusername":
                return login(b, "password");
            case "/sdkapi/apiv2/loginbytoken":
                return login(b, "token");
            case "/sdkapi/apiv2/loginbyphonetoken":
                return login(b, "phoneToken");
            case "/sdkapi/apiv2/loginPhoneToken":
            case "/sdkapi/apiv2/loginPhoneCode":
                return phoneLogin(b, path.endsWith("Code"));
            case "/sdkapi/members/sendSMS":
            case "/sdkapi/members/sendVoiceVerifyCode":
                sendCode(loginCodes, mobile(b));
                return msg(0, path.endsWith("sendSMS") ? "验证码已发送" : "语音验证码已发送，请注意接听来电")
                        .put("mobile", str(b, "mobile"));
            case "/sdkapi/password/sendSMS":
                Account user = account(b);
                sendCode(resetCodes, resetAddress(user));
                if (user.mobile.isEmpty()) {
                    return msg(0, "验证码已发送至邮箱" + user.email.replaceAll("(?<=^.).*(?=@)", "***"))
                            .put("mobile", "").put("username", user.username);
                }
                String masked = user.mobile.substring(0, 3) + "****" + user.mobile.substring(7);
                return msg(0, "验证码已发送至" + masked).put("mobile", masked).put("username", user.username);
            case "/sdkapi/apiv2/newmembers":
                return msg(0, "获取成功").put("username", freeName());
            case "/sdkapi/apiv2/reguser":
                return register(b);
            case "/sdkapi/members/getMember":
                return getMember(b);
            case "/sdkapi/password/findByMobile":
                return findByMobile(b);
            case "/sdkapi/proclamation/getLatestVersion":
                return latestVersion(b);
            case "/sdkapi/popup/getlogoutpopup":
                Account owner = tokens.get(str(b, "token"));
                return owner == null ? msg(1001, "未登录") : popup(owner, "exitAd", false);
            default:
                break;
        }
        // the rest needs a session: the token header, and the user id where one is sent
        Account a = tokens.get(token == null ? "" : token);
        for (String id : new String[]{userIdHeader, str(b, "userId"), str(b, "userid")}) {
            if (a != null && id != null && !id.isEmpty() && !id.equals(a.userid)) {
                a = null;
            }
        }
        // a role report before any login (the init report): no token and userid "", kept with no account
        if (a == null && path.endsWith("/addRoleInfo") && (token == null || token.isEmpty())
                && str(b, "userid").isEmpty()) {
            a = new Account();
        }
        switch (path) {
            case "/sdkapi/members/realnameauth":
            case "/sdkapi/members/addRoleInfo":
            case "/sdkapi/redPoint/redPointShow":
            case "/sdkapi/statistics/sdkcollectdata":
            case "/sdkapi/proclamation/addReadRecord":
            case "/sdkapi/popup/getloginpopup":
            case "/sdkapi/popup/readpopup":
                if (a == null) {
                    return msg(1001, "登录已失效，请重新登录");
                }
                if (!str(b, "username").isEmpty() && !str(b, "username").equals(a.username)) {
                    throw new Refusal(1, "账号与登录信息不符");
                }
                return session(path, a, b);
            default:
                return null;
        }
    }

    private static JSONObject session(String path, Account a, JSONObject b) throws JSONException {
        switch (path) {
            case "/sdkapi/members/realnameauth":
                return realName(a, b);
            case "/sdkapi/members/addRoleInfo":
                require(b, "roleid", "rolename", "serverid");
                if (b.optInt("trackingId") < 1 || b.optInt("trackingId") > 8) {
                    throw new Refusal(1, "上报类型错误");
                }
                a.roles.put(str(b, "serverid") + "/" + str(b, "roleid"), b);
                return msg(0, "角色信息上报成功");
            case "/sdkapi/redPoint/redPointShow":
                int unread = 0;
                for (JSONObject notice : list("notices")) {
                    unread += a.readNotices.contains(notice.optString("prid")) ? 0 : 1;
                }
                return msg(0, "获取成功").put("status", String.valueOf(unread));
            case "/sdkapi/statistics/sdkcollectdata":
                return clicks(a, b);
            case "/sdkapi/proclamation/addReadRecord":
                require(b, "prid");
                for (JSONObject notice : list("notices")) {
                    if (notice.optString("prid").equals(str(b, "prid"))) {
                        a.readNotices.add(str(b, "prid"));
                        return msg(0, "已读");
                    }
                }
                throw new Refusal(1, "公告不存在");
            case "/sdkapi/popup/getloginpopup":
                return popup(a, "loginPopup", true);
            default:
                require(b, "id");
                for (String key : new String[]{"loginPopup", "exitAd"}) {
                    JSONObject p = config.optJSONObject(key);
                    if (p != null && String.valueOf(p.optInt("id")).equals(str(b, "id"))) {
                        a.readPopups.add(p.optInt("id"));
                        return msg(0, "已记录");
                    }
                }
                throw new Refusal(1, "弹窗不存在");
        }
    }

    /** Account logins; secret is the password, the account's login token or a phone token. */
    private static JSONObject login(JSONObject b, String secret) throws JSONException {
        require(b, "username", secret, "gameid");
        Account a = account(b);
        String value = str(b, secret);
        if (secret.equals("password") && !value.equals(a.password)) {
            throw new Refusal(1, "密码错误");
        }
        if (secret.equals("token") && !value.equals(a.token)) {
            throw new Refusal(1001, "登录已失效，请重新登录");
        }
        if (secret.equals("phoneToken")) {
            if (!phoneTokens.containsValue(value)) {
                throw new Refusal(1001, "手机登录已失效，请重新获取验证码");
            }
            if (!value.equals(phoneTokens.get(a.mobile))) {
                throw new Refusal(1, "该账号未绑定此手机号");
            }
        }
        JSONObject prompt = securityPrompt(a);
        return prompt != null ? prompt : loggedIn(a, "登录成功");
    }

    private static JSONObject loggedIn(Account a, String message) throws JSONException {
        tokens.remove(a.token == null ? "" : a.token);
        a.token = newToken();
        tokens.put(a.token, a);
        JSONObject realName = config.optJSONObject("realName");
        boolean ask = !a.realNameDone && realName != null && contains(realName.optJSONArray("usernames"), a.username);
        JSONObject data = new JSONObject()
                .put("token", a.token)
                .put("cpToken", newToken())
                .put("gameUsername", a.username)
                .put("gameUserid", a.userid)
                .put("closeStatus", realName == null ? 1 : realName.optInt("closeStatus", 1))
                .put("popupStatus", ask ? 1 : 0);
        return msg(0, message).put("data", data);
    }

    /** Code 3 with the configured popupWindow for the accounts that securityPrompt names, else null. */
    private static JSONObject securityPrompt(Account a) throws JSONException {
        JSONObject sp = config.optJSONObject("securityPrompt");
        if (sp == null || !contains(sp.optJSONArray("usernames"), a.username)) {
            return null;
        }
        return msg(3, sp.optString("message", "账号存在安全风险"))
                .put("popupWindowType", sp.optInt("popupWindowType"))
                .put("popupWindow", sp.optJSONObject("popupWindow"));
    }

    private static JSONObject phoneLogin(JSONObject b, boolean byCode) throws JSONException {
        require(b, "mobile", byCode ? "code" : "phoneToken", "gameid");
        String mobile = mobile(b);
        List<String> names = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.mobile.equals(mobile)) {
                names.add(a.username);
            }
        }
        if (byCode) {
            checkCode(loginCodes, mobile, str(b, "code"));
            if (names.isEmpty()) {
                // a number without an account gets one on its first code login
                Account a = newAccount(accounts.containsKey("m" + mobile) ? freeName() : "m" + mobile,
                        newToken().substring(0, 12));
                a.mobile = mobile;
                names.add(a.username);
            }
            phoneTokens.put(mobile, newToken());
        } else if (!str(b, "phoneToken").equals(phoneTokens.get(mobile))) {
            throw new Refusal(1001, "手机登录已失效，请重新获取验证码");
        }
        JSONObject data = new JSONObject().put("usernames", new JSONArray(names))
                .put("phoneToken", phoneTokens.get(mobile));
        return msg(0, "登录成功").put("data", data);
    }

    private static void sendCode(Map<String, Code> codes, String address) {
        Code code = new Code(String.format("%04d", random.nextInt(10000)));
        codes.put(address, code);
        outbox.put(address, code.value);
    }

    /** Passes when value is the code last sent to the number or email and still valid, and uses it up. */
    private static void checkCode(Map<String, Code> codes, String address, String value) {
        Code code = codes.get(address);
        if (code == null || code.expires < System.currentTimeMillis()) {
            throw new Refusal(1, "验证码已失效，请重新获取");
        }
        if (!code.value.equals(value)) {
            throw new Refusal(1, "验证码错误");
        }
        codes.remove(address);
    }

    private static JSONObject register(JSONObject b) throws JSONException {
        require(b, "username", "password", "gameid");
        String username = str(b, "username");
        if (!username.matches("[A-Za-z][A-Za-z0-9_]{5,19}")) {
            throw new Refusal(1, "用户名需为6-20位字母、数字或下划线，以字母开头");
        }
        password(b);
        if (accounts.containsKey(username)) {
            throw new Refusal(1, "用户名已存在");
        }
        return loggedIn(newAccount(username, str(b, "password")), "注册成功");
    }

    private static JSONObject getMember(JSONObject b) throws JSONException {
        require(b, "username", "code", "commitKey");
        Code captcha = captchas.get(str(b, "commitKey"));
        if (captcha == null || captcha.expires < System.currentTimeMillis()) {
            throw new Refusal(1, "图片验证码已失效，请刷新");
        }
        if (!captcha.value.equals(str(b, "code"))) {
            throw new Refusal(1, "图片验证码错误");
        }
        captchas.remove(str(b, "commitKey"));
        Account a = account(b);
        JSONObject prompt = securityPrompt(a);
        return prompt != null ? prompt : msg(0, "查询成功").put("username", a.username).put("userid", a.userid)
                .put("mobile", a.mobile).put("email", a.email);
    }

    private static JSONObject findByMobile(JSONObject b) throws JSONException {
        require(b, "username", "code", "password");
        Account a = account(b);
        String address = resetAddress(a);
        if (!str(b, "mobile").isEmpty() && !str(b, "mobile").equals(a.mobile)) {
            throw new Refusal(1, "手机号与账号不匹配");
        }
        password(b);
        checkCode(resetCodes, address, str(b, "code"));
        a.password = str(b, "password");
        tokens.remove(a.token == null ? "" : a.token);
        a.token = null;
        return msg(0, "密码修改成功");
    }

    private static JSONObject latestVersion(JSONObject b) throws JSONException {
        require(b, "currentVersion", "gameid");
        int current;
        try {
            current = Integer.parseInt(str(b, "currentVersion"));
        } catch (NumberFormatException e) {
            throw new Refusal(1, "版本号格式错误");
        }
        JSONObject v = config.optJSONObject("latestVersion");
        if (v == null || v.optInt("versionCode") <= current) {
            return msg(0, "已是最新版本").put("latestVersion", String.valueOf(current));
        }
        return msg(0, "发现新版本").put("latestVersion", String.valueOf(v.optInt("versionCode")))
                .put("method", v.optString("method")).put("url", v.optString("apk"));
    }

    private static JSONObject realName(Account a, JSONObject b) throws JSONException {
        require(b, "realName", "cardNo");
        String name = str(b, "realName");
        String card = str(b, "cardNo").toUpperCase();
        if (!name.matches("[\\p{IsHan}·]{2,20}")) {
            throw new Refusal(1, "请输入真实姓名");
        }
        int sum = 0;
        for (int i = 0; card.matches("\\d{17}[\\dX]") && i < 17; i++) {
            sum += (card.charAt(i) - '0') * new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2}[i];
        }
        if (!card.matches("\\d{17}[\\dX]") || "10X98765432".charAt(sum % 11) != card.charAt(17)) {
            throw new Refusal(1, "身份证号码不正确");
        }
        a.realNameDone = true;
        return msg(0, "实名认证成功").put("realName", name)
                .put("cardNo", card.substring(0, 4) + "**********" + card.substring(14));
    }

    /** Adds the counters (every field but the ids) to the account's totals; all must be whole numbers >= 0. */
    private static JSONObject clicks(Account a, JSONObject b) throws JSONException {
        Map<String, Long> counts = new HashMap<>();
        for (Iterator<String> it = b.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.matches("userid|imei|gameid|agent")) {
                try {
                    counts.put(key, Long.parseLong(str(b, key)));
                } catch (NumberFormatException e) {
                    counts.put(key, -1L);
                }
                if (counts.get(key) < 0) {
                    throw new Refusal(1, "统计数据格式错误: " + key);
                }
            }
        }
        counts.forEach((key, n) -> a.clicks.merge(key, n, Long::sum));
        return msg(0, "上报成功");
    }

    private static JSONObject popup(Account a, String key, boolean hideRead) throws JSONException {
        JSONObject p = config.optJSONObject(key);
        if (p == null || (hideRead && a.readPopups.contains(p.optInt("id")))) {
            return msg(0, "暂无弹窗").put("popStatus", 1).put("data", new JSONObject());
        }
        return msg(0, "获取成功").put("popStatus", 0).put("data", new JSONObject(p.toString()));
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject msg(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static String str(JSONObject o, String key) {
        return o.isNull(key) ? "" : o.optString(key);
    }

    private static void require(JSONObject b, String... keys) {
        for (String key : keys) {
            if (str(b, key).isEmpty()) {
                throw new Refusal(1, "缺少参数" + key);
            }
        }
    }

    private static Account account(JSONObject b) {
        Account a = accounts.get(str(b, "username"));
        if (a == null) {
            throw new Refusal(1, "账号不存在");
        }
        return a;
    }

    /** Where a reset code goes: the account's mobile, else its email; an account with neither is refused. */
    private static String resetAddress(Account a) {
        if (a.mobile.isEmpty() && a.email.isEmpty()) {
            throw new Refusal(1, "该账号未绑定手机或邮箱");
        }
        return a.mobile.isEmpty() ? a.email : a.mobile;
    }

    private static String mobile(JSONObject b) {
        require(b, "mobile");
        if (!str(b, "mobile").matches("1[3-9]\\d{9}")) {
            throw new Refusal(1, "手机号格式不正确");
        }
        return str(b, "mobile");
    }

    private static void password(JSONObject b) {
        if (str(b, "password").length() < 6 || str(b, "password").length() > 20) {
            throw new Refusal(1, "密码长度需为6-20位");
        }
    }

    private static List<JSONObject> list(String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = config.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static boolean contains(JSONArray list, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (value.equals(list.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String freeName() {
        String name;
        do {
            name = "yx" + (1000000 + random.nextInt(9000000));
        } while (accounts.containsKey(name));
        return name;
    }

    private static Account newAccount(String username, String password) {
        Account a = new Account();
        int id = 10000;
        for (Account other : accounts.values()) {
            id = Math.max(id, Integer.parseInt(other.userid));
        }
        a.userid = String.valueOf(id + 1);
        a.username = username;
        a.password = password;
        a.mobile = "";
        a.email = "";
        accounts.put(username, a);
        return a;
    }

    // ---------------------------------------------------------------- files

    private interface Pixels {
        int rgb(int x, int y);
    }

    /** A 4-digit captcha: 5x7 digits drawn 4 times larger, each a little up or down, dark on light grey. */
    private static byte[] captcha(String code) throws IOException {
        int[] shift = new int[code.length()];
        for (int i = 0; i < shift.length; i++) {
            shift[i] = random.nextInt(9) - 4;
        }
        return png(120, 44, (x, y) -> {
            int d = (x - 6) / 28;
            if (x >= 6 && d < 4) {
                int col = (x - 6) % 28 / 4, dy = y - 8 - shift[d];
                if (col < 5 && dy >= 0 && dy < 28 && DIGITS[code.charAt(d) - '0'].charAt(dy / 4 * 5 + col) == '1') {
                    return 0x1a3c8c;
                }
            }
            return (x * 7 + y * 13) % 17 == 0 ? 0x9aa0b0 : 0xe8eaf0;
        });
    }

    private static byte[] png(int w, int h, Pixels pixels) throws IOException {
        byte[] raw = new byte[h * (w * 3 + 1)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                int c = pixels.rgb(x, y);
                raw[i++] = (byte) (c >> 16);
                raw[i++] = (byte) (c >> 8);
                raw[i++] = (byte) c;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** The update package: a zip of 64 KB whose content follows the version. */
    private static byte[] apk(int versionCode) throws IOException {
        byte[] payload = new byte[64 * 1024];
        new Random(versionCode).nextBytes(payload);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/update-" + versionCode + ".bin"));
            zip.write(payload);
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
