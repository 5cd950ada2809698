package unnamed;

/** Told when an OAuth sign-in succeeded. */
public interface VisibilityToggle {
	/**
	 * Only on success; a sign-in view closed without signing in goes to
	 * ShareStateToggle.closeWindow.
	 */
	void onSuccess();
}
