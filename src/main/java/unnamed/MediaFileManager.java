/*
 * Downloads, stores and looks up image and video files, keeping a disk cache whose files are
 * indexed by URL in CacheStore. requestDrawables turns a drawable type and its data object into
 * NetworkRequests that share one DrawableRequest tag and carry a reply code. onImageReceived takes
 * a finished request and its bytes and decodes that code back into the data object, file name and
 * directory. It then writes the file, records it in CacheStore and fills the request's drawable
 * slots, calling the listener once all are set. Before each image write, hasSpaceFor and
 * ensureCacheSpace trim the matching cache roots by age, count and total size. loadDrawables and
 * openFile read the same cache without the network and refresh file modification times, so
 * recently used files survive trimming.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * The cacheLimits map is filled once in the constructor; networkManager is public and must be
 * assigned before requestDrawables posts anything.
 */
public final class MediaFileManager
{
	/**
	 * Drawable types passed to loadDrawables and requestDrawables and handed back to
	 * ImageLoadListener.onLoaded; DRAWABLE_TYPE_WORKER_TASK marks an ImageRequest wrapper whose
	 * kind holds the real type.
	 */
	public static final int DRAWABLE_TYPE_NONE = -1;
	public static final int DRAWABLE_TYPE_CP = 1;
	public static final int DRAWABLE_TYPE_CHANNEL = 2;
	public static final int DRAWABLE_TYPE_LOADING_CP = 3;
	public static final int DRAWABLE_TYPE_LOADING_CHANNEL = 4;
	public static final int DRAWABLE_TYPE_AD_LOADING = 5;
	public static final int DRAWABLE_TYPE_AD_BANNER = 6;
	public static final int DRAWABLE_TYPE_AD_IMAGE = 7;
	public static final int DRAWABLE_TYPE_AD_COUPLET = 8;
	public static final int DRAWABLE_TYPE_AD_FLOATING = 9;
	public static final int DRAWABLE_TYPE_LOADING_APP_AUDIO = 10;
	public static final int DRAWABLE_TYPE_LOADING_APP_VIDEO = 11;
	public static final int DRAWABLE_TYPE_AD_LOGO = 12;
	public static final int DRAWABLE_TYPE_APP_SPLASH = 13;
	public static final int DRAWABLE_TYPE_COLUMN = 14;
	public static final int DRAWABLE_TYPE_CHANNEL_SMALL = 15;
	public static final int DRAWABLE_TYPE_RECOMMEND = 16;
	public static final int DRAWABLE_TYPE_RECOMMEND_TAG = 17;
	public static final int DRAWABLE_TYPE_WORKER_TASK = 18;

	public static final int CHANNEL_IMAGE_TYPE_NORMAL = 0;

	/**
	 * getCachedDrawable reads the ImageView's source drawable for 0 and its background for any
	 * other value.
	 */
	public static final int IMAGE_VIEW_TYPE_SOURCE = 0;
	public static final int IMAGE_VIEW_TYPE_BACKGROUND = 1;

	public static final int VIDEO_TYPE_NONE = 101;
	public static final int VIDEO_TYPE_AD_ENDING = 102;

	/**
	 * cacheDir, filesDir and rootDir are the absolute paths used as keys of cacheLimits.
	 */
	private String cacheDir;
	private String filesDir;
	/**
	 * Holds the external storage root plus /GalmevelTV, or null when external storage is not
	 * mounted.
	 */
	private String rootDir;
	public android.content.Context context;
	/**
	 * Maps a cache root path to the CacheLimit that ensureCacheSpace enforces for files written
	 * under that path.
	 */
	private HashMap cacheLimits;
	/**
	 * When null, requestDrawables calls the callback at once with null drawables and posts
	 * nothing.
	 */
	public NetworkManager networkManager;
	/**
	 * Given to every NetworkRequest built by requestDrawables.
	 */
	public RequestCallback requestCallback;
	ImageLoadListener drawableCallback;

