package unnamed;

/** The QQ Weibo button of the login panel was picked. */
public interface Level2Selector {
	/**
	 * Reports only the choice; no account or token is passed.
	 */
	void onSelect();
}
