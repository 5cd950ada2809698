package unnamed;

public final class TabItem {

	public int code = -1;
	public String message = null;

	@Override
	public final String toString() {
		// A new item prints as "-1-null".
		return code + "-" + message;
	}
}
