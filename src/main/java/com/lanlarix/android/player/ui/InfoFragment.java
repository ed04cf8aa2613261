/*
 * Shows the current channel's info page and can embed a promo video player as a child fragment.
 * The channel comes from the playback LiveData. onCreate reads its name for the header, the view
 * observer pushes each new value into the binding, and the video methods read the value current at
 * call time. A click goes to findVideoFragment, which picks a source: a DASH URL built from
 * promoVideoUrl, a YouTube ID, or the raw welcome URL. createFragmentForSource then reuses or
 * builds the player, and showVideoFragment attaches it. The tag FRAGMENT_TAG_VIDEO is the shared
 * state that links findListener, createFragmentForSource and showVideoFragment.
 */
package com.lanlarix.android.player.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.lanlarix.android.player.R;
import com.lanlarix.kit.database.model.Artist;

import java.util.HashMap;

import unnamed.ActionBarCastActivity;
import unnamed.ChannelWithColours;
import unnamed.ArtistInfoBinding;
import unnamed.MiniPlayerHostHolder;
import unnamed.YouTubeVideoFragment;
import unnamed.VideoExoPlayerFragment;
import unnamed.FullscreenableHost;
import unnamed.StringExtKt;
import unnamed.TaggedLogger;
import unnamed.DownloadHelper;
import unnamed.SyncManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

public final class InfoFragment extends MiniPlayerHostHolder implements FullscreenableHost {

    private HashMap _$_findViewCache;
    private final TaggedLogger logger = new TaggedLogger(getClass().getSimpleName());

    /**
     * Static accessor so the anonymous observer in onCreateView can reach the instance logger.
     */
    public static final TaggedLogger getLogger(InfoFragment fragment) {
        return fragment.logger;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the playback LiveData must already hold a value when the fragment is
        // created, otherwise Intrinsics.throwNpe throws before headerText is set.
        LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
        Intrinsics.checkExpressionValueIsNotNull(channelWithColours, "channelWithColours");
        ChannelWithColours value = channelWithColours.getValue();
        if (value == null) {
            Intrinsics.throwNpe();
        }
        headerText = value.getChannel().name;
    }

    @Override
    public void onResume() {
        super.onResume();
        applyFullscreenOnResume();
        setBottomBarVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // The inner observer below captures this binding, so each new channel value updates this
        // view's artist and colours.
        final ArtistInfoBinding binding = ArtistInfoBinding.inflate(inflater, container);
        Intrinsics.checkExpressionValueIsNotNull(binding, "FragmentInfoBinding.infl\u2026flater, container, false)");
        // Bound to the view lifecycle owner rather than the fragment, so updates stop after
        // onDestroyView and a new observer is registered each time the view is recreated.
        getPlaybackLiveData().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object value) {
                applyChannel((ChannelWithColours) value);
            }

