/*
 * Read-only description of a bundle: its channel id, unique name, type and display name.
 */
package unnamed;

public interface BundleInfo {
    public Integer getChannelId();
    public String getUniqueName();
    public ArtistColours getBundleType();
    public String getDisplayName();
}
