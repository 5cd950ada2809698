package unnamed;

/**
 * Receives the transmission settings RemoteConfigLoader fetched; DispatcherConfigListener is the
 * one implementation.
 */
interface ConfigListener {
}
