package unnamed;

/**
 * Told which thumbnail of the gallery's strip was tapped.
 */
public interface ThumbnailSelectListener {
    /**
     * position is the index of the tapped thumbnail in the strip.
     */
    void onSelected(int position);
}
