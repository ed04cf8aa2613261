package unnamed;

import android.net.Uri;

/**
 * Base of the image loaders: the size-qualified image URL, the kinds of image and of album art
 * the loaders tell apart, and their statistics.
 */
public abstract class BaseImageLoader {

    /** Kinds of image, each with its own size. */
    public static final class ImageType {
        /**
         * These are plain ints rather than an enum, so any int is accepted where an ImageType is
         * expected.
         */
        public static final int DEFAULT_SIZE = 0;
        public static final int ALBUM_ART = 1;
        public static final int TILE = 2;
        public static final int THUMBNAIL = 3;
        public static final int CARD = 4;
        public static final int COLLECTION = 5;

        private ImageType() {
        }
    }

    /** How album art is sized: at album art size, or square at full-screen size. */
    public static final class ArtMode {
        public static final int DEFAULT = 0;
        public static final int ALBUM_ART = 1;
        public static final int COLLECTION = 2;

        private ArtMode() {
        }
    }

    /** A load callback: told of the image's success or error. */
    public interface Callback2 extends com.squareup.picasso.Callback {
    }

    /** Statistics of the loader's cache and downloads, for the logs. */
    public abstract String dumpStats();

    /**
     * The image URL asking the server for the given size in pixels; the URL as it is when it or
     * the size is missing.
     */
    public String toSizedUrl(String url, Integer width, Integer height) {
        // Any missing part returns the input unchanged, so callers can pass null sizes to mean "no
        // sizing".
        if (url == null || url.isEmpty() || width == null || height == null) {
            return url;
        }
        // Appends to any query already present. For example, "a/b.png" with 300 and 200 becomes
        // "a/b.png?width=300&height=200".
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("width", width.toString())
                .appendQueryParameter("height", height.toString())
                .build().toString();
    }

    /**
     * The image URL for a kind of image ({@link ImageType}): DEFAULT_SIZE, and any kind without
     * its own size, leaves the URL as it is.
     */
    public String toSizedUrl(String url, int imageType) {
        // The base ignores imageType. A subclass that gives a kind of image its own size overrides
        // this.
        return url;
    }
}
