// Stand-in for the sign-in (ID) service and the game-publisher hub that the SDK calls, which this
// machine cannot reach. Both are served on one loopback port (ID paths start with api-core/, hub
// paths with sdk-api/); everything is kept in memory and lost on stop.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import security.PasswordHasher;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Replies are {"code":int,"message":str,"data":...} with HTTP 200, code 0 on success, except the
 * client IP, which is a bare JSON string. Request values are read from the query, a form body or
 * a JSON body alike. Passwords are kept in the form PasswordHasher gives: login, register and
 * reset send them plain and are hashed here, change-password and transfer send them hashed.
 */
public class AccountServer {
    static final String ID = "api-core/v2/oidc-service/", PAY = "api-core/v1/payment-service/gate/api/iap/";
    // Codes the app reacts to: -1001 refreshes the token, -1008, 85 and 86 end the session,
    // -301, -1042 and -1048 are shown as the server says in the forgot-password flow.
    static final int BAD_REQUEST = -1, WRONG_LOGIN = -2, NAME_TAKEN = -3, NOT_FOUND = -4, PURCHASE_USED = -5,
            WRONG_OTP = -301, NO_ACCOUNT = -1042, NO_CONTACT = -1048, EXPIRED = -1001, SESSION_EXPIRED = -1008,
            DEACTIVATED = 85, INVALID_TOKEN = 86;
    static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE, ACCESS_TTL = 60 * MINUTE, REFRESH_TTL = 30 * DAY,
            OTP_TTL = 5 * MINUTE;
    // Social accounts carry a status the app reads as "must transfer to a username".
    static final Map<String, Integer> SOCIAL_STATUS = Map.of("google", 21, "facebook", 31, "apple", 51);

    static final Gson gson = new Gson();
    static final SecureRandom random = new SecureRandom();
    static final byte[] signingKey = randomToken().getBytes(UTF_8);
    static HttpServer server;

    /** The profile as oauth2/me returns it, in UserWrapper's keys. */
    static class Account {
        @SerializedName("AccountID") long id;
        @SerializedName("AccountName") String name;
        @SerializedName("Fullname") String fullName;
        @SerializedName("Mobile") String mobile;
        @SerializedName("Address") String address;
        @SerializedName("Birthday") String birthday;
        @SerializedName("Email") String email;
        @SerializedName("EmailVerified") boolean emailVerified;
        @SerializedName("PhoneVerified") boolean phoneVerified;
        @SerializedName("Passport") String passport;
        @SerializedName("PassportDate") String passportDate;
        @SerializedName("PassportPlateofIssue") String passportPlace;
        @SerializedName("Status") int status;
        transient String password;
        transient boolean deactivated;
        transient long created = System.currentTimeMillis();
        transient Set<String> retentionSent = new HashSet<>();
    }

    static class Token {
        final Account account;
        final String kind;
        long expires;

        Token(Account account, String kind, long expires) {
            this.account = account;
            this.kind = kind;
            this.expires = expires;
        }
    }

    static class Otp {
        final String code, receiver;
        final Account account;
        final long expires = System.currentTimeMillis() + OTP_TTL;

        Otp(String code, String receiver, Account account) {
            this.code = code;
            this.receiver = receiver;
            this.account = account;
        }
    }

    static class Order {
        final String id, product;
        final Account account;
        String purchaseToken;

        Order(String id, String product, Account account) {
            this.id = id;
            this.product = product;
            this.account = account;
        }
    }

