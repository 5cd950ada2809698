/*
 * Mutable record for one app entry: version, summary, link, icon, paths, play state and an
 * optional ChannelInfo, with shortcutType taking one of the HOME_SHORTCUT values.
 */
package unnamed;

/**
 * shortcutType starts as HOME_SHORTCUT_NONE, and an appId of -1 means unset.
 */
public final class AppInfo2 {
	public int shortcutType;

	public static final int HOME_SHORTCUT_NONE = -1;
	public static final int HOME_SHORTCUT_MY_CHANNEL = 1;
	public static final int HOME_SHORTCUT_PROGRAMME = 2;
	public static final int HOME_SHORTCUT_RESERVATION = 3;

	public String versionName = "1.0";
	public String summary = "";
	public int versionCode;
	public int appId = -1;
	public int order = 0;
	public String link;
	public boolean checked = false;
	public int category;
	public String iconUrl;
	public ChannelInfo channel;

	/**
	 * Only shortcutType is set here; every other field keeps its declared default.
	 */
	public AppInfo2() {
		shortcutType = HOME_SHORTCUT_NONE;
	}

	public final static int PACKAGE_CNTV_NEEDED_VERSION_CODE = 3;

	/**
	 * CpuInfo.getLibraryPaths treats localPath as a directory that must exist, and looks for the
	 * native library files in it or in a lib folder beside it.
	 */
	public String localPath;

	public String title;

	public String packageName;
	public String filesDir;
	public String appName;
	public String baseUrl;
	public String currentUrl;
	public int platform;
	public int level;
	public int count;
	public boolean playing;
	public Object cachedValue;

	/**
	 * These setters only assign and check nothing.
	 */
	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
