/*
 * PagerAdapter that shows one zoomable full-size image per page and lets a tap hide or show the
 * surrounding controls. Each page is inflated and its image loaded by Glide or Picasso. Only once
 * loading succeeds is a PhotoViewAttacher attached for zoom and tap handling. All pages share the
 * controlsVisible flag, so a tap on any page flips the same toolbar and thumbnail strip; the
 * toolbar may be null, but the thumbnail list is always animated.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanlarix.android.player.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Creates the main pager and sets up a tap listener on each image that toggles the controls.
 */
public final class ImagePagerAdapter extends PagerAdapter {

  /**
   * Shared by every page's tap handler; starts true because the controls are shown when the pager
   * opens.
   */
  private boolean controlsVisible = true;

  Activity activity;
  ArrayList<String> images;
  LayoutInflater inflater;
  GalleryConfig.LoaderType loaderType;
  /**
   * Holds only the attacher of the most recently loaded page; each successful load replaces it.
   */
  PhotoViewAttacher attacher;
  private Toolbar toolbar;
  private RecyclerView thumbnailList;

  public ImagePagerAdapter(Activity activity, ArrayList<String> list, Toolbar toolbar,
      RecyclerView thumbnailList, GalleryConfig.LoaderType loaderType) {
    this.activity = activity;
    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    images = list;
    this.toolbar = toolbar;
    this.thumbnailList = thumbnailList;
    this.loaderType = loaderType;
  }

  @Override public final int getCount() {
    return images.size();
  }

  @Override public final boolean isViewFromObject(View view, Object o) {
    // The inflated page layout itself is the key returned from instantiateItem, so an identity
    // comparison is enough.
    return view == (RelativeLayout) o;
  }

  @Override public final Object instantiateItem(ViewGroup view, final int position) {
    View imageLayout = inflater.inflate(R.layout.pager_item, view, false);
    final ImageView image = (ImageView) imageLayout.findViewById(R.id.iv);

    if (loaderType == GalleryConfig.LoaderType.GLIDE) {
      Glide.with(activity).load(images.get(position))
          .listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                boolean isFirstResource) {
              // Returning false in both callbacks lets Glide handle the result normally, including
              // setting the drawable on the view.
              return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
              // The attacher is created after the image is in place so it works on the loaded
              // drawable; a failed load leaves the page without zoom or tap toggling.
              attachToggle(image);
              return false;
            }
          }).into(image);
    } else if (loaderType == GalleryConfig.LoaderType.PICASSO) {
      Picasso.with(activity).load(images.get(position)).into(image, new Callback() {
        @Override public final void onSuccess() {
          attachToggle(image);
        }

        @Override public final void onError() {
        }
      });
    }

    // If the loader type is neither GLIDE nor PICASSO, the page is still added, just without an
    // image.
    view.addView(imageLayout);

    return imageLayout;
  }

  private void attachToggle(ImageView image) {
    attacher = new PhotoViewAttacher(image);
    attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
      @Override public final void onViewTap(View tapped, float x, float y) {
        if (controlsVisible) {
          controlsVisible = false;
          if (toolbar != null) {
            // Moving up by the toolbar's bottom coordinate slides it fully off the top; the
            // thumbnail list likewise moves down by its own bottom coordinate.
            toolbar.animate()
                .translationY(-toolbar.getBottom())
                .setInterpolator(new AccelerateInterpolator())
                .start();
          }
          thumbnailList.animate()
              .translationY(thumbnailList.getBottom())
              .setInterpolator(new AccelerateInterpolator())
              .start();
        } else {
          // Translation 0 returns both views to their laid-out positions, decelerating in after
          // the accelerating exit.
          controlsVisible = true;
          if (toolbar != null) {
            toolbar.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .start();
          }
          thumbnailList.animate()
              .translationY(0)
              .setInterpolator(new DecelerateInterpolator())
              .start();
        }
      }
    });
  }

  @Override public final void destroyItem(ViewGroup view, int position, Object object) {
    // Removes the same layout object that instantiateItem added and returned for this page.
    view.removeView((RelativeLayout) object);
  }
}
