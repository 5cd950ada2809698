package unnamed;

/**
 * Info listener slot of the players; no player event is delivered through it.
 */
public interface ViewProvider {
}
