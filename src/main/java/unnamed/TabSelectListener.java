/*
 * Contract for being told which tab index was selected.
 */
package unnamed;

public interface TabSelectListener {
    public void onTabSelected(final int index);
}
