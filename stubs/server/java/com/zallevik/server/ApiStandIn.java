/*
 * Stand-in for the app's own API server (POST API/V_1/<name>),
 * which can't be had here. JDK only. Users, tokens and what they do live in memory; the catalogue
 * (categories, businesses, articles) comes from stubs/server/catalogue.json. It also serves the
 * terms page, generated placeholder media, uploaded files and Instagram's OAuth sign-in.
 * Run from /work/main: java stubs/server/java/com/zallevik/server/ApiStandIn.java [port]
 */
package com.zallevik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

@SuppressWarnings("unchecked")
public class ApiStandIn {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String TERMS = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Terms of use</title></head><body>"
            + "<h1>Terms of use</h1><p>By using this app you agree to use it lawfully and to post only photos you own.</p>"
            + "<p>Payments are made to the business through Stripe; points have no cash value.</p>"
            + "<p>We keep your account details to run the service and never sell them.</p></body></html>";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<Map<String, Object>> categories, businesses, articles;
    private final Map<String, Object> instagram;
    private final Set<String> media = new HashSet<>();
    private final SecureRandom rnd = new SecureRandom();
    private final List<Map<String, String>> users = new ArrayList<>(), records = new ArrayList<>(),
            reviews = new ArrayList<>(), images = new ArrayList<>(), checkins = new ArrayList<>(),
            likes = new ArrayList<>(), payments = new ArrayList<>(), pings = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final String igToken;
    private int seq = 100;
    private String base;

    record Part(String name, String file, byte[] data) {}

    record Resp(int code, String type, byte[] body, String location) {}

    static final class Req extends HashMap<String, String> {
        final List<Part> files = new ArrayList<>();
        boolean multipart;

        String p(String k) {
            String v = get(k);
            return v == null ? "" : v;
        }
    }

    static final class Reply extends RuntimeException {
        final String code;

        Reply(String code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        start(port);
        System.out.println("ApiStandIn listening on http://127.0.0.1:" + port + "/");
    }

    public static ApiStandIn start(int port) throws IOException {
        return new ApiStandIn(port);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private ApiStandIn(int port) throws IOException {
        Map<String, Object> c = (Map<String, Object>) Json.parse(Files.readString(Paths.get("stubs/server/catalogue.json")));
        categories = (List<Map<String, Object>>) c.get("categories");
        businesses = (List<Map<String, Object>>) c.get("businesses");
        articles = (List<Map<String, Object>>) c.get("articles");
        instagram = (Map<String, Object>) c.get("instagram");
        collectMedia(c);
        igToken = s(instagram, "id") + "." + hex(16);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    private void collectMedia(Object o) {
        if (o instanceof Map) ((Map<String, Object>) o).values().forEach(this::collectMedia);
        else if (o instanceof List) ((List<Object>) o).forEach(this::collectMedia);
        else if (o instanceof String && ((String) o).startsWith("media/")) media.add((String) o);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            Resp r;
            try {
                r = route(ex, in);
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = new Resp(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
            }
            byte[] b = r.body();
            int code = r.code();
            if (r.location() != null) ex.getResponseHeaders().set("Location", r.location());
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            String range = ex.getRequestHeaders().getFirst("Range");
            if (code == 200 && range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
                String[] p = range.substring(6).split("-", -1);
                int from = p[0].isEmpty() ? Math.max(0, b.length - Integer.parseInt(p[1])) : Integer.parseInt(p[0]);
                int to = p[0].isEmpty() || p[1].isEmpty() ? b.length - 1 : Math.min(Integer.parseInt(p[1]), b.length - 1);
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                    code = 416;
                    b = new byte[0];
                } else {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
                    code = 206;
                    b = Arrays.copyOfRange(b, from, to + 1);
                }
            }
            if (ex.getRequestMethod().equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
                ex.sendResponseHeaders(code, -1);
            } else {
                ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
                ex.getResponseBody().write(b);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized Resp route(HttpExchange ex, byte[] in) {
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host) + "/";
        String path = ex.getRequestURI().getPath(), key = path.substring(1);
        boolean get = ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD");
        Req q = new Req();
        form(ex.getRequestURI().getRawQuery(), q);
        String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        q.multipart = ct.startsWith("multipart/");
        if (q.multipart) multipart(in, ct, q);
        else form(new String(in, StandardCharsets.UTF_8), q);
        if (get && (path.equals("/terms_of_use.html") || path.equals("/terms"))) return text(200, "text/html; charset=utf-8", TERMS);
        if (get && media.contains(key)) return new Resp(200, type(key), placeholder(key), null);
        if (get && uploads.containsKey(key)) return new Resp(200, type(key), uploads.get(key), null);
        if (get && path.matches("/oauth/authorize/?")) return authorize(q);
        if (!get && path.equals("/oauth/access_token")) return accessToken(q);
        if (!get && path.startsWith("/API/V_1/")) {
            Map<String, Object> r;
            try {
                r = api(path.substring(9), q);
            } catch (Reply e) {
                r = env(e.code, e.getMessage());
            }
            return text(200, "application/json; charset=utf-8", Json.write(r));
        }
        return text(404, "text/plain", "Not found");
    }

    private static Resp text(int code, String type, String body) {
        return new Resp(code, type, body.getBytes(StandardCharsets.UTF_8), null);
    }

    private static void form(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            m.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void multipart(byte[] b, String ct, Req q) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, delim, 0);
        while (i >= 0) {
            int start = i + delim.length + 2, next = indexOf(b, delim, start), he = indexOf(b, sep, start);
            if (next < 0 || he < 0 || he > next) break;
            String head = new String(b, start, he - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2));
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) q.files.add(new Part(name, file, data));
            else if (name != null) q.put(name, new String(data, StandardCharsets.UTF_8));
            i = next;
        }
    }

