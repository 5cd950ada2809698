package unnamed;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public final class ChannelInfo implements Serializable {

	public static final int TYPE_VOD_VIDEO = 0;

	/** 直播视频 */
	public static final int TYPE_LIVE_VIDEO = 1;

	/** 直播音频 */
	public static final int TYPE_LIVE_AUDIO = 2;

	/** 分类 */
	public static final int TYPE_CAT = 3;

	/** 轮播 */
	public static final int TYPE_LUNBO = 10;

	/** 万能HTML */
	public static final int TYPE_HTML = 11;

	/** 直播，用来标记CNTV的 */
	public static final int TYPE_LIVE_CNTV = 1001;

	public static final int SOURCE_CMS = 1;
	public static final int SOURCE_CMS_EXTERNAL = 2;
	/** 广告信息 */
	public static final int SOURCE_AD = 3;
	public static final int SOURCE_THIRDPARTY = 4;

	/** 本地列表 */
	public static final int CP_TYPE_LOCAL = 1;

	/** 普通 */
	public static final int CP_TYPE_NORMAL = 2;

	/** 本地推荐点播列表 */
	public static final int CP_TYPE_RECOMMENDED = 3;

	public String title = null;
	public long startTime = -1;
	public String subtitle = null;
	public int channelId = -1;
	public String name = null;
	public String logoUrl = null;
	public long duration = 0;
	public long endTime = -1;
	public String streamUrl = null;
	public long updateTime = -1;
	public String epgUrl = null;
	public long expireTime = -1;

	public int type = -1;
	public String tag = null;
	public int level = -1;
	public int quality = -1;
	public String category = null;
	public int rank = -1;
	public String cover = null;
	public String ext = null;
	public int count = -1;
	public int flag = -1;
	public Drawable icon = null;
	public Drawable background = null;
	public Drawable placeholder = null;
	public int pageIndex = -1;
	public int pageSize = -1;
	public String introduction = null;
	public String sourceUrl = null;

	public int[] bitrates = null;
	public int[] resolutions = null;

	public int viewType = 0;

	public String genre = null;
	public String actor = null;
	public String region = null;
	public String language = null;
	private int mode;

	public char separator = ' ';

	public int weight = -1;

	public String md5 = null;

	public int sourceKind = 0;

	public String parentId = null;
	public String extra = null;

	public long lastTime = 0;

	public int order = -1;
	public int progress = -1;

	/* 源信息 */
	public StreamItem urls;

	/* 备播源 */
	public String backupUrl = null;

	/* 标记是否是收藏记录 */
	public boolean favorite = false;

	/**
	 * Needs PlayerEnvironment.getConfig() to be non-null. A non-zero sourceMode gives mode 1, and
	 * zero gives SOURCE_THIRDPARTY; urls is never null after construction.
	 */
	public ChannelInfo() {
		if (PlayerEnvironment.getConfig().sourceMode != 0)
			mode = 1;
		else
			this.mode = SOURCE_THIRDPARTY;
		this.sourceKind = SOURCE_CMS_EXTERNAL;
		this.urls = new StreamItem();
	}

	public ChannelInfo(int mode) {
		this.mode = mode;
		this.sourceKind = SOURCE_CMS_EXTERNAL;
		this.urls = new StreamItem();
	}

	public final void assign(ChannelInfo src) {
		// Copying onto itself is a no-op.
		if (this == src)
			return;
		this.mode = src.mode;
		this.progress = src.progress;
		this.channelId = src.channelId;
		this.name = src.name;
		this.icon = src.icon;
		this.logoUrl = src.logoUrl;
		this.duration = src.duration;
		this.endTime = src.endTime;
		this.background = src.background;
		this.streamUrl = src.streamUrl;
		this.updateTime = src.updateTime;
		this.placeholder = src.placeholder;
		this.epgUrl = src.epgUrl;
		this.expireTime = src.expireTime;
		this.type = src.type;
		this.tag = src.tag;
		this.level = src.level;
		this.quality = src.quality;
		this.category = src.category;
		this.rank = src.rank;
		this.cover = src.cover;

		// urls is copied field by field into a new StreamItem, so later edits do not reach src. A
		// null src.urls is first replaced on src itself.
		this.urls = new StreamItem();
		if (src.urls == null)
			src.urls = new StreamItem();
		this.urls.urlType = src.urls.urlType;
		this.urls.url = src.urls.url;
		this.urls.bitrate = src.urls.bitrate;
		this.urls.definition = src.urls.definition;
		this.urls.extraUrl = src.urls.extraUrl;

		this.ext = src.ext;
		this.count = src.count;
		this.flag = src.flag;
		this.pageIndex = src.pageIndex;
		this.pageSize = src.pageSize;
		this.introduction = src.introduction;
		this.genre = src.genre;
		this.actor = src.actor;
		this.region = src.region;
		this.language = src.language;
		this.sourceUrl = src.sourceUrl;
		this.viewType = src.viewType;
		// bitrates and the drawables are shared by reference. resolutions, weight and md5 are not
		// copied and keep this object's values.
		this.bitrates = src.bitrates;
		this.separator = src.separator;

		this.title = src.title;
		this.startTime = src.startTime;
		this.subtitle = src.subtitle;
		this.parentId = src.parentId;
		this.sourceKind = src.sourceKind;
		this.lastTime = src.lastTime;
		this.extra = src.extra;
		this.order = src.order;
		this.backupUrl = src.backupUrl;
		this.favorite = src.favorite;
	}

	/* copy assignment */
	public final void copyFrom(ChannelInfo source) {
		this.channelId = source.channelId;
		this.name = source.name;
		// Unlike assign, this shares the same StreamItem, so changing urls affects both objects.
		this.urls = source.urls;
		this.type = source.type;
		this.flag = source.flag;
		this.actor = source.actor;
		this.viewType = source.viewType;
	}

	public final int getMode() {
		return mode;
	}
}
