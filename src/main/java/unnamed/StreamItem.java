package unnamed;

import java.io.Serializable;

/**
 * A level or priority of -1 means not set; kind starts as URL_TYPE_UNKNOWN.
 */
public final class StreamItem implements Serializable{

	/** 标准直播源 */
	public static final int URL_TYPE_NORMAL = 2;
	
	/** 测试源 */
	public static final int URL_TYPE_TEST = 1;
	
	/** 未知来源 */
	public static final int URL_TYPE_UNKNOWN = 0;
	
	/** 标准清晰度 */
	public static final int URL_LEVEL_STANDARD_DEFINITION = 0;
	
	/** 高清晰度 */
	public static final int URL_LEVEL_HIGH_DEFINITION = 1;
	
	/** 超清晰度 */
	public static final int URL_LEVEL_SUPER_DEFINITION = 2;
	
	/** source type */
	public int kind = URL_TYPE_UNKNOWN;
	
	/**url*/
	public String url = null;
	
	/**stream definition*/
	public int level = -1;
	
	/**extra url*/
	public String extraUrl = null;
	
	/**bit rate*/
	public int priority = -1;
	
	public String title = null;
	public int position = 0;
	public int channelType = -1;
	public int format = -1;

	public StreamItem(){}
}
