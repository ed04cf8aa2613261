package unnamed;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder binding a MediaItem to a clickable item layout.
 */
public final class MediaItemViewHolder extends RecyclerView.v {

    public static final ConstructorMarker MARKER = new ConstructorMarker((byte) 0);
    private static final TaggedLogger LOG = new TaggedLogger(MediaItemViewHolder.class.getSimpleName());
    private final ClickableItemBinding2 binding;

    public final ClickableItemBinding2 getBinding() {
        return this.binding;
    }

    private final MediaListener fragmentListener;

    public MediaItemViewHolder(ClickableItemBinding2 binding, MediaListener fragmentListener) {
        super(binding.g());
        cne.b(binding, "binding");
        cne.b(fragmentListener, "fragmentListener");
        this.binding = binding;
        this.fragmentListener =
                fragmentListener;
    }

    public final void bindMediaItem(MediaBrowserCompat.MediaItem mediaItem) {
        cne.b(mediaItem, "mediaItem");
        ClickableItemBinding2 itemBinding = this.binding;
        MediaDescriptionCompat description = mediaItem.c();
        cne.a(description, "mediaItem.description");
        // String.valueOf turns a null subtitle or title into the text "null".
        itemBinding.setSubtitle(String.valueOf(description.b()));
        itemBinding = this.binding;
        description = mediaItem.c();
        cne.a(description, "mediaItem.description");
        itemBinding.setLabel(String.valueOf(description.f()));
        // A new listener is made on every bind so that a click reports the item currently bound.
        this.binding.setClickHandler(this.createClickListener(this.fragmentListener, mediaItem));
    }

    private android.view.View.OnClickListener createClickListener(final MediaListener mediaFragmentListener, final MediaBrowserCompat.MediaItem mediaItem) {
        cne.b(mediaFragmentListener, "mediaFragmentListener");
        cne.b(mediaItem, "mediaItem");
        return (View.OnClickListener) (new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                new StringBuilder()
                        .append("Called on ").append(MediaItemViewHolder.this)
                        .append(" with view ").append(view)
                        .toString();
                if (getLogger().isFineEnabled()) {
                    getLogger();
                }

                mediaFragmentListener.onMediaItemSelected(mediaItem);
            }
        });
    }

    public static final TaggedLogger getLogger() {
        return LOG;
    }

    /**
     * Marker type whose public constructor takes a byte only to tell it apart from the private
     * one.
     */
    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte marker) {
            this();
        }
    }
}
