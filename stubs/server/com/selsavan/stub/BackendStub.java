/*
 * Stand-in for the app's backend, which can't be had here. It serves the paths of
 * api/ApiInterface.java, api/ApiService.java and the contactus/privacy pages on localhost, from
 * in-memory data loaded out of a JSON seed file (stubs/server/seed.json). No SMS or mail is sent:
 * each OTP is printed as "OTP for <mobile or email>: <code>" and kept for lastOtp().
 * Start: java com.selsavan.stub.BackendStub <seed.json> [port]; tests: BackendStub.start(port, seed).
 */
package com.selsavan.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsavan.app.BuildConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class BackendStub {

    static class User {
        String id, name, email, mobile, password, device_token = "", device_id = "", device_type = "android";
        String interest = "0";
        int referral;
        Set<String> interests = new HashSet<>(), likes = new HashSet<>(), bookmarks = new HashSet<>();
    }

    /** A 4xx answer: message and error carry the same text; errors is set for profile updates. */
    static class Failure extends RuntimeException {
        final int code;
        final String field;

        Failure(int code, String message, String field) {
            super(message);
            this.code = code;
            this.field = field;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final JsonObject config;
    private final List<JsonObject> categories = new ArrayList<>(), posts = new ArrayList<>(), notifications = new ArrayList<>();
    private final Map<String, String> postCategory = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>(), tokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>(), referredDevices = new HashMap<>();
    private final Set<String> verified = new HashSet<>(), deviceTokens = new HashSet<>();
    private final Map<String, Map<String, String>> votes = new HashMap<>();
    private final Map<String, Object[]> answers = new HashMap<>();

    private BackendStub(int port, String seedPath) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            config = seed.getAsJsonObject("config");
            for (JsonElement c : seed.getAsJsonArray("categories")) {
                JsonObject category = c.getAsJsonObject();
                for (JsonElement p : category.remove("posts").getAsJsonArray()) {
                    posts.add(p.getAsJsonObject());
                    postCategory.put(str(p.getAsJsonObject(), "id"), str(category, "id"));
                }
                categories.add(category);
            }
            seed.getAsJsonArray("notifications").forEach(n -> notifications.add(n.getAsJsonObject()));
        }
        posts.sort(Comparator.comparingLong((JsonObject p) -> Long.parseLong(str(p, "id"))).reversed());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStub start(int port, String seedPath) throws IOException {
        return new BackendStub(port, seedPath);
    }

    public void stop() {
        server.stop(0);
    }

    /** The OTP last printed for a mobile number or an email address; null once it has been used. */
    public synchronized String lastOtp(String mobileOrEmail) {
        return otps.get(mobileOrEmail);
    }

    /** From now on, paths that start with prefix answer code with body as it is (text), for a backend that fails. */
    public synchronized void answer(String prefix, int code, String body) {
        answers.put(prefix, new Object[]{code, body});
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : URI.create(BuildConfig.BASE_URL).getPort();
        start(port, args.length > 0 ? args[0] : "stubs/server/seed.json");
        System.out.println("Backend stand-in on http://localhost:" + port + "/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(buffer)) > 0; ) body.write(buffer, 0, n);
            q.putAll(parse(new String(body.toByteArray(), StandardCharsets.UTF_8)));
        }
        String header = ex.getRequestHeaders().getFirst("Authorization");
        User user = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
        for (Map.Entry<String, Object[]> a : answers.entrySet()) {
            if (path.startsWith(a.getKey())) {
                send(ex, (Integer) a.getValue()[0], "text/plain", ((String) a.getValue()[1]).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        try {
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.equals("contactus") || path.equals("privacy")) {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else {
                Object body = route(ex.getRequestMethod() + " " + path, q, user);
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Failure f) {
            JsonObject e = message(f.getMessage());
            e.addProperty("error", f.getMessage());
            if (f.field != null) {
                JsonObject errors = new JsonObject();
                JsonArray texts = new JsonArray();
                texts.add(f.getMessage());
                errors.add(f.field, texts);
                e.add("errors", errors);
            }
            send(ex, f.code, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String call, Map<String, String> q, User user) {
        switch (call) {
            case "POST auth/mobile/check": {
                String mobile = required(q, "mobile");
                issueOtp(mobile);
                JsonObject r = message(users.containsKey(mobile) ? "OTP sent" : "Not registered");
                r.addProperty("type", users.containsKey(mobile) ? "success" : "not_registered");
                return r;
            }
            case "POST auth/otp/send": {
                issueOtp(required(q, "mobile"));
                JsonObject r = message("OTP sent");
                r.addProperty("type", "success");
                return r;
            }
            case "POST auth/mobile/available":
                if (users.containsKey(required(q, "mobile"))) throw new Failure(422, "Mobile already registered", null);
                return message("Available");
            case "POST auth/otp/verify": {
                String mobile = q.getOrDefault("mobile", "").trim();
                boolean ok = !q.getOrDefault("otp", "").isEmpty() && q.get("otp").equals(otps.get(mobile));
                if (ok) {
                    otps.remove(mobile);
                    verified.add(mobile);
                }
                JsonObject v = message(ok ? "Verified" : "Invalid OTP");
                v.addProperty("type", ok ? "success" : "error");
                JsonObject r = new JsonObject();
                r.add("verification", v);
                return r;
            }
            case "POST auth/token": {
                User u = users.get(q.getOrDefault("username", "").trim());
                if (u == null || !verified.remove(u.mobile)) throw new Failure(401, "Verify the OTP for this number first", null);
                u.device_id = q.getOrDefault("device_id", "");
                u.device_token = q.getOrDefault("device_token", "");
                u.device_type = q.getOrDefault("device_type", "android");
                return token(u);
            }
            case "POST auth/register": {
                String mobile = required(q, "mobile"), email = q.getOrDefault("email", "");
                if (users.containsKey(mobile)) throw new Failure(422, "Mobile already registered", "mobile");
                if (!email.isEmpty() && byEmail(email) != null) throw new Failure(422, "Email already registered", "email");
                User u = new User();
                u.id = String.valueOf(users.size() + 1);
                u.mobile = mobile;
                u.email = email;
                u.name = q.getOrDefault("name", "");
                u.device_id = q.getOrDefault("device_id", "");
                u.device_token = q.getOrDefault("device_token", "");
                u.device_type = q.getOrDefault("device_type", "android");
                users.put(mobile, u);
                return token(u);
            }
            case "POST auth/password/forgot": {
                if (byEmail(required(q, "email")) == null) throw new Failure(422, "No account with this email", null);
                issueOtp(q.get("email"));
                return message("OTP sent to your email");
            }
            case "POST auth/password/reset": {
                User u = byEmail(required(q, "email"));
                if (u == null || !required(q, "otp").equals(otps.get(u.email))) throw new Failure(422, "Invalid OTP", null);
                u.password = newPassword(q);
                otps.remove(u.email);
                return message("Password reset");
            }
            case "POST account/password": {
                User u = auth(user);
                if (u.password == null || !u.password.equals(q.get("old_password"))) throw new Failure(422, "Old password is wrong", null);
                u.password = newPassword(q);
                return message("Password changed");
            }
            case "GET account":
                return userJson(auth(user));
            case "POST account": {
                User u = auth(user);
                String name = q.getOrDefault("name", "").trim(), email = q.getOrDefault("email", "").trim();
                if (name.isEmpty()) throw new Failure(422, "The name field is required.", "name");
                User other = email.isEmpty() ? null : byEmail(email);
                if (other != null && other != u) throw new Failure(422, "The email has already been taken.", "email");
                u.name = name;
                if (!email.isEmpty()) u.email = email;
                return userJson(u);
            }
            case "POST devices":
                deviceTokens.add(q.getOrDefault("device_token", ""));
                if (user != null) user.device_token = q.getOrDefault("device_token", "");
                return message("ok");
            case "GET app/config":
                return config;
            case "GET categories":
                return categories(user, false);
            case "GET account/interests":
                return categories(auth(user), true);
            case "POST account/interests": {
                User u = auth(user);
                Set<String> ids = q.entrySet().stream().filter(e -> e.getKey().startsWith("category_id["))
                        .map(Map.Entry::getValue).collect(Collectors.toSet());
                if (ids.isEmpty()) throw new Failure(422, "Choose at least one category", null);
                u.interests = ids;
                u.interest = "1";
                return message("Saved");
            }
            case "GET posts":
                return feed(q, user != null ? user : byId(q.get("user_id")));
            case "GET posts/single": {
                User u = user != null ? user : byId(q.get("user_id"));
                List<JsonObject> found = posts.stream().filter(p -> str(p, "id").equals(q.get("id")))
                        .map(p -> view(p, u)).collect(Collectors.toList());
                return postResponse(found, found.size());
            }
            case "POST posts/like":
            case "POST posts/bookmark": {
                User u = auth(user);
                JsonObject post = post(q.get("post_id"));
                boolean like = call.endsWith("like"), set = "1".equals(q.get("status"));
                Set<String> marks = like ? u.likes : u.bookmarks;
                boolean changed = set ? marks.add(str(post, "id")) : marks.remove(str(post, "id"));
                if (like && changed) post.addProperty("likes", String.valueOf(Integer.parseInt(str(post, "likes")) + (set ? 1 : -1)));
                return message("ok");
            }
            case "POST posts/poll": {
                JsonObject post = post(q.get("post_id"));
                List<String> options = Arrays.asList(str(post, "poll_options").split("\\|"));
                if (!"true".equals(str(post, "has_poll")) || !options.contains(q.get("answer"))) throw new Failure(422, "Not an option of this poll", null);
                Map<String, String> byVoter = votes.computeIfAbsent(str(post, "id"), k -> new HashMap<>());
                boolean first = byVoter.putIfAbsent(required(q, "user_id"), q.get("answer")) == null;
                JsonArray result = new JsonArray();
                for (String option : options) {
                    JsonObject o = new JsonObject();
                    o.addProperty("option", option);
                    long n = byVoter.values().stream().filter(option::equals).count();
                    o.addProperty("percent", String.format(Locale.ROOT, "%.1f", 100.0 * n / byVoter.size()));
                    result.add(o);
                }
                JsonObject r = message(first ? "Thanks for voting" : "You have already voted");
                r.addProperty("result", result.toString());
                return r;
            }
            case "GET notifications": {
                JsonArray list = new JsonArray();
                for (JsonObject n : notifications) {
                    JsonObject p = post(str(n, "id")), o = new JsonObject();
                    o.addProperty("id", str(p, "id"));
                    o.addProperty("title", str(p, "title"));
                    o.addProperty("image", str(p, "image"));
                    o.addProperty("time", str(n, "time"));
                    list.add(o);
                }
                JsonObject r = new JsonObject();
                r.add("notification_post", list);
                return r;
            }
            case "POST referrals":
            case "POST referrals/apply": {
                // submitReferralNew's callers read the body whatever the status, so only apply answers 422.
                boolean apply = call.endsWith("apply");
                if (apply) auth(user);
                String code = q.getOrDefault("referral_code", "").trim(), device = q.getOrDefault("device_imei", "");
                if (code.isEmpty() || device.isEmpty()) {
                    if (apply) throw new Failure(422, "Enter a referral code", null);
                    JsonObject r = message("Enter a referral code");
                    r.addProperty("referral", "");
                    return r;
                }
                String earlier = referredDevices.putIfAbsent(device, code);
                if (earlier != null && apply) throw new Failure(422, "This device has already been referred", null);
                if (earlier == null && users.containsKey(code)) users.get(code).referral++;
                JsonObject r = message(earlier != null ? "This device has already been referred" : "Referral applied");
                r.addProperty("referral", earlier != null ? earlier : code);
                return r;
            }
            case "GET storage/category-posts.json": {
                Map<String, List<JsonObject>> byName = new LinkedHashMap<>();
                for (JsonObject c : categories) {
                    byName.put(str(c, "name"), posts.stream().filter(p -> postCategory.get(str(p, "id")).equals(str(c, "id")))
                            .map(p -> view(p, null)).collect(Collectors.toList()));
                }
                return byName;
            }
            default:
                throw new Failure(404, "Not found: " + call, null);
        }
    }

    /** getAllFeeds: filters, newest first (trending: most liked first), then skip/take. */
    private JsonObject feed(Map<String, String> q, User u) {
        String cid = q.getOrDefault("category_id", ""), slug = q.getOrDefault("slug", "");
        String search = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = posts.stream()
                .filter(p -> cid.isEmpty() || cid.equals(postCategory.get(str(p, "id"))))
                .filter(p -> !slug.equals("feed") || u != null && u.interests.contains(postCategory.get(str(p, "id"))))
                .filter(p -> !slug.equals("bookmark") || u != null && u.bookmarks.contains(str(p, "id")))
                .filter(p -> search.isEmpty() || (str(p, "title") + "\n" + str(p, "description")).toLowerCase(Locale.ROOT).contains(search))
                .collect(Collectors.toList());
        if (slug.equals("trending")) found.sort(Comparator.comparingInt((JsonObject p) -> -Integer.parseInt(str(p, "likes"))));
        int skip = number(q.get("skip"), 0), take = number(q.get("take"), 10);
        List<JsonObject> page = found.stream().skip(skip).limit(take).map(p -> view(p, u)).collect(Collectors.toList());
        return postResponse(page, found.size());
    }

    /** A copy of the post carrying this user's like and bookmark flags. */
    private JsonObject view(JsonObject post, User u) {
        JsonObject p = post.deepCopy();
        p.addProperty("like", u != null && u.likes.contains(str(p, "id")) ? "1" : "0");
        p.addProperty("bookmark", u != null && u.bookmarks.contains(str(p, "id")) ? "1" : "0");
        return p;
    }

    private JsonObject postResponse(List<JsonObject> list, int counts) {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.add("posts", gson.toJsonTree(list));
        r.addProperty("counts", counts);
        return r;
    }

    /** The categories with this user's interest flags; getInterest puts them in interestCategory too. */
    private JsonObject categories(User u, boolean interests) {
        JsonArray list = new JsonArray();
        for (JsonObject c : categories) {
            JsonObject o = c.deepCopy();
            o.addProperty("interest", u != null && u.interests.contains(str(c, "id")) ? "1" : "0");
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("success", "true");
        r.add("category", list);
        r.add("interestCategory", interests ? list : new JsonArray());
        return r;
    }

    private void issueOtp(String key) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(key, code);
        System.out.println("OTP for " + key + ": " + code);
    }

    private JsonObject token(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        JsonObject r = new JsonObject();
        r.addProperty("access_token", token);
        r.addProperty("token_type", "Bearer");
        return r;
    }

    private JsonObject userJson(User u) {
        JsonObject r = new JsonObject();
        r.addProperty("id", u.id);
        r.addProperty("name", u.name);
        r.addProperty("device_token", u.device_token);
        r.addProperty("device_id", u.device_id);
        r.addProperty("is_approved", "1");
        r.addProperty("device_type", u.device_type);
        r.addProperty("interest", u.interest);
        r.addProperty("referral", u.referral);
        return r;
    }

    private static String newPassword(Map<String, String> q) {
        String password = required(q, "password");
        if (!password.equals(q.get("password_confirmation"))) throw new Failure(422, "The password confirmation does not match.", null);
        return password;
    }

    private static User auth(User u) {
        if (u == null) throw new Failure(401, "Unauthenticated.", null);
        return u;
    }

    private static String required(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) throw new Failure(422, "The " + key + " field is required.", null);
        return v.trim();
    }

    private JsonObject post(String id) {
        return posts.stream().filter(p -> str(p, "id").equals(id)).findFirst()
                .orElseThrow(() -> new Failure(422, "No such post", null));
    }

    private User byEmail(String email) {
        return users.values().stream().filter(u -> email.equalsIgnoreCase(u.email)).findFirst().orElse(null);
    }

    private User byId(String id) {
        return users.values().stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
    }

    private static JsonObject message(String text) {
        JsonObject r = new JsonObject();
        r.addProperty("message", text);
        return r;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static int number(String v, int fallback) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (form == null || form.isEmpty()) return m;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    /** A small solid placeholder image, its colour taken from the file name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String page(String name) {
        return name.equals("contactus")
                ? "<html><body><h1>Contact us</h1><p>Write to the news desk at desk@localhost.</p></body></html>"
                : "<html><body><h1>Privacy</h1><p>The app keeps your mobile number, name, email, interests, likes and bookmarks to run your account and feed. Nothing is shared.</p></body></html>";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
