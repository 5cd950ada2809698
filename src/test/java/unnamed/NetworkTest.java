package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.StubServer;

/** NetworkManager's encoded POST, the channel list XML parse and the image disk cache's count rule. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private HttpServer server;
    private String seenBody;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; url() reads it back, so runs never clash on a fixed
        // port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the action and the sum of "p" back, encoded as the app's backend does; "fail" gets a 500.
        server.createContext("/api.php", ex -> {
            // The request body is Base64 text, so ASCII is enough to read it.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
            seenBody = body;
            JSONObject req;
            byte[] out;
            int status = 200;
            try {
                req = new JSONObject(new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8));
                JSONArray p = req.getJSONArray("p");
                int sum = 0;
                for (int i = 0; i < p.length(); i++) {
                    sum += p.getInt(i);
                }
                // A 500 still carries a normal encoded reply, so the null checked below comes from
                // the status alone, not from an empty body.
                if (req.getString("a").equals("fail")) {
                    status = 500;
                }
                JSONObject reply = new JSONObject().put("CODE", "SUCCESS").put("DATA", new JSONObject().put("a", req.getString("a")).put("sum", sum));
                out = Base64.getEncoder().encode(reply.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Bad Base64, bad JSON or a missing "a" or "p" all end here, so a wrongly encoded
                // request gives a 400 and a null reply instead of a hang.
                status = 400;
                out = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            // A length of out.length sends a fixed-length body; passing 0 would switch the
            // exchange to chunked encoding.
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for exchanges still open.
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php";
    }

    @Test
    public void postIsSentEncodedAndTheReplyDecoded() throws Exception {
        JSONObject request = new JSONObject().put("a", "add").put("p", new JSONArray().put(2).put(40));
        String reply = NetworkManager.requestString(new NetworkRequest(url(), NetworkManager.METHOD_POST), request, false);

        // The wire body is the Base64 of the JSON, not the JSON itself.
        assertEquals(request.toString(), new String(Base64.getDecoder().decode(seenBody), StandardCharsets.UTF_8));
        // The server sums "p": 2 + 40 = 42, so the sum proves the array survived the encode and
        // decode both ways.
        JSONObject data = new JSONObject(reply).getJSONObject("DATA");
        assertEquals("add", data.getString("a"));
        assertEquals(42, data.getInt("sum"));
    }

    @Test
    public void nonOkStatusGivesNoBody() throws Exception {
        JSONObject request = new JSONObject().put("a", "fail").put("p", new JSONArray().put(1));
        assertNull(NetworkManager.requestString(new NetworkRequest(url(), NetworkManager.METHOD_POST), request, false));
        // Nothing listens on port 1: the request fails and statusCode stays -1.
        assertEquals(-1, NetworkManager.fetchUrl("http://127.0.0.1:1/none", true).statusCode);
    }

    @Test
    public void channelListXmlIsParsedWithoutNamespaceAwareness() {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<videos version=\"3\" taglist=\"1-News,2-Sports\">\n"
                + "  <video id=\"101\" name=\"News 24\" imageURL=\"http://img.example/n.png\" price=\"0\" cpid=\"7\" tags=\"1,2\"/>\n"
                + "  <video id=\"102\" name=\"Broken\" price=\"free\"/>\n"
                + "  <video id=\"103\" name=\"Music\" loadingURL=\"http://img.example/a/load.png\" loadingVersion=\"4\"/>\n"
                + "</videos>";
        ChannelParser parser = new ChannelParser();
        // ChannelInfo reads the player config, so the environment is set up first.
        PlayerEnvironment.init(RuntimeEnvironment.getApplication(), config());
        ArrayList list;
        try {
            list = parser.parse2(xml.getBytes(StandardCharsets.UTF_8));
        } finally {
            // Released in finally so a failed parse does not leave the environment set up for the
            // next test.
            PlayerEnvironment.release();
        }

        assertNotNull(list);
        // The channel with a non-numeric price is dropped; the others keep their order.
        assertEquals(2, list.size());
        ChannelInfo first = (ChannelInfo) list.get(0);
        assertEquals(101, first.id);
        assertEquals("News 24", first.name);
        assertEquals("http://img.example/n.png", first.imageUrl);
        // tags="1,2" becomes the int array {1, 2}.
        assertArrayEquals(new int[] {1, 2}, first.tags);
        // Only the last path segment of loadingURL is kept: ".../a/load.png" gives "load.png".
        assertEquals("load.png", ((ChannelInfo) list.get(1)).loadingImageName);
        // The version attribute is "3", and taglist "1-News,2-Sports" gives two tabs.
        assertEquals(3, parser.version);
        assertEquals(2, parser.tabs.size());
    }

    @Test
    public void diskCacheDropsTheOlderHalfWhenTheCountIsReached() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "imgs");
        FileCacheManager cache = new FileCacheManager(dir.getAbsolutePath());
        long now = System.currentTimeMillis();
        for (int i = 0; i < 4; i++) {
            // Plain concatenation, so cacheDir must end with a separator: the same file is reached
            // below as new File(dir, name).
            assertTrue(FileCacheManager.writeFile(cache.cacheDir + "f" + i, new byte[] {(byte) i}));
            // Ages are set by hand, f0 at now - 4000 ms up to f3 at now - 1000 ms, so the age
            // order does not depend on write speed.
            new File(dir, "f" + i).setLastModified(now - (4 - i) * 1000L);
        }
        // Four files and a limit of four: one more does not fit, so the files from the oldest down
        // to index last/2 (f0, f1, f2) go and the newest stays.
        CacheLimit limit = new CacheLimit(1024, 3600000L, 4);
        assertTrue(FileCacheManager.ensureCapacity(1, cache.cacheDir, limit));
        assertFalse(new File(dir, "f0").exists());
        assertFalse(new File(dir, "f2").exists());
        assertTrue(new File(dir, "f3").exists());

        // A read of a cached name returns its bytes; a name that is not there is a miss.
        cache.trimPolicy = limit;
        assertArrayEquals(new byte[] {3}, cache.get("f3"));
        assertNull(cache.get("f0"));
        // Data larger than the whole budget is refused.
        assertFalse(FileCacheManager.ensureCapacity(2048, cache.cacheDir, limit));
    }

    private static PlayerConfig config() {
        PlayerConfig config = new PlayerConfig();
        config.appKey = "TESTKEY";
        return config;
    }

    // ---- against the stand-in backend (stubs/server/CatalogueHandlers, names mapped by stubs/hosts) ----

    @Test
    public void searchAndCategoryPagesComeFromTheStandIn() throws Exception {
        StubServer.start();
        PlayerEnvironment.init(RuntimeEnvironment.getApplication(), config());
        try {
            NetworkManager nm = PlayerEnvironment.getNetCache();
            ArrayList found = new ArrayList();
            // The returned count is the total number of matches, the list holds this page.
            assertEquals(1, UserUtils.loadVideos(found, "night", 0, nm));
            assertEquals("Night Train", ((ChannelInfo) found.get(0)).name);

            // Category 2 (VOD) holds 18 videos: ten, then the rest after the min_id cursor.
            ArrayList page = new ArrayList();
            int[] range = UserUtils.getIdRange(page, 2, 0, nm);
            assertEquals(10, page.size());
            ArrayList rest = new ArrayList();
            // range[0] is the cursor for the next page; the ids of that page are all lower than
            // it.
            int[] next = UserUtils.getIdRange(rest, 2, range[0], nm);
            assertEquals(8, rest.size());
            // A cursor of -1 marks the last page.
            assertEquals(-1, next[0]);
            assertTrue(((ChannelInfo) rest.get(0)).id < range[0]);

            // An unknown category gets the API's error shape, so nothing is listed.
            ArrayList none = new ArrayList();
            // An error reply fills nothing and gives the pair {0, 0}.
            assertArrayEquals(new int[] {0, 0}, UserUtils.getIdRange(none, 999, 0, nm));
            assertEquals("ERROR", VideoApi.getCategoryVideos(999, 0).getString("CODE"));
        } finally {
            PlayerEnvironment.release();
        }
    }

    @Test
    public void channelListAndPlayUrlComeFromTheStandIn() throws Exception {
        StubServer.start();
        PlayerEnvironment.init(RuntimeEnvironment.getApplication(), config());
        try {
            // The live channel list job: GET at ApiUrls.getListUrl(), parsed by ChannelParser on delivery.
            final ArrayList[] delivered = new ArrayList[1];
            // The job answers through the callback, not the return value, which is null here.
            assertNull(PlayerEnvironment.requestList(channels -> delivered[0] = channels));
            // Up to 100 rounds of 50 ms, about 5 s; the main looper is idled each round because
            // the callback is run there.
            for (int i = 0; i < 100 && delivered[0] == null; i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(6, delivered[0].size());
            ChannelInfo first = (ChannelInfo) delivered[0].get(0);
            assertEquals(101, first.id);
            assertEquals("News 24", first.name);
            assertEquals(1, first.number);

            // The play links of that channel, through the URL lookup (dns/getapi) first.
            JSONObject play = VideoApi.getVideoLinks(first.id, PlayerEnvironment.getNetCache());
            assertEquals("SUCCESS", play.getString("CODE"));
            assertEquals("http://stream.media.example/live/101/0.m3u8",
                    play.getJSONObject("DATA").getJSONArray("URLS").getJSONObject(0).getString("URL"));
            assertEquals("http://stream.media.example/live/101/0.m3u8",
                    UserUtils.getLinkInfo(first.id, PlayerEnvironment.getNetCache()).url);
            // An unknown channel is an error reply.
            assertEquals("ERROR", VideoApi.getVideoLinks(999, PlayerEnvironment.getNetCache()).getString("CODE"));
        } finally {
            PlayerEnvironment.release();
        }
    }

    @Test
    public void imageIsLoadedIntoTheMemoryCache() throws Exception {
        StubServer.start();
        PlayerEnvironment.init(RuntimeEnvironment.getApplication(), config());
        try {
            ImageLoader loader = new ImageLoader();
            loader.options = PlayerEnvironment.getNetCache();
            loader.initMemoryCache(null);
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            String url = "http://cms.livesite.example/images/news.png";
            loader.displayImage(url, view, null);
            // The placeholder holds the pending load until the reply is cached.
            assertTrue(view.getBackground() instanceof ImageDrawable);
            ImageView second = new ImageView(RuntimeEnvironment.getApplication());
            // The second check keeps the placeholder from counting as the loaded image.
            for (int i = 0; i < 100 && !(second.getBackground() instanceof BitmapDrawable && !(second.getBackground() instanceof ImageDrawable)); i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                // Displayed again each round, so the second view takes the bitmap as soon as it is
                // in memory.
                loader.displayImage(url, second, null);
            }
            // A later display of the same URL is served from memory at once.
            assertFalse(second.getBackground() instanceof ImageDrawable);
            assertNotNull(((BitmapDrawable) second.getBackground()).getBitmap());
        } finally {
            PlayerEnvironment.release();
        }
    }

    @Test
    public void homeDataAndProgrammesComeFromTheStandIn() throws Exception {
        StubServer.start();
        PlayerEnvironment.init(RuntimeEnvironment.getApplication(), config());
        try {
            NetworkManager nm = PlayerEnvironment.getNetCache();
            ArrayList categories = new ArrayList();
            ArrayList live = new ArrayList();
            assertTrue(UserUtils.loadLiveList(categories, live, nm));
            assertEquals(6, live.size());
            // Positional: [0] recommend, [1] VOD with its grid, [2] VIP.
            assertEquals(3, categories.size());
            assertEquals(3, ((CategoryItem) categories.get(1)).children.size());

            // Current and next programme of each live id; an unknown id gets an empty pair list.
            ArrayList groups = UserUtils.getEpgList(new int[] {101, 999}, nm);
            ArrayList pair = (ArrayList) groups.get(0);
            EpisodeItem now = (EpisodeItem) pair.get(0);
            long t = System.currentTimeMillis();
            // The current programme spans this moment, and the next starts exactly when the
            // current one ends.
            assertTrue(now.startTime <= t && t < now.endTime);
            assertEquals(now.endTime, ((EpisodeItem) pair.get(1)).startTime);
            assertTrue(((ArrayList) groups.get(1)).isEmpty());

            // The EPG refresh merges every channel's current/next into one object (channel id 0 = all).
            JSONObject epg = UserUtils.mergeData(0, null, nm);
            assertEquals(now.epgName, UserUtils.getEpgInfo(101, UserUtils.EPG_TYPE_CURRENT, epg).epgName);
            // Channel 104 comes from the same live list, so it has a next programme in the merged
            // object.
            assertNotNull(UserUtils.getEpgInfo(104, UserUtils.EPG_TYPE_NEXT, epg));
        } finally {
            PlayerEnvironment.release();
        }
    }
}
