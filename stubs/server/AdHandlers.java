/*
 * Stand-in for the ad server (http://ad.mediasite.example/ad/Adv/api.php, unnamed.AdApi/AdParser and the
 * galmevel.ad views), its statistics URLs, third-party pings, ad images and landing pages. All under /ad/.
 * GET /ad/Adv/api.php?a=ACTION&videoid=ID|ids=ID&...  answers base64 of UTF-8 JSON (as AdApi expects,
 *     NetworkManager decodes it) with "CODE":"SUCCESS" and the DATA the action needs, built from the lines
 *     of stubs/data/ads/ads.txt that match the request's video id; with no match CODE is "NODATA":
 *     adexists (DATA "YES"/"NO": an "image" line for the video), getloading ("image" line), getfloathtml
 *     ("floathtml" line), getfloating ("floating" line), getallads (every line, by kind, with VIDEOIDS).
 * GET /ad/stat?a=adexposure|adhit&...  and  GET /ad/third/...  record the hit and answer {"CODE":"SUCCESS"}.
 * GET /ad/hits  lists the recorded hits, one a line (plain text).
 * GET /ad/img/NAME, /ad/page/NAME  serve stubs/data/ads/NAME (query ignored: the app appends its own).
 * In ads.txt "$HOST" becomes the request's Host header, so every URL handed out points back here.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AdHandlers {

    /** Every statistics / third-party hit, in arrival order. */
    private static final List<String> HITS = new ArrayList<>();

    private AdHandlers() {
    }

    static void register(HttpServer s) {
        s.createContext("/ad/", AdHandlers::handle);
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("stub.data", "stubs/data"), "ads");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = new LinkedHashMap<>();
        StubServer.form(ex.getRequestURI().getRawQuery(), query);
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = StubServer.host(ex);
        }
        if (path.equals("/ad/Adv/api.php")) {
            api(ex, host, query);
        } else if (path.equals("/ad/stat") || path.startsWith("/ad/third/")) {
            synchronized (HITS) {
                HITS.add(path + "?" + ex.getRequestURI().getRawQuery());
            }
            reply(ex, "{\"CODE\":\"SUCCESS\"}");
        } else if (path.equals("/ad/hits")) {
            StringBuilder sb = new StringBuilder();
            synchronized (HITS) {
                for (String hit : HITS) {
                    sb.append(hit).append('\n');
                }
            }
            StubServer.send(ex, 200, sb.toString());
        } else if (path.startsWith("/ad/img/") || path.startsWith("/ad/page/")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            Path file = dataDir().resolve(name);
            if (name.isEmpty() || name.startsWith(".") || !Files.isRegularFile(file)) {
                StubServer.send(ex, 404, "no such ad file: " + name);
                return;
            }
            StubServer.send(ex, 200, contentType(name), Files.readAllBytes(file));
        } else {
            StubServer.send(ex, 404, "unknown ad path " + path);
        }
    }

    private static void api(HttpExchange ex, String host, Map<String, String> q) throws IOException {
        String action = q.getOrDefault("a", "");
        String video = q.containsKey("videoid") ? q.get("videoid") : q.getOrDefault("ids", "");
        List<String[]> ads = load(host);
        String statUrl = "http://" + host + "/ad/stat";
        String data;
        switch (action) {
        case "adexists":
            data = find(ads, "image", video) != null ? "\"YES\"" : "\"NO\"";
            break;
        case "getloading":
            data = withStat(find(ads, "image", video), statUrl);
            break;
        case "getfloathtml":
            data = withStat(find(ads, "floathtml", video), statUrl);
            break;
        case "getfloating":
            data = withStat(find(ads, "floating", video), statUrl);
            break;
        case "getallads":
            data = allAds(ads, statUrl);
            break;
        default:
            reply(ex, "{\"CODE\":\"FAIL\",\"MSG\":\"unknown action " + esc(action) + "\"}");
            return;
        }
        if (data == null) {
            reply(ex, "{\"CODE\":\"NODATA\",\"MSG\":\"no " + esc(action) + " ad for video " + esc(video) + "\"}");
        } else {
            reply(ex, "{\"CODE\":\"SUCCESS\",\"DATA\":" + data + "}");
        }
    }

    /** LOADING, ADIMAGE, FLOATING and THIRDS blocks from every line of the data file. */
    private static String allAds(List<String[]> ads, String statUrl) {
        Map<String, String> blocks = new LinkedHashMap<>();
        blocks.put("loading", "LOADING");
        blocks.put("image", "ADIMAGE");
        blocks.put("floating", "FLOATING");
        blocks.put("third", "THIRDS");
        StringBuilder sb = new StringBuilder("{\"STATISTURL\":\"" + esc(statUrl) + "\"");
        for (Map.Entry<String, String> block : blocks.entrySet()) {
            StringBuilder items = new StringBuilder();
            int n = 0;
            for (String[] ad : ads) {
                if (!ad[0].equals(block.getKey())) {
                    continue;
                }
                items.append(items.length() == 0 ? "" : ",");
                if (block.getKey().equals("third")) {
                    // THIRDS maps a cpid (second column) to its platform ("GALMEVEL" or "RLM").
                    items.append('"').append(esc(ad[1])).append("\":").append(ad[2]);
                } else {
                    items.append("\"ad").append(++n).append("\":")
                            .append(withField(ad[2], "VIDEOIDS", ad[1]));
                }
            }
            if (items.length() > 0) {
                sb.append(",\"").append(block.getValue()).append("\":{").append(items).append('}');
            }
        }
        return sb.append('}').toString();
    }

    /** The JSON object of the first line of this kind whose id list holds the video ("*" = every video). */
    private static String find(List<String[]> ads, String kind, String video) {
        for (String[] ad : ads) {
            if (!ad[0].equals(kind)) {
                continue;
            }
            for (String id : ad[1].split(",")) {
                if (id.trim().equals("*") || id.trim().equals(video)) {
                    return ad[2];
                }
            }
        }
        return null;
    }

    private static String withStat(String json, String statUrl) {
        return json == null || json.contains("\"STATISTURL\"") ? json : withField(json, "STATISTURL", statUrl);
    }

    private static String withField(String json, String key, String value) {
        String body = json.trim();
        return "{\"" + key + "\":\"" + esc(value) + "\"" + (body.equals("{}") ? "}" : "," + body.substring(1));
    }

    /** Lines "kind<TAB>ids<TAB>json" of ads.txt, "$HOST" replaced; "#" lines are comments. */
    private static List<String[]> load(String host) {
        List<String[]> ads = new ArrayList<>();
        Path file = dataDir().resolve("ads.txt");
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] cols = line.split("\t", 3);
                if (line.startsWith("#") || cols.length < 3) {
                    continue;
                }
                ads.add(new String[] { cols[0].trim(), cols[1].trim(), cols[2].trim().replace("$HOST", host) });
            }
        } catch (IOException e) {
            System.err.println("ad stub: cannot read " + file + ": " + e);
        }
        return ads;
    }

    /** The ad server's answers are base64 of the UTF-8 JSON text. */
    private static void reply(HttpExchange ex, String json) throws IOException {
        byte[] body = Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
        StubServer.send(ex, 200, "text/plain; charset=utf-8", body);
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
