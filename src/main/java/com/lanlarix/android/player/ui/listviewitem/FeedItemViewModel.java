/*
 * Turns feed posts, stored videos, content records and search hits into Parcelable view models
 * through four static factories, then binds a model into list, detail or search-result layouts.
 * Each factory builds a thumbnail URL from an extracted YouTube id when no thumbnail is given,
 * converts epoch seconds to a Date and pre-renders HTML text into Spanned fields. When
 * construction fails, a factory returns null instead of throwing. Every bind method funnels into
 * bindCommon, which picks a header image, video thumbnail or photo collage by post type, then sets
 * the body text and the top container's aspect ratio. loadImage and its load callback share the
 * mutable topImageRatio field with bindCommon, so a ratio guessed on one bind is corrected after
 * the bitmap loads and used by later binds. ItemClickListener checks access and an optional
 * handler before navigating to the video detail screen.
 */
package com.lanlarix.android.player.ui.listviewitem;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lopei.collageview.CollageView;
import com.pixplicity.htmlcompat.HtmlCompat;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.kit.database.model.Video;
import com.lanlarix.kit.exception.MissingContentException;
import com.lanlarix.kit.exception.NoContentException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import unnamed.ActionBarCastActivity;
import unnamed.AlbumArtLoader;
import unnamed.ArtistColours;
import unnamed.BundleInfo;
import java.time.LocalDate;
import unnamed.FeedCardBinding;
import unnamed.FeedItemBaseBinding;
import unnamed.FeedItemBinding;
import unnamed.PostBottomBaseBinding;
import rx.functions.Func1;
import unnamed.ImageInfo;
import unnamed.ImageLibrary;
import androidx.navigation.Navigation;
import rx.Observable;
import com.squareup.picasso.Picasso;
import unnamed.PhotoGallery;
import unnamed.PostType;
import unnamed.PostType.Type;
import unnamed.ProgressCallback;
import com.squareup.picasso.RequestCreator;
import unnamed.SyncManager;
import unnamed.TaggedLogger;
import unnamed.UiUtils;

/**
 * Parcelable view model for a feed item (blog, photos, video or content), bound to the feed list,
 * detail and search result layouts.
 */
public abstract class FeedItemViewModel implements Parcelable, ProgressCallback {

    /**
     * Per-instance logger. The bind and image methods use it, and so does the background thread
     * started by the image load callback.
     */
    protected TaggedLogger log = new TaggedLogger(this);

    /**
     * Shared static logger for the factories and ItemClickListener, which run without an instance
     * of this class to log through.
     */
    private static final TaggedLogger classLog = new TaggedLogger(FeedItemViewModel.class.getSimpleName());
    /**
     * Separate logger channel for body-text tracing, so body tracing can be switched on apart from
     * the rest of this class's logging.
     */
    private static final TaggedLogger bodyTraceLog = new TaggedLogger("trace.body");

    /**
     * Decides how far bindCommon goes. VIP_LIST and DETAIL go on to set the body text and the top
     * container ratio. The two search modes return right after the image step.
     */
    public enum DisplayMode {
        VIP_LIST, DETAIL, VIDEO_SEARCH_RESULTS, CONTENT_SEARCH_RESULTS
    }

    /**
     * Lets a caller intercept item clicks. Returning true makes ItemClickListener stop before it
     * navigates. Returning false lets navigation continue.
     */
    public interface OnItemClickHandler {
        boolean onClick(View view, FeedItemViewModel item);
    }

    /**
     * Package-private, so outside this package instances come only from the static factories
     * below.
     */
    FeedItemViewModel() {}

    public abstract Type getType();
    public abstract String getTitle();
    public abstract String getBody();
    public abstract boolean isBodyFromHtml();
    public abstract String getThumbnail();
    public abstract String getSource();
    public abstract String getYoutubeId();
    public abstract ImageInfo getHeaderImage();
    public abstract List<ImageInfo> getImages();
    public abstract String getUrl();
    public abstract Integer getId();
    public abstract Date getDate();
    public abstract Boolean getFreeTier();
    public abstract Collection<String> getBundleUniqueNames();

    /**
     * Exposes the boxed value from getCommentsEnabled as a primitive for callers and bindings.
     */
    public final boolean isCommentsEnabled() {
        return getCommentsEnabled();
    }

    protected abstract Boolean getCommentsEnabled();

    public abstract Character getCharacter();
    public abstract String getSubtitle();
    public abstract String getLabel();
    public abstract String getCaption();
    public abstract String getDateLabel();
    public abstract Integer getChannelId();
    public abstract String getSummary();

    /**
     * Written only by setVolume. While it is null, loadImage attaches the callback that measures
     * the loaded bitmap and corrects topImageRatio. Once it is set, that measuring stops for this
     * model.
     */
    protected Float detailImageRatio;

    /** height / width of the top image */
    protected Float topImageRatio;

    public final Float getTopImageRatio() {
        return topImageRatio;
    }

    /**
     * Rendered body text. The factories fill it when the body is non-empty, and bindCommon fills
     * it on the first detail bind if it is still null. setBodyText hides the body view while it
     * stays null.
     */
    transient Spanned bodySpanned;
    /**
     * Rendered summary text, set only by fromContent and only for a non-empty summary. Models from
     * the other factories leave it null.
     */
    transient Spanned summarySpanned;

    /**
     * Role of an image handed to loadImage. It selects the first height/width guess for
     * topImageRatio, which holds until the real bitmap is measured.
     */
    enum ImageRole {
        header,
        videoThumbnail,
        body
    }

    /**
     * URLs of the images last passed to bindCollage, in order. openPhotoGallery reads this list,
     * so the gallery can open only after bindCollage has run on this instance.
     */
    private transient List<String> collageUrls;

