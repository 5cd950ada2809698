package unnamed;

/**
 * Touch states shared by the slider and its fling runnable.
 */
public interface ScrollState {
	
	/**
	 * The user is not interacting with the sliding list.
	 */
	public static final int SCROLL_STATE_IDLE = 0;
	
	/**
	 * The user is scrolling using a touch-screen.
	 */
	public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
	
	/**
	 * The user had previously been scrolling using a touch-screen
	 * and lifted their finger.
	 */
	public static final int SCROLL_STATE_FLING = 2;
	
}
