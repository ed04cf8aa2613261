/*
 * Adapter for a horizontal strip of image thumbnails that highlights one selected item. Each bind
 * loads the URL at that position with Glide when the loader type is GLIDE and with Picasso
 * otherwise. It then styles the view by comparing the position with selectedPosition. Taps are
 * passed to the listener as positions, and setSelectedPosition moves the highlight by rebinding
 * every row.
 */
package unnamed;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlarix.android.player.R;

import java.util.ArrayList;
import com.squareup.picasso.Picasso;

/**
 * Adapter for the horizontal thumbnail list.
 */
public final class HorizontalImageAdapter extends RecyclerView.Adapter {

  /**
   * -1 matches no position, so every thumbnail starts dimmed until a selection is set.
   */
  int selectedPosition = -1;
  ArrayList<String> images;
  ThumbnailSelectListener listener;
  Activity activity;
  GalleryConfig.LoaderType loaderType;

  public HorizontalImageAdapter(Activity activity, ArrayList<String> list, ThumbnailSelectListener listener,
      GalleryConfig.LoaderType loaderType) {
    this.activity = activity;
    images = list;
    this.listener = listener;
    this.loaderType = loaderType;
  }

  private static ThumbnailViewHolder inflateHolder(ViewGroup parent) {
    return new ThumbnailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_horizontal, null));
  }

  private void bindView(ThumbnailViewHolder holder, int position) {
    // Pick a loader
    if (loaderType == GalleryConfig.LoaderType.GLIDE) {
      Glide.with(activity).load(images.get(position)).into(holder.imageView);
    } else {
      Picasso.with(activity).load(images.get(position)).into(holder.imageView);
    }
    // Grey out and dim every thumbnail except the selected one
    float mul;
    ColorMatrix matrix = new ColorMatrix();
    ColorMatrixColorFilter filter;
    // Saturation 0 turns the thumbnail greyscale and alpha 0.5 halves its opacity. The selected
    // one gets saturation 1 (colour unchanged) and full opacity, which also clears dimming left on
    // a recycled view.
    if (selectedPosition != position) {
      mul = 0.0f;
      matrix.setSaturation(mul);
      filter = new ColorMatrixColorFilter(matrix);
      holder.imageView.setColorFilter(filter);
      holder.imageView.setAlpha(.5f);
    } else {
      mul = 1.0f;
      matrix.setSaturation(mul);
      filter = new ColorMatrixColorFilter(matrix);
      holder.imageView.setColorFilter(filter);
      holder.imageView.setAlpha(1.0f);
    }
    // Set up click listener

    holder.imageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Reports the position captured at bind time; the adapter does not change its own
        // selection here.
        listener.onSelected(position);
      }
    });
  }

  @Override
  public final int getItemCount() {
    return images.size();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateHolder(parent);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindView((ThumbnailViewHolder) holder, position);
  }

  public final void setSelectedPosition(int pos) {
    selectedPosition = pos;
    // A full refresh is needed so both the previously selected row and the newly selected row
    // restyle.
    notifyDataSetChanged();
  }
}
