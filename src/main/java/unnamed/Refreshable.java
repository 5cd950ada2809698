/*
 * Declares one no-argument refresh method for implementers to provide.
 */
package unnamed;

public interface Refreshable {
    void refresh();
}
