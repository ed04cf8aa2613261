/*
 * Handles user actions on a media-browser track row: toggling favourite, starting playback,
 * opening track details and sharing. It also reads the favourite state and shows it on an icon.
 * Each action reads the track id, artist id, title and bundle names from the MediaItem's
 * description and its extras bundle, and stops when a required value is missing. Playback and
 * details both pass the application's audio-allowed check first. Playback is then requested
 * through the activity's MediaControllerCompat, while details load content on an IO thread and
 * navigate on the main thread. A favourite change is sent to the service as a custom action and
 * mirrored on the local MediaItem and on the row's icon.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.lanlarix.android.player.MusicService;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import com.lanlarix.android.player.ui.mediabrowserfragment.AlbumMediaBrowserFragment;
import com.lanlarix.kit.database.model.Content;

import java.util.ArrayList;
import java.util.Objects;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TrackFavouriteHelper {
    /**
     * Logger for the playback and details paths; the favourite paths use the application's
     * favouriteLogger instead.
     */
    private static final TaggedLogger LOG = new TaggedLogger(
            TrackFavouriteHelper.class.getSimpleName());


    /**
     * Flips the item's favourite flag and returns the new state. It returns null when the item has
     * no extras bundle or when UiUtils.findActivity returns null, and in those cases nothing is
     * sent or changed.
     */
    @Nullable
    public static Boolean toggleFavourite(final View view,
                                          @NonNull MediaBrowserCompat.MediaItem mediaItem) {
        final String vmMediaId;
        final String vmTrackTitle;
        final Boolean vmWasFavourite;

        // A missing title is logged but does not stop the toggle; it is passed on as null in the
        // action extras and in analytics.
        if (mediaItem.getDescription().getTitle() == null) {
            if (LanlaRixPlayerApplication.favouriteLogger.isSevereEnabled()) {
                LanlaRixPlayerApplication.favouriteLogger.severe(
                        "TrackViewHelper.onFavouriteClick()",
                        "MediaItem.getTitle() returned null...",
                        new Throwable());
            }
            vmTrackTitle = null;
        } else {
            vmTrackTitle = mediaItem.getDescription().getTitle().toString();
        }
        vmMediaId = mediaItem.getDescription().getMediaId();
        if (mediaItem.getDescription().getExtras() != null) {
            // Bundle.getBoolean returns false for an absent key, so when extras exist a missing
            // flag counts as not favourite; only a null extras bundle yields null here.
            vmWasFavourite = mediaItem.getDescription().getExtras().getBoolean("MEDIADESCRIPTION_EXTRA_TRACK_IS_FAVOURITE");
        } else {
            vmWasFavourite = null;
        }
        if (vmWasFavourite != null) {
            // For example, a previous state of true gives newFavouriteState false, and the
            // analytics event below is then list_unfavourite.
            final boolean newFavouriteState = !vmWasFavourite;
            if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) {
            }
            ActionBarCastActivity activity = UiUtils.findActivity(view);
            if (activity != null) {
                final MediaControllerCompat mc = activity.getMediaControllerCompat();
                // Send a custom action to the service to update the content's favourite state.
                final Bundle customActionExtras = new Bundle();
                // The service receives the previous state, not the new one, together with the
                // media id and title.
                customActionExtras.putString("CUSTOM_ACTION_BUNDLE_KEY_CONTEXTUAL_MEDIA_ID",
                        vmMediaId);
                customActionExtras.putString("CUSTOM_ACTION_BUNDLE_KEY_TITLE",
                        vmTrackTitle);
                customActionExtras.putBoolean("CUSTOM_ACTION_BUNDLE_KEY_WAS_FAVOURITE",
                        vmWasFavourite);
                mc.getTransportControls().sendCustomAction(
                        "com.lanlarix.android.player.favourite", customActionExtras);

                // Update the favourite state of the media item.
                MusicService.setMediaItemFavourite(mediaItem, newFavouriteState);

                // The icon is looked up inside the clicked row, so the view passed in must contain
                // imageView_lvi_audio_favouriteStatus; it is updated without animation.
                final ImageView favouriteIV =
                        view.findViewById(R.id.imageView_lvi_audio_favouriteStatus);
                setFavouritedImage(favouriteIV, newFavouriteState, false);

                // Analytics are logged only when a track id can be parsed from the media id; the
                // toggle itself does not depend on it.
                Integer vmTrackId = StringUtils.getTrackId(vmMediaId);
                if (vmTrackId != null) {
                    final Analytics.AnalyticsEvent event;
                    if (vmWasFavourite) {
                        event = Analytics.AnalyticsEvent.list_unfavourite;
                    } else {
                        event = Analytics.AnalyticsEvent.list_favourite;
                    }
                    LanlaRixPlayerApplication.getInstance().logItemEvent(event, vmTrackId,
                            vmTrackTitle);
                }
                // Reached only on the path where the action was sent, the item updated and the
                // icon changed.
                return newFavouriteState;
            }
        } else {
            if (LanlaRixPlayerApplication.favouriteLogger.isSevereEnabled()) {
                LanlaRixPlayerApplication.favouriteLogger.severe(
                        "TrackViewHelper.onFavouriteClick()",
                        "called for contextualMediaId " + vmMediaId + " but MediaItem.description" +
                                ".extras.getBoolean(MEDIADESCRIPTION_EXTRA_TRACK_IS_FAVOURITE) returned" +
                                " null.");
            }
        }
        return null;
    }

    /**
     * Starts playback of the clicked track when the application allows it for the current user,
     * and first logs a free-tier event for anonymous or registered users.
     */
    public static void onBackgroundClick2(final View view,
                                          @NonNull MediaBrowserCompat.MediaItem mediaItem) {

        final Integer vmTrackId;
        final Integer vmArtistId;
        final ArrayList<String> vmBundleUniqueNames;

        final String contextualMediaId = mediaItem.getMediaId();
        vmTrackId = StringUtils.getTrackId(contextualMediaId);
        // getLong returns 0 for an absent key, so when extras exist but hold no artist id the
        // value is 0, not null; the long is then narrowed to int.
        vmArtistId = mediaItem.getDescription().getExtras() != null ?
                (int) mediaItem.getDescription().getExtras()
                        .getLong("MEDIADESCRIPTION_EXTRA_ARTIST_ID") : null;
        // The bundle names are copied into a new list when present; otherwise null is passed to
        // the allowed check.
        vmBundleUniqueNames =
                mediaItem.getDescription().getExtras() != null && mediaItem.getDescription().getExtras()
                        .getStringArrayList(
                                "MEDIADESCRIPTION_EXTRA_BUNDLE_NAMES") != null ?
                        new ArrayList<>(
                                Objects.requireNonNull(mediaItem.getDescription().getExtras()
                                        .getStringArrayList(
                                                "MEDIADESCRIPTION_EXTRA_BUNDLE_NAMES")))
                        : null;
        final String vmMediaItemDescriptionTitle;
        if (mediaItem.getDescription().getTitle() != null) {
            vmMediaItemDescriptionTitle = mediaItem.getDescription().getTitle().toString();
        } else {
            if (LOG.isSevereEnabled()) {
                LOG.severe(
                        "vmMediaItemDescriptionCompat.getTitle() returned null...",
                        new Throwable());
            }
            vmMediaItemDescriptionTitle = null;
        }

        // Both ids are needed by checkAudioAllowed; without them the click is ignored without any
        // logging.
        if (vmTrackId == null || vmArtistId == null) {
            return;
        }

        if (LOG.isFineEnabled()) {
            new StringBuilder(
                    "calling checkAudioTrackPlaybackAllowed(), holder.mBundleUniqueNames: ").append(vmBundleUniqueNames);
        }
        final SubscriptionTier subscriptionTier =
                LanlaRixPlayerApplication.getInstance().checkAudioAllowed(
                        view,
                        vmArtistId,
                        vmTrackId,
                        vmMediaItemDescriptionTitle,
                        vmBundleUniqueNames);

        if (subscriptionTier == null) {
            // Playback of the track is not allowed.
            return;
        }

        if (subscriptionTier == SubscriptionTier.ANONYMOUS ||
                subscriptionTier == SubscriptionTier.REGISTERED) {
            // The user is on the free tier.
            LanlaRixPlayerApplication.getInstance().logItemEvent(
                    Analytics.AnalyticsEvent.free_tier_audio_played_not_subscribed, vmTrackId,
                    vmMediaItemDescriptionTitle);
        }

        // Tags the request source as a UI list click for the media session callback that handles
        // playFromMediaId.
        final Bundle extras = new Bundle();
        extras.putString(
                "MEDIA_SESSION_CALLBACK_EXTRA_KEY_REQUEST_SOURCE",
                "MEDIA_SESSION_CALLBACK_EXTRA_KEY_REQUEST_SOURCE_VALUE_UI_LIST_CLICK"
        );
        // Looked up on the activity; when it is null the failure is only logged and nothing plays.
        MediaControllerCompat mediaControllerCompat = MediaControllerCompat.getMediaController(UiUtils.findActivity(view));

        if (mediaControllerCompat != null) {
            mediaControllerCompat.getTransportControls().playFromMediaId(mediaItem.getMediaId(), extras);

        } else {
            if (LOG.isSevereEnabled()) {
                LOG.severe(
                        "onBackgroundClick()",
                        "called for contextualMediaId " + mediaItem.getMediaId() +
                                ", MediaControllerCompat.getMediaController() returned null." +
                                " Activity: " + UiUtils.findActivity(view),
                        new Throwable());
            }
        }
    }

    /**
     * Opens the detail screen for a track after checking that playback is allowed. The content is
     * loaded asynchronously, and navigation happens only when the hosting activity is a
     * MusicPlayerActivity.
     */
    public static void onTrackDetailsClick2(final View view,
                                            final MediaBrowserCompat.MediaItem mediaItem) {

        final String vmMediaId;
        vmMediaId = mediaItem.getDescription().getMediaId();
        final Integer vmTrackId = StringUtils.getTrackId(vmMediaId);
        final Integer vmArtistId = mediaItem.getDescription().getExtras() != null ?
                (int) mediaItem.getDescription().getExtras()
                        .getLong("MEDIADESCRIPTION_EXTRA_ARTIST_ID") : null;
        // Media ids containing __PLAYLIST__ are not parsed for an album, so for playlist tracks
        // the content lookup gets a null album id.
        final Integer vmAlbumId =
                vmMediaId != null && !vmMediaId.contains("__PLAYLIST__") ?
                        StringUtils.getAlbumId(vmMediaId)
                        : null;

        if (LOG.isFineEnabled()) {
            new StringBuilder("Artist ID: ").append(vmArtistId)
                    .append(", Track ID: ").append(vmTrackId)
                    .append(",  Album ID: ").append(vmAlbumId);
        }

        // Unlike the playback path, missing ids here are logged at severe level before returning.
        if (vmTrackId == null || vmArtistId == null) {
            LOG.severe2(
                    "onTrackDetailsClick(): Could not create FeedItemViewModel with " +
                            "artistId: '" + vmArtistId + "', and " +
                            "trackIdF: '" + vmTrackId + "'",
                    new Throwable());
            return;
        }

        final String vmMediaIdF = vmMediaId;
        final Integer vmArtistIdF = vmArtistId;
        final Integer vmTrackIdF = vmTrackId;
        final Integer vmAlbumIdF = vmAlbumId;

        // Track details are only requested when playback of the track is allowed.
        final boolean isCredentialsOK;
        // Without an extras bundle there are no bundle names, so access is refused outright
        // instead of being checked.
        if (mediaItem.getDescription().getExtras() != null) {
            String title = null;
            if (mediaItem.getDescription().getTitle() != null) {
                title = mediaItem.getDescription().getTitle().toString();
            }
            final ArrayList<String> bundleUniqueNames =
                    mediaItem.getDescription().getExtras()
                            .getStringArrayList("MEDIADESCRIPTION_EXTRA_BUNDLE_NAMES");
            // Only whether a tier came back matters here; the tier itself is not used.
            isCredentialsOK =
                    LanlaRixPlayerApplication.getInstance().checkAudioAllowed(
                            view,
                            vmArtistId,
                            vmTrackId,
                            title,
                            bundleUniqueNames)
                            != null;
        } else {
            isCredentialsOK = false;
        }

        if (!isCredentialsOK) {
            return;
        }

        final ActionBarCastActivity activity = UiUtils.findActivity(view);
        // The lookup is keyed by track id and album id; the artist id appears only in the error
        // log.
        final Observable<ContentArtistPair> obs =
                Content.getContentWithArtistRx(
                        LanlaRixPlayerApplication.getInstance(),
                        vmTrackIdF,
                        vmAlbumIdF);

        final Observer<ContentArtistPair> subscriber = new Observer<ContentArtistPair>() {

            @Override
            public void onCompleted() {
                // Nothing.
            }

            @Override
            public void onError(Throwable e) {
                LOG.severe2(
                        "onTrackDetailsClick().Subscriber.onError: " +
                                " Could not retrieve ContentWithArtist with" +
                                " trackIdF: " + vmTrackIdF +
                                ", albumId: " + vmAlbumIdF +
                                ", artistId: " + vmArtistIdF,
                        e
                );
            }

            @Override
            public void onNext(ContentArtistPair contentWithArtist) {
                openTrackDetails(contentWithArtist);
            }

            private void openTrackDetails(@NonNull ContentArtistPair contentWithArtist) {

                // For any other activity type the loaded content is ignored, so details never open
                // there.
                if (activity instanceof MusicPlayerActivity) {
                    final Content content = contentWithArtist.getContent();
                    final Long vmPublishDate;
                    // The release time is preferred; the creation time is the fallback when no
                    // release time is set.
                    if (content.getReleasedAt() != null) {
                        vmPublishDate = content.getReleasedAt();
                    } else {
                        vmPublishDate = content.getCreatedAt();
                    }
                    String vmMediaItemDescription = null;
                    if (mediaItem.getDescription().getIconUri() != null) {
                        vmMediaItemDescription = mediaItem.getDescription().getIconUri().toString();
                    }

                    // Boolean.TRUE is passed for the flag after the publish date. The album title
                    // is read from the extras bundle, which the credentials check above required
                    // to be present.
                    final FeedItemViewModel vm =
                            FeedItemViewModel.fromContent(
                                    view.getContext().getApplicationContext(),
                                    vmTrackIdF,
                                    content.getTitle(),
                                    vmMediaItemDescription,
                                    content.getContentType(),
                                    vmPublishDate,
                                    Boolean.TRUE,
                                    content.getBundleUniqueNames(),
                                    content.getCommentsEnabled(),
                                    content.getBodyHtml(),
                                    content.getSource(),
                                    content.getUrl(),
                                    content.getSubtitle(),
                                    mediaItem.getDescription().getExtras().getString(
                                            "MEDIADESCRIPTION_EXTRA_ALBUM_TITLE"),
                                    content.getCoverImageCaption(),
                                    content.getDuration(),
                                    content.getLyrics(),
                                    vmArtistIdF);
                    final NavController navController = Navigation.findNavController(view);
                    final NavDestination currentDestination = navController.getCurrentDestination();
                    // When the current screen's label is AlbumMediaBrowserFragment the
                    // audio-collection action is used; any other or unlabelled destination uses
                    // the albums-tracks action. Both actions receive the same title, media id,
                    // view model and item.
                    if (currentDestination != null
                            && currentDestination.getLabel() != null
                            && currentDestination.getLabel().equals(AlbumMediaBrowserFragment.class.getSimpleName())) {
                        navController.navigate(
                                ContentActions.actionAudioCollectionToContent(
                                        vm.getTitle(), vmMediaIdF, vm, mediaItem));
                    } else {
                        navController.navigate(
                                AlbumsTracksActions.actionAlbumsTracksToFeedItemDetail(
                                        vm.getTitle(), vmMediaIdF, vm, mediaItem));
                    }

                }
            }
        };

        // Subscribing starts the load: the query runs on the IO scheduler, and onNext, with its
        // navigation, runs on the Android main thread.
        obs
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Shares a feed item: its title and subtitle go out as plain text through the system chooser.
     */
    public static void onShareClick(final View view, final MediaBrowserCompat.MediaItem mediaItem) {
        // A null item is ignored.
        if (mediaItem == null) {
            return;
        }
        MediaDescriptionCompat description = mediaItem.getDescription();
        // With a subtitle the text is the title, a newline and the subtitle; otherwise
        // String.valueOf turns a null title into the text "null".
        String message = description.getSubtitle() != null
                ? description.getTitle() + "\n" + description.getSubtitle() : String.valueOf(description.getTitle());
        Intent sendIntent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, message).setType("text/plain");
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from the view's context even when that
        // context is not an activity.
        view.getContext().startActivity(Intent.createChooser(sendIntent, description.getTitle())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Gives a three-state answer: the stored flag when the key exists, or null when the extras
     * bundle or the key is absent, so callers can tell unknown from not favourite.
     */
    public static final Boolean isFavouriteFromDescription(MediaDescriptionCompat description) {
        Bundle bundle = description.getExtras();
        if (bundle != null) {
            // containsKey is checked because getBoolean on its own would report an absent key as
            // false.
            if (bundle.containsKey("MEDIADESCRIPTION_EXTRA_TRACK_IS_FAVOURITE")) {
                boolean favourite = bundle.getBoolean("MEDIADESCRIPTION_EXTRA_TRACK_IS_FAVOURITE");
                if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) {
                    new StringBuilder(
                            "description contains key MEDIADESCRIPTION_EXTRA_TRACK_IS_FAVOURITE: ")
                            .append(favourite);
                }
                return favourite;
            } else {
                if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) {
                }
            }
        } else {
            if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) {
            }
        }
        return null;
    }

    /**
     * Reads the rating stored under the standard metadata rating key; a rating yields its hasHeart
     * value, and no rating at all yields null.
     */
    public static final Boolean isFavouriteFromMetadata(MediaMetadataCompat metadata) {
        RatingCompat rating = metadata.getRating(
                "android.media.metadata.RATING"
        );
        if (rating != null) {
            final boolean hasHeart = rating.hasHeart();
            if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) {
                new StringBuilder("metadata has a rating, rating.hasHeart(): ").append(hasHeart);
            }
            return hasHeart;
        } else {
            if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) {
            }
        }
        return null;
    }

    /**
     * Shows the favourite icon when favourited is true and hides it when false, optionally playing
     * the favourite_in or favourite_out animation.
     */
    public static final void setFavouritedImage(
            @NonNull ImageView imageView,
            boolean favourited,
            boolean animate) {
        if (favourited) {

            if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) {
                new StringBuilder().append(AudioContentViewHolder.class.getSimpleName())
                        .append(".setFavouritedTrueImage()");
                new StringBuilder("called with favourited: ").append(favourited).append(", animate: ")
                        .append(animate).append(", setting imageView '").append(imageView)
                        .append("' to visible...");
            }

            // Visibility is set before the animation starts, so the in animation plays on a view
            // that is already visible.
            imageView.setVisibility(View.VISIBLE);

            if (animate) {
                // Use favouriting icon animation to change the icon when the user clicks on the
                // favourite icon.
                Animation favouritingAnimation = AnimationUtils.loadAnimation(
                        imageView.getContext(),
                        R.anim.favourite_in
                );
                imageView.setAnimation(favouritingAnimation);
                imageView.startAnimation(favouritingAnimation);

                if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) {
                    new StringBuilder().append(AudioContentViewHolder.class.getSimpleName())
                            .append(".setFavouritedTrueImage()");
                }
            }
        } else {
            if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) {
                new StringBuilder().append(AudioContentViewHolder.class.getSimpleName())
                        .append(".setFavouritedTrueImage()");
                new StringBuilder("called with favourited: ").append(favourited).append(", animate: ")
                        .append(animate).append(", setting imageView '").append(imageView)
                        .append("'to invisible...");
            }

            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when a track is unfavourited.
            imageView.setVisibility(View.INVISIBLE);

            if (animate) {
                // Use an animation to change the icon when the user clicks on the favourite icon.
                Animation favouritingAnimation = AnimationUtils.loadAnimation(
                        imageView.getContext(),
                        R.anim.favourite_out
                );
                // The out animation's duration is fixed at 300 ms here, overriding whatever the
                // resource declares; the in animation keeps its resource duration.
                favouritingAnimation.setDuration(300);
                imageView.setAnimation(favouritingAnimation);
                imageView.startAnimation(favouritingAnimation);
            }
        }
    }
}
