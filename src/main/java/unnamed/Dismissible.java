/*
 * Single-method contract for objects that can be dismissed.
 */
package unnamed;

public interface Dismissible {
	public void dismiss();
}
