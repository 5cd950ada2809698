/*
 * Stand-in for the analytics server (http://analytics.example/data/sdkapi.php). The app posts a
 * Base64-encoded JSON body {"a":action,"p":params} and reads a Base64-encoded JSON reply
 * {"CODE":"SUCCESS"|"ERROR","DATA":[...]}. "gettransmission" (RemoteConfigLoader) answers the
 * app key's line of stubs/data/analytics/transmission.properties ("default" otherwise);
 * "saveAction" (EventFilter) keeps the event it receives and accepts it when it names its
 * action_type. Anything else gets CODE "ERROR".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AnalyticsHandlers {

    /** Every event accepted so far, as the JSON text the app sent. */
    public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    private AnalyticsHandlers() {
    }

    static void register(HttpServer server) {
        server.createContext("/data/sdkapi.php", AnalyticsHandlers::sdkApi);
    }

    /** The string value of a top-level or nested key, as org.json writes it (no spaces). */
    private static String value(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static void sdkApi(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String body = new String(StubServer.body(exchange), StandardCharsets.US_ASCII).trim();
            String request = new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8);
            String action = value(request, "a");
            int p = request.indexOf("\"p\":{");
            String params = p < 0 ? "" : request.substring(p + 4, request.lastIndexOf('}', request.length() - 2) + 1);
            if ("gettransmission".equals(action)) {
                Properties settings = new Properties();
                try (InputStream in = new FileInputStream(Paths.get(System.getProperty("stub.data", "stubs/data"), "analytics", "transmission.properties").toFile())) {
                    settings.load(in);
                }
                String entry = settings.getProperty(value(params, "appkey"), settings.getProperty("default"));
                reply = "{\"CODE\":\"SUCCESS\",\"DATA\":[" + entry + "]}";
            } else if ("saveAction".equals(action) && value(params, "action_type").length() > 0) {
                RECEIVED.add(params);
                reply = "{\"CODE\":\"SUCCESS\",\"DATA\":[]}";
            } else {
                reply = "{\"CODE\":\"ERROR\",\"DATA\":[]}";
            }
        } catch (IllegalArgumentException e) {
            reply = "{\"CODE\":\"ERROR\",\"DATA\":[]}";
        }
        byte[] out = Base64.getEncoder().encode(reply.getBytes(StandardCharsets.UTF_8));
        StubServer.send(exchange, 200, "text/plain", out);
    }
}