            private void applyChannel(ChannelWithColours params) {
                if (InfoFragment.getLogger(InfoFragment.this).isFineEnabled()) {
                    InfoFragment.getLogger(InfoFragment.this);
                    new StringBuilder("view created with artist: ").append(params.getChannel());
                }
                binding.setArtist(params.getChannel());
                binding.setViewState(params.getColours());
            }
        });
        binding.setHandler(this);
        TextView textView = binding.titleView;
        Intrinsics.checkExpressionValueIsNotNull(textView, "binding.tvInformation");
        // LinkMovementMethod makes links inside the title text clickable; without it spans would
        // render but not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return binding.getRoot();
    }

    /**
     * Returns promoVideoCoverImageUrl when it is non-null and StringExtKt.nullIfEmpty keeps it.
     * Otherwise it falls back to welcomeVideoURLString, which may itself be null. Like onCreate,
     * this throws if the LiveData holds no value.
     */
    public final String getCoverImageUrl() {
        LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
        Intrinsics.checkExpressionValueIsNotNull(channelWithColours, "channelWithColours");
        ChannelWithColours value = channelWithColours.getValue();
        if (value == null) {
            Intrinsics.throwNpe();
        }
        Artist artist = value.getChannel();
        String str = artist.promoVideoCoverImageUrl;
        if (str != null) {
            String coverImageUrl = StringExtKt.nullIfEmpty(str);
            if (coverImageUrl != null) {
                return coverImageUrl;
            }
        }

        String welcomeVideoURLString = artist.welcomeVideoURLString;
        return welcomeVideoURLString;
    }

    /**
     * Always passes forceRecreate as true and discards the returned fragment; the player appears
     * through showVideoFragment as a side effect.
     */
    public final void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        findVideoFragment(true, Boolean.FALSE, true);
    }

    /**
     * Returns the child fragment currently tagged FRAGMENT_TAG_VIDEO, or null when none is
     * attached.
     */
    public final Fragment findListener() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "childFragmentManager");
        return fragmentManager.findFragmentByTag("FRAGMENT_TAG_VIDEO");
    }

    @Override
    public Fragment findVideoFragment(boolean forceUnmute, Boolean lowerVolume, boolean forceRecreate) {
        LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
        Intrinsics.checkExpressionValueIsNotNull(channelWithColours, "channelWithColours");
        ChannelWithColours value = channelWithColours.getValue();
        Artist artist;
        if (value != null) {
            artist = value.getChannel();
        } else {
            artist = null;
        }
        if (this.logger.isFineEnabled()) {
            new StringBuilder("called. artist: ").append(artist);
        }
        if (artist != null) {
            String source = artist.promoVideoUrl;
            // z is reused. It can only still be false when execution reaches the welcome-URL
            // check, because a true value returns above.
            boolean z = false;
            if (!(source == null || source.length() <= 0)) {
                z = true;
            }
            // The DASH manifest's URL: the ".mpd" suffix on a copy, so the shared Artist keeps its
            // own URL for the next tap.
            if (z) {
                if (this.logger.isFineEnabled()) {
                    new StringBuilder("artist's promoVideoUrl is set, appending '.mpd': ").append(artist.promoVideoUrl);
                }
                StringBuilder append3 = new StringBuilder().append(artist.promoVideoUrl);
                append3.append(".mpd");
                String str = append3.toString();
                return createFragmentForSource("lanlarix", str, forceRecreate);
            }
            if (this.logger.isFineEnabled()) {
                new StringBuilder("artist's promoVideoUrl is not set, using welcomeVideoURLString: ")
                        .append(artist.welcomeVideoURLString);
            }
            String welcomeVideoURLString = artist.welcomeVideoURLString;
            String welcomeUrl = welcomeVideoURLString;
            if (welcomeUrl != null && !StringsKt.isBlank(welcomeUrl)) {
                z = true;
            }
            if (!z) {
                return null;
            }
            String videoId = SyncManager.extractYoutubeVideoId(welcomeVideoURLString);
            if (videoId != null) {
                return createFragmentForSource("youtube", videoId, forceRecreate);
            }
            return createFragmentForSource("lanlarix", welcomeVideoURLString, forceRecreate);
        }
        return null;
    }


    /**
     * Returns null without touching fragments when the streaming availability check for this
     * forceRecreate value is anything but OK. If a tagged video fragment already exists, it is
     * returned as is and source and url are not applied to it.
     */
    private final Fragment createFragmentForSource(String source, String url, boolean forceRecreate) {
        if (this.logger.isFineEnabled()) {
            new StringBuilder("called with source '").append(source).append('\'');
        }
        if (VideoExoPlayerFragment.getVideoStreamingAvailability(getApp(), forceRecreate) != DownloadHelper.DownloadDisallowedReason.OK) {
            return null;
        }
        Fragment fragment = findListener();
        if (fragment == null) {
            // String switch on hashCode, with equals guarding against collisions; any source other
            // than "lanlarix" or "youtube" yields null.
            switch (source.hashCode()) {
                case -1609551469:
                    if (source.equals("lanlarix")) {
                        // The exo player is created with keepVideoFullscreen false, so it starts
                        // out of fullscreen.
                        fragment = createExoPlayerFragment(url, false);
                        break;
                    }
                    fragment = null;
                    break;
                case -991745245:
                    if (source.equals("youtube")) {
                        fragment = createYouTubeFragment(url);
                        break;
                    }
                    fragment = null;
                    break;
                default:
                    fragment = null;
                    break;
            }
            if (fragment != null) {
                showVideoFragment(fragment);
            }
        } else if (this.logger.isFineEnabled()) {
            new StringBuilder("video fragment already exists: ").append(fragment);
        }
        return fragment;
    }

    /**
     * Removes any fragment already holding the tag before adding the new one, so at most one child
     * carries FRAGMENT_TAG_VIDEO. The two commits are queued on the same manager and run in order,
     * removal first.
     */
    private final void showVideoFragment(Fragment fragment) {
        if (this.logger.isFineEnabled()) {
            StringBuilder append = new StringBuilder("setting VideoFragment in containerViewId '");
            append.append(R.id.fragment_container);
            append.append("' using transaction.add(): ");
            append.append(fragment);
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "childFragmentManager");
        Fragment existingFragment = fragmentManager.findFragmentByTag("FRAGMENT_TAG_VIDEO");
        if (existingFragment != null) {
            fragmentManager.beginTransaction().remove(existingFragment).commit();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager.beginTransaction()");
        transaction.add(R.id.fragment_container, fragment, "FRAGMENT_TAG_VIDEO");
        transaction.commit();
    }

    /**
     * Configures the YouTube player to autoplay the given ID and to start out of fullscreen.
     */
    private static Fragment createYouTubeFragment(String youtubeId) {
        YouTubeVideoFragment fragment = YouTubeVideoFragment.newInstance();
        fragment.setYouTubeId(youtubeId);
        fragment.setAutoplay(true);
        fragment.setFullscreen(false);
        Intrinsics.checkExpressionValueIsNotNull(fragment, "fragment");
        return fragment;
    }

    /**
     * A null keepVideoFullscreen leaves the fragment's fullscreen setting untouched; only a
     * non-null value is applied.
     */
    private final Fragment createExoPlayerFragment(String videoPublicUrl, Boolean keepVideoFullscreen) {
        VideoExoPlayerFragment fragment = new VideoExoPlayerFragment();
        fragment.setPublicUrl(videoPublicUrl);
        // 0.5625 equals 9/16.
        fragment.setRatio(Float.valueOf(0.5625f));
        fragment.setArgumentAutoPlay(true);
        LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
        Intrinsics.checkExpressionValueIsNotNull(channelWithColours, "channelWithColours");
        ChannelWithColours value = channelWithColours.getValue();
        String str = null;
        if (value != null) {
            Artist channel = value.getChannel();
            if (channel != null) {
                str = channel.name;
            }
        }
        // The title is the channel name plus " promo video", for example "Band" becomes "Band
        // promo video". The name is read null-safely here, unlike onCreate.
        fragment.setVideoTitle(Intrinsics.stringPlus(str, " promo video"));
        if (keepVideoFullscreen != null) {
            fragment.setFullscreen(keepVideoFullscreen.booleanValue());
        }
        if (this.logger.isFineEnabled()) {
            new StringBuilder("returning new VideoExoPlayerFragment instance: ").append(fragment);
        }
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void restoreSystemUi() {
        putBooleanArg("ARG_VIDEO_AUTOPLAY", false);
    }

    @Override
    public final ActionBarCastActivity getHostActivity() {
        ActionBarCastActivity actionBarCastActivity = super.getHostActivity();
        Intrinsics.checkExpressionValueIsNotNull(actionBarCastActivity, "super.getActionBarCastActivity()");
        return actionBarCastActivity;
    }

    private void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public boolean shouldShowSearch() {
        return false;
    }
}
