/*
 * Stand-in for the social sign-in and share services the app's social clients call
 * (unnamed.SinaSharer, QQSharer, RenRenSharer, FacebookSharer, TwitterClient through HttpHelper),
 * and for the app backend's share records (Blog/api.php: userInfo, addPost, cutVideo).
 * Hosts (stubs/hosts) and paths:
 *   api.weibo.com      GET /2/users/show.json (Authorization: OAuth2 T, uid), POST /2/statuses/update.json,
 *                      multipart POST /2/statuses/upload.json (status, pic)
 *   api.weibo.cn       GET /interface/f/ttt/v3/getwmsmsnum.php?wm=W  -> <cmcc>number</cmcc>
 *   open.t.qq.com      GET /api/user/info, POST /api/t/add, /api/t/add_video, multipart /api/t/add_pic (oauth_token)
 *   graph.renren.com   POST /oauth/token (code -> access_token)
 *   api.renren.com     POST /restserver.do (method users.getInfo, status.set, share.share, multipart photos.upload)
 *   graph.facebook.com GET /me, POST /feed, multipart POST /me/photos (access_token)
 *   api.twitter.com    POST /oauth/request_token, /oauth/access_token, /1.1/statuses/update.json,
 *                      multipart /1.1/statuses/update_with_media.json (OAuth Authorization header)
 *   s.mediasite.example POST /Blog/api.php, body Base64 (or plain) {"a":"userInfo"|"addPost"|"cutVideo","p":[...]},
 *                      answered in Base64 JSON, as the app decodes every POST reply; GET lists the recorded
 *                      userInfo/addPost calls and the posts the platform stand-ins accepted.
 *   the five platform hosts GET /avatar/<id>.png (stubs/data/social/avatar.png).
 * Users come from stubs/data/social/users.tsv (an unknown key gets a user derived from it), revoked tokens
 * from revoked.txt, SMS numbers from sms.tsv. A post repeating the same user's previous text is refused
 * with the platform's duplicate-content error; a revoked token gets the platform's expired-token error.
 * No signature is checked.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * register loads the three data files into static maps and routes each path prefix to one handler.
 * Because several hosts share one server, most handlers first check the Host the request named and
 * answer 404 for a host they do not serve. read collects query, form or multipart fields into a
 * Req; each handler then takes the token from wherever its platform puts it and maps it to an
 * identity through user. Every accepted post goes through duplicate, which keeps the last text per
 * platform and token and appends to RECORDS, the list a Blog GET prints. One counter, IDS,
 * supplies issued tokens, post ids and video ids alike. ISSUED lets the access-token step accept
 * only a request token issued earlier, and maps a RenRen token back to its code's user.
 */
final class SocialHandlers {

    private static final Map<String, String[]> USERS = new HashMap<>();
    private static final Set<String> REVOKED = new HashSet<>();
    private static final Map<String, String> SMS = new HashMap<>();
    /** issued token -> user key it was issued for (RenRen, Twitter) */
    private static final Map<String, String> ISSUED = new HashMap<>();
    /** platform + token -> last posted text */
    private static final Map<String, String> LAST_POST = new HashMap<>();
    /** Records of the backend calls (Blog/api.php). */
    static final List<String> RECORDS = new ArrayList<>();
    private static final Map<String, String> HOSTS = Map.of("sina", "api.weibo.com", "qq", "open.t.qq.com", "renren",
            "graph.renren.com", "facebook", "graph.facebook.com", "twitter", "api.twitter.com");
    private static Path dir;
    private static final AtomicLong IDS = new AtomicLong(3_500_000_000L);

    private SocialHandlers() {
    }

    static void register(HttpServer s) {
        dir = Paths.get(System.getProperty("stub.data", "stubs/data"), "social");
        for (String[] f : rows(dir.resolve("users.tsv"))) {
            if (f.length >= 5) {
                USERS.put(f[0] + "\t" + f[1], new String[] {f[2], f[3], f[4]});
            }
        }
        for (String[] f : rows(dir.resolve("revoked.txt"))) {
            REVOKED.add(f[0]);
        }
        for (String[] f : rows(dir.resolve("sms.tsv"))) {
            if (f.length >= 2) {
                SMS.put(f[0], f[1]);
            }
        }
        s.createContext("/2/", SocialHandlers::weibo);
        s.createContext("/interface/f/ttt/", SocialHandlers::weiboSms);
        s.createContext("/api/", SocialHandlers::qq);
        s.createContext("/oauth/", SocialHandlers::oauth);
        s.createContext("/restserver.do", SocialHandlers::renren);
        s.createContext("/me", SocialHandlers::facebook);
        s.createContext("/feed", SocialHandlers::facebook);
        s.createContext("/1.1/", SocialHandlers::twitter);
        s.createContext("/Blog/api.php", SocialHandlers::blog);
        s.createContext("/avatar/", SocialHandlers::avatar);
    }

