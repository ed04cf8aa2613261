/*
 * Holds one category item's display data in fields that are never reassigned, and decides whether
 * the item's padlock shows. The public constructor turns selected arguments into null by the bits
 * of a mask and hands everything to the private constructor, which also leaves duration and lyrics
 * null in every instance. getPadlockState combines freeTier with the grid context's bundle check
 * and returns a View visibility constant. equals, hashCode and toString each cover all eighteen
 * fields in declaration order.
 */
package unnamed;

import android.view.View;

import java.util.Collection;
import kotlin.jvm.internal.Intrinsics;

/**
 * view model of a single child item of a category.
 */
public final class CategoryChildViewModel {
    private final Integer id;
    private final String title;
    private final String artist;   // todo: fit the view to display the artist eventually.
    private final String imageUrl;
    private final String videoSource;
    private final String videoUrl;
    private final String body;
    /**
     * Boxed, so it can be null; bit 0x80 of the public constructor's mask forces it to null.
     */
    private final Long dateSeconds;
    /**
     * The only primitive field, so it can never be null and no mask bit touches it.
     */
    private final boolean freeTier;
    /**
     * Passed unchanged to PlaylistItemContract.hasAllowedTypes for the padlock decision; stored by
     * reference, so later changes to the caller's collection show up here and in equals and
     * hashCode.
     */
    private final Collection<String> onBundles;
    private final Boolean commentsEnabled;
    private final Character contentType;
    private final String subtitle;
    private final String performerNames;
    private final String imageCaption;
    /**
     * No argument feeds this field: the constructor always stores null here, as it does for
     * lyrics.
     */
    private final Integer duration;
    private final String lyrics;
    /**
     * Last in equals, hashCode and toString, and the only field added to the hash without a
     * further multiply by 31.
     */
    private final Integer channelId;

