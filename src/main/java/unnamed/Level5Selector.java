package unnamed;

/** The fifth (Twitter) button of the login panel was picked. */
public interface Level5Selector {
	/**
	 * Reports only the choice; no account or token is passed.
	 */
	void onSelect();
}