    private static String attr(String head, String a) {
        Matcher m = Pattern.compile("(?i)\\b" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- Instagram OAuth ----

    private Resp authorize(Req q) {
        // A code is issued and the browser is redirected at once, with no sign-in or consent page,
        // unlike Instagram, where the user must log in and approve the app before being redirected
        // with the code.
        String uri = q.p("redirect_uri");
        if (uri.isEmpty() || q.p("client_id").isEmpty() || !q.p("response_type").equals("code"))
            return text(400, "text/plain", "client_id, redirect_uri and response_type=code are required");
        String code = hex(16);
        codes.put(code, q.p("client_id") + " " + uri);
        return new Resp(302, "text/plain", new byte[0], uri + (uri.contains("?") ? "&" : "?") + "code=" + code);
    }

    private Resp accessToken(Req q) {
        String issued = codes.remove(q.p("code"));
        Map<String, Object> r = new LinkedHashMap<>();
        // client_secret is never read, unlike Instagram's token exchange, which requires it along
        // with client_id, redirect_uri, grant_type and code.
        if (issued == null || !issued.equals(q.p("client_id") + " " + q.p("redirect_uri")) || !q.p("grant_type").equals("authorization_code")) {
            r.put("error_type", "OAuthException");
            r.put("code", 400);
            r.put("error_message", "Matching code was not found or was already used.");
            return text(400, "application/json", Json.write(r));
        }
        Map<String, Object> u = new LinkedHashMap<>(instagram);
        u.put("profile_picture", url(s(instagram, "profile_picture")));
        r.put("access_token", igToken);
        r.put("user", u);
        return text(200, "application/json", Json.write(r));
    }

    // ---- API ----

    private Map<String, Object> api(String name, Req q) {
        Map<String, String> u;
        Map<String, Object> r, b;
        switch (name) {
            case "login":
                u = user("email", q.p("email"));
                if (u == null || u.get("password").isEmpty() || !u.get("password").equals(q.p("password")))
                    throw fail("Invalid email or password");
                device(u, q);
                return withUser(env("1", "Login successful"), u, token(u));
            case "register":
                if (q.multipart) {
                    u = who(q, true);
                    Map<String, String> other = user("email", q.p("email"));
                    if (other != null && other != u) throw fail("Email already registered");
                    for (String k : new String[]{"name", "email", "mobno", "gender"}) if (!q.p(k).isEmpty()) u.put(k, q.p(k));
                    if (!q.files.isEmpty()) u.put("profilePic", store(q.files.get(0)));
                    return withUser(env("1", "Profile updated"), u, q.p("accessToken"));
                }
                if (q.p("email").isEmpty() || q.p("password").isEmpty()) throw fail("Please enter your email and password");
                if (user("email", q.p("email")) != null) throw fail("Email already registered");
                u = newUser(q, q.p("password"));
                return withUser(env("1", "Registration successful"), u, token(u));
            case "socialRegister":
                u = null;
                for (String k : new String[]{"fbId", "googleId", "instagramId", "email"}) if (u == null) u = user(k, q.p(k));
                if (u == null) u = newUser(q, "");
                else for (String k : new String[]{"name", "email", "mobno", "gender", "profilePic", "fbId", "googleId", "instagramId"})
                    if (u.get(k).isEmpty()) u.put(k, q.p(k));
                device(u, q);
                return withUser(env("1", "Login successful"), u, token(u));
            case "forgotPassword":
                if (user("email", q.p("email")) == null) throw fail("No account found with this email");
                return env("1", "Password reset instructions sent");
            case "changePassword":
                u = who(q, true);
                if (u.get("password").isEmpty()) throw fail("This account signs in through a social network and has no password");
                if (!q.p("email").isEmpty() && !q.p("email").equalsIgnoreCase(u.get("email"))) throw fail("Email does not match this account");
                if (!u.get("password").equals(q.p("old_password"))) throw fail("Old password is incorrect");
                if (q.p("password").isEmpty()) throw fail("Please enter a new password");
                u.put("password", q.p("password"));
                return env("1", "Password changed");
            case "logout":
                tokens.remove(q.p("accessToken"));
                return env("1", "Logged out");
            case "getCategories": {
                who(q, false);
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> c : categories) l.add(obj("id", s(c, "id"), "name", s(c, "name"), "image", url(s(c, "image"))));
                return list("catArrays", l, "No categories found");
            }
            case "getBusinessLists": {
                u = who(q, false);
                double[] pos = pos(q);
                Set<String> want = new HashSet<>();
                for (String c : q.p("categories").split(",")) if (!c.trim().isEmpty()) want.add(c.trim());
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> x : businesses)
                    if (want.isEmpty() || ((List<Object>) x.get("categories")).stream().anyMatch(c -> want.contains(s(c))))
                        found.add(x);
                if (pos != null) found.sort(Comparator.comparingDouble(x -> km(x, pos)));
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> x : found) l.add(row(x, u, pos));
                return list("catdetailArrays", l, "No business found");
            }
            case "userFavOrWishList": {
                u = who(q, true);
                double[] pos = pos(q);
                List<Object> l = new ArrayList<>();
                for (Map<String, String> rec : all(records, "userID", u.get("id"), "kind", kind(q))) l.add(row(biz(rec.get("businessId")), u, pos));
                return list("catdetailArrays", l, q.p("is_wish").equals("1") ? "Your wish list is empty" : "You have no favourites yet");
            }
            case "wishOrFav": {
                u = who(q, true);
                String id = s(biz(q.p("businessId")), "id"), kind = kind(q);
                Map<String, String> rec = find(records, "userID", u.get("id"), "businessId", id, "kind", kind);
                if (rec == null) rec = add(records, "userID", u.get("id"), "businessId", id, "kind", kind,
                        "categoryId", q.p("categoryId"), "isGooglePlace", q.p("isGooglePlace"));
                r = env("1", kind.equals("1") ? "Added to your wish list" : "Added to your favourites");
                r.put("id", rec.get("id"));
                return r;
            }
            case "removeFavOrWish":
                u = who(q, true);
                records.remove(find(records, "id", q.p("id"), "userID", u.get("id")));
                return env("1", "Removed");
            case "businessDetailsById":
                u = who(q, false);
                r = env("1", "Business details");
                r.put("mListTest", List.of(details(biz(q.p("businessId")), u, pos(q))));
                return r;
            case "writeReviews": {
                u = who(q, true);
                String id = s(biz(q.p("businessId")), "id");
                float rating = (float) num(q.p("rating"));
                if (!(rating >= 0 && rating <= 5)) throw fail("Please give a rating from 0 to 5");
                Map<String, String> rev = find(reviews, "id", q.p("rateID"), "userID", u.get("id"), "businessId", id);
                if (rev == null) rev = find(reviews, "userID", u.get("id"), "businessId", id);
                if (rev == null) rev = add(reviews, "userID", u.get("id"), "businessId", id);
                rev.put("rating", String.valueOf(rating));
                rev.put("review", q.p("review"));
                r = env("1", "Thank you for your rating");
                r.put("rateID", rev.get("id"));
                return r;
            }
            case "userUploadImages": {
                u = who(q, true);
                String id = s(biz(q.p("businessId")), "id");
                if (q.files.isEmpty()) throw fail("Please select an image");
                for (Part p : q.files) add(images, "userID", u.get("id"), "businessId", id, "path", store(p));
                add(checkins, "userID", u.get("id"), "businessId", id);
                return points(env("1", "Images uploaded"), u, 10 * q.files.size());
            }
            case "likeimg": {
                u = who(q, true);
                Map<String, String> img = find(images, "id", q.p("imgID"));
                if (img == null) throw fail("Image not found");
                if (find(likes, "userID", u.get("id"), "imgID", img.get("id")) != null) throw fail("Already liked");
                r = points(env("1", "Liked"), u, 1);
                r.put("id", add(likes, "userID", u.get("id"), "imgID", img.get("id"), "businessId", q.p("businessID")).get("id"));
                return r;
            }
            case "makePayment": {
                u = who(q, true);
                String id = s(biz(q.p("businessID")), "id");
                double amount = num(q.p("amount")), bill = num(q.p("userAmount")), fee = num(q.p("ONE99Fees")), sfee = num(q.p("StripeFees"));
                if (!(bill >= 1) || !(amount > 0)) throw fail("Please enter a valid amount");
                if (q.p("stripeToken").isEmpty()) throw fail("Payment could not be authorised");
                String charge = "ch_" + hex(12);
                add(payments, "userID", u.get("id"), "businessId", id, "amount", money(amount), "userAmount", money(bill),
                        "ONE99Fees", money(Double.isNaN(fee) ? 0 : fee), "StripeFees", money(Double.isNaN(sfee) ? 0 : sfee),
                        "stripeToken", q.p("stripeToken"), "charge_id", charge);
                r = points(env("1", "Payment processed"), u, (int) Math.floor(bill));
                r.put("charge_id", charge);
                return r;
            }
            case "userPaymentHistories":
                return history("paymentArrays", payments, who(q, true), "No payments yet", "id", "BusinessName", "amount", "created_at", "charge_id");
            case "checkInHistories":
                return history("checkinArrays", checkins, who(q, true), "No check-ins yet", "id", "BusinessName", "created_at");
            case "userPingHistories":
                return history("mListTest", pings, who(q, true), "No pings yet", "id", "business_id", "BusinessName", "message", "created_at");
            case "getUserImages": {
                u = who(q, false);
                List<Object> l = new ArrayList<>();
                for (Map<String, String> img : all(images)) l.add(userImage(img, u));
                return list("imgArrays", l, "No images yet");
            }
            case "sendPushNotifications": {
                u = who(q, true);
                double[] pos = pos(q);
                if (pos == null) throw fail("Location is required");
                u.put("lat", q.p("lat"));
                u.put("lng", q.p("lng"));
                for (Map<String, Object> x : businesses) {
                    List<Map<String, String>> sent = all(pings, "userID", u.get("id"), "businessId", s(x, "id"));
                    boolean recent = !sent.isEmpty() && System.currentTimeMillis() - Long.parseLong(sent.get(0).get("t")) < 86400000L;
                    if (!s(x, "ping").isEmpty() && km(x, pos) <= 1 && !recent)
                        add(pings, "userID", u.get("id"), "businessId", s(x, "id"), "message", s(x, "ping"));
                }
                return env("1", "Location updated");
            }
            case "contactUs":
                u = who(q, false);
                if (q.p("message").isEmpty()) throw fail("Please enter a message");
                add(feedback, "userID", u == null ? "" : u.get("id"), "full_name", q.p("full_name"), "email", q.p("email"), "message", q.p("message"));
                return env("1", "Thank you for your feedback");
            case "getAuthorLists": {
                who(q, false);
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> a : articles)
                    l.add(obj("id", s(a, "id"), "image", url(s(a, "image")), "type", s(a, "type"), "typeval", url(s(a, "typeval")), "discription", s(a, "discription")));
                return list("modelArticlesArrayList", l, "No articles yet");
            }
            default:
                throw fail("Unknown endpoint " + name);
        }
    }

    private static Map<String, Object> env(String code, String msg) {
        return obj("status", code.equals("1") ? "Success" : "Failed", "errorcode", code, "msg", msg);
    }

    private static Reply fail(String msg) {
        return new Reply("0", msg);
    }

    private static Map<String, Object> list(String key, List<Object> l, String empty) {
        if (l.isEmpty()) throw fail(empty);
        Map<String, Object> r = env("1", l.size() + " found");
        r.put(key, l);
        return r;
    }

    private Map<String, Object> history(String key, List<Map<String, String>> from, Map<String, String> u, String empty, String... keys) {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> rec : all(from, "userID", u.get("id"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : keys)
                m.put(k, k.equals("BusinessName") ? s(biz(rec.get("businessId")), "name") : k.equals("business_id") ? rec.get("businessId") : rec.get(k));
            l.add(m);
        }
        return list(key, l, empty);
    }

    // ---- users and tokens ----

    private Map<String, String> who(Req q, boolean required) {
        String t = q.p("accessToken"), id = tokens.get(t);
        if (t.isEmpty() && !required) return null;
        if (id == null || !q.p("userID").isEmpty() && !q.p("userID").equals(id))
            throw new Reply("-13", "Session expired, please log in again");
        return find(users, "id", id);
    }

    private Map<String, String> user(String key, String val) {
        if (val.isEmpty()) return null;
        for (Map<String, String> u : users) if (key.equals("email") ? val.equalsIgnoreCase(u.get(key)) : val.equals(u.get(key))) return u;
        return null;
    }

    private Map<String, String> newUser(Req q, String password) {
        Map<String, String> u = add(users, "name", q.p("name"), "email", q.p("email"), "password", password, "mobno", q.p("mobno"),
                "gender", q.p("gender"), "profilePic", q.p("profilePic"), "role", "user", "pointsGain", "0",
                "fbId", q.p("fbId"), "googleId", q.p("googleId"), "instagramId", q.p("instagramId"));
        device(u, q);
        return u;
    }

    private static void device(Map<String, String> u, Req q) {
        for (String k : new String[]{"deviceToken", "deviceType", "intUdId"}) if (!q.p(k).isEmpty()) u.put(k, q.p(k));
    }

    private String token(Map<String, String> u) {
        String t = hex(16);
        tokens.put(t, u.get("id"));
        return t;
    }

    private Map<String, Object> withUser(Map<String, Object> r, Map<String, String> u, String token) {
        r.put("data", obj("userID", u.get("id"), "name", u.get("name"), "email", u.get("email"), "profilePic", url(u.get("profilePic")),
                "mobno", u.get("mobno"), "gender", u.get("gender"), "role", u.get("role"), "pointsGain", u.get("pointsGain"), "accessToken", token));
        return r;
    }

    private static Map<String, Object> points(Map<String, Object> r, Map<String, String> u, int n) {
        u.put("pointsGain", String.valueOf(Integer.parseInt(u.get("pointsGain")) + n));
        r.put("pointsGain", String.valueOf(n));
        return r;
    }

    // ---- records ----

    private Map<String, String> add(List<Map<String, String>> l, String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(++seq));
        r.put("created_at", LocalDateTime.now().format(TS));
        r.put("t", String.valueOf(System.currentTimeMillis()));
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        l.add(r);
        return r;
    }

    private static Map<String, String> find(List<Map<String, String>> l, String... kv) {
        List<Map<String, String>> a = all(l, kv);
        return a.isEmpty() ? null : a.get(0);
    }

    private static List<Map<String, String>> all(List<Map<String, String>> l, String... kv) {
        List<Map<String, String>> out = new ArrayList<>();
        outer:
        for (Map<String, String> r : l) {
            for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equals(r.get(kv[i]))) continue outer;
            out.add(0, r);
        }
        return out;
    }

    private static String kind(Req q) {
        return q.p("is_wish").equals("1") ? "1" : "0";
    }

    private String mark(Map<String, String> u, String bid, String kind) {
        Map<String, String> r = u == null ? null : find(records, "userID", u.get("id"), "businessId", bid, "kind", kind);
        return r == null ? "" : r.get("id");
    }

    private String store(Part p) {
        String ext = p.file().contains(".") ? p.file().substring(p.file().lastIndexOf('.') + 1).toLowerCase() : "";
        String path = "uploads/" + hex(8) + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
        uploads.put(path, p.data());
        return path;
    }

    // ---- catalogue ----

    private Map<String, Object> biz(String id) {
        for (Map<String, Object> b : businesses) if (s(b, "id").equals(id)) return b;
        throw fail("Business not found");
    }

    private List<Object> cats(Map<String, Object> b) {
        List<Object> l = new ArrayList<>();
        for (Object id : (List<Object>) b.get("categories"))
            for (Map<String, Object> c : categories) if (s(c, "id").equals(s(id))) l.add(obj("id", s(c, "id"), "name", s(c, "name")));
        return l;
    }

    private Map<String, Object> row(Map<String, Object> b, Map<String, String> u, double[] pos) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"id", "name", "area", "address", "price", "lat", "lng", "start_time", "end_time"}) r.put(k, s(b, k));
        List<Object> imgs = (List<Object>) b.get("images"), cats = (List<Object>) b.get("categories");
        r.put("approxTime", approx(b, pos));
        r.put("avgRating", rating(b)[0]);
        r.put("images", imgs.isEmpty() ? "" : url(s(imgs.get(0))));
        r.put("isGooglePlace", "0");
        r.put("categoryId", cats.isEmpty() ? "" : s(cats.get(0)));
        r.put("WishId", mark(u, s(b, "id"), "1"));
        r.put("FavId", mark(u, s(b, "id"), "0"));
        r.put("catarrays", cats(b));
        return r;
    }

    private Map<String, Object> details(Map<String, Object> b, Map<String, String> u, double[] pos) {
        String id = s(b, "id");
        Map<String, String> mine = u == null ? null : find(reviews, "userID", u.get("id"), "businessId", id);
        String[] avg = rating(b);
        Map<String, Object> r = obj("id", id, "name", s(b, "name"), "price", s(b, "price"), "area", s(b, "address"), "mobile", s(b, "mobile"),
                "start_time", s(b, "start_time"), "end_time", s(b, "end_time"), "approxTime", approx(b, pos), "description", s(b, "description"),
                "avgRating", avg[0], "noOfReview", avg[1], "lat", s(b, "lat"), "lng", s(b, "lng"), "site_url", s(b, "site_url"),
                "rate", mine == null ? "" : mine.get("rating"), "rateID", mine == null ? "" : mine.get("id"),
                "WishId", mark(u, id, "1"), "FavId", mark(u, id, "0"));
        List<Object> imgs = new ArrayList<>(), userImgs = new ArrayList<>(), others = new ArrayList<>();
        for (Object p : (List<Object>) b.get("images")) imgs.add(obj("id", String.valueOf(imgs.size() + 1), "img_url", url(s(p))));
        for (Map<String, String> img : all(images, "businessId", id)) userImgs.add(userImage(img, u));
        List<Object> own = cats(b);
        for (Map<String, Object> c : categories)
            if (own.stream().noneMatch(o -> ((Map<String, Object>) o).get("id").equals(s(c, "id")))) others.add(obj("id", s(c, "id"), "name", s(c, "name")));
        Collections.shuffle(others, rnd);
        r.put("modelBusinessImages", imgs);
        r.put("modelBusinessUserImages", userImgs);
        r.put("modelBusinessCategories", own);
        r.put("modelBusinessRandomCategories", new ArrayList<>(others.subList(0, Math.min(3, others.size()))));
        return r;
    }

    private Map<String, Object> userImage(Map<String, String> img, Map<String, String> u) {
        Map<String, String> like = u == null ? null : find(likes, "userID", u.get("id"), "imgID", img.get("id"));
        return obj("id", img.get("id"), "businessId", img.get("businessId"), "img_url", url(img.get("path")),
                "BusinessName", s(biz(img.get("businessId")), "name"), "likeID", like == null ? "" : like.get("id"));
    }

    private String[] rating(Map<String, Object> b) {
        List<Map<String, String>> l = all(reviews, "businessId", s(b, "id"));
        double sum = 0;
        for (Map<String, String> r : l) sum += Double.parseDouble(r.get("rating"));
        return new String[]{String.format(Locale.ROOT, "%.1f", l.isEmpty() ? 0 : sum / l.size()), String.valueOf(l.size())};
    }

    private static double[] pos(Req q) {
        double la = num(q.p("lat")), lo = num(q.p("lng"));
        return Double.isNaN(la) || Double.isNaN(lo) ? null : new double[]{la, lo};
    }

    private static double km(Map<String, Object> b, double[] p) {
        double la = Math.toRadians(num(s(b, "lat"))), lo = Math.toRadians(num(s(b, "lng"))), pa = Math.toRadians(p[0]);
        double h = Math.pow(Math.sin((la - pa) / 2), 2) + Math.cos(la) * Math.cos(pa) * Math.pow(Math.sin((lo - Math.toRadians(p[1])) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private static String approx(Map<String, Object> b, double[] pos) {
        return pos == null ? "0" : String.format(Locale.ROOT, "%.1f", km(b, pos) / 5 * 60);
    }

    // ---- small helpers ----

    private String url(String p) {
        return p == null || p.isEmpty() || p.startsWith("http") ? Objects.toString(p, "") : base + p;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private String hex(int n) {
        byte[] b = new byte[n];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String s(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : o.toString();
    }

    private static String s(Map<String, Object> m, String k) {
        return s(m.get(k));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- placeholder media: one solid colour per name ----

    private static String type(String p) {
        return switch (p.substring(p.lastIndexOf('.') + 1).toLowerCase()) {
            case "png" -> "image/png";
            case "gif" -> "image/gif";
            case "jpg", "jpeg" -> "image/jpeg";
            case "mp4" -> "video/mp4";
            default -> "application/octet-stream";
        };
    }

    private static byte[] placeholder(String p) {
        int h = p.hashCode(), r = 64 + (h >>> 16 & 127), g = 64 + (h >>> 8 & 127), b = 64 + (h & 127);
        if (p.endsWith(".gif"))
            return new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) r, (byte) g, (byte) b, 0, 0, 0,
                    0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};
        if (p.endsWith(".mp4")) return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        int w = 64;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++)
            for (int x = 0; x < w; x++) {
                int o = y * (1 + 3 * w) + 1 + 3 * x;
                raw[o] = (byte) r;
                raw[o + 1] = (byte) g;
                raw[o + 2] = (byte) b;
            }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[raw.length + 64];
        z = Arrays.copyOf(z, d.deflate(z));
        ByteBuffer out = ByteBuffer.allocate(8 + 25 + 12 + z.length + 12);
        out.put(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z);
        chunk(out, "IEND", new byte[0]);
        return out.array();
    }

    private static void chunk(ByteBuffer out, String t, byte[] data) {
        int at = out.position();
        out.putInt(data.length).put(t.getBytes(StandardCharsets.ISO_8859_1)).put(data);
        CRC32 crc = new CRC32();
        crc.update(out.array(), at + 4, 4 + data.length);
        out.putInt((int) crc.getValue());
    }

    // ---- minimal JSON ----

    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            return new Json(s).value();
        }

        private char next() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        private Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                char end = c == '{' ? '}' : ']';
                while (next() != end) {
                    if (c == '[') l.add(value());
                    else {
                        String k = string();
                        if (next() != ':') throw new IllegalArgumentException("':' expected at " + i);
                        i++;
                        m.put(k, value());
                    }
                    if (next() != ',') break;
                    i++;
                }
                if (next() != end) throw new IllegalArgumentException(end + " expected at " + i);
                i++;
                return c == '{' ? m : l;
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            return Double.parseDouble(s.substring(st, i));
        }

        private String string() {
            if (next() != '"' || s.charAt(i++) != '"') throw new IllegalArgumentException("string expected at " + i);
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                c = s.charAt(i++);
                switch (c) {
                    case 'n' -> b.append('\n');
                    case 't' -> b.append('\t');
                    case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b');
                    case 'f' -> b.append('\f');
                    case 'u' -> {
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                    }
                    default -> b.append(c);
                }
            }
            return b.toString();
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                    b.append(sep);
                    write(e.getKey(), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (o instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object x : (Collection<Object>) o) {
                    b.append(sep);
                    write(x, b);
                    sep = ",";
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else b.append(o);
        }
    }
}
