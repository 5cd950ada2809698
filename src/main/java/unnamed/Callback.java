/*
 * One-method interface with a no-argument, no-result completion hook.
 */
package unnamed;

public interface Callback {
    void onFinished();
}
