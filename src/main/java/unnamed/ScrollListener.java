package unnamed;

/**
 * Scroll listener slot of the Slider; the Slider records positions while one is set but calls no
 * method on it.
 */
public interface ScrollListener {
}
