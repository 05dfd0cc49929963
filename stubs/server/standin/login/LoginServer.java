/*
 * Stand-in for the sign-in server of the login SDK (com.yy.android.independentlogin), on 127.0.0.1. It answers
 * each request from what the request says and keeps its accounts, codes, tickets and sessions in memory:
 * SMS/voice codes, register, account check, phone+password auth and grant (as_session / s_session blobs in
 * 3DES), SMS login, password reset and change, SNS login/check with a third-party token, SNS token refresh,
 * user info, server time, logout, gateway IP list and login reports. Replies are
 * {"appId", "sign", "data": {"result_code", "result_desc", ...}}. Point the SDK at it with the system property
 * standin.login=http://127.0.0.1:PORT (see url()).
 */
package standin.login;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginServer {

    private static final String LIFE_MINUTES = "1440";
    private static final String[] PROFILE_FIELDS = {"nickname", "gender", "region", "birthday", "signature", "portrait", "moreInfo"};

    /** Answer of one call: result code, description, extra data fields. */
    private static final class Reply {
        final JsonObject data = new JsonObject();

        Reply(String code, String desc) {
            data.addProperty("result_code", code);
            data.addProperty("result_desc", desc);
        }

        Reply put(String key, String value) {
            data.addProperty(key, value);
            return this;
        }
    }

    private static final class Account {
        final long uid;
        String passwordHash;
        final Map<String, String> profile = new HashMap<>();

        Account(long uid, String passwordHash) {
            this.uid = uid;
            this.passwordHash = passwordHash;
        }
    }

    /** A ticket (as_tgt) or a session (s_t), with the key its as_auth is sealed with. */
    private static final class Grant {
        final Account account;
        final String key;

        Grant(Account account, String key) {
            this.account = account;
            this.key = key;
        }
    }

    private final String appId;
    private final String appKey;
    private final String signKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> authCodes = new HashMap<>();
    private final Map<String, Grant> tickets = new HashMap<>();
    private final Map<String, Grant> sessions = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private long nextUid = 100001;
    private HttpServer http;

    public LoginServer(String appId, String appKey, String signKey) {
        this.appId = appId;
        this.appKey = appKey;
        this.signKey = signKey;
    }

    /** Starts on 127.0.0.1 at port (0: a free one). */
    public synchronized LoginServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                throw e;
            }
        });
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The value of the system property standin.login. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last code sent to a mobile by SMS or voice (what its owner would read on the phone). */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The data of each login report received, in order. */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized boolean hasAccount(String name) {
        return accounts.containsKey(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.equals("/ip/list")) {
            body = ipList(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            String key = appKey;
            if ("POST".equals(exchange.getRequestMethod())) {
                form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                key = signKey;
            }
            Reply reply;
            synchronized (this) {
                reply = answer(path, form, key);
            }
            if (reply == null) {
                status = 404;
                body = new byte[0];
            } else {
                String data = reply.data.toString();
                JsonObject envelope = new JsonObject();
                envelope.addProperty("appId", appId);
                envelope.addProperty("sign", sha256("data=" + data + "&key=" + appKey));
                envelope.add("data", reply.data);
                body = envelope.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String ipList(String query) {
        String isp = query != null && query.startsWith("isp=") ? query.substring(4) : "tel";
        return "{\"lastUpdateTime\":" + System.currentTimeMillis() + ",\"addresses\":[{\"type\":\"" + isp
                + "\",\"ips\":[\"127.0.0.1:" + http.getAddress().getPort() + "\"]}]}";
    }

    private Reply answer(String path, Map<String, String> form, String key) {
        String data = form.getOrDefault("data", "");
        if (!appId.equals(form.get("appId"))) {
            return new Reply("20003", "appid error");
        }
        if (path.equals("/time")) {
            return ok().put("serverTime", String.valueOf(System.currentTimeMillis()));
        }
        if (!sha256("data=" + data + "&key=" + key).equals(form.get("sign"))) {
            return new Reply("20405", "sign error");
        }
        JsonObject req;
        try {
            req = JsonParser.parseString(data).getAsJsonObject();
        } catch (RuntimeException e) {
            return new Reply("20001", "data error");
        }
        switch (path) {
            case "/sms/send":
                return sendCode(str(req, "mobile"));
            case "/sms/verify":
                return verifyCode(str(req, "mobile"), str(req, "smscode"));
            case "/account/check":
                return accounts.containsKey(str(req, "account")) ? new Reply("20201", "account exists") : ok();
            case "/account/email":
                return accounts.containsKey(str(req, "email")) ? ok() : new Reply("20202", "no such account");
            case "/account/register":
                return register(req);
            case "/as/auth":
                return auth(req);
            case "/as/grant":
                return grant(req);
            case "/sms/login":
                return smsLogin(req);
            case "/password/mobile":
                return resetPassword(req);
            case "/password/account":
                return changePassword(req);
            case "/open/login":
            case "/open/check":
                return openLogin(req, path.equals("/open/check"));
            case "/open/refresh":
                return refresh(req);
            case "/user/fields":
                return userInfo(req);
            case "/user/update":
                return updateUserInfo(req);
            case "/session/check":
                return checkedGrant(req, false);
            case "/session/logout":
                return checkedGrant(req, true);
            case "/report/fail":
            case "/report/success":
                reports.add(data);
                return ok();
            default:
                return null;
        }
    }

    private Reply sendCode(String mobile) {
        if (mobile.isEmpty()) {
            return new Reply("20001", "mobile empty");
        }
        codes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
        // What the phone would show its owner (the start command's user reads the code here).
        System.out.println("[stand-in SMS to " + mobile + "] code " + codes.get(mobile));
        return ok();
    }

    /** 00000 when code is the code sent to the mobile or the authcode given for it. */
    private String checkCode(String mobile, String code) {
        if (!codes.containsKey(mobile) && !authCodes.containsKey(mobile)) {
            return "20101";
        }
        return code.equals(codes.get(mobile)) || code.equals(authCodes.get(mobile)) ? "00000" : "20102";
    }

    private Reply verifyCode(String mobile, String code) {
        String result = checkCode(mobile, code);
        if (!result.equals("00000")) {
            return new Reply(result, "code error");
        }
        String authCode = randomHex(8);
        authCodes.put(mobile, authCode);
        return ok().put("authcode", authCode);
    }

    private Reply register(JsonObject req) {
        String account = str(req, "account");
        String password = str(req, "password");
        if (account.isEmpty() || password.isEmpty()) {
            return new Reply("20002", "required field empty");
        }
        if (accounts.containsKey(account)) {
            return new Reply("20201", "account exists");
        }
        String result = checkCode(account, str(req, "authcode"));
        if (!result.equals("00000")) {
            return new Reply(result, "code error");
        }
        codes.remove(account);
        authCodes.remove(account);
        Account created = new Account(nextUid++, password);
        if (req.has("user_info") && req.get("user_info").isJsonObject()) {
            JsonObject info = req.getAsJsonObject("user_info");
            for (String field : PROFILE_FIELDS) {
                if (info.has(field) && !info.get(field).isJsonNull()) {
                    created.profile.put(field, info.get(field).getAsString());
                }
            }
        }
        accounts.put(account, created);
        return ok().put("uuid", encrypt(String.valueOf(created.uid), password));
    }

    private Reply auth(JsonObject req) {
        Account account = accounts.get(str(req, "account"));
        if (account == null) {
            return new Reply("20202", "no such account");
        }
        String ts = decrypt(str(req, "ts"), account.passwordHash);
        if (ts == null || !ts.matches("\\d+")) {
            return new Reply("20403", "auth invalid");
        }
        String asKey = randomHex(16);
        String ticket = randomHex(16);
        tickets.put(ticket, new Grant(account, asKey));
        String session = System.currentTimeMillis() + "," + LIFE_MINUTES + "," + asKey;
        return ok().put("as_session", encrypt(session, account.passwordHash)).put("as_tgt", ticket);
    }

    /** A new session of the account, its s_session sealed with sealKey. */
    private Reply newSession(Account account, String sealKey, String snsPart) {
        String sKey = randomHex(16);
        String token = randomHex(16);
        sessions.put(token, new Grant(account, sKey));
        String session = account.uid + "," + System.currentTimeMillis() + "," + LIFE_MINUTES + "," + sKey + snsPart;
        return ok().put("s_session", encrypt(session, sealKey)).put("s_t", token);
    }

    /** The ticket or session named by as_tgt (or s_t) whose as_auth opens with its key and names its owner. */
    private Object findGrant(JsonObject req) {
        String name = req.has("as_tgt") ? str(req, "as_tgt") : str(req, "s_t");
        Grant grant = tickets.containsKey(name) ? tickets.get(name) : sessions.get(name);
        if (grant == null) {
            return new Reply("20402", "ticket invalid");
        }
        String auth = decrypt(str(req, "as_auth"), grant.key);
        if (auth == null || auth.indexOf(',') < 0) {
            return new Reply("20403", "auth invalid");
        }
        String owner = auth.substring(0, auth.indexOf(','));
        boolean ownerMatches = owner.equals(String.valueOf(grant.account.uid)) || grant.account == accounts.get(owner);
        return ownerMatches ? grant : new Reply("20404", "auth and ticket mismatch");
    }

    private Reply grant(JsonObject req) {
        Object found = findGrant(req);
        if (found instanceof Reply) {
            return (Reply) found;
        }
        Grant ticket = (Grant) found;
        return newSession(ticket.account, ticket.key, "");
    }

    private Reply smsLogin(JsonObject req) {
        Object found = findGrant(req);
        if (found instanceof Reply) {
            return (Reply) found;
        }
        String result = checkCode(str(req, "mobile"), str(req, "smscode"));
        if (!result.equals("00000")) {
            return new Reply(result, "code error");
        }
        Grant ticket = (Grant) found;
        return newSession(ticket.account, ticket.key, "");
    }

    private Reply resetPassword(JsonObject req) {
        String mobile = str(req, "mobile");
        Account account = accounts.get(mobile);
        if (account == null) {
            return new Reply("20202", "no such account");
        }
        String result = checkCode(mobile, str(req, "authcode"));
        if (!result.equals("00000")) {
            return new Reply(result, "code error");
        }
        codes.remove(mobile);
        authCodes.remove(mobile);
        account.passwordHash = str(req, "newpass");
        return ok();
    }

    private Reply changePassword(JsonObject req) {
        Object found = findGrant(req);
        if (found instanceof Reply) {
            return (Reply) found;
        }
        Grant ticket = (Grant) found;
        if (!ticket.account.passwordHash.equals(str(req, "oldpass"))) {
            return new Reply("20302", "old password wrong");
        }
        if (ticket.account.passwordHash.equals(str(req, "newpass"))) {
            return new Reply("20301", "same password");
        }
        ticket.account.passwordHash = str(req, "newpass");
        return newSession(ticket.account, ticket.key, "");
    }

    private Reply openLogin(JsonObject req, boolean existingOnly) {
        String sealKey = sha256(str(req, "reg_id"));
        String ts = decrypt(str(req, "ts"), sealKey);
        if (ts == null || !ts.matches("\\d+")) {
            return new Reply("20403", "auth invalid");
        }
        String token = str(req, "access_token");
        String code = str(req, "code");
        if (token.isEmpty() && code.isEmpty()) {
            return new Reply("20002", "token empty");
        }
        // A code is what the other app hands out; the third party's token for it is taken as "at_" + code.
        String accessToken = token.isEmpty() ? "at_" + code : token;
        String openId = sha256(str(req, "open_source") + ":" + accessToken).substring(0, 16);
        String name = "sns_" + str(req, "open_source") + "_" + openId;
        Account account = accounts.get(name);
        if (account == null) {
            if (existingOnly) {
                return new Reply("20202", "no such account");
            }
            account = new Account(nextUid++, "");
            accounts.put(name, account);
        }
        return newSession(account, sealKey, "," + accessToken + "," + openId + "," + randomHex(8));
    }

    private Reply refresh(JsonObject req) {
        Object found = findGrant(req);
        if (found instanceof Reply) {
            return (Reply) found;
        }
        Grant session = (Grant) found;
        sessions.remove(str(req, "s_t"));
        return newSession(session.account, session.key, "");
    }

    private Reply userInfo(JsonObject req) {
        Object found = findGrant(req);
        if (found instanceof Reply) {
            return (Reply) found;
        }
        Reply reply = ok();
        for (String field : PROFILE_FIELDS) {
            reply.put(field, ((Grant) found).account.profile.getOrDefault(field, ""));
        }
        return reply;
    }

    private Reply updateUserInfo(JsonObject req) {
        Object found = findGrant(req);
        if (found instanceof Reply) {
            return (Reply) found;
        }
        for (String field : PROFILE_FIELDS) {
            String wire = field.equals("moreInfo") ? "more_info" : field;
            if (req.has(wire)) {
                ((Grant) found).account.profile.put(field, str(req, wire));
            }
        }
        return ok();
    }

    private Reply checkedGrant(JsonObject req, boolean logout) {
        Object found = findGrant(req);
        if (found instanceof Reply) {
            return (Reply) found;
        }
        if (logout) {
            Account account = ((Grant) found).account;
            tickets.values().removeIf(g -> g.account == account);
            sessions.values().removeIf(g -> g.account == account);
        }
        return ok();
    }

    private static Reply ok() {
        return new Reply("00000", "success");
    }

    private static String str(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(String query) {
        Map<String, String> form = new HashMap<>();
        if (query == null) {
            return form;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The protocol's 3DES: DESede/CBC/PKCS5 with the first 24 bytes of key, IV "01234567", Base64. */
    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec("01234567".getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    static String encrypt(String text, String key) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** null when it does not open with key. */
    static String decrypt(String text, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
