/*
 * Empty PlayerListener implementation; PlayerEnvironment holds one as its default listener.
 */
package unnamed;

final class NoOpListener implements PlayerListener {
}
