package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * One post of a channel's VIP feed. Times are in seconds since 1970; bundleUniqueNames are the
 * bundles that give access to it.
 */
public final class PostType {
    /**
     * Every field is boxed or a reference, so each one may be null when the value was not given.
     */
    public Type type;
    public Integer id;
    public String title;
    public String body;
    public String bodyHtml;
    public String thumbnail;
    public String source;
    public String url;
    public Long createdAt;
    public Long updatedAt;
    public ImageInfo headerImage;
    public List<ImageInfo> images;
    public Collection<String> bundleUniqueNames;
    public Boolean hasCommentsEnabled;

    public enum Type {
        poll,
        video,
        content,
        blog,
        photos,
        counts
    }

    @Override
    public String toString() {
        // Only type, id and title are printed. Body, HTML, URLs and images are left out.
        return "PostType(type=" + type + ", id=" + id + ", title=" + title + ")";
    }
}
