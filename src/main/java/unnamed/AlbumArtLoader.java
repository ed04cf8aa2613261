/*
 * Loads album art, hero, collection, notification and full screen player images with Picasso into
 * ImageViews and Targets. Before each load it rewrites the url for a pixel size that is computed
 * from resources and display metrics and cached after its first computation. Before a view is
 * loaded, isImageDifferent compares the url with two view tags, the url last shown and the url in
 * flight. It cancels any earlier request and callback on a reused view and then records the new
 * url as in flight. ImageViewCallback subclasses claim a third view tag when constructed, and on
 * success they move the url from the in-flight tag to the shown tag, so binding the same url again
 * does nothing. Targets are wrapped in TrackedTarget, which a static registry holds until the load
 * ends, and the wrapper scales an oversized error image and caches it per key.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.FullScreenPlayerActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.StatsSnapshot;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Extends BaseImageLoader and overrides its dumpStats. The instance state in erroredUrls,
 * resizedBitmaps and the instance size caches is unsynchronized and lives as long as the loader.
 */
public final class AlbumArtLoader extends BaseImageLoader {

    /**
     * Per-instance logger tagged with this loader. The static loggers below gate trace output for
     * sizing, view tags, transforms, tint and placeholders separately.
     */
    private final TaggedLogger log = new TaggedLogger(this);

    private static final TaggedLogger downloaderLog = new TaggedLogger("PicassoImageDownloader");

    private static final TaggedLogger imageSizingLog = new TaggedLogger("trace.imageSizing");
    private static final TaggedLogger viewTagLog = new TaggedLogger("trace.viewTag");
    private static final TaggedLogger transformLog = new TaggedLogger("trace.transform");
    private static final TaggedLogger tintLog = new TaggedLogger("trace.PicassoImageDownloader.tint");
    private static final TaggedLogger placeholderLog = new TaggedLogger("trace.placeholder");

    /**
     * Supplies resources for every size computation and the Picasso instance through Picasso.with.
     * It is held for the loader's whole life.
     */
    private final Context context;

    private final boolean cacheEnabled = false;
    /**
     * Age limit in isImageDifferent for a callback still registered on a reused view. Older
     * callbacks are logged as severe and younger ones at info, and both are cancelled the same
     * way.
     */
    private final long staleThresholdMs = 10 * 1000L;
    /**
     * Urls that failed this session, shared by loadCollectionImage and loadAlbumArt. They are
     * checked with a linear contains, grow without bound, and cause the loaders to skip the
     * network request.
     */
    private List<String> erroredUrls = new ArrayList<>();
    /**
     * Scaled error bitmaps keyed by the wrapTarget cache key. Once a key is present, later
     * failures with that key get this bitmap without scaling again.
     */
    private Map<String, Bitmap> resizedBitmaps = new HashMap<>();
    // holds wrapped targets until their load has finished
    private static final ArrayList<Target> targetRegistry = new ArrayList<>();

    // cache sizes so we don't keep recalculating them in every method call.
    private Integer[] gridSizeCache;
    private Integer[] mediaMetadataSizeCache;
    private Integer[] notificationSizeCache;
    /**
     * These static caches are shared by all instances. The first loader to compute one fixes its
     * value from its own resources, and nothing here resets it afterwards.
     */
    private static Integer[] cardSizeCache;
    private static Integer[] thumbnailSizeCache;
    private Integer[] heroSizeCache;
    private static Integer[] albumArtSizeCache;
    private static Integer[] fullScreenSizeCache;

    /**
     * Computes six of the eight size arrays up front, so their resources are read once.
     * Notification and media metadata sizes are computed only on first use.
     */
    public AlbumArtLoader(Context context) {
        this.context = context;

        getGridSizes();
        getHeroSizes();
        getFullScreenSizes();
        getAlbumArtSizes();
        getThumbnailSizes();
        getCardSizes();
    }

    /**
     * Fits as many boxes of the preferred width into the screen width minus the grid margins as
     * will go, then derives each box's width and its height from the ratio fraction. Returns
     * {width, height}.
     */
    private final Integer[] getGridSizes() {
        if (this.gridSizeCache == null) {
            Resources res = context.getResources();

            DisplayMetrics dm = res.getDisplayMetrics();

            int roomForBoxesWidthPx = dm.widthPixels - res.getDimensionPixelSize(R.dimen.grid_margin_start) - res.getDimensionPixelSize(R.dimen.grid_margin_end);
            int desiredBoxWidthPx = res.getDimensionPixelSize(R.dimen.grid_box_width);
            int spacingBetweenEachBoxPx = res.getDimensionPixelSize(R.dimen.grid_box_spacing);
            // Integer division rounds down. With 1000px of room, 300px boxes and 20px spacing,
            // 1000 / 320 gives 3 columns.
            int numCols = roomForBoxesWidthPx / (desiredBoxWidthPx + spacingBetweenEachBoxPx);
            if (log.isInfoEnabled()) {
                new StringBuilder("desiredBoxWidthPx: ").append(desiredBoxWidthPx).append(", roomForBoxesWidthPx: ")
                        .append(roomForBoxesWidthPx).append(", spacingBetweenEachBoxPx: ").append(spacingBetweenEachBoxPx)
                        .append("; numCols: ").append(numCols).append(".");
            }

            if (numCols <= 0) {
                // not even one box fits, force a single column
                numCols = 1;
            }

            // Continuing that example, 1000 / 3 - 2 * 20 = 333 - 40 = 293px per box.
            int widthOfEachBoxPx = roomForBoxesWidthPx / numCols - (numCols - 1) * spacingBetweenEachBoxPx;

            // The fraction is read with base and pbase 1, so a value of 75% comes back as 0.75.
            float ratioPercent = res.getFraction(R.fraction.grid_box_ratio, 1, 1);

            // Divides by the ratio: a 293px wide box with ratio 0.75 gets a height of (int) 390.67
            // = 390.
            int height = (int) (widthOfEachBoxPx / ratioPercent);

            this.gridSizeCache = new Integer[] {widthOfEachBoxPx, height};

            if (log.isInfoEnabled()) {
                new StringBuilder("dm.widthPixels: ").append(dm.widthPixels)
                        .append(", roomForBoxesWidthPx: ").append(roomForBoxesWidthPx).append(", numCols: ").append(numCols)
                        .append(", spacingBetweenEachBoxPx: ").append(spacingBetweenEachBoxPx)
                        .append(", widthOfEachBoxPx: ").append(widthOfEachBoxPx).append(", ratioPercent: ").append(ratioPercent)
                        .append(", height: ").append(height).append(".");
            }
        }
        return this.gridSizeCache;
    }

    private final Integer[] getHeroSizes() {
        if (this.heroSizeCache == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            // Full screen width by two thirds of it: a 1080px wide display gives {1080, 720}.
            this.heroSizeCache = new Integer[]{dm.widthPixels, (int) (dm.widthPixels / 1.5)};
        }
        return this.heroSizeCache;
    }

    private final Integer[] getFullScreenSizes() {
        if (fullScreenSizeCache == null) {
            Resources res = context.getResources();

            DisplayMetrics dm = res.getDisplayMetrics();
            // the larger side, so it fills the screen in landscape and portrait
            int dimensionPixelSize = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            // A square of the longer side: a 1080x1920 display gives {1920, 1920}.
            fullScreenSizeCache = new Integer[] {dimensionPixelSize, dimensionPixelSize};
        }
        return fullScreenSizeCache;
    }

