/*
 * Binding helper that sets an AlbumArtLoader as a SearchFragment's imageLoader.
 */
package unnamed;

public final class PagerBindings {
  public static void bindListener(SearchFragment view, AlbumArtLoader listener) {
    view.imageLoader = listener;
  }
}
