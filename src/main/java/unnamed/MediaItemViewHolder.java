/*
 * Binds one MediaBrowserCompat.MediaItem into a clickable item layout and forwards taps to the
 * fragment's listener. bindMediaItem writes the item's title and icon URI into the binding, then
 * installs a fresh click handler that captures that item. A recycled holder therefore reports the
 * item it was last bound to.
 */
package unnamed;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * ViewHolder binding a MediaItem to a clickable item layout.
 */
public final class MediaItemViewHolder extends RecyclerView.ViewHolder {

    public static final ConstructorMarker MARKER = new ConstructorMarker((byte) 0);
    private static final TaggedLogger LOG = new TaggedLogger(MediaItemViewHolder.class.getSimpleName());
    private final ClickableIconItemBaseBinding binding;

    public final ClickableIconItemBaseBinding getBinding() {
        return this.binding;
    }

    private final MediaContentFragment.MediaListener fragmentListener;

    public MediaItemViewHolder(ClickableIconItemBaseBinding binding, MediaContentFragment.MediaListener fragmentListener) {
        // Java requires the super call first, so a null binding fails at getRoot() before the null
        // check on the next line runs.
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(fragmentListener, "fragmentListener");
        this.binding = binding;
        this.fragmentListener =
                fragmentListener;
    }

    public final void bindMediaItem(MediaBrowserCompat.MediaItem mediaItem) {
        Intrinsics.checkNotNullParameter(mediaItem, "mediaItem");
        ClickableIconItemBaseBinding itemBinding = this.binding;
        MediaDescriptionCompat description = mediaItem.getDescription();
        Intrinsics.checkNotNullExpressionValue(description, "mediaItem.description");
        // String.valueOf turns a null title into the text "null" rather than leaving the field
        // empty.
        itemBinding.setSubtitle(String.valueOf(description.getTitle()));
        itemBinding = this.binding;
        description = mediaItem.getDescription();
        Intrinsics.checkNotNullExpressionValue(description, "mediaItem.description");
        // The label receives the icon URI as text, for example "null" when the description has no
        // icon URI.
        itemBinding.setLabel(String.valueOf(description.getIconUri()));
        // Replaces the previous handler each time the holder is rebound.
        this.binding.setClickHandler(this.createClickListener(this.fragmentListener, mediaItem));
    }

    private android.view.View.OnClickListener createClickListener(final MediaContentFragment.MediaListener mediaFragmentListener, final MediaBrowserCompat.MediaItem mediaItem) {
        Intrinsics.checkNotNullParameter(mediaFragmentListener, "mediaFragmentListener");
        Intrinsics.checkNotNullParameter(mediaItem, "mediaItem");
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

                // Passes the item captured at bind time to the listener.
                mediaFragmentListener.onMediaItemSelected(mediaItem);
            }
        });
    }

    public static final TaggedLogger getLogger() {
        return LOG;
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        /**
         * The byte argument is ignored; this only delegates to the private constructor.
         */
        public ConstructorMarker(byte marker) {
            this();
        }
    }
}