    /**
     * Construct a new ListViewItem for the given PostType.
     */
    @SuppressWarnings("deprecation")
    public static FeedItemViewModel fromFeedItem(final Context context, final PostType item) {

        // Polls get no view model. Callers receive null for them, just as they do when
        // construction fails.
        if (item.type == Type.poll) {
            return null;
        }

        final String youtubeId;
        String thumbnail = item.thumbnail;

        // The id is extracted only for video posts whose source is exactly "youtube" and whose url
        // is non-empty. Every other post keeps a null YouTube id.
        if (item.type == Type.video && "youtube".equals(item.source) && item.url != null && item.url.length() > 0) {
            youtubeId = SyncManager.extractYoutubeVideoId(item.url);
            // A supplied thumbnail always wins. The built URL is used only when the thumbnail is
            // null or empty and extraction yields a non-empty id.
            if (thumbnail == null || thumbnail.isEmpty()) {
                if (youtubeId != null && youtubeId.length() > 0) {
                    thumbnail = SyncManager.buildThumbnailUrl(youtubeId);
                }
            }
        } else {
            youtubeId = null;
        }

        final String bodyHtml;
        final String url = item.url;
        boolean bodyIsFromHtml;

        // A non-empty bodyHtml is preferred over the plain body. The flag recorded here later
        // tells setBodyText whether to linkify the detail text, which it does only for plain
        // bodies.
        if (item.bodyHtml != null && !item.bodyHtml.isEmpty()) {
            if (bodyTraceLog.isFineEnabled()) {
                final String trace = "item.bodyHtml is set: '" + item.bodyHtml + "'";
            }
            bodyHtml = item.bodyHtml;
            bodyIsFromHtml = true;
        } else {
            if (bodyTraceLog.isFineEnabled()) {
                final String trace = "item.bodyHtml is not set, using item.body: '" + item.body + "'";
            }
            bodyHtml = item.body;
            bodyIsFromHtml = false;
        }

        // prefer updatedAt, falling back to createdAt
        final Long eventTimeSinceEpoch = item.updatedAt == null ? item.createdAt : item.updatedAt;
        // convert seconds since 1970-01-01 UTC to milliseconds since epoch
        final Date date = eventTimeSinceEpoch == null ? null : new Date(eventTimeSinceEpoch *  1000L);

        final FeedItemViewModel result;

        try {
            // Arguments follow the constructor's parameter order. The Date is updatedAt, or
            // createdAt if updatedAt is null, times 1000: 1535414400 seconds becomes 1535414400000
            // ms. Free tier is always false for feed posts, and comments count as enabled when
            // hasCommentsEnabled is null.
            result = new AutoValue_FeedItemViewModel(
                    item.type, item.title, bodyHtml, bodyIsFromHtml, thumbnail,
                    item.source, youtubeId, item.headerImage, item.images, url, item.id, date, false,
                    item.bundleUniqueNames, item.hasCommentsEnabled == null || item.hasCommentsEnabled,
                    null, null, null, null,
                    null, null, null
            );

            // Only a non-empty body is pre-rendered here. A null or empty body leaves bodySpanned
            // null until bindCommon possibly renders it.
            if (bodyHtml != null && bodyHtml.length() > 0) {
                result.bodySpanned = HtmlCompat.fromHtml(context, bodyHtml, 0);
                if (bodyTraceLog.isFineEnabled()) {
                    final String trace = "created bodySpanned from body: '" + result.bodySpanned + "'";
                }
            }
        } catch (Throwable t) {
            // Any Throwable from construction or HTML rendering, Errors included, becomes a null
            // result. Unlike the other factories, this one does not log the cause.
            return null;
        }

        return result;

    }

    /**
     * Construct a new ListViewItem for the given video.
     */
    @SuppressWarnings("deprecation")
    public static FeedItemViewModel fromVideo(final Context context, final Video video) {

        final String youtubeId;
        String thumbnail = video.thumbnail;

        // Unlike fromFeedItem, the post type is not checked here. Any video with source "youtube"
        // and a non-empty url has its id extracted.
        if ("youtube".equals(video.source) && video.url != null && video.url.length() > 0) {
            youtubeId = SyncManager.extractYoutubeVideoId(video.url);
            if (youtubeId != null && youtubeId.length() > 0) {
                if (thumbnail == null || thumbnail.isEmpty()) {
                    thumbnail = SyncManager.buildThumbnailUrl(youtubeId);
                }
            }
        } else {
            youtubeId = null;
        }

        final String url = video.url;
        final String body = video.body;

        // prefer updatedAt, falling back to createdAt
        final Long eventTimeSinceEpoch = video.updatedAt == null ? video.createdAt : video.updatedAt;
        // convert seconds since 1970-01-01 UTC to milliseconds since epoch
        final Date date = eventTimeSinceEpoch == null ? null : new Date(eventTimeSinceEpoch * 1000L);

        final FeedItemViewModel result;

        try {
            // Videos are always typed video and always flagged as HTML bodies, so setBodyText
            // never linkifies them. Free tier is true only for Boolean.TRUE, so a null isFreeTier
            // counts as not free. The header image and image list are null, so bindCommon shows
            // only the thumbnail.
            result = new AutoValue_FeedItemViewModel(Type.video, video.title, body, true, thumbnail,
                    video.source, youtubeId, null, null, url, video.id, date,
                    Boolean.TRUE.equals(video.isFreeTier),
                    video.bundleUniqueNames,
                    video.commentsEnabled,
                    null, null, null, null,
                    null, null, null);

            if (body != null && body.length() > 0) {
                result.bodySpanned = HtmlCompat.fromHtml(context, body, 0);
            }
        } catch (Throwable t) {
            // The cause is logged, and the failure is reported as a null result that callers must
            // check for.
            if (classLog.isSevereEnabled()) {
                classLog.severe("create()", "Could not instantiate new AutoValue_FeedItemViewModel: ", t);
            }
            return null;
        }

        return result;

    }

    /**
     * Every image request goes through the application's shared downloader. Callers fetch it on
     * each use rather than caching it in a field.
     */
    private static AlbumArtLoader getImageLoader() {
        return LanlaRixPlayerApplication.getInstance().getPicassoImageDownloader();
    }

    /**
     * Builds a content-typed model from separate fields. Unlike the other factories, it also
     * derives a readable date label. When freeTier is null, it asks the application whether the
     * access level and bundles allow the content.
     */
    @SuppressWarnings("deprecation")
    public static FeedItemViewModel fromContent(final Context context,
                                                final Integer id,
                                                final String title,
                                                final String thumbnail,
                                                final Character character,
                                                final Long eventTimeSinceEpoch,
                                                final Boolean freeTier,
                                                final Collection<String> bundleUniqueNames,
                                                final Boolean commentsEnabled,
                                                final String body,
                                                final String source,
                                                final String url,
                                                final String subtitle,
                                                final String label,
                                                final String caption,
                                                final Integer channelId,
                                                final String summary,
                                                final int accessLevel) {

        if (classLog.isFineEnabled()) {
            final String trace = "Generating new FeedItemViewModel for content with ID: " + id + ", TITLE: " + title;
        }

        String finalThumbnail = thumbnail;
        // Only character 'V' is treated as a video here, and the built URL replaces only a null or
        // empty thumbnail. The extracted id is used just for the thumbnail, since content models
        // are built with a null YouTube id.
        if (character != null && character == 'V') {
            // skip this if it's not a video type object
            final boolean isYouTube = source != null && source.equals("youtube");
            final boolean hasUrl = url != null && !url.isEmpty();
            if (isYouTube && hasUrl) {
                final String youtubeId = SyncManager.extractYoutubeVideoId(url);
                if (!(youtubeId == null || youtubeId.length() <= 0)) {
                    if (thumbnail == null || thumbnail.isEmpty()) {
                        finalThumbnail = SyncManager.buildThumbnailUrl(youtubeId);
                    }
                }
            }
        }

        // convert seconds since 1970-01-01 UTC to milliseconds since epoch
        final Date date = eventTimeSinceEpoch == null ? null : new Date(eventTimeSinceEpoch * 1000L);

        final String dateLabel;

        // The label is based on whole UTC days, so near midnight it can show a different day than
        // the device's local calendar.
        if (eventTimeSinceEpoch != null) {

            // construct a dateLabel such as "28 August 2018"
            final LocalDate calendarDay = LocalDate.ofEpochDay(eventTimeSinceEpoch / 60 / 60 / 24);
            // Integer division truncates the seconds to whole days: 1535414400 / 60 / 60 / 24 =
            // 17771, and day 17771 after 1970-01-01 is 28 August 2018. The enum name AUGUST is
            // then title-cased by keeping its first letter and lower-casing the rest.
            final String monthName = calendarDay.getMonth().toString();
            final String titleCasedMonthName = monthName.substring(0, 1) + monthName.substring(1).toLowerCase();
            dateLabel = calendarDay.getDayOfMonth() + " " + titleCasedMonthName + " " + calendarDay.getYear();

        } else {
            dateLabel = null;
        }

        final Boolean finalFreeTier;

        // If freeTier is null, the application decides from accessLevel and bundleUniqueNames. An
        // explicit value, even false, is used as given without that check.
        if (freeTier == null) {
            final LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
            finalFreeTier = application.isContentAllowed(accessLevel, bundleUniqueNames);
        } else {
            finalFreeTier = freeTier;
        }

        final FeedItemViewModel result;

        try {
            // Content models are always HTML-bodied. They carry the character, subtitle, label,
            // caption, date label, channel id and summary that the other factories leave null.
            // Comments are enabled only for Boolean.TRUE, so null means disabled.
            result = new AutoValue_FeedItemViewModel(
                    Type.content, title, body, true, finalThumbnail, source, null, null, null, url,
                    id, date, finalFreeTier, bundleUniqueNames,
                    Boolean.TRUE.equals(commentsEnabled),
                    character, subtitle, label, caption, dateLabel, channelId, summary
            );

            // The summary is rendered before the body, and each only when it is non-empty.
            if (summary != null && !summary.isEmpty()) {
                result.summarySpanned = HtmlCompat.fromHtml(context, summary, 0);
            }

            if (body != null && body.length() > 0) {
                result.bodySpanned = HtmlCompat.fromHtml(context, body, 0);
            }

        } catch (Throwable t) {
            // The cause is logged, and a null result tells the caller that no model could be built
            // for this content.
            if (classLog.isSevereEnabled()) {
                classLog.severe("createFromContent()", "Could not instantiate new AutoValue_FeedItemViewModel: ", t);
            }
            return null;
        }

        return result;

    }