    static class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Map<String, Account> accounts, social;
    static Map<String, Token> tokens;
    static Map<String, Otp> otps;
    static Map<String, String> lastOtp;
    static Map<String, Order> orders;
    static Set<String> usedPurchaseTokens;
    static Map<String, Map<String, String>> posted;
    static JsonObject config, products, posts;
    static long nextId;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        if (args.length > 1)
            configure(new String(Files.readAllBytes(Paths.get(args[1])), UTF_8));
    }

    /** Starts an empty server on 127.0.0.1:port; the app's base URL is http://127.0.0.1:port/. */
    public static synchronized void start(int port) throws IOException {
        accounts = new HashMap<>();
        social = new HashMap<>();
        tokens = new HashMap<>();
        otps = new HashMap<>();
        lastOtp = new HashMap<>();
        orders = new HashMap<>();
        usedPurchaseTokens = new HashSet<>();
        posted = new HashMap<>();
        products = new JsonObject();
        posts = new JsonObject();
        nextId = 100001;
        config = JsonParser.parseString("{isMaintained:false,messageMaintain:'',fcmTopics:['all','android'],"
                + "enableGoogleLogin:true,enableFacebookLogin:true,enableAppleLogin:false,requireSecurityLevel:0}")
                .getAsJsonObject();
        listen(port);
    }

    /** Test hook: listens again after stop(), keeping every account, token and order (a server that was down a while). */
    public static synchronized void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AccountServer::handle);
        server.start();
        log("listening on http://127.0.0.1:" + port + "/");
    }

    public static void stop() {
        server.stop(0);
    }

    /**
     * Test hook: merges {"config":{...},"products":{"<appPackage>":[...]},"posts":{"<appPackage>":[...]}}.
     * config keys are those of the app-config and hotlink replies; a package's list replaces the
     * old one. Posts get a newsId and dates when they have none.
     */
    public static synchronized void configure(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        if (o.has("config"))
            o.getAsJsonObject("config").entrySet().forEach(e -> config.add(e.getKey(), e.getValue()));
        if (o.has("products"))
            o.getAsJsonObject("products").entrySet().forEach(e -> products.add(e.getKey(), e.getValue()));
        if (o.has("posts"))
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("posts").entrySet()) {
                for (JsonElement post : e.getValue().getAsJsonArray()) {
                    JsonObject p = post.getAsJsonObject();
                    if (!p.has("newsId"))
                        p.addProperty("newsId", nextId++);
                    String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
                    if (!p.has("createdAt"))
                        p.addProperty("createdAt", now);
                    if (!p.has("publishedAt"))
                        p.addProperty("publishedAt", p.get("createdAt").getAsString());
                }
                posts.add(e.getKey(), e.getValue());
            }
    }

    /** Test hook: the last OTP sent to this receiver (the e-mail, phone or forgot-password account the app sent). */
    public static synchronized String otp(String receiver) {
        return lastOtp.get(receiver);
    }

    /** Test hook: makes an access, refresh, ID or reset token expired. */
    public static synchronized void expire(String token) {
        tokens.get(token).expires = 0;
    }

    /** Test hook: moves an account's sign-up this many days back (retention-day counts the days from it). */
    public static synchronized void signedUpDaysAgo(String name, int days) {
        accounts.get(name).created -= days * DAY;
    }

    /** Test hook: gives the account a phone number it has not verified yet (one entered elsewhere). */
    public static synchronized void unverifiedPhone(String name, String mobile) {
        accounts.get(name).mobile = mobile;
    }

    /** Test hook: the purchase token an order was confirmed with, or null. */
    public static synchronized String confirmedPurchase(String orderId) {
        return orders.get(orderId).purchaseToken;
    }

    /** Test hook: the last values the account posted to a hub path (e.g. "sdk-api/auth/add-push-id"). */
    public static synchronized Map<String, String> posted(long accountId, String path) {
        return posted.get(accountId + " " + path);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        JsonElement reply;
        try {
            reply = route(ex, path, params(ex));
        } catch (Fault f) {
            reply = reply(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            reply = reply(BAD_REQUEST, String.valueOf(e), null);
        }
        byte[] out = reply == null ? "Not found".getBytes(UTF_8) : gson.toJson(reply).getBytes(UTF_8);
        log(ex.getRequestMethod() + " /" + path + " -> " + (reply == null ? "404"
                : reply.isJsonObject() ? "code " + reply.getAsJsonObject().get("code") : reply));
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static JsonElement route(HttpExchange ex, String path, Map<String, String> p) {
        switch (path) {
            case "api-core/v1/authen-service/infos/getclientip":
                // The server listens only on loopback, so this is always a loopback address, not
                // the public address a remote service would see for the device.
                return gson.toJsonTree(ex.getRemoteAddress().getAddress().getHostAddress());
            case ID + "oauth2/token":
                return token(p);
            case ID + "oauth2/token/revocation":
                tokens.remove(need(p, "token"));
                return ok(null);
            case ID + "oauth2/me":
                return ok(bearer(ex, "access"));
            case ID + "auth/register": {
                String name = need(p, "username").toLowerCase(), password = need(p, "password");
                if (!password.equals(p.get("password_confirmation")))
                    throw new Fault(BAD_REQUEST, "Passwords do not match");
                if (accounts.containsKey(name))
                    throw new Fault(NAME_TAKEN, "Username already exists");
                return ok(newAccount(name, PasswordHasher.hash(password), 1));
            }
            case ID + "auth/forgot-password/send-otp": {
                String input = need(p, "account");
                need(p, "captcha_token");
                Account a = accounts.values().stream().filter(x -> input.equalsIgnoreCase(x.name)
                        || x.emailVerified && input.equalsIgnoreCase(x.email)
                        || x.phoneVerified && input.equals(x.mobile)).findFirst()
                        .orElseThrow(() -> new Fault(NO_ACCOUNT, "No account " + input));
                if (!a.emailVerified && !a.phoneVerified)
                    throw new Fault(NO_CONTACT, "Account " + a.name + " has no verified e-mail or phone");
                sendOtp("forgot", input, a, a.emailVerified ? a.email : a.mobile);
                return ok(null);
            }
            case ID + "auth/forgot-password/verify-otp": {
                Otp otp = takeOtp("forgot", need(p, "account"), need(p, "otp"));
                String reset = issue(otp.account, "reset", OTP_TTL, randomToken());
                JsonObject data = new JsonObject();
                data.addProperty("confirmed", true);
                data.addProperty("expireTs", tokens.get(reset).expires);
                data.addProperty("token", reset);
                return ok(data);
            }
            case ID + "auth/forgot-password/update-password": {
                Account a = check(need(p, "otp_token"), "reset", WRONG_OTP, WRONG_OTP);
                tokens.remove(p.get("otp_token"));
                a.password = PasswordHasher.hash(need(p, "password"));
                return ok(null);
            }
            case ID + "accounts/otp/email":
            case ID + "accounts/otp/phone": {
                String kind = path.substring(path.lastIndexOf('/') + 1), receiver = need(p, "receiver");
                sendOtp(kind, receiver, bearer(ex, "access"), receiver);
                return ok(null);
            }
            case ID + "accounts/otp/email/confirm":
            case ID + "accounts/otp/phone/confirm": {
                String kind = path.contains("/email/") ? "email" : "phone", receiver = need(p, "receiver");
                Account a = bearer(ex, "access");
                if (takeOtp(kind, receiver, need(p, "otp")).account != a)
                    throw new Fault(WRONG_OTP, "Wrong or expired OTP");
                if (kind.equals("email")) {
                    a.email = receiver;
                    a.emailVerified = true;
                } else {
                    a.mobile = receiver;
                    a.phoneVerified = true;
                }
                return ok(null);
            }
            case ID + "accounts/update/password": {
                Account a = bearer(ex, "access");
                if (!need(p, "old_password").equals(a.password))
                    throw new Fault(WRONG_LOGIN, "Wrong password");
                a.password = need(p, "new_password");
                return ok(null);
            }
            case ID + "accounts/update/username": {
                Account a = bearer(ex, "access");
                String name = need(p, "username").toLowerCase();
                if (a.status == 1)
                    throw new Fault(BAD_REQUEST, "Account already has a username");
                if (accounts.containsKey(name))
                    throw new Fault(NAME_TAKEN, "Username already exists");
                accounts.remove(a.name);
                accounts.put(name, a);
                a.name = name;
                a.password = need(p, "password");
                a.status = 1;
                return ok(null);
            }
            case ID + "accounts/update/profile":
                bearer(ex, "access").birthday = utcMidnight(need(p, "birthday"));
                return ok(null);
            case ID + "accounts/update/passport":
                bearer(ex, "access").passport = need(p, "passport");
                return ok(null);
            case ID + "accounts/update/profile_and_passport": {
                Account a = bearer(ex, "access");
                a.birthday = utcMidnight(need(p, "birthday"));
                a.fullName = need(p, "fullname");
                a.passport = need(p, "passport");
                a.passportDate = utcMidnight(need(p, "passport_date"));
                a.passportPlace = need(p, "passport_place");
                a.address = p.get("address");
                return ok(true);
            }
            case ID + "accounts/deactivate": {
                Account a = bearer(ex, "access");
                a.deactivated = true;
                tokens.values().removeIf(t -> t.account == a);
                return reply(0, "Account " + a.name + " has been deactivated", a.name);
            }
            case PAY + "initorder_oidc": {
                Order o = new Order("ORD" + nextId++, need(p, "makercode"), bearer(ex, "access"));
                orders.put(o.id, o);
                JsonObject data = new JsonObject();
                data.addProperty("orderId", o.id);
                return ok(data);
            }
            case PAY + "confirm_oidc": {
                Account a = bearer(ex, "access");
                Order o = orders.get(need(p, "transId"));
                if (o == null || o.account != a)
                    throw new Fault(NOT_FOUND, "No order " + p.get("transId") + " for this account");
                if (p.containsKey("makercode") && !o.product.equals(p.get("makercode")))
                    throw new Fault(BAD_REQUEST, "Order " + o.id + " is for " + o.product);
                if (o.purchaseToken != null)
                    throw new Fault(PURCHASE_USED, "Order " + o.id + " is already confirmed");
                if (!usedPurchaseTokens.add(need(p, "b_code")))
                    throw new Fault(PURCHASE_USED, "Purchase already used");
                o.purchaseToken = p.get("b_code");
                return reply(0, "Order " + o.id + " confirmed", o.id);
            }
            case "sdk-api/service/app-config":
            case "sdk-api/service/hotlink":
                need(p, "appPackage");
                return ok(config);
            case "sdk-api/payment/GetIapProduct": {
                JsonArray list = new JsonArray();
                String platform = need(p, "platform");
                if (products.has(need(p, "appPackage")))
                    for (JsonElement e : products.getAsJsonArray(p.get("appPackage")))
                        if (!e.getAsJsonObject().has("platform")
                                || platform.equalsIgnoreCase(e.getAsJsonObject().get("platform").getAsString()))
                            list.add(e);
                return ok(list);
            }
            case "sdk-api/news/posts": {
                JsonArray all = posts.has(need(p, "appPackage")) ? posts.getAsJsonArray(p.get("appPackage")) : new JsonArray();
                int size = Integer.parseInt(need(p, "size")), from = (Integer.parseInt(need(p, "page")) - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++)
                    page.add(all.get(i));
                JsonObject data = new JsonObject();
                data.add("posts", page);
                data.addProperty("totalSize", all.size());
                return ok(data);
            }
            case "sdk-api/auth/retention-day": {
                // The whole days since sign-up name the event ("retention_d1" the day after), once per app and day.
                Account a = bearer(ex, "id");
                long days = (System.currentTimeMillis() - a.created) / DAY;
                JsonObject data = new JsonObject();
                data.addProperty("eventName", days > 0 && a.retentionSent.add(need(p, "appPackage") + " " + days)
                        ? "retention_d" + days : "");
                return ok(data);
            }
            case "sdk-api/auth/add-push-id":
            case "sdk-api/service-account-character/on-selected":
            case "sdk-api/auth/authenticate": {
                Account a = bearer(ex, "id");
                need(p, "appPackage");
                posted.put(a.id + " " + path, p);
                return reply(0, "Saved for " + a.name, a.name);
            }
        }
        if (path.startsWith("sdk-api/news/posts/")) {
            String newsId = path.substring("sdk-api/news/posts/".length());
            for (Map.Entry<String, JsonElement> e : posts.entrySet())
                for (JsonElement post : e.getValue().getAsJsonArray())
                    if (post.getAsJsonObject().get("newsId").getAsString().equals(newsId))
                        return ok(post);
            throw new Fault(NOT_FOUND, "No post " + newsId);
        }
        return null;
    }

    static JsonElement token(Map<String, String> p) {
        Account a;
        String refresh = null;
        switch (need(p, "grant_type")) {
            case "password":
                a = accounts.get(need(p, "username").toLowerCase());
                if (a == null || !PasswordHasher.hash(need(p, "password")).equals(a.password))
                    throw new Fault(WRONG_LOGIN, "Wrong username or password");
                break;
            case "social": {
                // A provider token never seen before creates an account for that provider id (a
                // JWT's subject, else the token itself).
                String provider = need(p, "provider"), token = need(p, "token"), subject = token;
                String[] parts = token.split("\\.");
                if (parts.length == 3) {
                    JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), UTF_8)).getAsJsonObject();
                    if (claims.has("sub"))
                        subject = claims.get("sub").getAsString();
                }
                a = social.get(provider + " " + subject);
                if (a == null) {
                    a = newAccount(provider + "_" + nextId, null, SOCIAL_STATUS.getOrDefault(provider, 61));
                    social.put(provider + " " + subject, a);
                }
                break;
            }
            case "refresh_token":
                refresh = need(p, "refresh_token");
                a = check(refresh, "refresh", SESSION_EXPIRED, SESSION_EXPIRED);
                break;
            default:
                throw new Fault(BAD_REQUEST, "Unsupported grant_type " + p.get("grant_type"));
        }
        if (a.deactivated)
            throw new Fault(DEACTIVATED, "Account " + a.name + " is deactivated");
        long now = System.currentTimeMillis();
        JsonObject claims = new JsonObject();
        claims.addProperty("AccountID", a.id);
        claims.addProperty("AccountName", a.name);
        claims.addProperty("sub", String.valueOf(a.id));
        claims.addProperty("aud", need(p, "client_id"));
        claims.addProperty("iat", now / 1000);
        claims.addProperty("exp", (now + ACCESS_TTL) / 1000);
        claims.addProperty("jti", randomToken());
        JsonObject data = new JsonObject();
        data.addProperty("access_token", issue(a, "access", ACCESS_TTL, randomToken()));
        data.addProperty("refresh_token", refresh != null ? refresh : issue(a, "refresh", REFRESH_TTL, randomToken()));
        data.addProperty("id_token", issue(a, "id", ACCESS_TTL, jwt(claims)));
        data.addProperty("token_type", "Bearer");
        data.addProperty("expires_in", ACCESS_TTL / 1000);
        return ok(data);
    }

    static Account newAccount(String name, String password, int status) {
        Account a = new Account();
        a.id = nextId++;
        a.name = name;
        a.password = password;
        a.status = status;
        accounts.put(name, a);
        return a;
    }

    static String issue(Account a, String kind, long ttl, String value) {
        tokens.put(value, new Token(a, kind, System.currentTimeMillis() + ttl));
        return value;
    }

    /** The account of a live token of this kind; an unknown token answers invalidCode, an expired one expiredCode. */
    static Account check(String value, String kind, int invalidCode, int expiredCode) {
        Token t = tokens.get(value);
        if (t == null || !t.kind.equals(kind))
            throw new Fault(invalidCode, "Invalid " + kind + " token");
        if (t.expires < System.currentTimeMillis())
            throw new Fault(expiredCode, "The " + kind + " token has expired");
        return t.account;
    }

    /** The Authorization bearer: an access token on the ID host, an ID token on the hub. */
    static Account bearer(HttpExchange ex, String kind) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return check(auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null, kind, INVALID_TOKEN, EXPIRED);
    }

    /**
     * Nothing is e-mailed or texted. The code is only stored under "kind key" for takeOtp, kept
     * per key in lastOtp for the otp(receiver) hook, and printed to the log.
     */
    static void sendOtp(String kind, String key, Account a, String receiver) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(kind + " " + key, new Otp(code, receiver, a));
        lastOtp.put(key, code);
        log("OTP " + code + " (" + kind + ") for " + a.name + ", sent to " + receiver);
    }

    static Otp takeOtp(String kind, String key, String code) {
        Otp otp = otps.get(kind + " " + key);
        if (otp == null || !otp.code.equals(code) || otp.expires < System.currentTimeMillis())
            throw new Fault(WRONG_OTP, "Wrong or expired OTP");
        otps.remove(kind + " " + key);
        return otp;
    }

    /**
     * A "yyyy-MM-dd" date as the instant it begins at UTC+7, in UTC ("1995-01-04T17:00:00" for
     * 1995-01-05); the profile screen adds the day back when it shows the date.
     */
    static String utcMidnight(String date) {
        return LocalDate.parse(date).atStartOfDay(ZoneOffset.ofHours(7)).withZoneSameInstant(ZoneOffset.UTC)
                .toLocalDateTime().toString() + ":00";
    }

    static String jwt(JsonObject claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String body = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return body + "." + b64.encodeToString(mac.doFinal(body.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomToken() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static JsonElement ok(Object data) {
        return reply(0, "OK", data);
    }

    static JsonElement reply(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", gson.toJsonTree(data));
        return o;
    }

    static String need(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty())
            throw new Fault(BAD_REQUEST, "Missing " + name);
        return value;
    }

    /** Values of the query, then a JSON object or form body (GET requests carry no body). */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                if (e.getValue().isJsonPrimitive())
                    p.put(e.getKey(), e.getValue().getAsString());
        } else {
            decode(body, p);
        }
        return p;
    }

    static void decode(String form, Map<String, String> p) {
        if (form != null && !form.isEmpty())
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
    }

    static void log(String line) {
        System.out.println("[AccountServer] " + line);
    }
}
