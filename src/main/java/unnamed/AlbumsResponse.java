package unnamed;

/**
 * Body of GET v1/artist/{artistId}/albums. The app reads none of it: albums reach the app as
 * AUDIO collections (CollectionsResponse).
 */
public final class AlbumsResponse {
}
