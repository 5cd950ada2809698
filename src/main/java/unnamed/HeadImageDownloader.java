package unnamed;

/**
 * One-shot thread that downloads a user's avatar into the file cache, then loads the avatar into
 * the user.
 */
final class HeadImageDownloader extends Thread {
	private int platform;
	private String url;
	public HeadImageDownloader(int platform, String url) {
		this.platform = platform;
		this.url = url;
	}
	
	@Override
	public final void run() {
		super.run();
		// The user is looked up at run time, so it reflects whichever user the client holds when
		// the thread runs.
		ShareUser user = ClientManager.getInstance().getClient(platform).user;
		MediaFileManager getImg = PlayerEnvironment.getLoader();
		if (getImg != null) {
			getImg.saveFile(url, user.getId());
			// The drawable is loaded from user.avatarUrl, not from the url field passed to the
			// constructor.
			user.headImage = ImageFileUtils.loadDrawableFromUrl(user.avatarUrl);
		}
	}
}
