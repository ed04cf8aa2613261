package unnamed;

/**
 * An image of a post: its URL and size in pixels.
 */
public final class ImageInfo {
    public String url;
    /**
     * Width and height stay 0 until set.
     */
    public int width;
    public int height;
}
