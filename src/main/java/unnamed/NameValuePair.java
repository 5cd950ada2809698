package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * A request parameter or header for the social clients: a name and its text value. Sorted by
 * name, as OauthParams.sign needs for the RenRen signature.
 */
public final class NameValuePair implements Comparable<NameValuePair> {
	private final String name;
	private final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public NameValuePair(String name, int value) {
		this(name, String.valueOf(value));
	}

	/**
	 * Text from bytes: null stays null, otherwise the bytes are read as UTF-8.
	 */
	public NameValuePair(String name, byte[] value) {
		this(name, toText(value));
	}

	private static String toText(byte[] value) {
		if (value == null) {
			return null;
		}
		try {
			return new String(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every JVM must support UTF-8, so this platform-charset branch is not reached in
			// practice.
			return new String(value);
		}
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Orders by name only, case-sensitive. Pairs with the same name compare equal whatever their
	 * values. A null name throws when sorted.
	 */
	@Override
	public int compareTo(NameValuePair other) {
		return name.compareTo(other.name);
	}
}
