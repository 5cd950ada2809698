/*
 * No-op placeholder used as a container's default hide action.
 */
package unnamed;

final class EmptyRunnable implements Runnable {
    final AdContainerView container;
    
    EmptyRunnable(AdContainerView container) {
        this.container = container;
    }
    
    @Override
    public final void run() {
        // do nothing
    }
}
