package unnamed;

/**
 * Click listener slot of the Slider; it is stored but no method is called on it.
 */
public interface ClickListener {
}
