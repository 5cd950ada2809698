package unnamed;

/**
 * Player state held by PlayerEnvironment (getStateInfo); nothing fills it yet.
 */
public final class StateInfo {
}
