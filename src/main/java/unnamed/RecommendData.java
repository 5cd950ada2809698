package unnamed;

/**
 * A recommended channel within a recommend category; its image is cached per channel and item.
 */
final class RecommendData {
	/**
	 * channel and item together key the cached image.
	 */
	ChannelInfo channel;
	CategoryItem item;
}
