package unnamed;

/**
 * Player state held by PlayerEnvironment (getPlaylistInfo); nothing fills it yet.
 */
public final class PlaylistInfo {
}