    /**
     * Construct a new ListViewItem for the given video items retrieved via Global Search.
     */
    @SuppressWarnings("deprecation")
    public static FeedItemViewModel fromSearchItem(
            final Context context,
            final Integer id,
            final String title,
            final String thumbnail,
            final String source,
            final String url,
            final String body,
            final Long eventTimeSinceEpoch,
            final Boolean freeTier,
            final Collection<String> bundleUniqueNames,
            final Boolean commentsEnabled
    ) {

        String finalThumbnail = thumbnail;

        if (classLog.isFineEnabled()) {
            final String trace = "item id " + id + " title '" + title + "' source '" + source + "', thumbnail: " + thumbnail;
        }

        final String youtubeId;

        // Same extraction rule as fromVideo, but here the id is kept on the model and a generated
        // thumbnail replaces only a missing one.
        if ("youtube".equals(source) && url != null && url.length() > 0) {
            youtubeId = SyncManager.extractYoutubeVideoId(url);
            if (youtubeId != null && youtubeId.length() > 0) {
                if (thumbnail == null || thumbnail.isEmpty()) {
                    // use generated youtube thumbnail
                    finalThumbnail = SyncManager.buildThumbnailUrl(youtubeId);
                }
            }
        } else {
            youtubeId = null;
        }

        // convert seconds since 1970-01-01 UTC to milliseconds since epoch
        final Date date = eventTimeSinceEpoch == null ? null : new Date(eventTimeSinceEpoch * 1000L);

        final Boolean finalFreeTier;

        // A missing freeTier flag means not free here. fromContent asks the application instead.
        if (freeTier == null) {
            finalFreeTier = false;
        } else {
            finalFreeTier = freeTier;
        }

        final FeedItemViewModel result;

        try {
            // Search hits are always typed video with HTML bodies. commentsEnabled is forwarded
            // exactly as passed, with no default applied.
            result = new AutoValue_FeedItemViewModel(
                    Type.video, title, body, true, finalThumbnail, source, youtubeId, null, null, url, id,
                    date, finalFreeTier,
                    bundleUniqueNames,
                    commentsEnabled,
                    null, null, null, null, null, null, null
            );

            if (body != null && body.length() > 0) {
                result.bodySpanned = HtmlCompat.fromHtml(context, body, 0);
            }
        } catch (Throwable t) {
            if (classLog.isSevereEnabled()) {
                classLog.severe("create()", "Could not instantiate new AutoValue_FeedItemViewModel: ", t);
            }
            return null;
        }

        return result;

    }

    /**
     * Binds a card in the VIP list. The item must be non-null, because its channel id, unique
     * name, bundle type and display name are read directly.
     */
    @SuppressWarnings("ConstantConditions")
    public final void bindVipList(final FeedItemBinding feedBinding, final BundleInfo item) {

        if (log.isFineEnabled()) {
            final String trace = "called with post type '" + getType() + "'. Thread: " + Thread.currentThread().getName();
        }

        feedBinding.setViewModel(this);

        // Caps the list body at three lines before bindCommon sets its text.
        feedBinding.bottomInclude.textBody.setMaxLines(3);

        bindCommon(FeedItemViewModel.DisplayMode.VIP_LIST, feedBinding.getRoot(),
                feedBinding.topInclude, feedBinding.bottomInclude, item.getChannelId(),
                item.getUniqueName(), item.getBundleType(), item.getDisplayName());

        // The whole card opens the detail screen. This listener has no handler, so only the access
        // check in onClick can stop navigation.
        ItemClickListener clickListener = new ItemClickListener(
                (AutoValue_FeedItemViewModel) this, item.getChannelId(), item.getUniqueName(),
                item.getBundleType().primaryColourString, item.getDisplayName(), false, null
        );
        feedBinding.card.setOnClickListener(clickListener);

    }

    /**
     * Binds the detail screen. Both bindings get this model first, then bindCommon fills the top
     * media and body. In DETAIL mode it also applies the aspect ratio and the orientation-based
     * resize mode.
     */
    public final void bindDetail(final View rootView,
                                 final FeedItemBaseBinding itemBinding,
                                 final PostBottomBaseBinding itemDetailBinding, final Integer channelId,
                                 final String uniqueName, final ArtistColours bundleType, final String displayName) {

        itemBinding.setViewModel(this);
        itemDetailBinding.setViewModel(this);

        bindCommon(FeedItemViewModel.DisplayMode.DETAIL, rootView, itemBinding, itemDetailBinding,
                channelId, uniqueName, bundleType, displayName);

    }

    /**
     * Binds a content search hit. With a null item, nothing is bound at all, including the view
     * model.
     */
    public final void bindContentSearch(final ViewDataBinding binding, final BundleInfo item, final OnItemClickHandler handler) {

        if (item != null) {
            final Integer channelId = item.getChannelId();
            final String uniqueName = item.getUniqueName();
            final ArtistColours bundleType = item.getBundleType();
            final String displayName = item.getDisplayName();

            // Null bindings make bindCommon look up the thumbnail by id in the root view. It then
            // returns right after loading that image.
            bindCommon(DisplayMode.CONTENT_SEARCH_RESULTS, binding.getRoot(),
                    null, null, channelId, uniqueName, bundleType, displayName);

            final ItemClickListener clickListener = new ItemClickListener(
                    (AutoValue_FeedItemViewModel) this, channelId, uniqueName,
                    bundleType != null ? bundleType.primaryColourString : null,
                    displayName, false, handler
            );

            // Only a FeedCardBinding receives the model and the footer click listener. Other
            // binding types get just the thumbnail loaded above.
            if (binding instanceof FeedCardBinding) {
                final FeedCardBinding contentBinding = (FeedCardBinding) binding;

                contentBinding.setViewModel(this);
                contentBinding.footer.setOnClickListener(clickListener);
            }
        }

    }

