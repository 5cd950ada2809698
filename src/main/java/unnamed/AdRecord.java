package unnamed;

/** 广告基本数据 */
public abstract class AdRecord {
	/** 优先级 */
	public int priority;
	
	/** 广告结束时间 */
	public long endTime;
	
	/** 广告名称 */
	public String name;
	
	/** 广告参数 */
	public String params;
	

	/** 广告的视频 */
	public String videoIds;
	/**
	 * 对联广告的 cpid 列表，逗号分隔，按原样存入 cpids 列
	 */
	public String cpIds;

	/** 广告统计 */
	public String statisticsUrl;

	/** 第三方统计点击 */
	public String thirdClick;
	
	/** 第三方统计状态 */
	public String thirdStatus;
	
	/** 额外URL*/
	public String extraUrl;

	/** 弹出网页提交的地址和数据 */
	public String url;
	public String text;
}
