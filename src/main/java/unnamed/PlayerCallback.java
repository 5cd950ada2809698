/*
 * Callback interface with one no-argument method, onCompleted, that returns nothing.
 */
package unnamed;

public interface PlayerCallback {

	abstract void onCompleted();
}
