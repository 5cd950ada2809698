/*
 * Key-value record with code, type and time, each -1 or null until set.
 */
package unnamed;

public final class KeyValueEntry {
	public int code = -1, type = -1;
	public long time = -1;
	public String key = null;
	public String value = null;
}
