/*
 * Callback through which an implementer receives the Artist that was selected.
 */
package unnamed;

import com.lanlarix.kit.database.model.Artist;

public interface ArtistSelectionListener {

  public void onArtistSelected(Artist artist);

}
