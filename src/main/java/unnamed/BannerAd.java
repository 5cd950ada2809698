/*
 * Data for one banner ad. It adds display order, image and target URLs, a duration and a show cap
 * over a time window to the shared ad fields.
 */
package unnamed;

/** 轮播广告数据 */
public final class BannerAd extends AdRecord {
	public int showIndex;
	public String iconUrl;
	public String locationUrl;
	public int duration;
	public int frequencyMax;
	public long frequencyTime;
		
	/**
	 * Labels differ from field names, for example iconUrl is printed as adurl.
	 */
	@Override
	public final String toString() { 
	    return "showIndex=" + showIndex +"\n" +
	            "adname=" + name +"\n" +
	            "adurl=" + iconUrl +"\n" +
	            "duration=" + duration +"\n" +
	            "adlocation=" + locationUrl +"\n" +
	            "mFrequencyMaxSize=" + frequencyMax +"\n" +
	            "mFrequencyTime=" + frequencyTime +"\n" +
	            "mParam=" + params +"\n";
	}
}
