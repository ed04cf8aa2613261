/*
 * Single callback method through which a float volume value is handed to whoever implements it.
 */
package unnamed;

public interface ProgressCallback {
    void setVolume(float volume);
}
