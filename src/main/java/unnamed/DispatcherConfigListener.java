/*
 * Holds the dispatcher it was built for; the class body declares no methods.
 */
package unnamed;

final class DispatcherConfigListener implements ConfigListener {

    final EventDispatcher dispatcher;

    DispatcherConfigListener(final EventDispatcher eventDispatcher) {
        this.dispatcher = eventDispatcher;
    }
}
