package unnamed;

/**
 * Told the height-over-width ratio of the video frame when the player learns the video's size.
 */
public interface AspectRatioListener {

    /**
     * ratio is height / width, e.g. 1080 / 1920 = 0.5625.
     */
    void onAspectRatioChanged(float ratio);
}
