/*
 * Single-method contract for objects that can report whether they are available.
 */
package unnamed;

public interface Availability {
	public boolean isAvailable();
}
