/*
 * Tab id and label; toString joins them with a dash, giving -1-null when unset.
 */
package unnamed;

public final class TabItem {

	public int id = -1;
	public String name = null;

	@Override
	public final String toString() {
		return id + "-" + name;
	}
}
