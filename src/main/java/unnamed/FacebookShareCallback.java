package unnamed;

/** The Facebook button of the login panel was picked. */
public interface FacebookShareCallback {
	/**
	 * Reports only the choice; no account or token is passed.
	 */
	void onSelect();
}
