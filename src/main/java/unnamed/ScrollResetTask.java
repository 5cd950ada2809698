/*
 * Runs later on the input field's message queue and scrolls the field back to its origin.
 */
package unnamed;

final class ScrollResetTask implements Runnable {
    final SharePanel panel;

    ScrollResetTask(SharePanel aThis) {
        this.panel = aThis;
    }

    @Override
    public final void run() {
        this.panel.inputEdit.scrollTo(0, 0);
    }
}
