/*
 * Mutable, serializable description of one channel or video: ids, names, image and stream urls,
 * version stamps, list positions and play state. Each instance owns a StreamItem from
 * construction. assign copies most fields into an existing object with a separate StreamItem,
 * while copyFrom copies a few identity fields and shares the stream. The private mode is reached
 * only through getSourceType and setSourceType.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public final class ChannelInfo implements Serializable {

	/**
	 * Values for type; nothing in this class checks that type holds one of them.
	 */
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

	/**
	 * Values for sourceKind and mode; the default constructor's mode 1 equals SOURCE_CMS.
	 */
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

	/**
	 * Most fields start at -1 or null to mark them unset; publishTime, lastTime, viewType and
	 * sourceKind start at 0 instead.
	 */
	public String loadingUrl = null;
	public long loadingVersion = -1;
	public String loadingImageName = null;
	public int id = -1;
	public String name = null;
	public String imageUrl = null;
	public long publishTime = 0;
	public long version = -1;
	public String streamUrl = null;
	public long bVersion = -1;
	public String epgUrl = null;
	public long sVersion = -1;

	public int type = -1;
	public String tag = null;
	public int level = -1;
	public int price = -1;
	public String videoList = null;
	public int rank = -1;
	public String cover = null;
	public String ext = null;
	public int count = -1;
	public int cpId = -1;
	public Drawable coverDrawable = null;
	public Drawable background = null;
	public Drawable placeholder = null;
	public int pageIndex = -1;
	public int fav = -1;
	public String introduction = null;
	public String epgDate = null;

	public int[] tags = null;
	public int[] resolutions = null;

	public int viewType = 0;

	public String genre = null;
	public String cpName = null;
	public String region = null;
	public String language = null;
	/**
	 * Written by the constructors, assign and setSourceType; read only through getSourceType.
	 */
	private int mode;

	public char firstChar = ' ';

	public int weight = -1;

	public String md5 = null;

	/**
	 * Both constructors overwrite this with SOURCE_CMS_EXTERNAL, so 0 is never seen after
	 * construction.
	 */
	public int sourceKind = 0;

	public String parentId = null;
	public String extra = null;

	public long lastTime = 0;

	public int number = -1;
	public int progress = -1;

	/* 源信息 */
	public StreamItem stream;

	/* 备播源 */
	public String identify = null;

	/* 标记是否是收藏记录 */
	public boolean favorite = false;

	/* Attributes of the channel list (<video .../>) */
	public String urls = null;
	public String bigImageUrl = null;
	public String smallImageUrl = null;
	public String urlStatus = null;
	public int urlCount = -1;
	public int backup = -1;
	public String catIds = null;
	public int packageIds = -1;
	public String updateUrl = null;
	public String shareImageUrl = null;

	/* Carried to the players through the Intent extras */
	public int did = -1;
	public int referrer = 0;
	public String recordName = null;
	public long recordDuration = -1;
	public boolean outer = false;
	public boolean isDChannel = false;

	/* Play and share state */
	public SignInfo sign = null;
	public String playUrl = null;
	public String customUrl = null;
	public String recommendInfo = null;
	public String title = null;
	public long titleId = -1;
	public String programTitle = null;
	public long programTime = -1;
	public int providerId = -1;
	public int index = -1;
	public int listIndex = -1;
	public int videoCount = -1;

	/**
	 * Needs PlayerEnvironment.getConfig() to be non-null. A non-zero sourceMode gives mode 1, and
	 * zero gives SOURCE_THIRDPARTY; stream is never null after construction.
	 */
	public ChannelInfo() {
		if (PlayerEnvironment.getConfig().sourceMode != 0)
			mode = 1;
		else
			this.mode = SOURCE_THIRDPARTY;
		this.sourceKind = SOURCE_CMS_EXTERNAL;
		this.stream = new StreamItem();
	}

	/**
	 * Takes mode as given with no range check and skips the config lookup, so it works before
	 * PlayerEnvironment has a config.
	 */
	public ChannelInfo(int mode) {
		this.mode = mode;
		this.sourceKind = SOURCE_CMS_EXTERNAL;
		this.stream = new StreamItem();
	}

	public final void assign(ChannelInfo src) {
		// Needed: on a self-assign, stream would be replaced by an empty StreamItem before
		// src.stream is read, losing url and level.
		if (this == src)
			return;
		this.mode = src.mode;
		this.progress = src.progress;
		this.id = src.id;
		this.name = src.name;
		this.coverDrawable = src.coverDrawable;
		this.imageUrl = src.imageUrl;
		this.publishTime = src.publishTime;
		this.version = src.version;
		this.background = src.background;
		this.streamUrl = src.streamUrl;
		this.bVersion = src.bVersion;
		this.placeholder = src.placeholder;
		this.epgUrl = src.epgUrl;
		this.sVersion = src.sVersion;
		this.type = src.type;
		this.tag = src.tag;
		this.level = src.level;
		this.price = src.price;
		this.videoList = src.videoList;
		this.rank = src.rank;
		this.cover = src.cover;

		// stream is copied field by field into a new StreamItem, so later edits do not reach src. A
		// null src.stream is first replaced on src itself.
		this.stream = new StreamItem();
		if (src.stream == null)
			src.stream = new StreamItem();
		// Only these five stream fields are copied; title, position, channelType and format stay
		// at StreamItem defaults.
		this.stream.kind = src.stream.kind;
		this.stream.url = src.stream.url;
		this.stream.priority = src.stream.priority;
		this.stream.level = src.stream.level;
		this.stream.extraUrl = src.stream.extraUrl;

		this.ext = src.ext;
		this.count = src.count;
		this.cpId = src.cpId;
		this.pageIndex = src.pageIndex;
		this.fav = src.fav;
		this.introduction = src.introduction;
		this.genre = src.genre;
		this.cpName = src.cpName;
		this.region = src.region;
		this.language = src.language;
		this.epgDate = src.epgDate;
		this.viewType = src.viewType;
		// tags and the drawables are shared by reference. resolutions, weight and md5 are not
		// copied and keep this object's values.
		this.tags = src.tags;
		this.firstChar = src.firstChar;

		this.loadingUrl = src.loadingUrl;
		this.loadingVersion = src.loadingVersion;
		this.loadingImageName = src.loadingImageName;
		this.parentId = src.parentId;
		this.sourceKind = src.sourceKind;
		this.lastTime = src.lastTime;
		this.extra = src.extra;
		this.number = src.number;
		// Fields declared after favorite, from urls through videoCount, are not copied and keep
		// this object's values.
		this.identify = src.identify;
		this.favorite = src.favorite;
	}

	/* copy assignment */
	public final void copyFrom(ChannelInfo source) {
		// Copies only seven fields; mode, sourceKind and all others keep this object's values.
		this.id = source.id;
		this.name = source.name;
		// Unlike assign, this shares the same StreamItem, so changing stream affects both objects.
		this.stream = source.stream;
		this.type = source.type;
		this.cpId = source.cpId;
		this.cpName = source.cpName;
		this.viewType = source.viewType;
	}

	public final int getSourceType() {
		return mode;
	}

	public final void setSourceType(int mode) {
		this.mode = mode;
	}
}
