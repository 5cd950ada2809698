/*
 * Holds a video ad's download URL and its saved file name.
 */
package unnamed;

/** 视频广告：MediaFileManager 下载的视频地址及其保存的文件名 */
public final class VideoAd {
	public String fileName;
	public String videoUrl;
}
