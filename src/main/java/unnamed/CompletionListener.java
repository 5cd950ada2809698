/*
 * Callback interface with one no-argument method, onStopped, that returns nothing.
 */
package unnamed;

public interface CompletionListener {

	public abstract void onStopped();

}
