/*
 * Gives access to the MediaBrowserCompat that a holder uses to browse media.
 */
package unnamed;

import android.support.v4.media.MediaBrowserCompat;



public interface MediaBrowserProvider {
    MediaBrowserCompat getMediaBrowser();
}
