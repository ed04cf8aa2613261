package unnamed;

/**
 * Image libraries a PhotoGallery can draw its photos with.
 */
public final class ImageLibrary {

    public enum Type {
        /**
         * Only Picasso here, while GalleryConfig.LoaderType also lists Glide.
         */
        PICASSO
    }

    private ImageLibrary() {
    }
}
