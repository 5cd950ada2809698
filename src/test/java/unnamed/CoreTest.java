/*
 * Checks PlayerEnvironment setup and release, the intents PlayerLauncher builds, how
 * StringResources picks a language, CacheStore's favourites and settings, and BitmapCache's rule
 * for replacing an entry. tearDown releases the environment and flushes the cache store after each
 * test, because both are shared singletons that would otherwise carry one test's state into the
 * next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import galmevel.MediaPlay.VideoActivity;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		PlayerEnvironment.release();
		CacheStore.getInstance().flush();
	}

	@Test
	public void initSetsUpTheEnvironmentAndReleaseDropsIt() {
		PlayerConfig config = new PlayerConfig();
		config.language = "en";
		PlayerEnvironment.init(context, config);

		// init keeps the config object itself, as assertSame shows.
		assertSame(config, PlayerEnvironment.getConfig());
		assertNotNull(PlayerEnvironment.getNetCache());
		assertNotNull(PlayerEnvironment.getLoader());
		assertNotNull(PlayerEnvironment.getAdCache());
		assertSame(CacheStore.getInstance(), PlayerEnvironment.getDataCache());
		// The config's language picks the English table.
		assertEquals("OK", StringResources.getString(13));

		// A second screen's init opens a second session; release still tears down the EPG refresh.
		PlayerEnvironment.init(context, config);
		// One release after two inits clears the context and config, removes the refreshEpgObj
		// receiver and leaves getShareInfo returning null.
		PlayerEnvironment.release();
		assertNull(PlayerEnvironment.getContext());
		assertNull(PlayerEnvironment.getConfig());
		assertFalse(Shadows.shadowOf((android.app.Application) context).hasReceiverForIntent(new Intent("refreshEpgObj")));
		assertNull(UserUtils.getShareInfo(1, 1, null));
	}

	@Test
	public void launchPlayerHandsTheStreamToTheVideoPlayer() {
		PlayerEnvironment.init(context, new PlayerConfig());
		ChannelInfo channel = new ChannelInfo();
		channel.id = 5;
		channel.type = ChannelInfo.TYPE_LIVE_VIDEO;
		channel.stream.url = "http://live.example/5.m3u8";

		// With a null stream, the launcher uses the channel's own stream URL.
		assertEquals(PlayerLauncher.ECODE_SUCCESS, PlayerLauncher.launchPlayer(channel, null, context));
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(5, started.getIntExtra("channel_id", -1));
		// Live urls get a request counter appended.
		assertTrue(started.getStringExtra("channel_url").startsWith("http://live.example/5.m3u8?count="));

		channel.type = ChannelInfo.TYPE_CAT;
		// TYPE_CAT is refused with the unknown-type code.
		assertEquals(PlayerLauncher.ECODE_UNKNOWN_CHANNEL_TYPE, PlayerLauncher.launchPlayer(channel, null, context));
	}

	@Test
	public void withoutConfigChineseIsChosenByLocale() {
		// Runs without init, so no config language is set and the default Locale decides. The
		// saved default is restored in finally so other tests keep it.
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.TAIWAN);
			assertEquals("確定", StringResources.getString(13));
			Locale.setDefault(Locale.CHINA);
			assertEquals("确定", StringResources.getString(13));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void favouriteIsStoredReadBackAndRemoved() {
		CacheStore store = CacheStore.getInstance();
		store.init(context);
		ChannelInfo channel = new ChannelInfo(ChannelInfo.SOURCE_CMS);
		channel.id = 7;
		channel.cpId = 3;
		channel.name = "News";
		channel.type = ChannelInfo.TYPE_VOD_VIDEO;
		channel.imageUrl = "http://img.example/7.png";
		channel.loadingUrl = "http://img.example/loading/7.jpg";
		channel.loadingVersion = 2;
		channel.stream.url = "http://vod.example/7.mp4";

		assertFalse(store.isFavorite(channel));
		assertTrue(store.add(channel, 1000L));
		assertTrue(store.isFavorite(channel));
		// Asking twice does not remove it.
		assertTrue(store.isFavorite(channel));

		ArrayList favorites = store.getFavorites();
		assertEquals(1, favorites.size());
		ChannelInfo read = (ChannelInfo) favorites.get(0);
		assertEquals(7, read.id);
		assertEquals(3, read.cpId);
		assertEquals("News", read.name);
		assertEquals(ChannelInfo.SOURCE_CMS, read.getSourceType());
		assertEquals("http://img.example/7.png", read.imageUrl);
		// The loading image name is the last path segment of loadingUrl: ".../loading/7.jpg" gives
		// "7.jpg".
		assertEquals("7.jpg", read.loadingImageName);
		assertEquals("http://vod.example/7.mp4", read.stream.url);

		assertTrue(store.removeFavorite(channel));
		assertFalse(store.isFavorite(channel));
		// With the only favourite removed, getFavorites returns null rather than an empty list.
		assertNull(store.getFavorites());
	}

	@Test
	public void liveChannelIsStoredWithoutItsPlayUrl() {
		CacheStore store = CacheStore.getInstance();
		store.init(context);
		ChannelInfo channel = new ChannelInfo(ChannelInfo.SOURCE_CMS);
		channel.id = 9;
		channel.cpId = 3;
		channel.type = ChannelInfo.TYPE_LIVE_VIDEO;
		channel.stream.url = "http://live.example/9.m3u8";
		assertTrue(store.add(channel, 1000L));
		ChannelInfo read = (ChannelInfo) store.getFavorites().get(0);
		assertEquals(9, read.id);
		// The live channel's play URL is not stored, so it reads back as null.
		assertNull(read.stream.url);
	}

	@Test
	public void cmsChannelWithoutProviderIsNotStored() {
		CacheStore store = CacheStore.getInstance();
		store.init(context);
		ChannelInfo channel = new ChannelInfo(ChannelInfo.SOURCE_CMS);
		channel.id = 8;
		// cpId is left unset, so the channel is refused and not found afterwards.
		assertFalse(store.add(channel, 1000L));
		assertFalse(store.isFavorite(channel));
	}

	@Test
	public void settingsRoundTrip() {
		CacheStore store = CacheStore.getInstance();
		store.init(context);
		assertNull(store.get("sinaweibo_uid"));
		store.put("sinaweibo_uid", "42");
		// The second put replaces the first value under the same key.
		store.put("sinaweibo_uid", "43");
		assertEquals("43", store.get("sinaweibo_uid"));
		assertTrue(store.remove("sinaweibo_uid"));
		assertNull(store.get("sinaweibo_uid"));
	}

	@Test
	public void bitmapPutAgainStaysUntilTheOldEntrysHoldersRelease() {
		android.graphics.Bitmap first = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
		android.graphics.Bitmap second = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
		BitmapCache.put("logo", first);
		// The get before the second put holds the first entry. After that put and one release, the
		// new bitmap must still be unrecycled and returned by get.
		BitmapCache.get("logo");
		BitmapCache.put("logo", second);
		BitmapCache.release("logo");
		assertFalse(second.isRecycled());
		assertSame(second, BitmapCache.get("logo").bitmap);
	}
}