    /**
     * Unlike bindContentSearch, a null item still binds: null channel id, name, bundle type and
     * display name are passed through.
     */
    public final void bindVideoList(final ViewDataBinding binding, final BundleInfo item, final OnItemClickHandler handler) {

        final Integer channelId;
        final String uniqueName;
        final ArtistColours bundleType;
        final String displayName;

        if (item != null) {
            channelId = item.getChannelId();
            uniqueName = item.getUniqueName();
            bundleType = item.getBundleType();
            displayName = item.getDisplayName();
        } else {
            channelId = null;
            uniqueName = null;
            bundleType = null;
            displayName = null;
        }

        this.bindVideoSearchResults(binding, channelId, uniqueName, bundleType, displayName, handler);

    }

    /**
     * Binds only a FeedCardBinding, with the model, the thumbnail and a footer click listener. Any
     * other binding type is logged as severe and left untouched.
     */
    private final void bindVideoSearchResults(final ViewDataBinding binding, final Integer channelId,
                                              final String uniqueName, final ArtistColours bundleType,
                                              final String displayName, final OnItemClickHandler handler) {

        if (binding instanceof FeedCardBinding) {
            final FeedCardBinding cardBinding = (FeedCardBinding) binding;

            cardBinding.setViewModel(this);

            bindCommon(DisplayMode.VIDEO_SEARCH_RESULTS, binding.getRoot(),
                    null, null, channelId, uniqueName, bundleType, displayName);

            // With no bundle type, the listener gets a null colour string instead of failing.
            final ItemClickListener clickListener = new ItemClickListener(
                    (AutoValue_FeedItemViewModel) this, channelId, uniqueName,
                    bundleType != null ? bundleType.primaryColourString : null,
                    displayName, false, handler
            );

            cardBinding.footer.setOnClickListener(clickListener);

        } else {
            if (log.isSevereEnabled()) {
                log.severe("onBindVideosList()", "called with unexpected ViewDataBinding: " + binding, new Throwable());
            }
        }

    }