    private static List<String[]> rows(Path file) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    rows.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            System.err.println("social stub: cannot read " + file + ": " + e);
        }
        return rows;
    }

    /** {id, name, avatar} of the user a platform knows by key; an unknown key gets a derived user. */
    private static String[] user(String platform, String key) {
        String[] u = USERS.get(platform + "\t" + key);
        if (u != null) {
            return u;
        }
        String id = String.valueOf(Math.abs((platform + key).hashCode()) % 900_000_000 + 100_000_000);
        return new String[] {id, platform + "_" + id, "http://" + HOSTS.get(platform) + "/avatar/" + id + ".png"};
    }

    // ---- request reading ----

    private static final class Req {
        String host;
        String path;
        String method;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String authorization;
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.host = StubServer.host(ex);
        r.path = ex.getRequestURI().getPath();
        r.method = ex.getRequestMethod();
        r.authorization = ex.getRequestHeaders().getFirst("Authorization");
        StubServer.form(ex.getRequestURI().getRawQuery(), r.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StubServer.body(ex);
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else if (body.length > 0) {
            StubServer.form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    /** Text parts go to params, parts with a filename to files. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(head, "filename") != null) {
                r.files.put(name, bytes);
            } else {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void json(HttpExchange ex, int status, String json) throws IOException {
        StubServer.send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * True when the text repeats this token's previous post (which is then refused); else it is remembered,
     * and listed with the backend records as "post platform path text".
     */
    private static synchronized boolean duplicate(String platform, String token, String text, Req r) {
        String key = platform + "\t" + token;
        if (text.equals(LAST_POST.get(key))) {
            return true;
        }
        LAST_POST.put(key, text);
        synchronized (RECORDS) {
            RECORDS.add("post\t" + platform + "\t" + r.path + (r.files.isEmpty() ? "" : "+" + r.files.keySet()) + "\t" + text);
        }
        return false;
    }

    private static synchronized String issue(String prefix, String userKey) {
        String token = prefix + Long.toHexString(IDS.incrementAndGet());
        ISSUED.put(token, userKey);
        return token;
    }

    private static synchronized String issuedFor(String token) {
        return ISSUED.get(token);
    }

    /** Every user's avatar is the same picture (stubs/data/social/avatar.png). */
    private static void avatar(HttpExchange ex) throws IOException {
        if (!HOSTS.containsValue(StubServer.host(ex))) {
            StubServer.send(ex, 404, "no such path");
            return;
        }
        StubServer.send(ex, 200, "image/png", Files.readAllBytes(dir.resolve("avatar.png")));
    }

    // ---- Sina Weibo ----

    private static void weibo(HttpExchange ex) throws IOException {
        Req r = read(ex);
        if (!r.host.equals("api.weibo.com")) {
            StubServer.send(ex, 404, "no such path on " + r.host);
            return;
        }
        String token = r.authorization != null && r.authorization.startsWith("OAuth2 ") ? r.authorization.substring(7) : "";
        if (token.isEmpty() || token.equals("null") || REVOKED.contains(token)) {
            json(ex, 400, "{\"error\":\"expired_token\",\"error_code\":\"21327\",\"request\":" + q(r.path) + "}");
            return;
        }
        if (r.path.equals("/2/users/show.json")) {
            String[] u = user("sina", r.params.getOrDefault("uid", ""));
            json(ex, 200, "{\"id\":" + q(u[0]) + ",\"idstr\":" + q(u[0]) + ",\"screen_name\":" + q(u[1]) + ",\"name\":"
                    + q(u[1]) + ",\"profile_image_url\":" + q(u[2]) + ",\"description\":\"\"}");
        } else if (r.path.equals("/2/statuses/update.json") || r.path.equals("/2/statuses/upload.json")) {
            String status = r.params.getOrDefault("status", "");
            if (status.isEmpty()) {
                json(ex, 400, "{\"error\":\"content is null!\",\"error_code\":\"20008\",\"request\":" + q(r.path) + "}");
            } else if (r.path.endsWith("upload.json") && r.files.get("pic") == null) {
                json(ex, 400, "{\"error\":\"pic is missing\",\"error_code\":\"10016\",\"request\":" + q(r.path) + "}");
            } else if (duplicate("sina", token, status, r)) {
                json(ex, 400, "{\"error\":\"repeat content!\",\"error_code\":\"20019\",\"request\":" + q(r.path) + "}");
            } else {
                long id = IDS.incrementAndGet();
                json(ex, 200, "{\"id\":" + id + ",\"idstr\":\"" + id + "\",\"text\":" + q(status) + "}");
            }
        } else {
            json(ex, 404, "{\"error\":\"Request Api not found!\",\"error_code\":\"10014\",\"request\":" + q(r.path) + "}");
        }
    }

    private static void weiboSms(HttpExchange ex) throws IOException {
        Req r = read(ex);
        String number = SMS.getOrDefault(r.params.getOrDefault("wm", ""), SMS.get("*"));
        StubServer.send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
                + (number != null ? "<cmcc>" + number + "</cmcc>" : "") + "</root>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- Tencent (QQ) Weibo ----

    private static void qq(HttpExchange ex) throws IOException {
        Req r = read(ex);
        if (!r.host.equals("open.t.qq.com")) {
            StubServer.send(ex, 404, "no such path on " + r.host);
            return;
        }
        String token = r.params.getOrDefault("oauth_token", "");
        if (token.isEmpty() || token.equals("null") || REVOKED.contains(token)) {
            json(ex, 200, "{\"ret\":3,\"errcode\":36,\"msg\":\"check token error\"}");
            return;
        }
        if (r.path.equals("/api/user/info")) {
            String[] u = user("qq", token);
            json(ex, 200, "{\"ret\":0,\"errcode\":0,\"msg\":\"ok\",\"data\":{\"openid\":" + q(u[0]) + ",\"name\":" + q(u[1])
                    + ",\"nick\":" + q(u[1]) + ",\"head\":" + q(u[2]) + ",\"introduction\":\"\"}}");
        } else if (r.path.equals("/api/t/add") || r.path.equals("/api/t/add_video") || r.path.equals("/api/t/add_pic")) {
            String content = r.params.getOrDefault("content", "");
            if (content.isEmpty() || (r.path.endsWith("add_pic") && r.files.get("pic") == null)
                    || (r.path.endsWith("add_video") && r.params.get("url") == null)) {
                json(ex, 200, "{\"ret\":1,\"errcode\":0,\"msg\":\"missing parameter\"}");
            } else if (duplicate("qq", token, content, r)) {
                json(ex, 200, "{\"ret\":4,\"errcode\":13,\"msg\":\"repeated content\"}");
            } else {
                json(ex, 200, "{\"ret\":0,\"errcode\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + IDS.incrementAndGet()
                        + "\",\"time\":" + System.currentTimeMillis() / 1000 + "}}");
            }
        } else {
            json(ex, 200, "{\"ret\":1,\"errcode\":0,\"msg\":\"no such api\"}");
        }
    }

    // ---- RenRen and Twitter OAuth ----

    private static void oauth(HttpExchange ex) throws IOException {
        Req r = read(ex);
        if (r.host.equals("graph.renren.com") && r.path.equals("/oauth/token")) {
            String code = r.params.get("code");
            if (!"authorization_code".equals(r.params.get("grant_type")) || code == null || code.isEmpty()
                    || code.equals("null")) {
                json(ex, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Invalid authorization code\"}");
                return;
            }
            String token = issue("rr-", code);
            json(ex, 200, "{\"access_token\":" + q(token) + ",\"refresh_token\":" + q("refresh-" + token)
                    + ",\"expires_in\":2592000,\"scope\":\"status_update publish_share photo_upload\"}");
        } else if (r.host.equals("api.twitter.com") && r.path.equals("/oauth/request_token")) {
            if (r.authorization == null || !r.authorization.startsWith("OAuth ")) {
                StubServer.send(ex, 401, "Failed to validate oauth signature and token");
                return;
            }
            String token = issue("rt-", "");
            StubServer.send(ex, 200, "oauth_token=" + token + "&oauth_token_secret=s" + token
                    + "&oauth_callback_confirmed=true");
        } else if (r.host.equals("api.twitter.com") && r.path.equals("/oauth/access_token")) {
            String requestToken = r.params.get("oauth_token");
            String verifier = r.params.get("oauth_verifier");
            if (requestToken == null || issuedFor(requestToken) == null || verifier == null || verifier.equals("null")) {
                StubServer.send(ex, 401, "Invalid request token.");
                return;
            }
            String[] u = user("twitter", verifier);
            String token = issue("at-", verifier);
            StubServer.send(ex, 200, "oauth_token=" + token + "&oauth_token_secret=s" + token + "&user_id=" + u[0]
                    + "&screen_name=" + u[1]);
        } else {
            StubServer.send(ex, 404, "no such path on " + r.host);
        }
    }

    // ---- RenRen REST ----

    private static void renren(HttpExchange ex) throws IOException {
        Req r = read(ex);
        String token = r.params.getOrDefault("access_token", "");
        if (!r.host.equals("api.renren.com")) {
            StubServer.send(ex, 404, "no such path on " + r.host);
            return;
        }
        if (token.isEmpty() || token.equals("null") || REVOKED.contains(token)) {
            json(ex, 200, "{\"error_code\":2002,\"error_msg\":\"invalid session key\"}");
            return;
        }
        String code = issuedFor(token);
        String[] u = user("renren", code != null ? code : token);
        String method = r.params.getOrDefault("method", "");
        if (method.equals("users.getInfo")) {
            json(ex, 200, "[{\"uid\":" + u[0] + ",\"name\":" + q(u[1]) + ",\"headurl\":" + q(u[2]) + ",\"tinyurl\":"
                    + q(u[2]) + "}]");
        } else if (method.equals("status.set") || method.equals("share.share")) {
            String text = method.equals("status.set") ? r.params.getOrDefault("status", "")
                    : r.params.getOrDefault("comment", "") + r.params.getOrDefault("url", "")
                            + r.params.getOrDefault("ugc_id", "");
            if (text.isEmpty()) {
                json(ex, 200, "{\"error_code\":10001,\"error_msg\":\"missing parameter\"}");
            } else if (duplicate("renren", token, method + text, r)) {
                json(ex, 200, "{\"error_code\":10400,\"error_msg\":\"repeated status\"}");
            } else {
                json(ex, 200, method.equals("status.set") ? "{\"result\":1}"
                        : "{\"id\":" + IDS.incrementAndGet() + ",\"type\":" + r.params.getOrDefault("type", "0") + "}");
            }
        } else if (method.equals("photos.upload")) {
            if (r.files.get("upload") == null) {
                json(ex, 200, "{\"error_code\":10001,\"error_msg\":\"missing upload\"}");
            } else {
                json(ex, 200, "{\"pid\":" + IDS.incrementAndGet() + ",\"aid\":0,\"uid\":" + u[0] + "}");
            }
        } else {
            json(ex, 200, "{\"error_code\":3,\"error_msg\":\"unknown method " + method + "\"}");
        }
    }

    // ---- Facebook graph ----

    private static void facebook(HttpExchange ex) throws IOException {
        Req r = read(ex);
        if (!r.host.equals("graph.facebook.com")) {
            StubServer.send(ex, 404, "no such path on " + r.host);
            return;
        }
        String token = r.params.getOrDefault("access_token", "");
        if (token.isEmpty() || token.equals("null") || REVOKED.contains(token)) {
            json(ex, 400, "{\"error\":{\"message\":\"Error validating access token\",\"type\":\"OAuthException\",\"code\":190}}");
            return;
        }
        String[] u = user("facebook", token);
        if (r.path.equals("/me") && r.method.equals("GET")) {
            json(ex, 200, "{\"id\":" + q(u[0]) + ",\"name\":" + q(u[1]) + ",\"picture\":{\"data\":{\"url\":" + q(u[2])
                    + "}}}");
        } else if (r.path.equals("/feed") || r.path.equals("/me/feed") || r.path.equals("/me/photos")) {
            String message = r.params.getOrDefault("message", "");
            if (message.isEmpty() && r.files.isEmpty()) {
                json(ex, 400, "{\"error\":{\"message\":\"(#100) Missing message or attachment\",\"type\":\"OAuthException\",\"code\":100}}");
            } else if (duplicate("facebook", token, message, r)) {
                json(ex, 400, "{\"error\":{\"message\":\"(#506) Duplicate status message\",\"type\":\"OAuthException\",\"code\":506}}");
            } else {
                long id = IDS.incrementAndGet();
                json(ex, 200, r.path.endsWith("photos") ? "{\"id\":\"" + id + "\",\"post_id\":\"" + u[0] + "_" + id + "\"}"
                        : "{\"id\":\"" + u[0] + "_" + id + "\"}");
            }
        } else {
            json(ex, 404, "{\"error\":{\"message\":\"Unknown path components\",\"type\":\"OAuthException\",\"code\":2500}}");
        }
    }

    // ---- Twitter REST ----

    private static void twitter(HttpExchange ex) throws IOException {
        Req r = read(ex);
        if (!r.host.equals("api.twitter.com")) {
            StubServer.send(ex, 404, "no such path on " + r.host);
            return;
        }
        String auth = r.authorization == null ? "" : r.authorization;
        int t = auth.indexOf("oauth_token=\"");
        String token = t < 0 ? "" : auth.substring(t + 13, auth.indexOf('"', t + 13));
        // Any non-empty token text passes here, even one never issued by /oauth/access_token,
        // whereas the public API rejects a token it did not issue.
        if (token.isEmpty() || REVOKED.contains(token)) {
            json(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
            return;
        }
        if (r.path.equals("/1.1/statuses/update.json") || r.path.equals("/1.1/statuses/update_with_media.json")) {
            String status = r.params.getOrDefault("status", "");
            if (status.isEmpty() || (r.path.endsWith("media.json") && r.files.get("media[]") == null)) {
                json(ex, 403, "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter.\"}]}");
            } else if (duplicate("twitter", token, status, r)) {
                json(ex, 403, "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
            } else {
                long id = IDS.incrementAndGet();
                json(ex, 200, "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":" + q(status) + "}");
            }
        } else {
            json(ex, 404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
        }
    }

    // ---- app backend: share records ----

    @SuppressWarnings("unchecked")
    private static void blog(HttpExchange ex) throws IOException {
        if (ex.getRequestMethod().equals("GET")) {
            StringBuilder sb = new StringBuilder();
            synchronized (RECORDS) {
                for (String rec : RECORDS) {
                    sb.append(rec).append('\n');
                }
            }
            StubServer.send(ex, 200, sb.toString());
            return;
        }
        String text = new String(StubServer.body(ex), StandardCharsets.UTF_8).trim();
        boolean encoded = !text.startsWith("{");
        Map<String, Object> req;
        try {
            req = (Map<String, Object>) CatalogueHandlers.Json.parse(encoded
                    ? new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8) : text);
        } catch (RuntimeException e) {
            StubServer.send(ex, 400, "body is not JSON");
            return;
        }
        String a = String.valueOf(req.get("a"));
        Object p = req.get("p");
        List<Object> params = p instanceof List ? (List<Object>) p : new ArrayList<>();
        Map<String, Object> answer = new LinkedHashMap<>();
        if (a.equals("userInfo") || a.equals("addPost")) {
            synchronized (RECORDS) {
                RECORDS.add(a + "\t" + CatalogueHandlers.Json.write(params));
            }
            answer.put("CODE", "SUCCESS");
        } else if (a.equals("cutVideo") && !params.isEmpty()) {
            long id = IDS.incrementAndGet();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("MICRO_VIDEO_URL", "http://s.mediasite.example/micro/" + id + ".mp4?src="
                    + Math.abs(String.valueOf(params.get(0)).hashCode()));
            data.put("MICRO_VIDEO_ID", String.valueOf(id));
            answer.put("CODE", "SUCCESS");
            answer.put("DATA", data);
        } else {
            answer.put("CODE", "ERROR");
            answer.put("MSG", "unknown action " + a);
        }
        // The app posts these Base64-encoded and decodes the answer the same way (NetworkManager.postJson).
        CatalogueHandlers.reply(ex, answer);
    }
}
