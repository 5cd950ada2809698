/*
 * Data for a two-sided ad with left and right images and names sharing one target URL.
 * AdDatabase.insertCouplets stores each one as a row of adcouplettable.
 */
package unnamed;

/** 对联广告数据 */
public final class CoupletAd extends AdRecord {

	/**
	 * insertCouplets writes the inherited cpIds string to column cpids, not this int.
	 */
	public int cpId;
	public String leftIconUrl;
	public String rightIconUrl;
	public String leftName;
	public String rightName;
	public String locationUrl;
	public int duration;
	public int frequencyMax;
	public long frequencyTime;
 	
	@Override
	public final String toString() { 
	    return "cpid=" + cpId +"\n" +
	    		"leftAdUrl = " + leftIconUrl + "\n" +
	            "leftAdName=" + leftName +"\n" +
	            "rightAdUrl=" + rightIconUrl +"\n" +
	            "rightAdName=" + rightName +"\n" +
	            "mAdLocationUrl=" + locationUrl +"\n" +
	            "mFrequencyMaxSize=" + frequencyMax +"\n" +
	            "mFrequencyTime=" + frequencyTime +"\n" + 
	            "mEndTime=" + endTime +"\n" +
	            "mDuration=" + duration;
	}
}
