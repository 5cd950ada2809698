package unnamed;

/**
 * Settings the host passes to PlayerEnvironment.init. Resource ids of -1 mean "use the built-in
 * image"; language "en" selects the English strings and "zh" the Chinese ones.
 */
public final class PlayerConfig {

	/** stage sent with play url requests, also AppInfo2.platform */
	public int type = 0;
	/** when set, play urls come from the link service instead of the test url */
	public String url = null;
	public String appKey = null;
	/** set by init from the application icon */
	public int iconResourceId = -1;
	/**
	 * Defaults to the Chinese strings.
	 */
	public String language = "zh";
	/** non-zero for the Sina region variant of sharing */
	public int region = 0;
	/** non-zero makes new channels CMS channels (source mode 1) */
	public int sourceMode = 1;
	/** request timeout in milliseconds */
	public int timeout = 0;
	public String thumbnailUrl = null;

	/**
	 * Each of these resource ids left at -1 keeps its built-in image.
	 */
	public int backgroundResId = -1;
	public int backgroundRes = -1;
	public int buttonNormalRes = -1;
	public int buttonSelectedRes = -1;
	public int logoResId = -1;

	public boolean showFavorite = false;
	public boolean showFavoriteAlt = false;
	public boolean skipLibraryCheck = false;
	public boolean cpuInfoDone = false;

	/**
	 * Defaults are type 0, sourceMode 1, language zh, timeout 0, and no resource overrides.
	 */
	public PlayerConfig() {
	}
}
