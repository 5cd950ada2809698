/*
 * Ad settings and share-image data; every field starts at -1 or null to mark it unset.
 */
package unnamed;

public final class AdInfo {
	
	public static final int RAW_DATA_LEN_NUM_OF_BYTES = 8;
	
	public int version = -1;
	public long preroll[] = null;
	public int midroll_interval = -1;
	/** 分享截图信息：图片数、图片长度、图片列表 */
	public int count = -1;
	public int imageLen = -1;
	public long images[] = null;

}
