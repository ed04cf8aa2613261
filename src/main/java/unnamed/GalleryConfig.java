package unnamed;

import java.util.ArrayList;

/**
 * Settings of a PhotoGallery: the photos, the image loader that draws them and the photo shown
 * first.
 */
public final class GalleryConfig {

    public enum LoaderType {
        GLIDE, PICASSO
    }

    /**
     * Package-private fields, filled and read only within this package.
     */
    ArrayList<String> urls;
    LoaderType loaderType;
    int startPosition;
}
