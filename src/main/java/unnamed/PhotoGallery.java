/*
 * Collects the photo URLs, the image library and the start position in a GalleryConfig through
 * chained setters; show then builds a full-screen dialog from that config. The pager and the
 * thumbnail strip are kept in step both ways. Picking a thumbnail moves the pager, and each page
 * change selects its thumbnail and scrolls to it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanlarix.android.player.R;

import java.util.ArrayList;

/**
 * Full-screen photo gallery opened from a post's photos: a pager of the photos over a strip of
 * thumbnails, the shown photo's thumbnail highlighted; tapping a photo hides or shows the bars.
 */
public final class PhotoGallery {

    private final Activity activity;
    private final GalleryConfig config = new GalleryConfig();

    private PhotoGallery(Activity activity, ArrayList<String> urls) {
        this.activity = activity;
        config.urls = urls;
    }

    public static PhotoGallery create(Activity activity, ArrayList<String> urls) {
        return new PhotoGallery(activity, urls);
    }

    /** Picasso draws the photos and the gallery opens on the first one. */
    public PhotoGallery withDefaults() {
        // This also resets the start position, so call order matters:
        // startPosition(3).withDefaults() opens on the first photo, while
        // withDefaults().startPosition(3) opens on the fourth.
        config.loaderType = GalleryConfig.LoaderType.PICASSO;
        config.startPosition = 0;
        return this;
    }

    public PhotoGallery library(ImageLibrary.Type type) {
        // Maps the library type to the loader type by constant name. A type with no loader type of
        // the same name makes valueOf throw IllegalArgumentException.
        config.loaderType = GalleryConfig.LoaderType.valueOf(type.name());
        return this;
    }

    public PhotoGallery startPosition(int position) {
        config.startPosition = position;
        return this;
    }

    /** Shows the gallery over the activity; the toolbar's back arrow closes it. */
    public AppCompatDialog show() {
        final AppCompatDialog dialog = new AppCompatDialog(activity, R.style.AppTheme);
        dialog.setContentView(R.layout.photo_gallery);
        // Stretches the dialog window to fill the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final Toolbar toolbar = dialog.findViewById(R.id.gallery_toolbar);
        final ViewPager pager = dialog.findViewById(R.id.gallery_pager);
        final RecyclerView thumbnails = dialog.findViewById(R.id.gallery_thumbnails);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final HorizontalImageAdapter thumbnailAdapter = new HorizontalImageAdapter(activity, config.urls, new ThumbnailSelectListener() {
            @Override
            public void onSelected(int position) {
                pager.setCurrentItem(position);
            }
        }, config.loaderType);
        thumbnails.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        thumbnails.setAdapter(thumbnailAdapter);
        pager.setAdapter(new ImagePagerAdapter(activity, config.urls, toolbar, thumbnails, config.loaderType));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                thumbnailAdapter.setSelectedPosition(position);
                thumbnails.smoothScrollToPosition(position);
            }
        });
        // The page listener is already attached, so moving to a later page selects its thumbnail
        // through onPageSelected. For position 0 the pager does not change page and no event
        // fires, which is why the next line sets the selection directly as well.
        pager.setCurrentItem(config.startPosition);
        thumbnailAdapter.setSelectedPosition(config.startPosition);
        dialog.show();
        return dialog;
    }
}
