/*
 * A holder for each kind of ad list parsed from one ad response, plus a statistics URL. Every
 * field is public and starts null.
 */
package unnamed;

import java.util.ArrayList;

/** 全部广告数据（getallads 的解析结果，由 AdDatabase.saveAdData 存入数据库） */
public final class AdData {
	public String statisticsUrl;
	public ArrayList<BannerAd> banners;
	public ArrayList<CoupletAd> couplets;
	public ArrayList<LoadingAd> loadings;
	public ArrayList<FloatingAd> floatings;
	public ArrayList<AdItem> images;
	public ArrayList<PopupAd> endings;
	public ArrayList<TextAd> titles;
	public ArrayList<IconAd> logos;
	public ArrayList<ThirdPlatform> thirdPlatforms;
}
