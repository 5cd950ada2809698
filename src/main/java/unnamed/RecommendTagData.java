package unnamed;

/**
 * A recommend tag's icon, cached by MediaFileManager as "recommend_tag_<id>.png".
 */
final class RecommendTagData {
	/**
	 * id names the cache file: id 7 gives recommend_tag_7.png.
	 */
	int id;
	String iconUrl;
}
