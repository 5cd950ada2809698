package unnamed;

/** The RenRen button of the login panel was picked. */
public interface Level3Selector {
	/**
	 * Reports only the choice; no account or token is passed.
	 */
	void onSelect();
}