    /**
     * Stores each argument as given, with no checks or copies; it is private, so it is reached
     * only through the public constructor.
     */
    private CategoryChildViewModel(
            Integer id,
            String title,
            String artist,
            String imageUrl,
            String videoSource,
            String videoUrl,
            String body,
            Long dateSeconds,
            boolean freeTier,
            Collection<String> onBundles,
            Boolean commentsEnabled,
            Character contentType,
            String subtitle,
            String performerNames,
            String imageCaption,
            Integer channelId
    ) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.imageUrl = imageUrl;
        this.videoSource = videoSource;
        this.videoUrl = videoUrl;
        this.body = body;
        this.dateSeconds = dateSeconds;
        this.freeTier = freeTier;
        this.onBundles = onBundles;
        this.commentsEnabled = commentsEnabled;
        this.contentType = contentType;
        this.subtitle = subtitle;
        this.performerNames = performerNames;
        this.imageCaption = imageCaption;
        // No parameter carries duration or lyrics, so both stay null in every instance.
        this.duration = null;
        this.lyrics = null;
        this.channelId = channelId;

    }

    public final Integer getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getArtist() {
        return artist;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getVideoSource() {
        return videoSource;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }

    public final String getBody() {
        return body;
    }

    public final Long getDateSeconds() {
        return dateSeconds;
    }

    public final boolean isFreeTier() {
        return freeTier;
    }

    /**
     * Returns the same collection reference the constructor received.
     */
    public final Collection<String> getOnBundles() {
        return onBundles;
    }

    public final Boolean getCommentsEnabled() {
        return commentsEnabled;
    }

    public final Character getContentType() {
        return contentType;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getPerformerNames() {
        return performerNames;
    }

    public final String getImageCaption() {
        return imageCaption;
    }

    /**
     * Always null, because the constructor never assigns a value.
     */
    public final Integer getDuration() {
        return duration;
    }

    public final String getLyrics() {
        return lyrics;
    }

    // each set bit of defaultsMask replaces the matching optional argument with null
    public CategoryChildViewModel(
            Integer id,
            String title,
            String artist,
            String imageUrl,
            String videoSource,
            String videoUrl,
            String body,
            Long dateSeconds,
            boolean freeTier,
            Collection onBundles,
            Boolean commentsEnabled,
            Character contentType,
            String subtitle,
            String performerNames,
            String imageCaption,
            Integer channelId,
            int defaultsMask
    ) {
        // Each tested bit nulls one argument; no bit is checked for id, title, artist, freeTier,
        // onBundles or commentsEnabled, so those always pass through. Example: a mask of 0x18 is 8
        // | 0x10, so imageUrl and videoSource become null while videoUrl, tested by 0x20, is kept;
        // a mask of 0 keeps every argument.
        this(id, title, artist,
                (defaultsMask & 8) != 0 ? null : imageUrl,
                (defaultsMask & 0x10) != 0 ? null : videoSource,
                (defaultsMask & 0x20) != 0 ? null : videoUrl,
                (defaultsMask & 0x40) != 0 ? null : body,
                (defaultsMask & 0x80) != 0 ? null : dateSeconds,
                freeTier, onBundles, commentsEnabled,
                (defaultsMask & 0x800) != 0 ? null : contentType,
                (defaultsMask & 0x1000) != 0 ? null : subtitle,
                (defaultsMask & 0x2000) != 0 ? null : performerNames,
                (defaultsMask & 0x4000) != 0 ? null : imageCaption,
                (defaultsMask & 0x20000) != 0 ? null : channelId);
    }

    public final Integer getChannelId() {
        return channelId;
    }

    /**
     * Returns View.GONE when the item is free or the grid allows one of its bundles, otherwise
     * View.VISIBLE. Example: freeTier false and hasAllowedTypes(onBundles) false gives VISIBLE;
     * when freeTier is true, hasAllowedTypes is not called at all.
     */
    public final int getPadlockState(PlaylistItemContract gridContext) {
        // Rejects a null gridContext before any branch runs, even when freeTier alone would decide
        // the result.
        Intrinsics.checkNotNullParameter(gridContext, "gridContext");
        int result;
        // tiered publishing:
        if (freeTier) {    // has freeTier

            // Log text is built only when fine logging is enabled; the returned value never
            // depends on it.
            if (CategoryViewModelKt.getLogger().isFineEnabled()) {
                CategoryViewModelKt.getLogger();
                new StringBuilder()
                        .append("'").append(title).append(" has freeTier: ").append(freeTier)
                        .append(", returning no padlock");
            }
            result = View.GONE;

        } else if (gridContext.hasAllowedTypes(onBundles)) { // grid context allows one of the item's bundles

            if (CategoryViewModelKt.getLogger().isFineEnabled()) {
                CategoryViewModelKt.getLogger();
                new StringBuilder()
                        .append("'").append(title).append(" has freeTier: ").append(freeTier)
                        .append(" and onBundles '").append(onBundles)
                        .append("', isUserSubscribedToBundle() returned false, returning no padlock");
            }
            // onBundles may be null here; how a null collection is treated is up to
            // hasAllowedTypes.
            result = View.GONE;

        } else {
            if (CategoryViewModelKt.getLogger().isFineEnabled()) {
                CategoryViewModelKt.getLogger();
                new StringBuilder()
                        .append("'").append(title).append(" has freeTier: ").append(freeTier)
                        .append(" and onBundles '").append(onBundles)
                        .append("', isUserSubscribedToBundle() returned false, returning padlock");
            }
            // Reached only when the item is not free and the grid allows none of its bundles.
            result = View.VISIBLE;
        }
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        // Identity short-circuits to true; otherwise anything that is not a
        // CategoryChildViewModel, including null, gives false.
        if (this != other) {
            if (!(other instanceof CategoryChildViewModel)) {
                return false;
            }

            CategoryChildViewModel that = (CategoryChildViewModel) other;
            // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so fields
            // compare by value, and freeTier uses ==. The first differing field ends the chain.
            // onBundles relies on its collection's own equals, so a List and a Set with the same
            // elements may not match.
            if (!Intrinsics.areEqual(this.id, that.id) || !Intrinsics.areEqual((Object) this.title, (Object) that.title) || !Intrinsics
                    .areEqual((Object) this.artist, (Object) that.artist) || !Intrinsics.areEqual((Object) this.imageUrl, (Object) that.imageUrl)
                    || !Intrinsics.areEqual((Object) this.videoSource, (Object) that.videoSource) || !Intrinsics
                    .areEqual((Object) this.videoUrl, (Object) that.videoUrl) || !Intrinsics.areEqual((Object) this.body, (Object) that.body)
                    || !Intrinsics.areEqual(this.dateSeconds, that.dateSeconds)
                    || this.freeTier != that.freeTier || !Intrinsics.areEqual(this.onBundles, that.onBundles)
                    || !Intrinsics.areEqual(this.commentsEnabled, that.commentsEnabled) || !Intrinsics
                    .areEqual(this.contentType, that.contentType) || !Intrinsics.areEqual((Object) this.subtitle, (Object) that.subtitle)
                    || !Intrinsics.areEqual((Object) this.performerNames, (Object) that.performerNames) || !Intrinsics
                    .areEqual((Object) this.imageCaption, (Object) that.imageCaption) || !Intrinsics.areEqual(this.duration, that.duration)
                    || !Intrinsics.areEqual((Object) this.lyrics, (Object) that.lyrics) || !Intrinsics
                    .areEqual(this.channelId, that.channelId)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        Integer idValue = this.id;
        // A 31-multiplier chain over the same eighteen fields that equals uses, so equal objects
        // get equal hashes; a null field adds 0, and int overflow wraps around as Java defines.
        int hash = (idValue != null ? idValue.hashCode() : 0) * 31;
        String text = this.title;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.artist;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.imageUrl;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.videoSource;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.videoUrl;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.body;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        Long dateValue = this.dateSeconds;
        hash = (hash + (dateValue != null ? dateValue.hashCode() : 0)) * 31;
        boolean freeTierValue = this.freeTier;
        // freeTier adds 1 when true and 0 when false.
        int freeTierHash = freeTierValue ? 1 : 0;
        hash = (hash + freeTierHash) * 31;
        Collection<String> bundles = this.onBundles;
        // Uses the collection's own hashCode, so mutating onBundles after the item is put in a
        // hash-based container changes its hash.
        hash = (hash + (bundles != null ? bundles.hashCode() : 0)) * 31;
        Boolean comments = this.commentsEnabled;
        hash = (hash + (comments != null ? comments.hashCode() : 0)) * 31;
        Character type = this.contentType;
        hash = (hash + (type != null ? type.hashCode() : 0)) * 31;
        text = this.subtitle;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.performerNames;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        text = this.imageCaption;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        Integer number = this.duration;
        hash = (hash + (number != null ? number.hashCode() : 0)) * 31;
        text = this.lyrics;
        hash = (hash + (text != null ? text.hashCode() : 0)) * 31;
        number = this.channelId;
        // channelId is added without a final multiply, while id, the first field, ends up scaled
        // by 31 to the seventeenth power. Example: with every field null or false except channelId
        // = 5, the result is 5.
        hash += number != null ? number.hashCode() : 0;
        return hash;
    }

    @Override
    public final String toString() {
        // Lists every field by name in declaration order, including duration and lyrics, which are
        // always null.
        return "CategoryChildViewModel(id=" + this.id + ", title=" + this.title + ", artist=" + this
                .artist + ", imageUrl=" + this.imageUrl + ", videoSource=" + this.videoSource + ", videoUrl="
                + this.videoUrl + ", body=" + this.body + ", dateSeconds=" + this.dateSeconds
                + ", freeTier=" + this.freeTier + ", onBundles=" + this.onBundles + ", commentsEnabled=" +
                this.commentsEnabled + ", contentType=" + this.contentType + ", subtitle=" + this
                .subtitle + ", performerNames=" + this.performerNames + ", imageCaption=" + this
                .imageCaption + ", duration=" + this.duration + ", lyrics=" + this.lyrics + ", channelId="
                + this.channelId + ")";
    }
}
