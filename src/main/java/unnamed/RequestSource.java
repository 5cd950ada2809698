package unnamed;

/**
 * The party a TextRequest (a cached ad video download) is made for.
 */
interface RequestSource {
}
