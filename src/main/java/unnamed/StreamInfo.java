package unnamed;

/**
 * Answer of the streaming calls: the URL to play a track or video from, and whether plays of it
 * are to be reported through the playback log.
 */
public final class StreamInfo {
    public String url;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    public Boolean reportPlayLogs;

    @Override
    public String toString() {
        return "StreamInfo(url=" + url + ", reportPlayLogs=" + reportPlayLogs + ")";
    }
}