    /**
     * Binds the fields shared by the list, detail and search result layouts: the top image, video
     * thumbnail or photo collage, the body text and the aspect ratio of the top image container.
     */
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    private final void bindCommon(DisplayMode displayMode, final View rootView,
                                  final FeedItemBaseBinding itemBinding,
                                  final PostBottomBaseBinding itemDetailBinding, final Integer channelId,
                                  final String uniqueName, final ArtistColours bundleType,
                                  final String displayName) {

        // The cast relies on every instance being an AutoValue_FeedItemViewModel. That holds for
        // every model returned by the factories above.
        final AutoValue_FeedItemViewModel fivm = (AutoValue_FeedItemViewModel) this;

        // Prefix for trace and error messages, for example "'name' item id 7, video youtube
        // 'Title' url: '...'". The source appears only for videos.
        final String prependDebugTag = "'" + uniqueName + "' item id " + fivm.getId() + ", "
                + fivm.getType()
                + (fivm.getType() == Type.video ? " " + fivm.getSource() : "")
                + " '" + fivm.getTitle() + "' url: '" + fivm.getUrl() + "'";

        if (log.isFineEnabled()) {
            final String trace = "called on fivm: " + this;
        }

        // The body is hidden first. setBodyText shows it again only when there is text, so a
        // reused view never keeps the previous item's body.
        if (itemDetailBinding != null) {
            itemDetailBinding.textBody.setVisibility(View.GONE);
        }

        boolean topImageSet = false;

        final ImageView top;

        // With an item binding, the top image is its overlay image, and the comment layout and
        // collage start hidden so each type case reveals only what it needs. Without one, as in
        // the search modes, the thumbnail view is found by id in the root view.
        if (itemBinding != null) {

            top = itemBinding.overlayImage;

            // we will show these one at a time, depending on the media type of the content...
            itemBinding.commentLayout.setVisibility(View.GONE);
            itemBinding.collageView.setVisibility(View.GONE);

        } else {
            top = rootView.findViewById(R.id.ivThumb);
        }

        switch (fivm.getType()) {
            case blog: {

                if (log.isFineEnabled()) {
                    final String trace = prependDebugTag + "; item.type(): blog";
                }

                ImageInfo topImage = fivm.getHeaderImage();
                ImageRole topImageRole = ImageRole.header;

                // Only the VIP list falls back to the first body image when there is no header. In
                // DETAIL mode, a missing header hides the overlay image, and the body images
                // appear in the collage below instead.
                if (displayMode == DisplayMode.VIP_LIST && topImage == null) {
                    if (getImages() != null && getImages().size() > 0) {
                        // fall back to the first body image
                        topImage = getImages().get(0);
                        topImageRole = ImageRole.body;
                    } else {
                        topImageRole = null;
                    }
                }

                if (log.isFineEnabled()) {
                    final String trace = prependDebugTag + "; blog, topImage: " + topImage;
                }

                // topImageSet is set before loadImage so that the first ratio guess is made:
                // 0.3243243 for a header and 1 for a body image.
                if (topImage != null) {
                    topImageSet = true;

                    loadImage(displayMode, topImageSet, itemBinding.overlayImage, topImageRole,
                            topImage.url, topImage.width, topImage.height, prependDebugTag);

                } else {
                    itemBinding.overlayImage.setVisibility(View.GONE);
                }

                // the detail view shows the images as a collage
                if (displayMode == DisplayMode.DETAIL) {
                    // The detail collage uses only the detail binding, so a null item binding is
                    // passed. bindCollage then takes both the plain image and the collage from the
                    // detail binding.
                    if (getImages() != null && getImages().size() > 0) {
                        bindCollage(displayMode, null, itemDetailBinding, getImages(), uniqueName, bundleType.primaryColour);
                    } else {
                        log.isFineEnabled();
                    }
                }

                break;
            }

            case photos: {

                if (log.isFineEnabled()) {
                    final String trace = prependDebugTag + "; item.images: "
                            + (fivm.getImages() == null ? "null" : fivm.getImages().size());
                }

                if (fivm.getImages() != null && fivm.getImages().size() > 0) {

                    if (log.isFineEnabled()) {
                        final String trace = prependDebugTag + "; item.images set with size: " + fivm.getImages().size() + "...";
                    }

                    // In the list, the photos go into the item binding's overlay or collage. In
                    // other modes they go into the detail binding, and the overlay is hidden
                    // because that view has no header image.
                    if (displayMode == DisplayMode.VIP_LIST) {

                        // bindCollage returns false only for exactly one image, so only a lone
                        // photo counts as a top image. Two or more images return true and leave
                        // topImageSet false, and the container ratio then becomes 0.
                        final Boolean collageInserted = bindCollage(displayMode, itemBinding, null, getImages(), uniqueName, bundleType.primaryColour);

                        // a single image shown without a collage counts as a top image
                        topImageSet = Boolean.FALSE.equals(collageInserted) && fivm.getImages().size() == 1;

                    } else {
                        bindCollage(displayMode, null, itemDetailBinding, getImages(), uniqueName, bundleType.primaryColour);
                        if (log.isFineEnabled()) {
                            final String trace = prependDebugTag + "; photos item, detail view, photo gallery detail view" +
                                    " has no header image, setting top.ivImage to GONE...";
                        }
                        itemBinding.overlayImage.setVisibility(View.GONE);
                    }


                } else {
                    // A photos item without images is logged as severe, its overlay is hidden, and
                    // topImageSet stays false.
                    if (log.isSevereEnabled()) {
                        log.severe("onBindCommon()", "vip item id " + fivm.getId() + " titled '"
                                + fivm.getTitle() + "' is type 'photos' but has no images," +
                                " setting top.ivImage to GONE and not calling setGalleryCover().");
                    }
                    itemBinding.overlayImage.setVisibility(View.GONE);
                }
                break;
            }

            case video: {

                if (log.isFineEnabled()) {
                    final String trace = prependDebugTag + ", source: '" + fivm.getSource() + "', " +
                            "headerImage '" + fivm.getHeaderImage() + "' and thumbnail image: " + fivm.getThumbnail();
                }

                final boolean videoPlayable;

                // Only YouTube and external videos with a url, and all "lanlarix" videos, are
                // playable. A missing or unknown source is never playable.
                if (fivm.getSource() != null) {
                    // The match is exact and case-sensitive. Any other spelling falls to the
                    // default branch and is treated as not playable.
                    switch (fivm.getSource()) {
                        case "youtube":

                            // A YouTube video needs a non-empty url to be playable. Without one,
                            // the problem is logged as a NoContentException, but the thumbnail is
                            // still shown.
                            videoPlayable = fivm.getUrl() != null && !fivm.getUrl().isEmpty();

                            if (!videoPlayable) {
                                final String message = "vip item id " + fivm.getId() + " titled '"
                                        + fivm.getTitle() + "' is a video with source '"
                                        + fivm.getSource() + "' but has a null URL.";

                                log.severe(new NoContentException(message));
                            }

                            break;

                        case "lanlarix":
                            // This source value is playable even without a url.
                            videoPlayable = true;
                            break;

                        case "external":
                            // External videos follow the same url rule as YouTube ones and report
                            // a missing url the same way.
                            videoPlayable = fivm.getUrl() != null && !fivm.getUrl().isEmpty();

                            if (!videoPlayable) {
                                log.severe(new NoContentException("Video with title '" + fivm.getTitle()
                                        + "' and source 'external' contains a null or empty URL."));
                            }

                            if (log.isFineEnabled()) {
                                final String trace = "Video's source = " + fivm.getSource() + " videoPlayable: " + videoPlayable;
                            }

                            break;

                        // An unrecognised source is logged with a stack trace and counted as not
                        // playable. A null source skips the switch and is also not playable.
                        default:
                            if (log.isSevereEnabled()) {
                                log.severe("onBindCommon()", "vip item id " + fivm.getId() + " titled '" + fivm.getTitle()
                                    + "' is a video with unexpected source '" + fivm.getSource() + "'", new Throwable());
                            }
                            videoPlayable = false;
                            break;
                    }
                } else {
                    videoPlayable = false;
                }

                // Videos always count as having a top image, playable or not, so their first ratio
                // guess is 0.5625: a container 640 pixels wide would be 360 high.
                topImageSet = true;

                String thumbnailUrl = fivm.getThumbnail();
                // the card URL is not required for YouTube videos
                if (fivm.getSource() == null || !fivm.getSource().equals("youtube")) {
                    // Only non-YouTube thumbnails in video search results are converted to the
                    // loader's card URL. Every other mode passes the thumbnail unchanged.
                    if (displayMode == DisplayMode.VIDEO_SEARCH_RESULTS
                            && thumbnailUrl != null) {

                        thumbnailUrl = getImageLoader().toCardUrl(thumbnailUrl);
                    }
                }

                loadImage(displayMode, topImageSet, top, ImageRole.videoThumbnail,
                        thumbnailUrl, null,
                        null, prependDebugTag);

                // Only playable videos in the VIP list get the comment layout, tinted with the
                // bundle colour and made visible, plus a click listener on the content layout.
                // That listener's boolean argument receives videoPlayable, which is true here.
                if (videoPlayable && displayMode == DisplayMode.VIP_LIST) {
                    itemBinding.getRoot().getContext();
                    UiUtils.tintDrawableWithColor(itemBinding.commentLayout.getBackground(), bundleType.primaryColour);

                    itemBinding.commentLayout.setVisibility(View.VISIBLE);

                    final ItemClickListener clickListener = new ItemClickListener(
                            fivm, channelId, uniqueName,
                            bundleType.primaryColourString, displayName, videoPlayable, null
                    );

                    itemBinding.contentLayout.setOnClickListener(clickListener);
                }

                break;
            }

            case poll:
                // Polls hide the overlay and return at once, so they get neither body text nor a
                // container ratio.
                itemBinding.overlayImage.setVisibility(View.GONE);
                return;

            case content: {

                final String cardUrl;

                // Content thumbnails are always converted to the loader's card URL. A null
                // thumbnail stays null, and loadImage then shows the broken-image drawable.
                if (fivm.getThumbnail() != null) {
                    cardUrl = getImageLoader().toCardUrl(fivm.getThumbnail());
                } else {
                    cardUrl = null;
                }

                // Content is loaded with the video thumbnail role and topImageSet true, so the
                // first ratio guess is 0.5625, as for videos.
                loadImage(displayMode, true, top, ImageRole.videoThumbnail,
                        cardUrl, null,
                        null, prependDebugTag);
                break;
            }

            default:
                break;
        }

        if (log.isFineEnabled()) {
            final String trace = prependDebugTag + ": setting common fields...";
        }

        // Both search modes stop here: they get no body text and no container ratio.
        if (displayMode == DisplayMode.VIDEO_SEARCH_RESULTS || displayMode == DisplayMode.CONTENT_SEARCH_RESULTS) {
            return;
        }

        // Body text needs a detail binding and a non-null body. A body equal to the title is
        // skipped, so the text view stays hidden from the earlier step.
        if (itemDetailBinding != null && fivm.getBody() != null) {

            // skip a body that only repeats the title
            if (!fivm.getBody().equals(fivm.getTitle())) {
                // Rendered from the application context only if no factory produced it, then
                // cached on the model so later binds reuse it.
                if (fivm.bodySpanned == null) {
                    fivm.bodySpanned = HtmlCompat.fromHtml(itemBinding.getRoot().getContext().getApplicationContext(), fivm.getBody(), 0);
                }
                setBodyText(itemDetailBinding.textBody, fivm.bodySpanned, fivm.isBodyFromHtml(), displayMode, bundleType);
            }
        }

        // The container ratio is set only when the item binding has a player container, and it
        // depends on whether a top image was set.
        if (itemBinding.playerContainer != null) {

            if (topImageSet) {

                final Float currentTopImageRatio = fivm.getTopImageRatio();

                if (currentTopImageRatio != null) {
                    // The stored ratio is height/width, and this inverts it to width/height: a
                    // guess of 0.5625 gives 1 / 0.5625 ≈ 1.778.
                    final float ratio = 1 / currentTopImageRatio;

                    if (log.isFineEnabled()) {
                        final String trace = prependDebugTag + ": displayMode is " + displayMode + ", mTopImageRatio: '" + fivm.getTopImageRatio()
                                + "', isShown(): " + itemBinding.playerContainer.isShown()
                                + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ", isInLayout: " + itemBinding.playerContainer.isInLayout()
                                    + ", isLaidOut: "+ itemBinding.playerContainer.isLaidOut()  : "")
                                + ", visibility: " + itemBinding.playerContainer.getVisibility() + " (VISIBLE: "
                                + View.VISIBLE + ", GONE: " + View.GONE + ")";
                    }

                    // Outside DETAIL, the ratio is applied only on KitKat or later, and only while
                    // the container has not been laid out yet. Once it is laid out, or on older
                    // versions, the current ratio is kept. DETAIL always applies it.
                    if (displayMode != DisplayMode.DETAIL &&
                            (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || itemBinding.playerContainer.isLaidOut())) {
                        if (log.isFineEnabled()) {
                            final String trace = prependDebugTag + ": not setting ratio: " + ratio
                                    + " on AspectRatioFrameLayout imageAndVideoThumbnailRatioLayout because inList is true and isLaidOut() is true: "
                                    + itemBinding.playerContainer;
                        }
                    } else {
                        if (log.isFineEnabled()) {
                            final String trace = prependDebugTag + ": setting ratio: " + ratio
                                    + " on AspectRatioFrameLayout imageAndVideoThumbnailRatioLayout: "
                                    + itemBinding.playerContainer;
                        }
                        itemBinding.playerContainer.setAspectRatio(ratio);
                    }

                    // The detail screen picks its resize mode from the orientation: 0 in
                    // landscape, 1 in portrait.
                    if (displayMode == DisplayMode.DETAIL) {
                        final Configuration config = itemBinding.getRoot().getResources().getConfiguration();
                        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            itemBinding.playerContainer.setResizeMode(0);
                        } else {
                            itemBinding.playerContainer.setResizeMode(1);
                        }
                    }

                } else {
                    if (log.isFineEnabled()) {
                        final String trace = prependDebugTag + ": topImageSet is true and top.imageAndVideoThumbnailRatioLayout is set" +
                                " but mTopImageRatio is null, setting ratio of top.imageAndVideoThumbnailRatioLayout to 0.";
                    }
                    // A top image without a known ratio sets the container ratio to 0.
                    itemBinding.playerContainer.setAspectRatio(0);
                }
            } else {
                if (log.isFineEnabled()) {
                    final String trace = prependDebugTag + ": topImageSet is false, setting ratio of top.imageAndVideoThumbnailRatioLayout to 0.";
                }
                // With no top image, for example a photos item with several images, the container
                // ratio is also set to 0.
                itemBinding.playerContainer.setAspectRatio(0);
            }
        } else {
            if (log.isFineEnabled()) {
                final String trace = prependDebugTag + ": top.imageAndVideoThumbnailRatioLayout is null, cannot set ratio.";
            }
        }

    }

    /**
     * Returns null when there are no images, false when a single image is shown in a plain
     * ImageView, and true when a collage is used. bindCommon reads this result in the VIP list to
     * decide whether there is a top image.
     */
    private Boolean bindCollage(final DisplayMode displayMode,
                                final FeedItemBaseBinding itemBinding,
                                final PostBottomBaseBinding itemDetailBinding,
                                final List<ImageInfo> images,
                                final String uniqueName,
                                final int color) {

        CollageView collageView;
        ImageView imageView;
        if (images == null || images.size() == 0) {
            return null;
        }

        // Maps each image to its url, keeping the order. The blocking single() call waits for the
        // list on the calling thread, so collageUrls is filled before any view is touched.
        collageUrls = Observable.from(images)
                .map(new Func1<ImageInfo, String>() {
                    @Override
                    public String call(final ImageInfo image) {
                        return image.url;
                    }
                })
                .toList()
                .toBlocking()
                .single();

        // The VIP list uses the item binding's overlay as the plain image. Other modes use the
        // detail binding's badge image. The collage comes from the detail binding only in DETAIL,
        // so callers must pass the binding that matches the mode.
        if (displayMode == DisplayMode.VIP_LIST) {
            imageView = itemBinding.overlayImage;
        } else {
            imageView = itemDetailBinding.badgeImage;
        }

        if (displayMode != DisplayMode.DETAIL) {
            collageView = itemBinding.collageView;
        } else {
            collageView = itemDetailBinding.collageView;
        }

        Boolean collageInserted = null;

        // a single image is shown in the plain ImageView instead of a collage
        if (images.size() == 1) {
            final ImageInfo image = images.get(0);
            // topImageSet is true only in the VIP list, so a single detail photo makes no ratio
            // guess and gets no measuring callback. The title serves as the log description.
            loadImage(displayMode, displayMode == DisplayMode.VIP_LIST, imageView, ImageRole.body,
                    image.url, image.width, image.height, getTitle());

            collageInserted = false;

            // In DETAIL, tapping the single image opens the gallery at index 0.
            if (displayMode == DisplayMode.DETAIL) {
                // clicking the single image opens the photo gallery
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        openPhotoGallery(UiUtils.findActivity(v), 0);
                    }
                });
            }
        } else {
            // With several images, the plain image is hidden and the collage takes its place.
            imageView.setVisibility(View.GONE);
            CollageView.ImageForm imageForm = null;
            int numberOfColumns;
            // Column count by image count: 2 images give 1 column of half-height photos, 3 or 4
            // give 2 columns, and 5 or more give 3.
            switch (images.size()) {
                case 2:
                    imageForm = CollageView.ImageForm.IMAGE_FORM_HALF_HEIGHT;
                    numberOfColumns = 1;
                    break;
                case 3:
                case 4:
                    numberOfColumns = 2;
                    break;
                default:
                    numberOfColumns = 3;
                    break;
            }

            collageInserted = true;
            collageView.setVisibility(View.VISIBLE);
            collageView.photoMargin(1)
                    .photoPadding(0).useFirstAsHeader(false).defaultPhotosForLine(numberOfColumns).useCards(false);

            // Only the two-image layout sets a photo form. At most the first 8 URLs are loaded: 11
            // images give subList(0, 8), while the gallery opened from the collage still gets all
            // 11.
            if (imageForm != null) {
                collageView.photosForm(imageForm);
            }

            // the collage shows at most 8 images
            collageView.loadPhotos(collageUrls.subList(0, collageUrls.size() <= 8 ? collageUrls.size() : 8));

            // In DETAIL, a tapped photo opens the gallery at that photo's position.
            if (displayMode == DisplayMode.DETAIL) {
                collageView.setOnPhotoClickListener(new CollageView.OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(int position) {
                        openPhotoGallery(UiUtils.findActivity(collageView), position);
                    }
                });
            } else {
                // in lists, a photo click is passed on to the enclosing item
                collageView.setOnPhotoClickListener(new CollageView.OnPhotoClickListener() {
                    // In lists, a photo tap is forwarded by calling callOnClick on the collage's
                    // great-grandparent view. The layout must keep the clickable item view three
                    // levels above the collage.
                    @Override
                    public void onPhotoClick(int position) {
                        if (log.isFineEnabled()) {
                            final String trace = "clicked, calling getParent().getParent().getParent())" +
                                    ".callOnClick() ('" + collageView.getParent().getParent() + "')..";

                        }

                        ((View) collageView.getParent().getParent().getParent()).callOnClick();
                    }
                });
            }
        }

        return collageInserted;

    }

    /**
     * Opens the gallery on a copy of collageUrls, loaded with Picasso and starting at the tapped
     * index. It needs a prior bindCollage call to have filled the list.
     */
    private void openPhotoGallery(final Activity activity, final int position) {

        PhotoGallery.create(activity, new ArrayList<>(collageUrls))
            .withDefaults()
            .library(ImageLibrary.Type.PICASSO)
            .startPosition(position)
            .show();
    }

    /**
     * Sets the link colour from the bundle's highlight colour when one is known. Links are added
     * with Linkify only in DETAIL and only for bodies that did not come from HTML. A null Spanned
     * hides the view instead.
     */
    private static final void setBodyText(TextView textView, Spanned bodySpanned, boolean bodyIsFromHtml, final DisplayMode displayMode, final ArtistColours bundleType) {

        if (bodyTraceLog.isFineEnabled()) {
            final String trace = "displayMode: " + displayMode + ", bodyIsFromHTML: " + bodyIsFromHtml + ", bodySpanned: '" + bodySpanned + "'";
        }
        if (bodySpanned != null) {
            if (bundleType != null) {
                textView.setLinkTextColor(bundleType.highlightColour);
            }
            textView.setText(bodySpanned);

            if (displayMode == DisplayMode.DETAIL && !bodyIsFromHtml) {
                final int linkifyOptions =  Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES;
                Linkify.addLinks(textView, linkifyOptions);
            }

            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes a first guess at topImageRatio, loads the url unless the view already shows it, and
     * attaches a measuring callback for top images. The view is made visible in every path.
     */
    private final void loadImage(DisplayMode displayMode, final boolean topImageSet, ImageView imageView, ImageRole imageRole, final String url, final Integer width, Integer height, String description) {

        AlbumArtLoader.ImageViewCallback callback = null;

        if (log.isFineEnabled()) {
            final String trace = "called for '" + description + "' with displayMode: " + displayMode + ", url: '"
                    + url + "', size: " + width + "x" + height
                    + ", imageView.getAdjustViewBounds(): " + imageView.getAdjustViewBounds();
        }

        // initial guess of the top image ratio (height / width), corrected once the image has loaded
        if (topImageSet && topImageRatio == null) {

            // The guess is made only once per model, while the ratio is still null. A header guess
            // of 0.3243243 makes a 740-pixel-wide image about 240 high, and a body guess of 1
            // treats the image as square.
            switch (imageRole) {
                case header:
                    topImageRatio = 0.3243243f;
                    break;

                case videoThumbnail:
                    topImageRatio = 0.5625f;
                    break;

                case body:
                    topImageRatio = 1f;
                    break;

                // For any other role, the ratio comes from the given size when both dimensions are
                // known: 400 wide by 300 high gives 0.75.
                default:
                    if (width != null && height != null) {
                        topImageRatio = height / (float) width;
                    }
                    break;
            }
        }

        final ImageView finalImageView = imageView;

        // if URL is identical to that of current image, do not reload it.
        if (url != null && !url.isEmpty()) {

            // If the loader reports that the view already shows this url, no request is made and
            // the view is only made visible.
            if (getImageLoader().isImageDifferent(url, imageView, true)) {

                // The measuring callback is used only for top images, and only while setVolume has
                // not set detailImageRatio.
                if (topImageSet && detailImageRatio == null) {
                    final String url2 = url != null ? url : "2131230927";

                    callback = new AlbumArtLoader.ImageViewCallback(finalImageView, url2, "feed list item image") {
                        @Override
                        protected final void onSuccessImpl() {
                            // measure the loaded bitmap off the UI thread to correct the top image ratio
                            new Thread() {
                                @Override
                                public void run() {
                                    // Runs on a new thread after each successful load. It only
                                    // reads the bitmap size and writes topImageRatio, so the
                                    // correction shows up on the next bindCommon or
                                    // getTopImageRatio call.
                                    final Drawable drawable = imageView.getDrawable();
                                    if (drawable != null) {
                                        // Only a BitmapDrawable can be measured. Any other
                                        // drawable, or none at all, is logged as severe and the
                                        // ratio is left unchanged.
                                        if (drawable instanceof BitmapDrawable) {
                                            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                            final int width = bitmap.getWidth();
                                            final int height = bitmap.getHeight();
                                            if (log.isFineEnabled()) {
                                                final String trace = "imageView's drawable is a BitmapDrawable containing a"
                                                        + " Bitmap of size: " + width + "x" + height
                                                        + " - Thread: " + Thread.currentThread().getName();
                                            }

                                            // Height over width: a 1280x720 bitmap gives 0.5625,
                                            // which equals the video thumbnail guess, so the
                                            // stored ratio stays as it is.
                                            float actualImageRatio = (float) height / (float) width;
                                            if (topImageRatio != null && actualImageRatio == topImageRatio) {
                                                if (log.isFineEnabled()) {
                                                    final String trace = "retrieved top image's ratio for " + imageRole
                                                            + " '" + description + "' was correct " + topImageRatio
                                                            + ": " + url;
                                                }

                                            } else {
                                                // A 1280x721 bitmap gives about 0.56328, which is
                                                // within 0.002 of the 0.5625 guess, so no warning is
                                                // raised. Video thumbnails never raise the warning
                                                // at all.
                                                final boolean withinTolerance = topImageRatio != null
                                                        && !(topImageRatio < actualImageRatio - 0.002)
                                                        && !(topImageRatio > actualImageRatio + 0.002);

                                                if (!withinTolerance) {
                                                    if (imageRole != ImageRole.videoThumbnail && log.isWarningEnabled()) {
                                                        final String trace = "guessed or API-reported top image's ratio for " + imageRole
                                                                + " '" + description + "' is not mTopImageRatio '" + topImageRatio
                                                                + "' but " + actualImageRatio + " (" + width + "x" + height + "): " + url;
                                                    }
                                                }

                                                // Any ratio that is not exactly equal replaces the
                                                // stored one, whether or not it was within
                                                // tolerance.
                                                topImageRatio = actualImageRatio;
                                            }

                                        } else {
                                            if (log.isSevereEnabled()) {
                                                log.severe("setImage().PicassoCallback.onSuccessImpl()",
                                                        "imageView's drawable for " + imageRole + " '" + description
                                                                + "' is not a BitmapDrawable but: " + drawable,
                                                        new Throwable());
                                            }
                                        }
                                    } else {
                                        if (log.isSevereEnabled()) {
                                            log.severe("setImage().PicassoCallback.onSuccessImpl()",
                                                    "imageView '" + imageView + "'s drawable is null", new Throwable());
                                        }
                                    }
                                }
                            }.start();
                        }

                        @Override
                        protected final void onErrorImpl() {
                            // A failed load is reported as a MissingContentException naming the
                            // url and the description.
                            final String message = "failed to load image '" + url + "' for '"
                                    + description + "'. Thread: " + Thread.currentThread().getName();
                            log.severe(new MissingContentException(message));
                        }
                    };
                }

                RequestCreator request;
                if (url != null) {
                    // The broken-image drawable is shown as the placeholder while the request
                    // runs.
                    request = getImageLoader().requestFor(url).placeholder(R.drawable.ic_broken_image_white_24px_alpha);
                } else {
                    if (log.isWarningEnabled()) {
                        final String trace = "called with null url for '" + description + "'";
                        new Throwable();
                    }
                    request = getImageLoader().requestForResource(R.drawable.ic_broken_image_white_24px_alpha);
                }

                AlbumArtLoader.ImageViewCallback callback2;
                // Without a measuring callback, a logging callback is attached, so failures are
                // still reported.
                if (callback == null) {
                    callback2 = new AlbumArtLoader.LoggingImageCallback(finalImageView, url == null ? "2131230927" : url, "feed list item image");
                } else {
                    callback2 = callback;
                }

                // Requested at high priority, and the result goes straight into the target view.
                request.priority(Picasso.Priority.HIGH)
                        .into(finalImageView, callback2);

            } else {
                if (log.isFineEnabled()) {
                    final String trace = "isImageDifferent() returned false for url '" + url + "'" +
                            " and imageView: " + finalImageView + ".";
                }
            }

        } else {
            // A null or empty url shows the broken-image drawable directly, with no request.
            final int imageResourceId;
            imageResourceId = R.drawable.ic_broken_image_white_24px_alpha;
            finalImageView.setImageResource(imageResourceId);
        }

        // The view is made visible even when nothing was reloaded or the url was missing.
        final int newVisibility = View.VISIBLE;
        finalImageView.setVisibility(newVisibility);
    }

    /**
     * The ProgressCallback value is stored as both ratios. This replaces any guess and stops
     * further bitmap measuring: setVolume(0.5f) makes bindCommon set a container ratio of 2.
     */
    @Override
    public final void setVolume(float volume) {

        detailImageRatio = volume;
        topImageRatio = volume;
    }

    public final int getPadlockVisibility(final BundleInfo channelItem) {

        // Free items never show a padlock. Other items show one only when the user is subscribed
        // to none of this model's bundles on the given channel.
        if (getFreeTier()) {
            if (log.isFineEnabled()) {
                final String trace = this.getTitle() + " has freeTier: true, returning no padlock";
            }
            return View.GONE;
        } else {
            // Checks the channel id of the passed item against this model's bundle names. A match
            // hides the padlock.
            if (LanlaRixPlayerApplication.getInstance().isSubscribedToAnyBundle(channelItem.getChannelId(), this.getBundleUniqueNames())) {
                if (log.isFineEnabled()) {
                    final String trace = this.getTitle() + " has freeTier: false and bundleUniqueNames '" +
                            this.getBundleUniqueNames() + "', isUserSubscribedToBundle() returned false, " +
                            "returning no padlock";
                }
                return View.GONE;
            } else {
                if (log.isFineEnabled()) {
                    final String trace = this.getTitle() + " has freeTier: false bundleUniqueNames '"
                            + this.getBundleUniqueNames() + "', isUserSubscribedToBundle() returned false, " +
                            "returning padlock";
                }
                return View.VISIBLE;
            }
        }
    }

    /**
     * Click listener that holds everything the video detail screen needs. It checks access, then
     * the optional handler, before navigating.
     */
    static final class ItemClickListener implements View.OnClickListener {

        private final AutoValue_FeedItemViewModel model;
        private final Integer artistId;
        private final String artistName;
        /**
         * colour may be null when no bundle type was known. cleanName is sent to the detail screen
         * as "channelCleanName".
         */
        private final String colour;
        private final String cleanName;
        private final boolean vipList;
        private final OnItemClickHandler handler;

        ItemClickListener(final AutoValue_FeedItemViewModel model, final Integer artistId,
                          final String artistName, final String colour, final String cleanName,
                          final boolean vipList, final OnItemClickHandler handler) {

            if (classLog.isFineEnabled()) {
                final String trace = "constructed with fivm: '" + model + "', artistId: '" + artistId + "', artistName: '" + artistName + "'";
            }

            this.model = model;
            this.artistId = artistId;
            this.artistName = artistName;
            this.colour = colour;
            this.cleanName = cleanName;
            this.vipList = vipList;
            this.handler = handler;
        }

        @Override
        @SuppressWarnings("deprecation")
        public final void onClick(View view) {

            if (classLog.isFineEnabled()) {
                final String trace = "item clicked, viewModel: " + model;
            }

            // A null result from the access check means the item may not be opened, and the click
            // ends here without navigation.
            if (LanlaRixPlayerApplication.getInstance().checkVideoAllowed(view, artistId, model.getId(), model.getTitle(), model.getBundleUniqueNames()) == null) {
                if (classLog.isFineEnabled()) {
                    final String trace = "isFreeTier: " + model.getFreeTier()
                    + ", not logged in or subscribed, login activity will have been launched.";
                }
                return;
            }

            if (classLog.isFineEnabled()) {
                final String trace = "checkLoggedInAndSubscribedToChannel(" + artistId + ") returned true";
            }

            // the handler may consume the click
            if (handler != null && handler.onClick(view, model)) {
                return;
            }

            // Without an activity found from the view, the click is only logged as severe.
            final ActionBarCastActivity activity = UiUtils.findActivity(view);
            if (activity != null) {
                try {
                    // Only a MusicPlayerActivity host navigates. In any other activity the click
                    // has no effect.
                    if (activity instanceof MusicPlayerActivity) {
                        if (classLog.isFineEnabled()) {
                            final String trace = "launching new FeedItemDetailActivity with actionBarTitleText '"
                                    + model.getTitle() + "'...";
                        }

                        final MusicPlayerActivity playerHostActivity = (MusicPlayerActivity) activity;
                        // The media browser connection is requested before navigating to the
                        // detail destination.
                        playerHostActivity.connectToMediaBrowserIfNeeded2();

                        // The model travels as a Parcelable under "feedItemViewModel", with
                        // autoplay on. contextualMediaId and mediaItem are put explicitly as null.
                        final Bundle args = new Bundle();
                        args.putString("channelCleanName", cleanName);
                        args.putString("contextualMediaId", null);
                        args.putString("actionBarTitleText", model.getTitle());
                        args.putBoolean("autoplayVideo", true);
                        args.putParcelable("feedItemViewModel", model);
                        args.putParcelable("mediaItem", null);

                        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.videoDetailActivity2, args);
                    }

                } catch (Throwable t) {
                    // Any failure while connecting or navigating is logged and swallowed, so a
                    // click never crashes the list.
                    if (classLog.isSevereEnabled()) {
                        classLog.severe("YouTubeOnClickListener.onClick()" , "unable to open FeedItemActivity", t);
                    }
                }
            } else {
                if (classLog.isSevereEnabled()) {
                    classLog.severe("YouTubeOnClickListener.onClick()", "item clicked, could not get activity from view: " + view);
                }
            }

        }

    }

}
