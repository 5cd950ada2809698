package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galmevel.ad.TitleView;
import server.StubServer;

/** The ad database's fill/read rule and the click report an ad view sends. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AdDatabase.getInstance().close();
    }

    @Test
    public void savedAdsAreFoundByVideoIdUntilCleared() {
        AdDatabase db = AdDatabase.getInstance();
        db.open(app);
        AdData data = new AdData();
        LoadingAd loading = new LoadingAd();
        loading.videoIds = "12,13";
        loading.name = "loading.png";
        loading.endTime = System.currentTimeMillis() + 60000;
        data.loadings = new ArrayList<LoadingAd>();
        data.loadings.add(loading);
        FloatingAd floating = new FloatingAd();
        floating.videoIds = "13";
        floating.name = "floating.png";
        data.floatings = new ArrayList<FloatingAd>();
        data.floatings.add(floating);
        db.saveAdData(data);

        assertEquals("loading.png", db.getLoadingAd(13).name);
        assertEquals(13, db.getLoadingAd(13).videoId);
        assertNull(db.getLoadingAd(14));
        // The floating ad shows only once it has been picked for the video (frequency row, 0:0 = uncapped).
        assertFalse(db.checkFrequency(app, 13));
        assertEquals("floating.png", db.selectFloatingAd(13, "GALMEVEL").name);
        assertTrue(db.checkFrequency(app, 13));

        db.clearAll();
        assertNull(db.getLoadingAd(13));
        assertNull(db.selectFloatingAd(13, "GALMEVEL"));
    }

    @Test
    public void clickOnAdSendsHitReport() throws Exception {
        StubServer.start();
        PlayerEnvironment.init(app, new PlayerConfig());
        try {
            TitleView view = new TitleView(app);
            TextAd ad = new TextAd();
            String icon = "title" + System.nanoTime();
            ad.statisticsUrl = "http://ad.mediasite.example/ad/stat";
            ad.name = icon;
            ad.params = "adpos=title";
            view.data = ad;

            view.notifyLoaded();

            String hits = "";
            for (int i = 0; i < 100 && !hits.contains("icon=" + icon); i++) {
                Thread.sleep(100);
                try (InputStream in = new URL("http://ad.mediasite.example/ad/hits").openStream()) {
                    hits = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            String hit = "";
            for (String line : hits.split("\n")) {
                if (line.contains("icon=" + icon)) {
                    hit = line;
                }
            }
            assertTrue(hits, hit.contains("a=adhit"));
            assertTrue(hit, hit.contains("adpos=title"));
        } finally {
            PlayerEnvironment.release();
        }
    }
}
