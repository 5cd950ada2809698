package unnamed;

/**
 * Player state held by PlayerEnvironment (getTrackInfo); nothing fills it yet.
 */
public final class TrackInfo {
}
