package unnamed;

/** The Sina Weibo button of the login panel was picked. */
public interface Level1Selector {
	/**
	 * Reports only the choice; no account or token is passed.
	 */
	void onSelect();
}
