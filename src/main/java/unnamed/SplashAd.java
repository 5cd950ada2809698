/*
 * Plain holder of splash ad fields; AdDatabase neither stores nor reads it.
 */
package unnamed;

/** 开屏广告数据 */
public final class SplashAd extends AdRecord { 

	public String iconUrl;
	public long interval;
	public int maxShows;
	public long startTime;
	public int duration;
 
}