	/**
	 * Stores downloaded image bytes and completes the DrawableRequest held in request.tag. The
	 * reply code in bulkIndex, or for a worker task the code saved in the ImageRequest, picks the
	 * data class, the URL to cache under, the file name, the directory and the drawable slots to
	 * fill. Nothing is written when the code is unknown, the directory is unavailable or the cache
	 * cannot make room.
	 */
	static void onImageReceived(MediaFileManager manager, NetworkRequest request, byte[] data)
	{
		if (request != null && request.tag != null)
		{
			DrawableRequest drawableRequest = (DrawableRequest) request.tag;
			int replyType = request.bulkIndex;
			Object item;
			// A worker task's payload is an ImageRequest; its key is the real data object and its
			// code is the reply code that requestDrawables stored before posting.
			if (request.bulkIndex == DRAWABLE_TYPE_WORKER_TASK)
			{
				ImageRequest imageRequest = (ImageRequest) drawableRequest.payload;
				item = imageRequest.key;
				replyType = imageRequest.code;
			}
			else
				item = drawableRequest.payload;
			ImageLoadListener listener = drawableRequest.listener;
			int drawableType;
			int[] indexes;
			String url;
			String fileName;
			// 111: external image cache, 112: ad images, 113: internal files, 114: recommend images
			int storeType;
			// Codes without a case fall to default, which leaves url null so nothing is stored.
			switch (replyType)
			{
				case 1:
				{
					LoadingAd adItem = (LoadingAd) item;
					fileName = adItem.name;
					url = adItem.iconUrl;
					indexes = new int[]{0};
					storeType = 112;
					drawableType = DRAWABLE_TYPE_AD_LOADING;
					break;
				}
				case 2:
				{
					BannerAd adItem = (BannerAd) item;
					fileName = adItem.name;
					url = adItem.iconUrl;
					indexes = new int[]{0};
					storeType = 112;
					drawableType = DRAWABLE_TYPE_AD_BANNER;
					break;
				}
				case 3:
				{
					CoupletAd couplet = (CoupletAd) item;
					indexes = new int[]{-1, -1};
					// A couplet has two slots, and this reply's URL is compared to both sides.
					// When both URLs are equal, both comparisons match, indexes becomes {0, 1} and
					// one file named after the right side fills both slots.
					if (request.url.compareTo(couplet.leftIconUrl) == 0)
					{
						fileName = couplet.leftName;
						url = couplet.leftIconUrl;
						indexes[0] = 0;
					}
					else
					{
						url = null;
						fileName = null;
					}
					if (request.url.compareTo(couplet.rightIconUrl) == 0)
					{
						fileName = couplet.rightName;
						url = couplet.rightIconUrl;
						indexes[1] = 1;
					}
					// A reply that matches neither side leaves url null, so nothing is stored.
					if (indexes[0] < 0 && indexes[1] < 0)
					{
						drawableType = DRAWABLE_TYPE_NONE;
						url = null;
						storeType = -1;
						break;
					}
					drawableType = DRAWABLE_TYPE_AD_COUPLET;
					storeType = 112;
					break;
				}
				case 4:
				{
					FloatingAd icon = (FloatingAd) item;
					fileName = icon.name;
					url = icon.adUrl;
					indexes = new int[]{0};
					storeType = 112;
					drawableType = DRAWABLE_TYPE_AD_FLOATING;
					break;
				}
				case 5:
				{
					AdItem adItem = (AdItem) item;
					fileName = adItem.name;
					url = adItem.iconUrl;
					indexes = new int[]{0};
					storeType = 112;
					drawableType = DRAWABLE_TYPE_AD_IMAGE;
					break;
				}
				case 7:
				{
					ChannelInfo channel = (ChannelInfo) item;
					fileName = channel.loadingImageName;
					url = channel.loadingUrl;
					indexes = new int[]{0};
					storeType = 111;
					drawableType = DRAWABLE_TYPE_LOADING_CHANNEL;
					break;
				}
				case 8:
				{
					IconAd adItem = (IconAd) item;
					fileName = adItem.name;
					url = adItem.iconUrl;
					indexes = new int[]{0};
					storeType = 112;
					drawableType = DRAWABLE_TYPE_AD_LOGO;
					break;
				}
				case 11:
					// For the splash the data object is the URL string itself, and every download
					// overwrites splash.png in the files directory.
					url = (String) item;
					indexes = new int[]{0};
					storeType = 113;
					fileName = "splash.png";
					drawableType = DRAWABLE_TYPE_APP_SPLASH;
					break;
				case 12:
				{
					ChannelInfo channel = (ChannelInfo) item;
					// Example: providerId 3 and id 42 give cnl_3_42.png.
					fileName = "cnl_" + channel.providerId + "_" + channel.id + ".png";
					url = channel.imageUrl;
					indexes = new int[]{0};
					storeType = 113;
					drawableType = DRAWABLE_TYPE_CHANNEL;
					break;
				}
				case 13:
				{
					ColumnInfo column = (ColumnInfo) item;
					fileName = "column_" + column.id + ".png";
					url = column.iconUrl;
					indexes = new int[]{0};
					storeType = 113;
					drawableType = DRAWABLE_TYPE_COLUMN;
					break;
				}
				case 14:
				{
					ChannelInfo channel = (ChannelInfo) item;
					fileName = "cnl_small_" + channel.providerId + "_" + channel.id + ".png";
					url = channel.smallImageUrl;
					indexes = new int[]{0};
					storeType = 113;
					drawableType = DRAWABLE_TYPE_CHANNEL_SMALL;
					break;
				}
				case 15:
				{
					RecommendData recommend = (RecommendData) item;
					// The name includes the item id while the URL is the channel's image, so the
					// name differs per item even when the URL is the same.
					fileName = "recommend_" + recommend.channel.providerId + "_" + recommend.channel.id + "_" + recommend.item.id + ".png";
					url = recommend.channel.imageUrl;
					indexes = new int[]{0};
					storeType = 114;
					drawableType = DRAWABLE_TYPE_RECOMMEND;
					break;
				}
				case 17:
				{
					RecommendTagData tag = (RecommendTagData) item;
					fileName = "recommend_tag_" + tag.id + ".png";
					url = tag.iconUrl;
					indexes = new int[]{0};
					storeType = 113;
					drawableType = DRAWABLE_TYPE_RECOMMEND_TAG;
					break;
				}
				default:
					indexes = null;
					fileName = null;
					drawableType = DRAWABLE_TYPE_NONE;
					url = null;
					storeType = -1;
					break;
			}
			if (url != null && fileName != null)
			{
				Context ctx = manager.context;
				StringBuilder builder = null;
				String dirPath;
				// Files-directory images (113) need no mounted storage. The other kinds go under
				// GalmevelTV when external storage is mounted. Otherwise ad images (112) fall back
				// to cacheDir/ad/image/ and 114 to the cache root, while 111 gets a null directory
				// and the image is dropped.
				if (storeType == 113)
				{
					dirPath = ctx.getFilesDir().getAbsolutePath() + File.separator;
				}
				else
				{
					if (Environment.getExternalStorageState().equals("mounted"))
					{
						builder = new StringBuilder(Environment.getExternalStorageDirectory() + "/GalmevelTV");
						if (storeType == 111)
							builder.append("/cache/image/");
						else if (storeType == 112)
							builder.append("/ad/image/");
						else if (storeType == 114)
							builder.append("/cache/image/");
					}
					else if (storeType == 112)
						builder = new StringBuilder(ctx.getCacheDir().getAbsolutePath() + "/ad/image/");
					else if (storeType == 114)
						builder = new StringBuilder(ctx.getCacheDir().getAbsolutePath() + File.separator);
					if (builder == null)
						dirPath = null;
					else
						dirPath = builder.toString();
				}
				// hasSpaceFor may delete older files under every cache root that prefixes dirPath
				// before this write happens.
				if (dirPath != null && manager.hasSpaceFor(data, dirPath))
				{
					String savedPath;
					if (data != null && data.length >= 0 && dirPath != null)
					{
						// Colons and path separators become underscores so the name stays a single
						// file inside dirPath; with '/' as separator, a:b/c.png becomes a_b_c.png.
						if (fileName.indexOf(':') >= 0 || fileName.indexOf(File.separatorChar) >= 0)
							fileName = fileName.replace(':', '_').replace(File.separatorChar, '_');
						boolean saved = ImageFileUtils.writeFile(dirPath, fileName, data);
						String fullPath = dirPath + fileName;
						savedPath = !saved ? null : fullPath;
					}
					else
						savedPath = null;
					if (savedPath != null)
					{
						long timestamp = System.currentTimeMillis();
						// addEntry runs only when updateEntry returns false.
						if (!CacheStore.getInstance().updateEntry(url, savedPath, timestamp))
							CacheStore.getInstance().addEntry(url, savedPath, timestamp);
						if (indexes.length > 0)
						{
							Drawable drawable = null;
							for (int i = 0; i < indexes.length; i++)
							{
								if (indexes[i] >= 0)
								{
									// The file is decoded once and the same Drawable goes into
									// every matching slot; a decode failure returns before the
									// listener is reached, leaving the slot null.
									if (drawable == null)
										drawable = ImageFileUtils.loadDrawableFromPath(savedPath);
									drawableRequest.drawables[indexes[i]] = drawable;
									if (drawableRequest.drawables[indexes[i]] == null)
										return;
								}
							}
							if (listener != null)
							{
								// notify only when every drawable of the request is loaded
								int i;
								for (i = 0; i < drawableRequest.drawables.length && drawableRequest.drawables[i] != null; i++) {}
								// The listener gets drawableType decoded from the reply code and
								// the original payload, which for a worker task is the
								// ImageRequest itself.
								if (i == drawableRequest.drawables.length)
									listener.onLoaded(drawableType, drawableRequest.payload, drawableRequest.drawables);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Stores a downloaded ad video (reply code 6, a VideoAd in the TextRequest payload) and
	 * records its path in the request's paths array. Any exception while reading the tag,
	 * including one from a null request, leaves url null, so the data is ignored. Unlike images,
	 * no cache-space check runs before the write.
	 */
	static void onVideoReceived(MediaFileManager manager, NetworkRequest request, byte[] data)
	{
		TextRequest videoRequest;
		RequestSource listener;
		String fileName;
		int index;
		String url;
		try
		{
			if (request.tag == null)
				return;
			videoRequest = (TextRequest) request.tag;
			listener = null;
			fileName = null;
			try
			{
				listener = videoRequest.source;
				switch (request.bulkIndex)
				{
					case 6:
					{
						VideoAd adItem = (VideoAd) videoRequest.payload;
						fileName = adItem.fileName;
						url = adItem.videoUrl;
						index = 0;
						break;
					}
					default:
						fileName = null;
						index = -1;
						url = null;
						break;
				}
			}
			catch (Exception e)
			{
				index = -1;
				url = null;
			}
		}
		catch (Exception e)
		{
			videoRequest = null;
			listener = null;
			fileName = null;
			index = -1;
			url = null;
		}
		if (url != null && fileName != null)
		{
			Context ctx = manager.context;
			String savedPath;
			if (data != null && data.length >= 0)
			{
				String dirPath;
				if (Environment.getExternalStorageState().equals("mounted"))
					dirPath = Environment.getExternalStorageDirectory() + "/GalmevelTV/ad/video/";
				else
					dirPath = ctx.getCacheDir().getAbsolutePath() + "/ad/video/";
				// Both the platform separator and '/' are replaced, along with ':'.
				if (fileName.indexOf(':') >= 0 || fileName.indexOf(File.separatorChar) >= 0 || fileName.indexOf('/') >= 0)
					fileName = fileName.replace(':', '_').replace(File.separatorChar, '_').replace('/', '_');
				boolean saved = ImageFileUtils.writeFile(dirPath, fileName, data);
				savedPath = dirPath + fileName;
				if (!saved)
					savedPath = null;
			}
			else
				savedPath = null;
			if (savedPath != null)
			{
				long timestamp = System.currentTimeMillis();
				if (!CacheStore.getInstance().updateEntry(url, savedPath, timestamp))
					CacheStore.getInstance().addEntry(url, savedPath, timestamp);
				if (index >= 0)
				{
					videoRequest.paths[index] = savedPath;
					if (videoRequest.paths[index] != null && listener != null)
					{
						int i;
						for (i = 0; i < videoRequest.paths.length && videoRequest.paths[i] != null; i++) {}
						if (i == videoRequest.paths.length)
						{
							// every video of the request is cached
							Object item = videoRequest.payload;
							String[] paths = videoRequest.paths;
						}
					}
				}
			}
		}
	}

	/**
	 * Parses channel list bytes with ChannelParser and gives the list and the parser's tabs to the
	 * ListRequest's callback. Channels are numbered from 1 in list order, and an empty or null
	 * parse result is passed as null. Nothing happens when the request, its tag or its url is
	 * null.
	 */
	static void onChannelListReceived(MediaFileManager manager, NetworkRequest request, byte[] data)
	{
		if (request != null && request.tag != null)
		{
			ListCallback2 listener = ((ListRequest) request.tag).callback;
			if (request.url != null)
			{
				ChannelParser parser = new ChannelParser();
				ArrayList list = parser.parse2(data);
				ArrayList extras = parser.tabs;
				if (list != null && list.size() > 0)
				{
					for (int i = 0; i < list.size(); i++)
						((ChannelInfo) list.get(i)).number = i + 1;
				}
				else
					list = null;
				if (listener != null)
					listener.onResult(list, extras);
			}
		}
	}

	/**
	 * Registers up to three cache roots in cacheLimits: external GalmevelTV when storage is
	 * mounted, the app cache directory and the app files directory.
	 */
	public MediaFileManager(Context ctx)
	{
		this.requestCallback = new DownloadCallback(this);
		this.drawableCallback = new ImageLoadCallback(this);
		this.context = ctx;
		this.cacheLimits = new HashMap();
		this.rootDir = Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
		if (this.rootDir != null)
		{
			StatFs fs = new StatFs(this.rootDir);
			// The cast to long before multiplying keeps block count times block size from
			// overflowing int. The first CacheLimit argument is this free space capped at 52428800
			// bytes (50 MiB); for example, 20 MiB free gives a 20 MiB cap.
			long limit = (long) fs.getAvailableBlocks() * fs.getBlockSize();
			// Free space is measured on the storage root, but the stored key is the GalmevelTV
			// subdirectory, which prefixes the external image paths built in onImageReceived.
			this.rootDir += "/GalmevelTV";
			this.cacheLimits.put(this.rootDir, new CacheLimit(limit > 52428800L ? 52428800L : limit, 259200000L, 1000));
		}
		this.cacheDir = this.context.getCacheDir().getAbsolutePath();
		if (this.cacheDir != null)
			this.cacheLimits.put(this.cacheDir, new CacheLimit(10485760L, 259200000L, 300));
		this.filesDir = this.context.getFilesDir().getAbsolutePath();
		if (this.filesDir != null)
			this.cacheLimits.put(this.filesDir, new CacheLimit(5242880L, 1296000000L, 300));
	}

	/**
	 * Returns the task of a WeakBitmapDrawable currently set on the view; returns null for a null
	 * view or any other kind of drawable.
	 */
	public static ImageLoadTask getCachedDrawable(ImageView view, int forView)
	{
		if (view != null)
		{
			Drawable d = forView == IMAGE_VIEW_TYPE_SOURCE ? view.getDrawable() : view.getBackground();
			if (d instanceof WeakBitmapDrawable)
				return ((WeakBitmapDrawable) d).getTask();
		}
		return null;
	}

	/**
	 * Reads cached files only, never the network. Each URL of the type is resolved through
	 * CacheStore to a path and decoded. A hit touches both the file's modification time and its
	 * CacheStore time, so ensureCacheSpace treats the file as recent. Returns null for types
	 * without URLs (CP, LOADING_CP or unknown) or when the last slot is empty.
	 */
	public final Drawable[] loadDrawables(int type, Object obj)
	{
		String[] srcs = null;
		switch (type)
		{
			case DRAWABLE_TYPE_CP:
			case DRAWABLE_TYPE_LOADING_CP:
				break;
			case DRAWABLE_TYPE_CHANNEL:
				if (obj != null && obj instanceof ChannelInfo)
				{
					ChannelInfo channel = (ChannelInfo) obj;
					srcs = new String[]{channel.imageUrl};
				}
				break;
			case DRAWABLE_TYPE_LOADING_CHANNEL:
				if (obj != null)
				{
					ChannelInfo channel = (ChannelInfo) obj;
					srcs = new String[]{channel.loadingUrl};
				}
				break;
			case DRAWABLE_TYPE_AD_LOADING:
				if (obj != null)
				{
					LoadingAd adItem = (LoadingAd) obj;
					srcs = new String[]{adItem.iconUrl};
				}
				break;
			case DRAWABLE_TYPE_AD_BANNER:
				if (obj != null)
				{
					BannerAd adItem = (BannerAd) obj;
					srcs = new String[]{adItem.iconUrl};
				}
				break;
			case DRAWABLE_TYPE_AD_IMAGE:
				if (obj != null)
				{
					AdItem adItem = (AdItem) obj;
					srcs = new String[]{adItem.iconUrl};
				}
				break;
			case DRAWABLE_TYPE_AD_COUPLET:
				if (obj != null)
				{
					CoupletAd couplet = (CoupletAd) obj;
					srcs = new String[]{couplet.leftIconUrl, couplet.rightIconUrl};
				}
				break;
			case DRAWABLE_TYPE_AD_FLOATING:
				if (obj != null)
				{
					FloatingAd icon = (FloatingAd) obj;
					srcs = new String[]{icon.adUrl};
				}
				break;
			case DRAWABLE_TYPE_AD_LOGO:
				if (obj != null)
				{
					IconAd adItem = (IconAd) obj;
					srcs = new String[]{adItem.iconUrl};
				}
				break;
			case DRAWABLE_TYPE_APP_SPLASH:
				srcs = new String[]{(String) obj};
				break;
			case DRAWABLE_TYPE_COLUMN:
				if (obj != null)
				{
					ColumnInfo column = (ColumnInfo) obj;
					srcs = new String[]{column.iconUrl};
				}
				break;
			case DRAWABLE_TYPE_CHANNEL_SMALL:
				if (obj != null && obj instanceof ChannelInfo)
				{
					ChannelInfo channel = (ChannelInfo) obj;
					srcs = new String[]{channel.smallImageUrl};
				}
				break;
			case DRAWABLE_TYPE_RECOMMEND:
				if (obj != null && obj instanceof RecommendData)
				{
					RecommendData data = (RecommendData) obj;
					srcs = new String[]{data.channel.imageUrl};
				}
				break;
			case DRAWABLE_TYPE_RECOMMEND_TAG:
				if (obj != null && obj instanceof RecommendTagData)
				{
					RecommendTagData tag = (RecommendTagData) obj;
					srcs = new String[]{tag.iconUrl};
				}
				break;
		}

		Drawable[] drawables = null;
		if (srcs != null && srcs.length > 0)
		{
			drawables = new Drawable[srcs.length];
			for (int i = 0; i < srcs.length; i++)
			{
				String url = srcs[i];
				// The first empty URL, missing cache entry or failed decode ends the loop, so
				// later slots stay null and for a couplet the whole result becomes null.
				if (url == null || url.length() == 0)
					break;
				String path = CacheStore.getInstance().getPath(url);
				if (path == null || path.length() <= 0)
					break;
				File file = new File(path);
				// A recorded path whose file is gone leaves its slot null without ending the loop.
				if (file.exists() && file.isFile())
				{
					if (!file.setLastModified(System.currentTimeMillis()))
						Log.w("GalmevelFileManager", "The File (" + path + ") setLastModified failed");
					Drawable d;
					if ((d = ImageFileUtils.loadDrawableFromPath(path)) == null)
						break;
					CacheStore.getInstance().updateTime(url, System.currentTimeMillis());
					drawables[i] = d;
				}
			}
		}
		// Only the last slot is checked, so for a couplet [null, d] is returned when the left file
		// is missing but the right one loads.
		if (drawables != null && drawables[drawables.length - 1] == null)
			drawables = null;
		return drawables;
	}

	/**
	 * Posts one NetworkRequest per non-empty URL of the type, all sharing one DrawableRequest with
	 * numResult slots; onImageReceived calls the callback once every slot is filled. When no URL
	 * results (null obj, the CP types or an empty loading URL), nothing is posted and the callback
	 * is never called.
	 */
	public final void requestDrawables(int type, Object obj, ImageLoadListener callback)
	{
		if (this.networkManager == null)
		{
			if (callback != null)
				callback.onLoaded(type, obj, null);
			Log.w("GalmevelFileManager", "missing network manager.");
		}
		else
		{
			int requestType = type;
			Object requestArgs = obj;
			// The wrapper is unpacked for the switch, but requestArgs keeps the ImageRequest so it
			// is returned as the payload.
			if(requestType == DRAWABLE_TYPE_WORKER_TASK)
			{
				ImageRequest request = (ImageRequest)obj;

				type = request.kind;
				obj = request.key;
			}

			int replyType = -1;
			String[] srcs = null;
			int numResult = 0;
			// The replyType values reuse DRAWABLE_TYPE constants only for their numbers. Each
			// matches one case of onImageReceived: for example, DRAWABLE_TYPE_AD_LOGO (12) selects
			// the channel case and DRAWABLE_TYPE_LOADING_APP_VIDEO (11) the splash case.
			switch (type)
			{
				case DRAWABLE_TYPE_CP:
					numResult = 0;
					srcs = null;
					break;
				case DRAWABLE_TYPE_LOADING_CP:
					numResult = 0;
					srcs = null;
					break;
				case DRAWABLE_TYPE_CHANNEL:
					if (obj != null)
					{
						replyType = DRAWABLE_TYPE_AD_LOGO;
						numResult = 1;
						ChannelInfo channel = (ChannelInfo) obj;
						srcs = new String[]{channel.imageUrl};
					}
					else
					{
						numResult = 0;
						srcs = null;
					}
					break;
				case DRAWABLE_TYPE_LOADING_CHANNEL:
					// Loading images are requested only while external storage is mounted, in line
					// with onImageReceived, which has no internal directory for their store type
					// 111.
					if (obj != null && Environment.getExternalStorageState().equals("mounted"))
					{
						numResult = 1;
						ChannelInfo channel = (ChannelInfo) obj;
						if (channel.loadingUrl != null && channel.loadingUrl.length() > 0)
						{
							replyType = DRAWABLE_TYPE_AD_IMAGE;
							srcs = new String[]{channel.loadingUrl};
						}
					}
					else
					{
						numResult = 0;
						srcs = null;
					}
					break;
				case DRAWABLE_TYPE_AD_LOADING:
					if (obj != null)
					{
						replyType = DRAWABLE_TYPE_CP;
						numResult = 1;
						LoadingAd adItem = (LoadingAd) obj;
						srcs = new String[]{adItem.iconUrl};
					}
					else
					{
						numResult = 0;
						srcs = null;
					}
					break;
				case DRAWABLE_TYPE_AD_BANNER:
					if (obj != null)
					{
						replyType = DRAWABLE_TYPE_CHANNEL;
						numResult = 1;
						BannerAd adItem = (BannerAd) obj;
						srcs = new String[]{adItem.iconUrl};
					}
					else
					{
						numResult = 0;
						srcs = null;
					}
					break;
				case DRAWABLE_TYPE_AD_IMAGE:
					if (obj != null)
					{
						replyType = DRAWABLE_TYPE_AD_LOADING;
						numResult = 1;
						AdItem adItem = (AdItem) obj;
						srcs = new String[]{adItem.iconUrl};
					}
					else
					{
						numResult = 0;
						srcs = null;
					}
					break;
				case DRAWABLE_TYPE_AD_COUPLET:
					if (obj != null)
					{
						replyType = DRAWABLE_TYPE_LOADING_CP;
						numResult = 2;
						CoupletAd couplet = (CoupletAd) obj;
						// Equal left and right URLs are fetched once, and onImageReceived then
						// fills both slots from that single reply.
						if (couplet.rightIconUrl.equals(couplet.leftIconUrl))
							srcs = new String[]{couplet.rightIconUrl};
						else
							srcs = new String[]{couplet.rightIconUrl, couplet.leftIconUrl};
					}
					else
					{
						numResult = 0;
						srcs = null;
					}
					break;
				case DRAWABLE_TYPE_AD_FLOATING:
					if (obj != null)
					{
						replyType = DRAWABLE_TYPE_LOADING_CHANNEL;
						numResult = 1;
						FloatingAd icon = (FloatingAd) obj;
						srcs = new String[]{icon.adUrl};
					}
					else
					{
						numResult = 0;
						srcs = null;
					}
					break;
				case DRAWABLE_TYPE_AD_LOGO:
					if (obj != null)
					{
						replyType = DRAWABLE_TYPE_AD_COUPLET;
						numResult = 1;
						IconAd adItem = (IconAd) obj;
						srcs = new String[]{adItem.iconUrl};
					}
					else
					{
						numResult = 0;
						srcs = null;
					}
					break;
				case DRAWABLE_TYPE_APP_SPLASH:
					replyType = DRAWABLE_TYPE_LOADING_APP_VIDEO;
					numResult = 1;
					srcs = new String[]{(String) obj};
					break;
				case DRAWABLE_TYPE_COLUMN:
					if (obj != null)
					{
						replyType = DRAWABLE_TYPE_APP_SPLASH;
						numResult = 1;
						ColumnInfo column = (ColumnInfo) obj;
						srcs = new String[]{column.iconUrl};
					}
					else
					{
						numResult = 0;
						srcs = null;
					}
					break;
				case DRAWABLE_TYPE_CHANNEL_SMALL:
					if (obj != null)
					{
						replyType = DRAWABLE_TYPE_COLUMN;
						numResult = 1;
						ChannelInfo channel = (ChannelInfo)obj;
						srcs = new String[]{channel.smallImageUrl};
					}
					else
					{
						numResult = 0;
						srcs = null;
					}
					break;
				case DRAWABLE_TYPE_RECOMMEND:
					if (obj != null)
					{
						replyType = DRAWABLE_TYPE_CHANNEL_SMALL;
						numResult = 1;
						RecommendData data = (RecommendData)obj;
						srcs = new String[]{data.channel.imageUrl};
					}
					else
					{
						numResult = 0;
						srcs = null;
					}
					break;
				case DRAWABLE_TYPE_RECOMMEND_TAG:
					if (obj != null)
					{
						replyType = DRAWABLE_TYPE_RECOMMEND_TAG;
						numResult = 1;
						RecommendTagData tag = (RecommendTagData)obj;
						srcs = new String[]{tag.iconUrl};
					}
					else
					{
						numResult = 0;
						srcs = null;
					}
					break;
			}

			// The real reply code is kept in the ImageRequest and the posted code becomes
			// DRAWABLE_TYPE_WORKER_TASK; onImageReceived reverses this swap.
			if (requestType == DRAWABLE_TYPE_WORKER_TASK)
			{
				ImageRequest request = (ImageRequest)requestArgs;
				request.code = replyType;
				replyType = DRAWABLE_TYPE_WORKER_TASK;
			}

			if (numResult > 0 && srcs != null && srcs.length > 0)
			{
				// payload is the original obj, or the ImageRequest for a worker task, and the
				// listener receives it back.
				DrawableRequest drawable = new DrawableRequest((byte) 0);
				drawable.listener = callback;
				drawable.payload = requestArgs;
				drawable.drawables = new Drawable[numResult];

				for (int i = 0; i < srcs.length; i++)
				{
					if (srcs[i] != null && srcs[i].length() > 0)
					{
						NetworkRequest request = new NetworkRequest(replyType, srcs[i], this.requestCallback);
						request.tag = drawable;
						if (this.networkManager != null)
							this.networkManager.postRequest(request);
					}
				}
			}
		}
	}

	/**
	 * Runs ensureCacheSpace for each cache root whose path prefixes path and fails at the first
	 * root that cannot make room. A path under no registered root returns true without any check.
	 * Example: an image under the external GalmevelTV/ad/image/ matches only the GalmevelTV root.
	 */
	private boolean hasSpaceFor(byte[] data, String path)
	{
		Set set;
		ArrayList dirs;

		set = this.cacheLimits.keySet();
		dirs = new ArrayList();
		Iterator iter = set.iterator();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			if (path.startsWith(key))
				dirs.add(key);
		}

		iter = dirs.iterator();
		while (iter.hasNext())
		{
			String dir = (String) iter.next();
			CacheLimit limit = (CacheLimit) this.cacheLimits.get(dir);
			if (!ensureCacheSpace(data.length, dir, limit))
				return false;
		}
		return true;
	}

	/**
	 * Deletes files under rootPath until one more file of fileSize bytes fits the limit. It
	 * returns false when that file alone exceeds maxSize, the root cannot be created or a deletion
	 * fails. Files go oldest first by modification time, in three passes: age, count, then total
	 * size.
	 */
	private boolean ensureCacheSpace(long fileSize, String rootPath, CacheLimit limit)
	{
		if (fileSize <= 0)
			return true;
		if (fileSize > limit.maxSize)
			return false;

		if (rootPath == null || rootPath.length() <= 0)
			return false;
		File rootDir = new File(rootPath);
		if (!rootDir.exists() && !rootDir.mkdirs())
			return false;
		if (!rootDir.isDirectory())
			return false;

		long timestamp = System.currentTimeMillis();
		ArrayList fileList = new ArrayList();
		collectFiles(rootPath, fileList);

		// delete out-of-date files
		for (int i = fileList.size() - 1; i >= 0; i--)
		{
			File file = (File) fileList.get(i);
			// fileList is newest first, so scanning from the end meets the oldest files first, and
			// the first file within maxAge ends the pass.
			if (timestamp - file.lastModified() <= limit.maxAge)
				break;
			if (fileList.remove(file) && !file.delete())
				return false;
		}
		// delete extra numbers of files
		if (fileList.size() + 1 > limit.maxCount)
		{
			// Example: 300 files with maxCount 300 give index 299, and entries 299 down to 149 are
			// removed, which is 151 files and leaves 149. Each removal takes the current last
			// element, so get(i) always reads the oldest remaining file.
			int index = fileList.size() - 1;
			for (int i = index; i >= index / 2; i--)
			{
				File file = (File) fileList.get(i);
				if (fileList.remove(file) && !file.delete())
					return false;
			}
		}
		// remove extra space of files
		long totalSpace = 0;
		Iterator iter = fileList.iterator();
		while (iter.hasNext())
		{
			File file = (File) iter.next();
			totalSpace += file.length();
		}
		// The loop ends because fileSize <= maxSize was checked above: once the list is empty,
		// totalSpace is 0 and the test passes.
		while (true)
		{
			if (totalSpace + fileSize <= limit.maxSize)
				return true;
			File oldest = (File) fileList.get(fileList.size() - 1);
			totalSpace -= oldest.length();
			if (!fileList.remove(oldest))
				return false;
			if (!oldest.delete())
				return false;
		}
	}

	/**
	 * Recursively gathers regular files under path into fileList, kept sorted by lastModified from
	 * newest at index 0 to oldest at the end. Each file is inserted in place. A missing path adds
	 * nothing, and the result is always true.
	 */
	private boolean collectFiles(String path, ArrayList fileList)
	{
		File dir = new File(path);
		if (!dir.exists())
			return true;

		// listFiles returns null for a regular file, which is how files are told apart from
		// directories here.
		File[] files = dir.listFiles();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
				collectFiles(files[i].getAbsolutePath(), fileList);
		}
		else if (dir.isFile())
		{
			// from recent to old
			if (fileList.size() == 0 || dir.lastModified() > ((File)fileList.get(0)).lastModified())
				fileList.add(0, dir);
			else if(dir.lastModified() < ((File)fileList.get(fileList.size() - 1)).lastModified()) {
				fileList.add(dir);
			}
			else {
				// insert before the first older file
				int i;
				// A file here is neither newer than the first entry nor older than the last, and
				// it goes before the first strictly older entry. Example: times [9, 5, 2] and a
				// new file at 5 check i=1 (5 is not older) and i=2 (2 is older), so it is inserted
				// at 2, giving [9, 5, 5, 2].
				for (i = 1; i < fileList.size(); i++) {
					if (dir.lastModified() > ((File)fileList.get(i)).lastModified())
						break;
				}
				fileList.add(i, dir);
			}
		}
		return true;
	}

	/**
	 * Downloads url into a private file named cacheName through openFileOutput, replacing any
	 * existing file, and adds no CacheStore entry. An IOException deletes the partial file through
	 * ImageFileUtils.deleteCachedFile. A null cacheName or a null stream does nothing.
	 */
	public final void saveFile(String url,  String cacheName)
	{
		Context ctx = this.context;
		if (cacheName != null)
		{
			try
			{
				InputStream is;
				if ((is = ImageFileUtils.openUrlStream(url)) != null)
				{
					byte[] buffer;
					FileOutputStream fos;
					fos = ctx.openFileOutput(cacheName, Context.MODE_PRIVATE);
					buffer = ImageFileUtils.readStreamBytes(is);
					fos.write(buffer);
					fos.flush();
					fos.close();
					is.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
				ImageFileUtils.deleteCachedFile(ctx, cacheName);
			}
		}
	}

	/**
	 * Uses the same helper that saveFile uses to clean up after a failed download.
	 */
	public final boolean removeFile(String cacheName)
	{
		return ImageFileUtils.deleteCachedFile(this.context, cacheName);
	}

	/**
	 * Opens the cached file recorded for url, touching its modification time and CacheStore time
	 * as loadDrawables does. Returns null when no path is recorded, the file is missing or it
	 * cannot be opened; the caller closes the stream.
	 */
	public static InputStream openFile(String url)
	{
		InputStream is = null;
		String path = CacheStore.getInstance().getPath(url);
		if (path != null && path.length() > 0)
		{
			File file = new File(path);
			if (file.exists() && file.isFile())
			{
				if (!file.setLastModified(System.currentTimeMillis()))
					Log.w("GalmevelFileManager", "The File (" + path + ") setLastModified failed");
				try {
					is = new FileInputStream(file);
				} catch (FileNotFoundException e) {

				}
				CacheStore.getInstance().updateTime(url, System.currentTimeMillis());
			}
		}
		return is;
	}
}