    private Integer[] getAlbumArtSizes() {
        if (albumArtSizeCache == null) {
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.album_art_size);
            // Square album art, both sides taken from the one dimension resource.
            albumArtSizeCache = new Integer[] {dimensionPixelSize, dimensionPixelSize};
        }
        return albumArtSizeCache;
    }

    private Integer[] getThumbnailSizes() {
        if (thumbnailSizeCache == null) {
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
            // The height is the width divided by 1.7777778, truncated: a 320px width gives {320,
            // 180}.
            thumbnailSizeCache = new Integer[] {dimensionPixelSize, (int) (dimensionPixelSize / 1.7777778F)};
        }
        return thumbnailSizeCache;
    }

    private Integer[] getCardSizes() {
        if (cardSizeCache == null) {
            // cards have the same sizes as thumbnails
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
            // Same resource and arithmetic as getThumbnailSizes, but kept in its own static array.
            cardSizeCache = new Integer[] {dimensionPixelSize, (int) (dimensionPixelSize / 1.7777778F)};
        }
        return cardSizeCache;
    }

    /**
     * Computed lazily on first use, from separate width and height resources.
     * loadMediaMetadataThumb uses it.
     */
    private Integer[] getNotificationSizes() {
        if (this.notificationSizeCache == null) {
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.notification_art_width);
            int height = context.getResources().getDimensionPixelSize(R.dimen.notification_art_height);

            this.notificationSizeCache = new Integer[] {dimensionPixelSize, height};
        }
        return notificationSizeCache;
    }

    /**
     * Computed lazily on first use, from separate width and height resources. loadNotification
     * uses it.
     */
    private Integer[] getMediaMetadataSizes() {
        if (this.mediaMetadataSizeCache == null) {
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.media_metadata_art_width);
            int height = context.getResources().getDimensionPixelSize(R.dimen.media_metadata_art_height);

            this.mediaMetadataSizeCache = new Integer[] {dimensionPixelSize, height};
        }

        return mediaMetadataSizeCache;
    }

    /**
     * Like each to*Url method, this passes a cached size array to toSizedUrl, with index 0 as the
     * width and index 1 as the height.
     */
    private String toHeroSize(String urlString) {
        Integer[] sizes = getHeroSizes();
        urlString = sizes != null ? toSizedUrl(urlString, sizes[0], sizes[1]) : urlString;
        return urlString;
    }

    private String toFullScreenSize(String urlString) {
        Integer[] sizes = getFullScreenSizes();
        return sizes != null ? toSizedUrl(urlString, sizes[0], sizes[1]) : urlString;
    }

    /**
     * Picks the size family by image type: ALBUM_ART uses album art sizes, TILE, THUMBNAIL and
     * CARD all use thumbnail sizes. Any other type returns null rather than the input url, so
     * callers must handle null.
     */
    public final String toSizedUrlForType(String urlString, int imageType) {
        if (imageType == ImageType.ALBUM_ART) {
            return toAlbumArtUrl(urlString);
        }
        if (imageType == ImageType.TILE || imageType == ImageType.THUMBNAIL || imageType == ImageType.CARD) {
            return toThumbnailUrl(urlString);
        }
        return null;
    }

    public final String toAlbumArtUrl(String urlString) {
        Integer[] sizes = getAlbumArtSizes();
        urlString = sizes != null ? toSizedUrl(urlString, sizes[0], sizes[1]) : urlString;
        return urlString;
    }

    public final String toThumbnailUrl(String urlString) {
        Integer[] sizes = getThumbnailSizes();
        urlString = sizes != null ? toSizedUrl(urlString, sizes[0], sizes[1]) : urlString;
        return urlString;
    }

    /**
     * Gives the same numbers as toThumbnailUrl, because both caches are built from the same
     * resource and arithmetic.
     */
    public final String toCardUrl(String urlString) {
        Integer[] sizes = getCardSizes();
        urlString = sizes != null ? toSizedUrl(urlString, sizes[0], sizes[1]) : urlString;
        return urlString;
    }

    /**
     * Each call builds a fresh RequestCreator, so options set on one request never leak into
     * another.
     */
    public final RequestCreator requestFor(String urlString) {
        return Picasso.with(context).load(urlString);
    }

    public final RequestCreator requestForResource(int resourceId) {
        return Picasso.with(context).load(resourceId);
    }

    /**
     * Loads the image from {@code imageUrl} into {@code imageView} with the {@code transformation} applied.
     * An empty url cancels any load on the view and clears it.
     */
    public final void loadWithTransformation(String imageUrl, ImageView imageView, Transformation transformation) {

        if (imageUrl != null && imageUrl.length() > 0) {

            // The url is always sized for 48x48, whatever the size of the view or the
            // transformation.
            String urlString = toSizedUrl(imageUrl, 48, 48);

            if (log.isFineEnabled()) {
                new StringBuilder("loading image from url: '").append(urlString).append("', fade: true");
            }

            // Null means the view already shows this url or already has it in flight, and then no
            // request is made.
            RequestCreator requestCreator = loadIfDifferent(urlString, imageView);
            if (requestCreator != null) {
                // fit() scales to the view's measured size, and the transformation is applied
                // after Picasso decodes the image.
                requestCreator
                        .fit()
                        .priority(Picasso.Priority.HIGH)
                        .transform(transformation)
                        .into(imageView, (Callback) null);
            }
        }
        else {
            // An empty or null url cancels any pending request and blanks the view, but leaves
            // both url tags as they were.
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * The height is returned by getHeroSizes()
     *
     * @return null if getHeroSizes() returns null.
     */
    public final Integer getHeroHeight() {
        // This is the second entry of the hero size: on a 1080px wide screen it returns 720.
        Integer[] sizes = getHeroSizes();
        return sizes != null ? sizes[1] : null;
    }

    public final void loadHeroImage(String urlString1, ImageView imageView) {

        // The sized url is used both for the comparison in loadIfDifferent and for the request
        // itself. The else-branch log reports the unsized url.
        String urlString = toHeroSize(urlString1);

        if (log.isFineEnabled()) {
            new StringBuilder("loading url '").append(urlString).append("' into imageView: ").append(imageView).append("...");
        }

        RequestCreator requestCreator = loadIfDifferent(urlString, imageView);
        if (requestCreator != null) {
            // No fade, for the hero image. LoggingImageCallback records the url as shown on
            // success, so rebinding the same hero url becomes a no-op.
            requestCreator
                    .noFade()
                    .priority(Picasso.Priority.HIGH)
                    .into(imageView, new LoggingImageCallback(imageView, urlString, "hero image on artist's albums/tracks page"));
        }
        else {
            if (log.isFineEnabled()) {
                new StringBuilder("loadIfDifferent() returned null for artist hero image url '").append(urlString1).append("'.");
            }
        }
    }

    /**
     * Loads the album art from {@code localUri} into the ImageView, tinting it through a {@link TintCallback}.
     */
    public final void loadWithTint(String desc, Uri localUri, ImageView imageView, ColorStateList colourTint, int artMode) {
        // A tint callback is skipped only when there is no tint and the API level is below 21.
        // Tinting starts enabled only when there is no local uri, because then the tinted
        // placeholder is shown.
        TintCallback tintCallback = (colourTint == null && Build.VERSION.SDK_INT < 21) ? null : new TintCallback(imageView, desc, localUri == null, colourTint);

        // A null uri is passed on as a null url, which sends loadAlbumArt down its placeholder
        // branch.
        loadAlbumArt(localUri != null ? localUri.toString() : null, imageView, desc, tintCallback, artMode);
    }

    public final void loadCollectionImage(String urlString1, ImageView imageView, String desc) {

        // Skips empty urls and urls already in erroredUrls; this check uses the unsized url.
        if (urlString1 != null && urlString1.length() > 0 && !erroredUrls.contains(urlString1)) {

            // Collection images are requested at the full screen size, the longer display side
            // squared.
            String urlString = toFullScreenSize(urlString1);

            RequestCreator requestCreator = loadIfDifferent(urlString, imageView);
            if (requestCreator != null) {

                if (log.isFineEnabled()) {
                    new StringBuilder("Attempting to load url '").append(urlString).append("' into ImageView: ").append(imageView);
                }

                // On failure Picasso shows album_placeholder, and the callback records the failed
                // url.
                requestCreator
                        .error(R.drawable.album_placeholder)
                        .priority(Picasso.Priority.HIGH)
                        .fit()
                        .into(imageView, new ImageViewCallback(imageView, urlString, "Data-bound call for collection title '" + desc + "'") {

                            @Override
                            protected final void onSuccessImpl() {
                            }

                            @Override
                            protected final void onErrorImpl() {
                                // keep track of failed urls so they are not requested again
                                if (!erroredUrls.contains(url)) {
                                    // This records the callback's url, which is the sized url
                                    // passed to its constructor.
                                    erroredUrls.add(url);
                                }
                            }
                        });
            }
        }
        else {
            // No request is made in this branch, so the view keeps whatever it was showing.
            if (log.isWarningEnabled()) {
                new StringBuilder("Error encountered fetching url '").append(urlString1).append("' into ImageView: ").append(imageView);
                new Throwable();
            }
        }
    }

    /**
     * Returns true if the ImageView needs to be loaded for the passed in url, i.e. the url is neither the one
     * already shown nor the one of an in-flight request. In that case any in-flight load is cancelled.
     */
    public final boolean isImageDifferent(final String urlString, final ImageView imageView, boolean fade) {

        // Stays false unless one of the branches below finds that the view must be reloaded.
        boolean needsUpdate = false;

        // view_tag_image_url
        String cachedUrl = (String) imageView.getTag(2132017667);
        // True when both urls are null, or when the new url equals the one last shown on the view.
        if ((urlString == null && cachedUrl == null)
                || (urlString != null && urlString.equals(cachedUrl))) {

            // same url: only reload if there is no bitmap shown
            if (imageView.getDrawable() == null
                    || !(imageView.getDrawable() instanceof BitmapDrawable)
                    || ((BitmapDrawable) imageView.getDrawable()).getBitmap() == null) {

                // Same url, but the view holds no bitmap, for example a cleared drawable or a
                // colour placeholder, so it must be loaded again.
                needsUpdate = true;
            }
        }
        else {
            // view_tag_image_url_in_flight
            String urlStringInFlight = (String) imageView.getTag(2132017668);
            // A different url is reloaded unless it equals the url in flight. For example, with
            // "a" shown and "b" in flight, asking for "b" gives false, and asking for "c" gives
            // true.
            if (urlString != null || urlStringInFlight != null) {
                // A null url with a null in-flight tag never gets here and so gives false. A null
                // url with a non-null in-flight url gives true.
                if (urlString == null || !urlString.equals(urlStringInFlight)) {
                    needsUpdate = true;
                }
            }
        }

        if (needsUpdate) {

            if (viewTagLog.isFineEnabled()) {
                new StringBuilder("returning true, cancelling any in-flight load to the ImageView by calling Picasso.cancelRequest(iv: '")
                        .append(imageView).append("')...");
            }

            // Picasso drops the pending request for this view, so a slower earlier load cannot
            // overwrite the new one.
            Picasso.with(context).cancelRequest(imageView);

            // With fade, the view goes blank and forgets its shown url until the new load
            // succeeds, so a later call with the old url reloads it too.
            if (fade) {
                imageView.setImageDrawable(null);
                imageView.setTag(2132017667, null);
            }

            // cancel the callback still registered for the previous load of this (reused) view
            // view_tag_picasso_target
            Object previousTarget = imageView.getTag(2132017669);
            if (previousTarget != null) {
                if (previousTarget instanceof ImageViewCallback) {

                    ImageViewCallback refTagCallback = (ImageViewCallback) previousTarget;
                    final long millisecondsSinceCallbackSet = System.currentTimeMillis() - refTagCallback.createdAt;
                    // The callback stays registered until its load ends or it is cancelled.
                    // Anything older than staleThresholdMs gets a severe log with both urls and a
                    // stack trace.
                    if (millisecondsSinceCallbackSet > staleThresholdMs) {

                        if (viewTagLog.isSevereEnabled()) {
                            viewTagLog.severe("isImageDifferent()",
                                    "imageView '" + DebugUtils.simpleIdentityString(imageView)
                                    + "'s view_tag_picasso_target contains a ReferenceInViewTagCallback which was created "
                                    + millisecondsSinceCallbackSet + "ms ago: '" + previousTarget + "', its desc: '" + refTagCallback.desc
                                    + "', its url: '" + refTagCallback.url + "', new url: " + urlString, new Throwable());
                        }

                    }
                    else {
                        if (viewTagLog.isInfoEnabled()) {
                            new StringBuilder("imageView '").append(DebugUtils.simpleIdentityString(imageView))
                                    .append("'s view_tag_picasso_target contains a ReferenceInViewTagCallback which was created ")
                                    .append(millisecondsSinceCallbackSet).append("ms ago.");
                        }
                    }

                    // Cancelling marks the old callback so that late Picasso results are ignored,
                    // and releases its view tag before the new callback is constructed.
                    refTagCallback.cancel("isImageDifferent() - view " + DebugUtils.simpleIdentityString(imageView) + " is being reused, time since ReferenceInViewTagCallback created: " + millisecondsSinceCallbackSet + "ms");
                }
                else {
                    // Anything in the tag that is not an ImageViewCallback is only logged and left
                    // in place.
                    if (viewTagLog.isSevereEnabled()) {
                        viewTagLog.severe("isImageDifferent()",
                                "unexpected type in view_tag_picasso_target of imageView '" + DebugUtils.simpleIdentityString(imageView) + "': "
                                + previousTarget.getClass().getName(), new Throwable());
                    }
                }
            }

            // Set last, so the in-flight tag holds the new url from now until an ImageViewCallback
            // for it ends or is cancelled.
            imageView.setTag(2132017668, urlString);
        }
        else {
            if (viewTagLog.isFineEnabled()) {
                new StringBuilder("returning false for urlString '").append(urlString).append("' and iv: '").append(imageView)
                        .append("'...");
            }
        }

        return needsUpdate;
    }

    /**
     * Always clears the view first (fade true). Returns a request only when the view needs it.
     */
    private RequestCreator loadIfDifferent(String urlString, ImageView imageView) {
        if (isImageDifferent(urlString, imageView, true)) {
            return requestFor(urlString);
        }
        return null;
    }

    /**
     * @return false if the image load performed was a no op.
     */
    public final boolean loadImage(String urlString, ImageView imageView, String desc, Picasso.Priority priority) {
        // Shares the defaults of loadImageWithCallback: fade on, one retry on failure, default
        // memory policy.
        return loadImageWithCallback(urlString, imageView, desc, priority, null);
    }

    /**
     * @return false if the image load performed was a no op.
     */
    public final boolean loadImageWithCallback(final String urlString, final ImageView imageView, final String desc, Picasso.Priority priority, final Callback callback) {
        // A null memory policy counts as not NO_CACHE, so the one retry with NO_CACHE is enabled.
        return loadImageWithPolicy(urlString, imageView, desc, true, priority, callback, true, null);
    }

    /**
     * On failure, retries once with {@link MemoryPolicy#NO_CACHE} if {@code attemptFallback} is set.
     */
    public final boolean loadImageWithPolicy(final String urlString, final ImageView imageView, final String desc, boolean fade, Picasso.Priority priority, final Callback callback, boolean attemptFallback, MemoryPolicy memoryPolicy) {

        // Also marks the url as in flight and cancels the earlier load when it returns true.
        final boolean imageDifferent = isImageDifferent(urlString, imageView, fade);
        if (imageDifferent) {

            final Callback maybeFallback;
            // The wrapping callback exists only when a retry is allowed and this attempt does not
            // already skip the memory cache, which limits it to one extra attempt.
            if (attemptFallback && (memoryPolicy != MemoryPolicy.NO_CACHE)) {
                maybeFallback = new Callback() {
                    @Override
                    public final void onSuccess() {
                        if (callback != null) {
                            // Success of the first attempt goes straight to the caller's callback,
                            // if there is one.
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public final void onError() {
                        if (log.isWarningEnabled()) {
                            new StringBuilder("failed to load image with memory policy '").append(memoryPolicy)
                                    .append("', trying again with MemoryPolicy.NO_CACHE...: ").append(urlString);
                        }
                        // The retry passes attemptFallback false and NO_CACHE, so its failure
                        // reaches the caller's callback directly. The failing ImageViewCallback
                        // clears the in-flight tag before chaining here, so isImageDifferent lets
                        // the retry through.
                        loadImageWithPolicy(urlString, imageView, desc, fade, priority, callback, false, MemoryPolicy.NO_CACHE);
                    }
                };
            }
            else {
                // No wrapper: the caller's callback, possibly null, is chained directly.
                maybeFallback = callback;
            }

            if (log.isFineEnabled()) {
                new StringBuilder("loading url '").append(urlString).append("' into imageView: ").append(imageView).append(" for '")
                        .append(desc).append("' with memoryPolicy: ").append(memoryPolicy).append("...");
            }

            // The url is requested as given, with no sizing, unlike the album art loaders.
            RequestCreator requestCreator = requestFor(urlString)
                    .priority(priority);

            // Null leaves Picasso's default memory caching in place.
            if (memoryPolicy != null) {
                requestCreator.memoryPolicy(memoryPolicy);
            }

            // LoggingImageCallback moves the url to the shown tag on success, then forwards to
            // maybeFallback.
            requestCreator.into(imageView, new LoggingImageCallback(imageView, urlString, desc, maybeFallback));
            return true;
        }
        else {
            if (log.isInfoEnabled()) {
                new StringBuilder("isImageDifferent() says imageView '").append(imageView).append("' is already set from the url '")
                        .append(urlString).append("', leaving it.");
            }
            // False tells the caller that nothing was requested because the view already has this
            // url.
            return false;
        }
    }

    /**
     * Loads the album art from {@code urlString}, or the tinted placeholder when the url is empty or already failed
     * this session.
     *
     * @param artMode if ALBUM_ART the album art size is requested, otherwise the full screen size.
     */
    private void loadAlbumArt(final String urlString, final ImageView imageView, final String desc, final TintCallback tintCb, final int artMode) {

        // Urls that failed earlier this session skip the network and go straight to the tinted
        // placeholder below.
        if (urlString != null && urlString.length() > 0
                && !erroredUrls.contains(urlString)) {

            // ALBUM_ART mode requests the album art size and any other mode the full screen size.
            // Only the sized url is compared and stored on the view.
            String urlForAlbumArt = artMode == ArtMode.ALBUM_ART ? toAlbumArtUrl(urlString) : toFullScreenSize(urlString);

            RequestCreator requestCreator = loadIfDifferent(urlForAlbumArt, imageView);
            if (requestCreator != null) {
                if (log.isInfoEnabled()) {
                    new StringBuilder("loading url '").append(urlForAlbumArt).append("' into imageView: ").append(imageView)
                            .append("...");
                }

                // On failure Picasso shows album_placeholder before onErrorImpl records the url
                // and tints.
                requestCreator
                        .error(R.drawable.album_placeholder)
                        .priority(Picasso.Priority.HIGH)
                        .fit()
                        .into(imageView, new ImageViewCallback(imageView, urlForAlbumArt, "album art for albums/tracks list, playlist or search results: " + desc) {

                            @Override
                            protected final void onSuccessImpl() {
                                // On success the tint callback tints the art when tinting is
                                // enabled, or clears the tint on API 21 and up.
                                if (tintCb != null) {
                                    tintCb.onSuccess();
                                }
                            }

                            @Override
                            protected final void onErrorImpl() {
                                new StringBuilder("error loading url '").append(urlString).append("' to desc '").append(this.desc)
                                        .append("', should have been set with error image 'R.drawable.album_placeholder', about to colour tint. Adding to mErroredAlbumArtURLs (already size ")
                                        .append(erroredUrls.size()).append(")...");
                                if (log.isWarningEnabled()) {
                                }
                                if (placeholderLog.isFineEnabled()) {
                                }

                                // Records the unsized url, matching the check at the top, so the
                                // next bind of this url takes the placeholder branch.
                                if (!erroredUrls.contains(urlString)) {
                                    erroredUrls.add(urlString);
                                }

                                // Error always tints, so the placeholder that Picasso put in takes
                                // the tint colour.
                                if (tintCb != null) {
                                    tintCb.onError();
                                }
                            }
                        });
            }
            else {
                // The view already shows this sized url, or has it in flight, so nothing changes.
                if (log.isInfoEnabled()) {
                    new StringBuilder("imageView's tag says it was set from the url '").append(urlForAlbumArt).append("', leaving it.");
                }
            }
        }
        else {
            if (placeholderLog.isFineEnabled()) {
                new StringBuilder("empty URL provided, or we already tried that URL this session and it errored (urlString: '")
                        .append(urlString).append("'), desc: '").append(desc).append("'");
            }
            // The placeholder is always tinted, even when loadWithTint started with tinting off.
            if (tintCb != null) {
                tintCb.enableTint();
            }

            // The placeholder gets a url-like key, so the same view-tag logic can skip reloading a
            // placeholder that is already shown with the same tint.
            String urlForTintedPlaceholderImage = cacheKeyFor("R.drawable.album_placeholder", tintCb != null ? tintCb.tint : null);

            // Despite its name, this is true when the view does not yet show this placeholder key
            // and must be loaded.
            boolean imageViewHasBeenSetForThisPlaceholderUrl = isImageDifferent(urlForTintedPlaceholderImage, imageView, true);
            if (imageViewHasBeenSetForThisPlaceholderUrl) {
                if (log.isInfoEnabled()) {
                    new StringBuilder()
                            .append(urlString != null && urlString.length() != 0 ? "url is in mErroredAlbumArtURL" : "called with null url")
                            .append(", loading album_placeholder resource into imageView: ").append(imageView);
                }
                // The resource is loaded with the key as the callback url, so success stores the
                // key as the shown url. The tint callback, chained, then tints the placeholder.
                RequestCreator requestCreator = requestForResource(R.drawable.album_placeholder);
                requestCreator
                        .fit()
                        .priority(Picasso.Priority.HIGH)
                        .into(imageView, new LoggingImageCallback(imageView, urlForTintedPlaceholderImage, "placeholder album art for albums/tracks list or playlist", tintCb));
            }
            else {
                if (log.isInfoEnabled()) {
                    new StringBuilder("isImageDifferent() returned false for urlForTintedPlaceholderImage '").append(urlForTintedPlaceholderImage)
                            .append("'");
                }
            }
        }
    }

    /**
     * Returns the placeholder id alone when there is no tint. Otherwise it appends the tint's
     * default-state colour, with -1 when no state matches, so a colour of 0xFF000000 gives
     * "R.drawable.album_placeholder_-16777216".
     */
    private static final String cacheKeyFor(String placeHolderId, ColorStateList tint) {
        String urlForTintedPlaceholderImage;
        if (tint != null) {
            // the key carries the colour so differently tinted placeholders are told apart
            urlForTintedPlaceholderImage = placeHolderId + "_" + tint.getColorForState(new int[0], -1);
        }
        else {
            urlForTintedPlaceholderImage = placeHolderId;
        }
        return urlForTintedPlaceholderImage;
    }

    /**
     * Loads album art sized as album art without a fade. Empty urls get the player placeholder,
     * and then the callback is told of success at once.
     */
    public final void loadAlbumArtNoFade(final String urlString, final ImageView imageView, final String desc, final Callback callback) {

        if (urlString != null && urlString.length() > 0) {

            final String urlForAlbumArt = toAlbumArtUrl(urlString);

            // The unsized url is compared, and LoggingImageCallback later stores that same unsized
            // url, so rebinding the same url is recognised.
            final boolean imageDifferent = isImageDifferent(urlString, imageView, true);

            if (imageDifferent) {
                if (log.isFineEnabled()) {
                    log.timingStart(Level.FINE, "loadFullscreenImages", "start - no reuse");
                }

                if (log.isFineEnabled()) {
                    new StringBuilder("loading url '").append(urlForAlbumArt).append("' into imageView: ").append(imageView)
                            .append(" - thread: ").append(Thread.currentThread().getName());
                }

                // When the view already shows this url, no request is made and the callback is
                // never called.
                requestFor(urlForAlbumArt)
                        .error(R.drawable.album_placeholder_player)
                        .priority(Picasso.Priority.HIGH)
                        .noFade()
                        .fit()
                        .into(imageView, new LoggingImageCallback(imageView, urlString, desc, callback));
            }
        }
        else {
            new StringBuilder("called with null url, loading album art placeholder 'album_placeholder_player' into imageView: ")
                    .append(imageView);

            // The placeholder is loaded without any view-tag callback, so the view's url tags are
            // not updated.
            RequestCreator requestCreator = requestForResource(R.drawable.album_placeholder_player);
            requestCreator
                    .priority(Picasso.Priority.HIGH)
                    .noFade()
                    .fit()
                    .into(imageView);

            // Runs at once, before the placeholder is decoded; on this path callback must not be
            // null.
            callback.onSuccess();
        }
    }

    /**
     * Loads the full screen player art into {@code imageView}, and a greyscale copy into {@code mirrorImageView}
     * when it is set.
     */
    public final void loadFullscreenImage(String urlString, ImageView imageView, ImageView mirrorImageView, Callback callback) {

        // Receives the resized bitmap, sets it on imageView, notifies the caller, and optionally
        // fills a greyscale mirror. Picasso only reaches it through the TrackedTarget wrapper
        // created below.
        Target target = new Target() {
            @Override
            public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                new StringBuilder("called with bitmap ").append(bitmap.getWidth()).append("x")
                        .append(bitmap.getHeight()).append(", calling imageView.setImageBitmap()...");

                if (imageSizingLog.isFineEnabled()) {
                }

                if (FullScreenPlayerActivity.playerLog.isFineEnabled()) {
                }

                // The bitmap is set directly, so neither url view tag is updated on this path.
                imageView.setImageBitmap(bitmap);

                if (log.isFineEnabled()) {
                }

                if (FullScreenPlayerActivity.playerLog.isFineEnabled()) {
                }

                if (FullScreenPlayerActivity.imageTimingLog.isFineEnabled()) {
                    FullScreenPlayerActivity.imageTimingLog.timingEnd("PicassoImageDownloader.fetchAlbumArtImageIntoImageViewNoFade().onBitmapLoaded(): imageView.setImageBitmap() done. If callback is set calling onSuccess()...");
                }

                if (callback != null) {

                    if (FullScreenPlayerActivity.playerLog.isFineEnabled()) {
                    }

                    // The caller hears of success after the main image is set but before the
                    // mirror is filled.
                    callback.onSuccess();

                    if (FullScreenPlayerActivity.playerLog.isFineEnabled()) {
                    }
                }

                if (mirrorImageView != null) {

                    new StringBuilder("mirrorImageView is set: '").append(mirrorImageView).append("', setting up rx observable...");

                    if (log.isFineEnabled()) {
                    }

                    if (FullScreenPlayerActivity.playerLog.isFineEnabled()) {
                    }

                    ColorMatrix matrix = new ColorMatrix();
                    // Saturation 0 removes all colour, so the mirror shows the same bitmap in grey
                    // without copying it.
                    matrix.setSaturation(0.0F);

                    ColorMatrixColorFilter grayscaleFilter = new ColorMatrixColorFilter(matrix);
                    mirrorImageView.setColorFilter(grayscaleFilter);
                    // Both views show the same Bitmap instance; only the colour filter differs.
                    mirrorImageView.setImageBitmap(bitmap);

                    if (FullScreenPlayerActivity.playerLog.isFineEnabled()) {
                    }
                }
                else {

                    if (log.isFineEnabled()) {
                    }

                    if (FullScreenPlayerActivity.playerLog.isFineEnabled()) {
                        FullScreenPlayerActivity.playerLog.timingEnd("fetchAlbumArtImageIntoImageViewNoFade().onBitmapLoaded()", "mirrorImageView is null.");
                    }
                }
            }

            @Override
            public final void onBitmapFailed(Drawable drawable) {
                if (log.isSevereEnabled()) {
                    log.severe("fetchAlbumArtImageIntoImageViewNoFade().onBitmapFailed()", "picasso failed to generate album art bitmap", new Throwable());
                }

                if (callback != null) {
                    // Failures of the wrapped target only arrive here when wrapTarget passes them
                    // on; a scaled error image comes through onBitmapLoaded instead.
                    callback.onError();
                }
            }

            @Override
            public final void onPrepareLoad(Drawable drawable) {
                new StringBuilder("called with drawable '").append(drawable).append("'...");

                if (FullScreenPlayerActivity.playerLog.isFineEnabled()) {
                }

                if (log.isFineEnabled()) {
                }

            }
        };

        // Declared outside the try so the RuntimeException handler can describe the request it was
        // building.
        String desc = null;
        int forcedResizeDimension = 0;
        try {

            if (log.isFineEnabled()) {
                log.timingStart(Level.FINE, "loadFullscreenImages", "start - constructing picassoRequest...");
            }

            RequestCreator picassoRequest;
            // A url request uses the player placeholder while loading and on error. An empty url
            // loads the placeholder resource itself, with no placeholder.
            if (urlString != null && urlString.length() > 0) {

                String urlForAlbumArt = toFullScreenSize(urlString);
                picassoRequest = requestFor(urlForAlbumArt)
                        .error(R.drawable.album_placeholder_player);
                picassoRequest.placeholder(R.drawable.album_placeholder_player);
                desc = "url '" + urlForAlbumArt + "'";
            }
            else {
                picassoRequest = requestForResource(R.drawable.album_placeholder_player).noPlaceholder();
                desc = "'R.drawable.album_placeholder_player'";
            }

            // The smaller side of the view: an 800x600 view gives 600, so the square fits inside
            // it.
            forcedResizeDimension = (imageView.getWidth() < imageView.getHeight()) ? imageView.getWidth() : imageView.getHeight();
            // Zero means the view has not been measured yet. A 1080px wide screen then gives (int)
            // (1080 * 0.9) = 972.
            if (forcedResizeDimension <= 0) {
                // view not laid out yet, fall back to the screen width
                forcedResizeDimension = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
            }

            if (FullScreenPlayerActivity.playerLog.isFineEnabled()) {
            }

            // The wrapper, registered in targetRegistry, keeps the anonymous target reachable
            // until Picasso delivers a result. An oversized error image is scaled to the forced
            // square.
            Target resizingTarget = wrapTarget(target, "FULLSCREEN_PLAYER", new Integer[] {forcedResizeDimension, forcedResizeDimension});

            if (imageSizingLog.isFineEnabled()) {
                new StringBuilder("loading ").append(desc).append(" into imageView: ").append(imageView).append(" dim: ")
                        .append(imageView.getWidth()).append("x").append(imageView.getHeight()).append(", forcing resize(")
                        .append(forcedResizeDimension).append(", ").append(forcedResizeDimension).append("), thread: ")
                        .append(Thread.currentThread().getName());
            }

            if (FullScreenPlayerActivity.playerLog.isFineEnabled()) {
            }

            // centerInside with resize keeps the aspect ratio within the square, and
            // skipMemoryCache keeps these large bitmaps out of Picasso's memory cache.
            picassoRequest
                    .priority(Picasso.Priority.HIGH)
                    .noFade()
                    .centerInside()
                    .resize(forcedResizeDimension, forcedResizeDimension)
                    .skipMemoryCache()
                    .into(resizingTarget);
        }
        catch (RuntimeException e) {
            // Passes a Throwable describing the request, and e, to DebugUtils.chainCause, then
            // rethrows e unchanged.
            DebugUtils.chainCause(new Throwable("loading " + desc + " into imageView: " + imageView + " dim: " + imageView.getWidth() + "x" + imageView.getHeight() + ", width: " + forcedResizeDimension), e);
            throw e;
        }
        catch (OutOfMemoryError e) {
            // OutOfMemoryError is logged and swallowed, so neither the view nor the callback hears
            // of it.
            log.logFailure("fetchAlbumArtImageIntoImageViewNoFade()", e);
        }
    }

    /**
     * Loads full screen sized art into the caller's target. For a url the target is wrapped and
     * registered, and for an empty url the placeholder resource goes to the caller's target
     * directly.
     */
    public final void loadMediaMetadata(String urlString, Target mediaMetadataWidthHeightCallback) {

        RequestCreator picassoRequest;

        if (urlString != null && urlString.length() > 0) {
            picassoRequest = requestFor(toFullScreenSize(urlString));
            picassoRequest.error(R.drawable.album_placeholder_player);

            // The key MEDIAMETADATA is also used by loadNotification, so a scaled error bitmap
            // cached by either is handed to both, whatever size it was scaled to.
            mediaMetadataWidthHeightCallback = wrapTarget(mediaMetadataWidthHeightCallback, "MEDIAMETADATA", getFullScreenSizes());
        }
        else {
            // Unwrapped, so it is not held in targetRegistry. Picasso keeps only a weak reference
            // to a Target, so the caller must hold this one.
            picassoRequest = requestForResource(R.drawable.album_placeholder_player);
        }

        // No resize is requested here; only an error image passes through the wrapper's scaling.
        picassoRequest.into(mediaMetadataWidthHeightCallback);
    }

    /**
     * Wraps {@code t} so that an error image larger than {@code imageSizeWH} is scaled down (and cached under
     * {@code cacheKey}) before being delivered as a loaded bitmap.
     */
    private Target wrapTarget(final Target t, final String cacheKey, final Integer[] imageSizeWH) {

        if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
        }

        // TrackedTarget's constructor adds the wrapper to the static registry, which holds it, and
        // through it t, until the load ends.
        return new TrackedTarget() {
            @Override
            public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The caller's target runs first; the super call then removes the wrapper from the
                // registry.
                t.onBitmapLoaded(bitmap, from);
                super.onBitmapLoaded(bitmap, from);
            }

            @Override
            public final void onBitmapFailed(Drawable errorDrawable) {
                if (AlbumArtLoader.imageSizingLog.isFineEnabled()) {
                    new StringBuilder("called for cacheKey '").append(cacheKey).append("' with drawable ")
                            .append(errorDrawable == null ? "null" : errorDrawable + (!(errorDrawable instanceof BitmapDrawable) ? "" : " containing bitmap " + ((BitmapDrawable) errorDrawable).getBitmap().getWidth() + "x" + ((BitmapDrawable) errorDrawable).getBitmap().getHeight()));
                }

                // Looks for a bitmap already scaled under this key before scaling again.
                if (resizedBitmaps.get(cacheKey) == null) {

                    // Requires a non-null BitmapDrawable error drawable, which is what the error
                    // resource set by the callers decodes to.
                    Bitmap bitmap = ((BitmapDrawable) errorDrawable).getBitmap();
                    if (bitmap != null) {
                        // An error image that already fits in both dimensions, for example 300x300
                        // into 400x400, is delivered as a loaded bitmap without scaling.
                        if (bitmap.getWidth() <= imageSizeWH[0] && bitmap.getHeight() <= imageSizeWH[1]) {

                            if (log.isFineEnabled()) {
                            }
                            t.onBitmapLoaded(bitmap, null);
                        }
                        else {
                            // ResizeTransformation takes height then width, hence the swapped
                            // indices. It centre-crops, so a 1000x500 error image into 400x400
                            // becomes 800x400 and is then cut to the middle 400x400.
                            Observable<Bitmap> scaledBitmapObservable = transformObservable(bitmap, Arrays.asList(new Transformation[] {new ResizeTransformation(imageSizeWH[1], imageSizeWH[0])}));
                            // Scaling runs on a new thread, and the result is cached and delivered
                            // on the Android main thread.
                            scaledBitmapObservable
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.newThread())
                                    .subscribe(new Observer<Bitmap>() {
                                        @Override
                                        public final void onNext(Bitmap scaledBitmap) {
                                            setResized(scaledBitmap);
                                        }

                                        @Override
                                        public final void onError(Throwable e) {
                                            if (log.isSevereEnabled()) {
                                                log.severe("ResizeAndCacheErrorImageTargetWrapper.onError()", "error scaling error bitmap for cacheKey '" + cacheKey + "'", e);
                                            }
                                        }

                                        @Override
                                        public final void onCompleted() {
                                        }

                                        private void setResized(Bitmap scaledBitmap) {
                                            // cache it so the error image is only scaled once per key
                                            resizedBitmaps.put(cacheKey, scaledBitmap);
                                            // Delivered with a null LoadedFrom, because the bitmap
                                            // came from scaling and not from a Picasso load.
                                            t.onBitmapLoaded(scaledBitmap, null);
                                        }
                                    });
                        }
                    }
                    else {
                        if (log.isSevereEnabled()) {
                            log.severe("ResizeAndCacheErrorImageTargetWrapper.onBitmapFailed()", "called with Drawable with null bitmap", new Throwable());
                        }
                        // A drawable without a bitmap is passed on to the caller's target as a
                        // failure.
                        t.onBitmapFailed(errorDrawable);
                    }
                }
                else {
                    if (log.isFineEnabled()) {
                        new StringBuilder("resized bitmap found in cache under key '").append(cacheKey).append("'");
                    }
                    // A cache hit is delivered synchronously, on the thread that called
                    // onBitmapFailed.
                    t.onBitmapLoaded(resizedBitmaps.get(cacheKey), null);
                }

                // Leaves the registry as soon as this method returns, even while an asynchronous
                // scale is still pending.
                super.onBitmapFailed(errorDrawable);
            }

            @Override
            public final void onPrepareLoad(Drawable placeholderDrawable) {
                // Forwards only; onPrepareLoad keeps the wrapper in the registry, since the load
                // has not ended.
                t.onPrepareLoad(placeholderDrawable);
                super.onPrepareLoad(placeholderDrawable);
            }
        };
    }

    /**
     * Resizes to the notification art size within those bounds, from an album art sized url. The
     * wrapper key is NOTIFICATION_LARGE, and an empty url loads the placeholder unwrapped.
     */
    public final void loadMediaMetadataThumb(String notificationDigest, Target mediaMetadataSizeLoadTarget) {

        Integer[] mediaMetadataSizes = getNotificationSizes();
        if (log.isFineEnabled()) {
            new StringBuilder("loading url '").append(notificationDigest).append("', resizing to ").append(mediaMetadataSizes[0]).append("x")
                    .append(mediaMetadataSizes[1]).append(" into target: ").append(mediaMetadataSizeLoadTarget).append(". Thread: ")
                    .append(Thread.currentThread().getName());
        }

        RequestCreator requestCreator;
        if (notificationDigest != null && notificationDigest.length() > 0) {
            requestCreator = requestFor(toAlbumArtUrl(notificationDigest));
            requestCreator.error(R.drawable.album_placeholder_player);

            mediaMetadataSizeLoadTarget = wrapTarget(mediaMetadataSizeLoadTarget, "NOTIFICATION_LARGE", mediaMetadataSizes);
        }
        else {
            requestCreator = requestForResource(R.drawable.album_placeholder_player);
        }

        // Both branches resize, and skipMemoryCache keeps the result out of Picasso's memory
        // cache.
        requestCreator
                .centerInside()
                .resize(mediaMetadataSizes[0], mediaMetadataSizes[1])
                .skipMemoryCache()
                .into(mediaMetadataSizeLoadTarget);
    }

    /**
     * @param target the method keeps a hard reference to this, be careful.
     */
    public final void loadNotification(String digest, Target target) {

        Integer[] mediaMetadataSizes = getMediaMetadataSizes();
        if (log.isFineEnabled()) {
            new StringBuilder("loading url '").append(digest).append("', resizing to ").append(mediaMetadataSizes[0]).append("x")
                    .append(mediaMetadataSizes[1]).append(" into target: ").append(target).append(". Thread: ")
                    .append(Thread.currentThread().getName());
        }

        RequestCreator requestCreator;
        if (digest != null && digest.length() > 0) {
            requestCreator = requestFor(toFullScreenSize(digest));
            requestCreator.error(R.drawable.album_placeholder_player);

            target = wrapTarget(target, "MEDIAMETADATA", mediaMetadataSizes);
        }
        else {
            requestCreator = requestForResource(R.drawable.album_placeholder_player);
        }

        requestCreator
                .centerInside()
                .resize(mediaMetadataSizes[0], mediaMetadataSizes[1])
                .skipMemoryCache()
                .into(target);
    }

    /**
     * Chains the transformations in list order, each getting the previous output. An empty list
     * returns the input bitmap.
     */
    private static final Bitmap applyTransformations(Bitmap bitmap, List<Transformation> transformations) {
        for (Transformation t : transformations) {
            bitmap = t.transform(bitmap);
        }
        return bitmap;
    }

    /**
     * <strong>Warning:</strong> This won't make a copy of the bitmap passed in.
     */
    public static final Observable<Bitmap> transformObservable(final Bitmap bitmap, final List<Transformation> transformations) {

        // Captured once, so the inner subscribe function logs through the same transform trace
        // logger.
        final TaggedLogger tagged = AlbumArtLoader.transformLog;

        Observable.OnSubscribe<Bitmap> subscriberFunc = new Observable.OnSubscribe<Bitmap>() {
            @Override
            public final void call(Subscriber<? super Bitmap> subscriber) {
                transformAndEmit(subscriber);
            }

            /** Applies the transformations and emits the result to the subscriber. */
            private void transformAndEmit(Subscriber<? super Bitmap> subscriber) {

                if (tagged.isFineEnabled()) {
                }

                // Runs on the thread that subscribes; wrapTarget uses
                // subscribeOn(Schedulers.newThread()) to keep scaling off the main thread.
                Bitmap resizedBitmap = applyTransformations(bitmap, transformations);

                if (tagged.isFineEnabled()) {
                    new StringBuilder("transform() done, calling subscriber.onNext()... (").append(subscriber).append(")");
                }

                // Emits exactly one bitmap and then completes, so subscribers see one onNext
                // followed by onCompleted.
                subscriber.onNext(resizedBitmap);

                if (tagged.isFineEnabled()) {
                    new StringBuilder("calling subscriber.onCompleted()... (").append(subscriber).append(")");
                }

                subscriber.onCompleted();

                if (tagged.isFineEnabled()) {
                }
            }
        };

        // A cold observable: nothing is transformed until subscription, and every subscription
        // transforms again.
        Observable<Bitmap> transformingObservable = Observable.create(subscriberFunc);

        if (tagged.isFineEnabled()) {
            new StringBuilder("created transformingObservable from new Observable.OnSubscribe: ").append(transformingObservable);
        }

        return transformingObservable;
    }

    @Override
    public final String dumpStats() {
        StringWriter writer = new StringWriter();
        PrintWriter out = new PrintWriter(writer);
        // Reads a snapshot of the shared Picasso instance's cache and download counters and prints
        // it into a string.
        StatsSnapshot snapshot = Picasso.with(context).getSnapshot();
        snapshot.dump(out);
        return writer.toString();
    }

    /**
     * Scales the bitmap to fill the target size, cropping the centre of the overflowing side.
     */
    public static final class ResizeTransformation
            implements Transformation {

        private int targetHeight;
        private int targetWidth;

        /**
         * Takes height first, then width.
         */
        public ResizeTransformation(int height, int width)
        {
            this.targetHeight = height;
            this.targetWidth = width;
        }

        @Override
        public final String key() {
            // The key is the same string for every target size.
            return "RESIZE";
        }

        @Override
        public final Bitmap transform(Bitmap source) {

            Bitmap newBitmap;
            // Ratios are width over height as doubles, so 400x200 gives 2.0 and a 100x100 target
            // gives 1.0.
            double currentRatio = ((double) source.getWidth()) / ((double) source.getHeight());
            double desiredRatio = ((double) targetWidth) / ((double) targetHeight);

            if (downloaderLog.isFineEnabled()) {
                new StringBuilder("resizing bitmap from ").append(source.getWidth()).append("x")
                        .append(source.getHeight()).append(" ratio ").append(currentRatio).append(" to ").append(targetWidth).append("x")
                        .append(targetHeight).append(" ratio ").append(desiredRatio).append("...");
            }

            // Equal ratios, for example 200x100 into 100x50, need only a plain scale and no crop.
            // The comparison is exact on doubles.
            if (desiredRatio == currentRatio) {
                return Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
            }
            else if (currentRatio > desiredRatio) {

                // source is wider than the target
                int xScaleHeight = targetHeight;
                // 400x200 into 100x100: height 100, width (int) (100 * 2.0) = 200.
                int xScaleWidth = (int) ((double) xScaleHeight * currentRatio);

                if (downloaderLog.isFineEnabled()) {
                    new StringBuilder("source is wider than target, creating interimBitmap of ").append(xScaleWidth).append("x")
                            .append(xScaleHeight).append("...");
                }

                Bitmap interimBitmap = Bitmap.createScaledBitmap(source, xScaleWidth, xScaleHeight, true);

                // Continuing: the 100 extra pixels are split evenly, so the crop starts at x =
                // (200 - 100) / 2 = 50.
                newBitmap = Bitmap.createBitmap(interimBitmap, (xScaleWidth - targetWidth) / 2, 0, targetWidth, targetHeight);
            }
            else {
                // source is taller than the target
                int xScaleWidth = targetWidth;
                // 200x400 into 100x100: width 100, height (int) (100 / 0.5) = 200.
                int xScaleHeight = (int) ((double) xScaleWidth / currentRatio);

                if (downloaderLog.isFineEnabled()) {
                    new StringBuilder("source is taller than target, creating interimBitmap of ").append(xScaleWidth).append("x")
                            .append(xScaleHeight).append("...");
                }

                Bitmap interimBitmap = Bitmap.createScaledBitmap(source, xScaleWidth, xScaleHeight, true);

                // Continuing: the crop starts at y = (200 - 100) / 2 = 50.
                newBitmap = Bitmap.createBitmap(interimBitmap, 0, (xScaleHeight - targetHeight) / 2, targetWidth, targetHeight);
            }

            if (downloaderLog.isFineEnabled()) {
                new StringBuilder("returning newBitmap of ").append(newBitmap.getWidth()).append("x")
                        .append(newBitmap.getHeight()).append("...");
            }

            return newBitmap;
        }
    }

    /**
     * Ties a load callback to an ImageView through the view_tag_picasso_target tag. Only the
     * instance in the tag may update the view's url tags when its load ends.
     */
    abstract static class ReferenceInViewTag<T> {

        /**
         * Set when another instance wraps this one as its chained target; release() then reports
         * ownership without touching the tag.
         */
        private boolean imageTagOverridden = false;
        /**
         * Weak, so a pending callback does not keep a detached view alive. getView() returns null
         * once the view is collected.
         */
        WeakReference<ImageView> viewRef = null;
        final String url;
        final T chainedTarget;
        protected final String desc; // human-readable description of this Target, for error logging.

        /**
         * Registers this instance in the ImageView's view_tag_picasso_target tag, cancelling the load of a
         * previously registered instance for a different url.
         */
        public ReferenceInViewTag(ImageView imageView, String urlString, String desc, T chainedTarget_) {

            if (viewTagLog.isFineEnabled()) {
                new StringBuilder("ReferenceInViewTag constructor('").append(desc).append("')");
                new StringBuilder("called for imageView: ").append(DebugUtils.simpleIdentityString(imageView)).append(", this ReferenceInViewTag: ")
                        .append(this);
                new Throwable();
            }

            // Reads the shown url and the previously registered callback before this instance
            // replaces it.
            String oldImageUrl = (String) imageView.getTag(2132017667);
            Object oldTarget = imageView.getTag(2132017669);

            if (oldTarget != null) {

                String oldTargetUrl = null;
                String oldTargetDesc = null;
                if (oldTarget instanceof ReferenceInViewTag) {
                    oldTargetUrl = ((ReferenceInViewTag) oldTarget).url;
                    oldTargetDesc = ((ReferenceInViewTag) oldTarget).desc;
                    // An old callback whose url differs from the shown url had a load in flight
                    // that never completed. This is logged as severe.
                    if (oldTargetUrl != null
                            && !oldTargetUrl.equals(oldImageUrl)) {
                        if (viewTagLog.isSevereEnabled()) {
                            viewTagLog.severe("ReferenceInViewTag constructor('" + desc + "')",
                                    "view '" + DebugUtils.simpleIdentityString(imageView) + "' already had picasso target tag set with desc '" + oldTargetDesc
                                    + "' and url '" + oldTargetUrl + "'. view_tag_image_url: '" + oldImageUrl
                                    + "', view_tag_image_url_in_flight: " + imageView.getTag(2132017668), new Throwable());
                        }
                    }
                }

                // A new callback for the same url as the old one is only logged; the existing
                // request is left running.
                if (urlString != null && urlString.equals(oldTargetUrl)) {
                    if (viewTagLog.isSevereEnabled()) {
                        viewTagLog.severe("ReferenceInViewTag constructor('" + desc + "')",
                                "view '" + DebugUtils.simpleIdentityString(imageView)
                                + "' already had picasso target tag set for the same url. Previous desc: '" + oldTargetDesc
                                + "', this desc: '" + desc + "', url: '" + oldTargetUrl + "'", new Throwable());
                    }
                }
                else {
                    if (viewTagLog.isSevereEnabled()) {
                        viewTagLog.severe("ReferenceInViewTag constructor('" + desc + "')",
                                "view '" + DebugUtils.simpleIdentityString(imageView)
                                + "' already had picasso target tag set under 'view_tag_picasso_target' for different url, cancelling it. Previous desc: '"
                                + oldTargetDesc + "'.", new Throwable());
                    }

                    // Subclass instances are built as arguments to into(), so this cancel runs
                    // before Picasso receives the new request and cannot cancel it.
                    Picasso.with(imageView.getContext()).cancelRequest(imageView);
                }
            }

            if (viewTagLog.isFineEnabled()) {
                new StringBuilder("ReferenceInViewTag constructor('").append(desc).append("')");
                new StringBuilder("setting view_tag_picasso_target of '").append(DebugUtils.simpleIdentityString(imageView)).append("': ").append(this);
            }

            // Claims the view; release() later clears the tag only if it still refers to this
            // instance.
            imageView.setTag(2132017669, this);
            this.url = urlString;
            this.viewRef = new WeakReference<>(imageView);
            this.chainedTarget = chainedTarget_;
            this.desc = desc;

            // The outer instance owns the tag, so the chained one, once it is marked, returns true
            // from release() and still forwards its results.
            if (chainedTarget instanceof ReferenceInViewTag) {
                if (viewTagLog.isFineEnabled()) {
                    new StringBuilder("chain is a ReferenceInViewTag, setting its imageTagOverridden to true - desc '")
                            .append(((ReferenceInViewTag) chainedTarget).desc).append("'");
                }
                ((ReferenceInViewTag) chainedTarget).imageTagOverridden = true;
            }
        }

        /**
         * Clears the view_tag_picasso_target tag if it still references this instance.
         *
         * @return true if this instance still owned the view (or the tag was overridden by a chained instance).
         */
        final boolean release() {

            // A chained instance never clears the tag, because the outer instance already owns it.
            if (imageTagOverridden) {
                if (viewTagLog.isFineEnabled()) {
                    new StringBuilder("imageTagOverridden is true for desc '").append(desc).append("'");
                }
                return true;
            }

            View view = getView();
            if (view != null) {
                Object tag = view.getTag(2132017669);
                if (tag != null) {
                    // Compares identity, so only this exact instance clears the tag.
                    if (tag == this) {

                        if (viewTagLog.isFineEnabled()) {
                            new StringBuilder("clearing view_tag_picasso_target on view '").append(DebugUtils.simpleIdentityString(view))
                                    .append("' for desc '").append(desc).append("'");
                        }

                        view.setTag(2132017669, null);
                        return true;
                    }
                    else {
                        // The tag holds a newer callback or another object; it is logged, and
                        // false keeps this result from touching the view.
                        String tagDesc = tag.toString();

                        if (tag instanceof ReferenceInViewTag) {
                            tagDesc = ((ReferenceInViewTag) tag).desc;
                        }

                        if (viewTagLog.isSevereEnabled()) {
                            viewTagLog.severe("ReferenceInViewTag.release()", "ImageView '" + DebugUtils.simpleIdentityString(view) + "' view_tag_picasso_target tag does not reference this ReferenceInViewTag ('" + desc + "') but '" + tagDesc + "'.", new Throwable());
                        }
                    }
                }
                else {
                    if (viewTagLog.isWarningEnabled()) {
                        new StringBuilder("ImageView '").append(DebugUtils.simpleIdentityString(view))
                                .append("' view_tag_picasso_target tag is null.");
                        new Throwable();
                    }
                }
            }
            else {
                if (viewTagLog.isSevereEnabled()) {
                    viewTagLog.severe("ReferenceInViewTag.release()", "could not clear tag on view for desc '" + desc + "' because getView() returned null.", new Throwable());
                }
            }
            // False whenever this instance no longer owns the view. Callers then skip their view
            // updates and chained callbacks.
            return false;
        }

        /**
         * Null once the ImageView is garbage collected.
         */
        final View getView() {
            return this.viewRef.get();
        }
    }

    /**
     * An abstract ReferenceInViewTag callback which can be used by Picasso to retrieve the bitmap
     * once the remote content has been downloaded.
     */
    public static abstract class ImageViewCallback
            extends ReferenceInViewTag<Callback>
            implements Callback {

        /**
         * Used by isImageDifferent to measure how long this callback has been registered when a
         * reused view cancels it.
         */
        public final long createdAt = System.currentTimeMillis();
        /**
         * Only the first of success, error or cancel takes effect; each method returns early once
         * another flag is set.
         */
        private boolean errored = false;
        private boolean completed = false;
        private boolean cancelled = false;

        public ImageViewCallback(ImageView imageView, String urlString, String desc) {
            this(imageView, urlString, desc, null);
        }

        public ImageViewCallback(ImageView imageView, String urlString, String desc, Callback chainedCallback) {
            super(imageView, urlString, desc, chainedCallback);
        }

        @Override
        public final void onSuccess() {

            // A cancelled or failed callback ignores a later success, so a reused view is not
            // updated for an old url.
            if (cancelled || errored) return;

            completed = true;

            View view = getView();

            if (viewTagLog.isFineEnabled()) {
                new StringBuilder("called for desc: '").append(desc).append("', view: ").append(view);
            }

            // Released before any view update, so a callback superseded on a reused view changes
            // nothing.
            final boolean release = release();
            if (release) {
                if (viewTagLog.isFineEnabled()) {
                    new StringBuilder("release() returned true for desc: '").append(desc).append("'");
                }

                if (view != null) {
                    view.setTag(2132017668, null);
                    // The url moves from the in-flight tag to the shown tag, which is what
                    // isImageDifferent compares next time.
                    view.setTag(2132017667, url);
                }

                // Subclass work runs before the chained callback, so tinting or retry logic there
                // sees the tags already updated.
                onSuccessImpl();

                if (chainedTarget != null) {
                    chainedTarget.onSuccess();
                }
            }
            else {
                if (viewTagLog.isFineEnabled()) {
                    new StringBuilder("release() returned false for desc: '").append(desc).append("'");
                }
            }
        }

        @Override
        public final void onError() {

            // A cancelled or completed callback ignores a later error.
            if (cancelled || completed) return;

            errored = true;

            View view = getView();

            if (viewTagLog.isFineEnabled()) {
                new StringBuilder("called for desc: '").append(desc).append("', view: ").append(view);
            }

            final boolean release = release();
            if (release) {
                if (viewTagLog.isFineEnabled()) {
                    new StringBuilder("release() returned true for desc: '").append(desc).append("'");
                }

                if (view != null) {
                    // Only the in-flight tag is cleared; the shown tag is not set, so the next
                    // bind of this url tries again.
                    view.setTag(2132017668, null);
                }

                // Subclass error handling, such as recording the failed url, runs before the
                // chained callback's onError.
                onErrorImpl();

                if (chainedTarget != null) {
                    chainedTarget.onError();
                }
            }
            else {
                if (viewTagLog.isFineEnabled()) {
                    new StringBuilder("release() returned false for desc: '").append(desc).append("'");
                }
            }
        }

        /**
         * Marks this callback as obsolete because the view is reused for another load.
         */
        public final void cancel(String reason) {

            // Cancel after completion or error does nothing, so a finished callback is not marked
            // cancelled.
            if (errored || completed) return;

            cancelled = true;

            View view = getView();

            if (viewTagLog.isFineEnabled()) {
                new StringBuilder("called with reason '").append(reason).append("' for desc: '").append(this.desc)
                        .append("', view: ").append(view);
            }

            // Releasing lets the new callback find an empty tag. The in-flight tag is cleared only
            // while this instance owned the view.
            boolean release = release();
            if (release) {
                if (view != null) {
                    view.setTag(2132017668, null);
                }
            }
            else {
                if (viewTagLog.isFineEnabled()) {
                    new StringBuilder("release() returned false for desc: '").append(this.desc).append("'");
                }
            }
        }

        /**
         * Called only when this instance still owned the view at success, after the url tags are
         * updated.
         */
        protected abstract void onSuccessImpl();

        /**
         * Called only when this instance still owned the view at error, after the in-flight tag is
         * cleared.
         */
        protected abstract void onErrorImpl();
    }

    public static final class LoggingImageCallback extends ImageViewCallback {

        /**
         * Static, so every LoggingImageCallback logs under the same tag.
         */
        private static final TaggedLogger log = new TaggedLogger("PicassoLoggingCallback");

        public LoggingImageCallback(ImageView imageView, String url, String desc) {
            this(imageView, url, desc, null);
        }

        /**
         * Chaining a callback forwards Picasso results to it after ownership checks, which is how
         * the tint and fallback callbacks are reached.
         */
        public LoggingImageCallback(ImageView imageView, String url, String desc, Callback callback) {
            super(imageView, url, desc, callback);

            if (log.isFineEnabled()) {
                new StringBuilder("called with imageView '").append(imageView).append("', getView(): ").append(getView())
                        .append(", this: ").append(this);
            }
        }

        @Override
        protected final void onSuccessImpl() {
            if (log.isFineEnabled()) {
                new StringBuilder("success, url: '").append(url).append("', getView(): ").append(getView()).append(", this: ")
                        .append(this);
            }
        }

        @Override
        protected final void onErrorImpl() {
            // Failures are logged at SEVERE with the url, description and view.
            Level level = Level.SEVERE;
            if (log.isLoggable(level)) {
                log.log(level, "LoggingReferenceInViewTagCallback.onErrorImpl()", "error loading url: '" + url + "' for '" + desc + "' into getView(): " + getView());
            }
        }
    }

    /**
     * Base wrapper for Target interface that tracks active calls into image loader.
     * This should untrack itself when either onBitmapLoaded() or onBitmapFailed() is called.
     */
    public static class TrackedTarget
            implements Target {

        /**
         * Callbacks are forwarded to delegate only when it is non-null.
         */
        private Target delegate = null;

        public TrackedTarget() {
            // Adds itself to the static registry, which holds the target until onBitmapLoaded or
            // onBitmapFailed removes it.
            targetRegistry.add(this);
        }

        private final void unregister() {
            targetRegistry.remove(this);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (delegate != null) {
                delegate.onBitmapLoaded(bitmap, from);
            }
            // Removes itself after forwarding, so the delegate runs while the target is still
            // registered.
            unregister();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (delegate != null) {
                delegate.onBitmapFailed(errorDrawable);
            }
            unregister();
        }

        @Override
        public void onPrepareLoad(Drawable placeholderDrawable) {
            // onPrepareLoad leaves the target registered, because the load has not ended yet.
            if (delegate != null) {
                delegate.onPrepareLoad(placeholderDrawable);
            }
        }
    }

    /**
     * Applies or clears a colour tint on the ImageView once a load ends. Errors always tint, and
     * success tints only when tinting is enabled.
     */
    static final class TintCallback
            implements Callback {

        private final ImageView imageView;
        /**
         * Can only go from false to true, through enableTint when the placeholder is shown.
         */
        private boolean tintEnabled;
        /**
         * Its default-state colour also feeds cacheKeyFor, to tell differently tinted placeholders
         * apart.
         */
        private final ColorStateList tint;
        private final boolean mutateDrawable;
        private final String desc;

        TintCallback(ImageView imageView, String desc, boolean tintEnabled, ColorStateList tint) {

            if (tintLog.isFineEnabled()) {
                new StringBuilder("called with colorStateList: '").append(tint).append("' and imageView: ").append(imageView)
                        .append(", mutateDrawable: false");
            }

            this.tintEnabled = tintEnabled;
            this.tint = tint;
            // Always false here and passed to UiUtils.setImageTint unchanged on every call.
            this.mutateDrawable = false;
            this.desc = desc; // for logging
            this.imageView = imageView;
        }

        private final void applyTint() {
            if (tintLog.isFineEnabled()) {
                new StringBuilder("setting tint from colorStateList: '").append(tint).append("' on imageView: ").append(imageView)
                        .append(" desc: '").append(desc).append("'...");
            }

            UiUtils.setImageTint(imageView, tint, mutateDrawable);
        }

        private final void clearTint() {
            if (tintLog.isFineEnabled()) {
                new StringBuilder("clearing tint on imageView: ").append(imageView).append(", desc: '").append(desc).append("'...");
            }

            UiUtils.setImageTint(imageView, null, mutateDrawable);
        }

        @Override
        public final void onSuccess() {
            // Success tints only when tinting is enabled. Otherwise, on API 21 and up, it clears
            // any tint left by an earlier use of the view.
            if (tintEnabled) {
                applyTint();
            }
            else if (Build.VERSION.SDK_INT >= 21) {
                clearTint();
            }
        }

        @Override
        public final void onError() {
            // Errors always tint, because Picasso has put the placeholder into the view.
            applyTint();
        }

        /**
         * Called by loadAlbumArt before it loads the placeholder, so the placeholder's later
         * success applies the tint.
         */
        public final void enableTint() {
            tintEnabled = true;
        }
    }
}
