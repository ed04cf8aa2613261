package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one thumbnail in the gallery's strip (layout item_image_horizontal, an ImageView).
 */
public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ThumbnailViewHolder(View itemView) {
        super(itemView);
        // The item view itself must be an ImageView, or this cast throws.
        imageView = (ImageView) itemView;
    }
}
