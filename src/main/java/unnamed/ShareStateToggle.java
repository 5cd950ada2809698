package unnamed;

/** Told when the OAuth sign-in view was closed without signing in. */
public interface ShareStateToggle {
	/**
	 * Not called on success; VisibilityToggle.onSuccess covers that case.
	 */
	void closeWindow();
}
