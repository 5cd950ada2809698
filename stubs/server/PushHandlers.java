/*
 * Stand-in for the push server (http://push.service.example/push) that galmevel.push.PushMessageService
 * long-polls through unnamed.PushClient/PollingThread.
 * GET  /push/{channel}/{appver}/{deviceid}/{appid}/{sequence}?...  answers the next message of the
 *      channel's queue this device has not had yet (200, JSON); with none it waits up to
 *      push.stub.hold ms (default 20000) for one, then answers 304.
 * POST /push/{channel}  body = one JSON message: appends it to the channel's queue (200 "queued N").
 * The queues start with the lines of stubs/data/push/messages.txt ("channel<TAB>json").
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one message list per channel and, for each channel and device id pair, a count of the
 * messages that device has already been sent. A GET waits on the QUEUES monitor until enqueue
 * appends a message and calls notifyAll, or until the hold time runs out. A POST or a loaded file
 * line therefore wakes every held poll. Each device reads the channel in order from its own count,
 * so two devices get the same messages independently. Path parts after the device id are only
 * counted, never read.
 */
final class PushHandlers {

    private static final Map<String, List<String>> QUEUES = new HashMap<>();
    /** channel + "/" + device id -> how many messages of the channel that device has had */
    private static final Map<String, Integer> CURSORS = new HashMap<>();

    private PushHandlers() {
    }

    static void register(HttpServer s) {
        load(Paths.get(System.getProperty("stub.data", "stubs/data"), "push", "messages.txt"));
        s.createContext("/push/", PushHandlers::handle);
    }

    private static void load(Path file) {
        if (!Files.isReadable(file)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                int tab = line.indexOf('\t');
                if (line.startsWith("#") || tab <= 0) {
                    continue;
                }
                enqueue(line.substring(0, tab), line.substring(tab + 1).trim());
            }
        } catch (IOException e) {
            System.err.println("push stub: cannot read " + file + ": " + e);
        }
    }

    static int enqueue(String channel, String message) {
        synchronized (QUEUES) {
            List<String> queue = QUEUES.computeIfAbsent(channel, k -> new ArrayList<>());
            queue.add(message);
            QUEUES.notifyAll();
            return queue.size();
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/push/".length()).split("/");
        if (parts.length == 0 || parts[0].isEmpty()) {
            StubServer.send(ex, 404, "no channel");
            return;
        }
        String channel = parts[0];
        if ("POST".equals(ex.getRequestMethod())) {
            String message = new String(StubServer.body(ex), StandardCharsets.UTF_8).trim();
            if (message.isEmpty()) {
                StubServer.send(ex, 400, "empty message");
                return;
            }
            StubServer.send(ex, 200, "queued " + enqueue(channel, message));
            return;
        }
        if (parts.length < 5) {
            StubServer.send(ex, 404, "expected /push/{channel}/{appver}/{deviceid}/{appid}/{sequence}");
            return;
        }
        String key = channel + "/" + parts[2];
        long hold = Long.getLong("push.stub.hold", 20000L);
        long until = System.currentTimeMillis() + hold;
        String message = null;
        synchronized (QUEUES) {
            while (true) {
                List<String> queue = QUEUES.get(channel);
                int cursor = CURSORS.getOrDefault(key, 0);
                if (queue != null && cursor < queue.size()) {
                    message = queue.get(cursor);
                    CURSORS.put(key, cursor + 1);
                    break;
                }
                long left = until - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    QUEUES.wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (message == null) {
            StubServer.send(ex, 304, null, null);
        } else {
            StubServer.send(ex, 200, "application/json; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }
}
