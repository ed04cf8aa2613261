/*
 * Main player screen: a mini-player activity whose content is driven by a Navigation graph, with
 * bottom tabs, a toolbar search that swaps in a search-results fragment, and hand-off to the
 * full-screen player. In onCreate it picks its layout ids, marks the application ready and
 * registered, and chooses the graph's start destination. Portal mode starts at the portal.
 * Otherwise it starts at the station for the application's subdomain, with the graph set once the
 * selected channel arrives. The selected-channel LiveData also supplies the toolbar title, the
 * "__ARTIST__" media id stored as subtitle, and the tab tint. Voice-search extras wait until the
 * root view is inflated.
 */
package com.lanlarix.android.player.ui;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;

import java.util.logging.Level;

import androidx.appcompat.app.ActionBar;
import unnamed.AppViewModelFactory;
import unnamed.ChannelNavViewModel;
import unnamed.ChannelWithColours;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.LogTags;
import unnamed.MediaBrowserFragment;
import unnamed.MediaContentFragment;
import unnamed.MiniPlayerBaseActivity;
import unnamed.MiniPlayerFragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import unnamed.SearchFragment;
import unnamed.StringUtils;
import unnamed.TaggedLogger;
import unnamed.VideoExoPlayerFragment;
import androidx.lifecycle.ViewModelProvider;

public final class MusicPlayerActivity extends MiniPlayerBaseActivity
        implements MediaContentFragment.MediaListener {
    private static final String TAG = LogTags.makeLogTag(MusicPlayerActivity.class);

    /**
     * Extras of a play-from-search intent, held until onRootViewInflated can pass them to the
     * media controller; cleared after that single use.
     */
    private Bundle pendingSearchExtras;

    /**
     * Action view of the search menu item, or null when the menu lacks that item; the close and
     * click handlers dereference it.
     */
    SearchView searchView;

    private final TaggedLogger log = new TaggedLogger(
            "MusicPlayerActivity(" + this.getClass().getSimpleName() + ")");

    /**
     * Null means nothing to unregister; unregisterReceiver2 resets it to null after unregistering.
     */
    private BroadcastReceiver receiver = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (log.isInfoEnabled()) {
            log.log(Level.INFO, "onCreate()", "onCreate() called, calling super.onCreate()...");
        }

        // These base-class fields are assigned before super.onCreate runs, so they are in place
        // for whatever it does with them.
        rootLayoutId = R.layout.activity_music_2;
        rootViewId = R.id.root_2;

        super.onCreate(savedInstanceState);

        // lay the content out behind the status and navigation bars
        View decorView = findViewById(rootViewId);
        int uiOptions = decorView.getSystemUiVisibility();
        // OR-ing keeps any flags already set; e.g. starting from none, the result is exactly these
        // three layout flags.
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        // Only on first creation, so a recreated activity, e.g. after rotation, does not launch
        // the full-screen player again.
        if (savedInstanceState == null) {
            startFullScreenIfRequested(getIntent());
        }

        LanlaRixPlayerApplication application = getPlayerApplication();
        application.setReady(true);
        getChannelViewModel(); // initialize view model

        // getIntent is non-null for a created activity, which matters because
        // storeVoiceSearchExtras dereferences it.
        storeVoiceSearchExtras(getIntent());

        application.registerActivity(this);

        getCurrentMetadata();
        if (log.isInfoEnabled()) {
            log.info("onCreate()", "done.");
        }
    }

    private void getCurrentMetadata() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // The same graph resource serves both modes; only the start destination, and when the
        // graph is set, differ.
        NavGraph navGraph = navController.getNavInflater().inflate(R.xml.navigation_portal_graph);
        if (!getPlayerApplication().isPortal()) {
            navGraph.setStartDestination(R.id.stationFragment);
            getChannelViewModel().selectChannel(getPlayerApplication().getSubdomain());
            // The observer fires for each selected-channel emission while this activity is at
            // least started, and updateToolbar receives the controller and graph it may still need
            // to set.
            getChannelViewModel().getSelectedChannelLiveData().observe(this, channel -> updateToolbar(navController, navGraph, channel));
        } else {
            navGraph.setStartDestination(R.id.portalFragment);
            navController.setGraph(navGraph);
        }
    }

    private void updateToolbar(NavController navController, NavGraph navGraph, ChannelWithColours channel) {
        if (channel == null) return;
        // The subtitle built here is later read back by channelMediaArgs as the media id for the
        // tracks and albums tabs.
        String artistId = StringUtils.applyPlaceholder("__ARTIST__", channel.getChannel().id.toString());
        this.getNavViewModel().setTitle(channel.getChannel().name);
        this.getNavViewModel().setSubtitle(artistId);
        // set once, when the first channel arrives: a later selection (a channel tapped in the
        // portal) keeps the back stack, so the portal's navigation to the homepage still applies
        if (navController.getCurrentDestination() == null) navController.setGraph(navGraph);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Called from onStart, so the observer and listener are attached again after every
        // stop/start cycle.
        setupBottomNavigation();
    }

    private void setupBottomNavigation() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomnavigation);
        getChannelViewModel().getSelectedChannelLiveData().observe(this, channel -> applyNavigationTint(bottomNavigationView, channel));
        bottomNavigationView.setOnNavigationItemSelectedListener(this::onBottomNavItemSelected);
    }

    private static void applyNavigationTint(BottomNavigationView bottomNavigationView, ChannelWithColours channel) {
        if (channel != null) {
            // One ColorStateList drives both icon and label colours, so selected and unselected
            // states follow the channel's colours together.
            ColorStateList colorFilter = channel.getColours().getColorStateList();
            bottomNavigationView.setItemIconTintList(colorFilter);
            bottomNavigationView.setItemTextColor(colorFilter);
        }
    }

    private boolean onBottomNavItemSelected(MenuItem item) {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Unknown ids navigate nowhere, yet returning true below still marks the item as selected.
        switch (item.getItemId()) {
            case R.id.navigation_tracks:
                navController.navigate(R.id.action_global_tracksFragment, channelMediaArgs());
                break;
            case R.id.navigation_albums:
                navController.navigate(R.id.action_global_albumsFragment, channelMediaArgs());
                break;
            case R.id.navigation_browse:
                // Browse takes no arguments, unlike the channel-scoped tracks and albums tabs.
                navController.navigate(R.id.action_global_browseFragment);
                break;
        }
        return true;
    }

    /** The tracks and albums tabs list the selected channel's media: its "__ARTIST__/<id>" id, the toolbar's subtitle. */
    private Bundle channelMediaArgs() {
        Bundle args = new Bundle();
        // Before any channel arrives the subtitle is null, so the destination gets an empty bundle
        // without contextualMediaId.
        if (getNavViewModel().getSubtitle() != null) args.putString("contextualMediaId", getNavViewModel().getSubtitle());
        return args;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_channel, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.mediaSearch);
        if (searchMenuItem != null) {
            if (LanlaRixPlayerApplication.searchLogger.isDebugEnabled()) {
                // Built only for the debug check and not written anywhere.
                new StringBuilder("getMusicPlayerViewModel().getSearchString(): ").append(getChannelViewModel().getSearchString().get());
            }
            searchMenuItem.setVisible(true);

            searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setOnCloseListener(this::onSearchClosed);
            searchView.setOnSearchClickListener(this::onSearchClick);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public final boolean onQueryTextSubmit(String query) {
                    // Only submitted queries reach the view model. Returning false lets SearchView
                    // run its default submit handling.
                    MusicPlayerActivity.this.getChannelViewModel().getSearchString().set(query);

                    return false;
                }

                @Override
                public final boolean onQueryTextChange(String newText) {
                    // Typing alone does not update the search string; only submit does.
                    return false;
                }
            });
        } else {
            searchView = null;
            if (LanlaRixPlayerApplication.searchLogger.isDebugEnabled()) {
            }
        }
        return true;
    }

    /** An item of menu_channel opens the destination of its id. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Falls back to default handling, e.g. the home/up item, while no graph is set or when the
        // item id is not a node of the graph; otherwise the menu id is used directly as a
        // destination id.
        if (navController.getCurrentDestination() == null || navController.getGraph().findNode(item.getItemId()) == null) {
            return super.onOptionsItemSelected(item);
        }
        navController.navigate(item.getItemId());
        return true;
    }

    private boolean onSearchClosed() {
        // Resets with an empty string rather than null before hiding the results.
        getChannelViewModel().getSearchString().set("");
        searchView.setFocusable(false);
        searchView.clearFocus();
        connectToMediaBrowserIfNeeded2();
        // Returning false keeps SearchView's default close behaviour of clearing and collapsing
        // the field.
        return false;
    }

    private void onSearchClick(View v) {
        if (LanlaRixPlayerApplication.searchLogger.isDebugEnabled()) {
            new StringBuilder("clicked with mediaId: ").append(getChannelViewModel().getCurrentChannelName());
        }
        // Results are shown first, then the field takes focus so typing goes to it.
        showSearchResults(true);
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();
    }

    /**
     * Expects the toolbar menu to hold mediaSearch. It hides the results and collapses that search
     * view, iconifying it only if it is still expanded.
     */
    public final void connectToMediaBrowserIfNeeded2() {
        showSearchResults(false);
        SearchView actionView = (SearchView) toolbar.getMenu().findItem(R.id.mediaSearch).getActionView();
        actionView.onActionViewCollapsed();
        if (!actionView.isIconified()) {
            actionView.setIconified(true);
        }

    }

    private void showSearchResults(boolean visible) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment searchFrag = fragmentManager.findFragmentByTag("FRAGMENT_TAG_SEARCH_RESULTS");
        boolean fragmentNotInstantiated = true;
        if (searchFrag != null) {
            fragmentNotInstantiated = !searchFrag.isAdded();
        }

        // configurationShift means a transaction is needed. Cases: visible and no fragment adds a
        // new one; visible and already added does nothing; visible but found not added re-adds
        // that instance; hidden and found removes it; hidden and none does nothing.
        boolean configurationShift = true;
        if (visible) {
            configurationShift = fragmentNotInstantiated;
        } else if (searchFrag == null) {
            configurationShift = false;
        }

        if (configurationShift) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            if (!visible) {
                fragmentTransaction.remove(searchFrag);
            } else {
                if (searchFrag == null) {
                    searchFrag = new SearchFragment();
                }
                fragmentTransaction.add(R.id.playback_controller_container, searchFrag, "FRAGMENT_TAG_SEARCH_RESULTS");
            }
            // commit is asynchronous, so a findFragmentByTag call right after may not see the
            // change yet.
            fragmentTransaction.commit();
        }

        // Visibility is toggled whether or not a transaction ran; the bottom navigation is always
        // the inverse of the results container.
        ViewGroup rootView = findViewById(R.id.playback_controller_container);
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
            findViewById(R.id.bottomnavigation).setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onStop() {
        if (log.isVerboseEnabled()) {
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
            new StringBuilder("changing configurations, current orientation: ")
                    .append(getResources().getConfiguration().orientation == 2 ? "landscape" : "portrait").append(".");
        }

        // The local receiver is dropped before the base class stops.
        unregisterReceiver2();

        super.onStop();
        if (log.isVerboseEnabled()) {
            new StringBuilder("changing configurations, current orientation: ")
                    .append(getResources().getConfiguration().orientation == 2 ? "landscape" : "portrait").append(".");
        }
    }

    @Override
    public final void onMediaItemSelected(MediaBrowserCompat.MediaItem item) {
        if (log.isDebugEnabled()) {
            new StringBuilder("item mediaId: ").append(item.getMediaId()).append(", item.isPlayable(): ").append(item.isPlayable())
                    .append(", item.isBrowsable(): ").append(item.isBrowsable());
        }

        // Playable items are played by media id through the transport controls; browsable ones
        // fall through with no action here.
        if (item.isPlayable()) {
            if (log.isErrorEnabled()) {
                log.error("onBrowsableMediaItemSelected()",
                        "how was a playable mediaId selected in a list, should have been intercepted by TrackViewHelper. item mediaId: "
                        + item.getMediaId() + ", item.isPlayable(): " + item.isPlayable() + ", item.isBrowsable(): " + item.isBrowsable(),
                        new Throwable());
            }
            getMediaControllerCompat().getTransportControls().playFromMediaId(item.getMediaId(), null);
            return;
        }
        Object[] logArgs = {"Ignoring MediaItem that is neither browsable nor playable: mediaId=", item.getMediaId()};
    }

    @Override
    public final void setToolbarTitle(CharSequence title) {
        if (log.isDebugEnabled()) {
            new StringBuilder("Setting toolbar title to: '").append((Object) title).append("'");
        }

        if (title == null) {
            // A null title falls back to the application name.
            title = this.getString(R.string.app_name);
        }

        this.setTitle(title);
    }

    @Override
    public final void setSupportActionBar(ActionBar toolbar) {
        // With no action bar, no destination listener is registered and the up control is never
        // updated.
        if (null == toolbar) {
            return;
        }

        MusicPlayerActivity outerThis = this;
        // The listener runs on every destination change and recomputes the up/home state for the
        // new destination.
        Navigation.findNavController(this, R.id.nav_host_fragment).addOnDestinationChangedListener(
                (controller, destination, bundle) ->
                        outerThis.updateNavigationState(toolbar, controller, destination, bundle));

    }

    private void updateNavigationState(ActionBar toolbar, NavController controller, NavDestination destination, Bundle bundle) {
        // One flag drives both the up arrow and the home button.
        boolean enableDrawer = isTopLevelDestination(destination.getId());
        toolbar.setDisplayHomeAsUpEnabled(enableDrawer);
        toolbar.setHomeButtonEnabled(enableDrawer);
    }

    private static boolean isTopLevelDestination(int destinationId) {
        // E.g. stationFragment in non-portal mode gives false (no up control), while in portal
        // mode it gives true; every other destination always gives true.
        if (destinationId == R.id.stationFragment || destinationId == R.id.portalFragment) {
            return LanlaRixPlayerApplication.getInstance().isPortal();
        }
        return true;
    }


    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (fragmentCommitLog.isDebugEnabled()) {
            new Throwable();
        }
        Object[] logArgs = {"onNewIntent, intent=" + intent};

        // Voice extras are captured before the full-screen check, as in onCreate.
        storeVoiceSearchExtras(intent);
        startFullScreenIfRequested(intent);
    }

    private void startFullScreenIfRequested(Intent intent) {
        // Requires the extra to be true; the media description bundle is forwarded as is, possibly
        // null.
        if (intent != null && intent.getBooleanExtra("com.lanlarix.android.player.EXTRA_START_FULLSCREEN", false)) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing full-screen player, clearing activities
            // above it and delivering the intent through onNewIntent, rather than stacking a
            // second copy.
            Intent fullScreenIntent = new Intent(this, FullScreenPlayerActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("com.lanlarix.android.player.EXTRA_CURRENT_MEDIA_DESCRIPTION_BUNDLE",
                            (Bundle) intent.getParcelableExtra("com.lanlarix.android.player.EXTRA_CURRENT_MEDIA_DESCRIPTION_BUNDLE"));
            startActivity(fullScreenIntent);
        }
    }

    private void storeVoiceSearchExtras(Intent intent) {
        // Check if this was started from a "play from search" intent.
        if (intent.getAction() != null && intent.getAction().equals(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)) {
            // Replaces any earlier pending extras; other actions leave the pending extras
            // untouched.
            pendingSearchExtras = intent.getExtras();
            if (log.isDebugEnabled()) {
                new StringBuilder("Starting from voice search query=").append(pendingSearchExtras.getString(SearchManager.QUERY));
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back handling priority: leave fullscreen video, else close search results, else normal
        // back navigation.
        if (VideoExoPlayerFragment.isVideoFullscreen(MusicPlayerActivity.this)) {
            VideoExoPlayerFragment videoExoPlayerFragment = VideoExoPlayerFragment.findVideoFragment(MusicPlayerActivity.this);
            if (videoExoPlayerFragment != null) {
                if (log.isDebugEnabled()) {
                    new StringBuilder("VideoExoPlayerFragment.isFullScreen() returned true, VideoExoPlayerFragment.findInstance() returned: ")
                            .append(videoExoPlayerFragment);
                }
                videoExoPlayerFragment.onFullscreenToggle();
                return;
            }
            if (log.isErrorEnabled()) {
                log.error("onBackPressed()", "VideoExoPlayerFragment.isFullScreen() returned true but VideoExoPlayerFragment.findInstance() returned null.", new Throwable());
            }
        }
        Fragment searchFrag = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_SEARCH_RESULTS");
        if (searchFrag != null) {
            connectToMediaBrowserIfNeeded2();
            return;
        }
        NavDestination destination = Navigation.findNavController(this, R.id.nav_host_fragment).getCurrentDestination();
        // 0 when there is no current destination, which matches neither tab below.
        int destinationId = destination == null ? 0 : destination.getId();

        boolean atTracksTab = destinationId == R.id.tracksFragment;
        boolean atAlbumsTab = destinationId == R.id.albumFragment;

        // The tab checks above read the destination before this call, because going back changes
        // the current destination.
        super.onBackPressed();
        if (atTracksTab || atAlbumsTab) {
            BottomNavigationView bottomNavigationView = findViewById(R.id.bottomnavigation);
            // Leaving the tracks or albums screen reselects the tracks tab; setSelectedItemId also
            // invokes onBottomNavItemSelected, which navigates to the tracks destination.
            bottomNavigationView.setSelectedItemId(R.id.navigation_tracks);
        }
        // Any error view is hidden after going back.
        if (null != errorView) {
            errorView.setVisibility(View.GONE);
        }
    }

    private MediaBrowserFragment findMainBrowserFragment() {
        MediaBrowserFragment browserFragment = MediaBrowserFragment.find(this);
        return browserFragment;
    }

    @Override
    public final void onRootViewInflated() {
        super.onRootViewInflated();

        // Sends the queued voice search once the root view exists, then clears it so it plays only
        // once.
        if (null != pendingSearchExtras) {
            String query = pendingSearchExtras.getString(SearchManager.QUERY);
            getMediaControllerCompat().getTransportControls().playFromSearch(query, pendingSearchExtras);
            pendingSearchExtras = null;
        }
    }

    @Override
    public final void onConnectionChanged(boolean connected, boolean userInitiated) {
        super.onConnectionChanged(connected, userInitiated);
        findMainBrowserFragment();
    }

    @Override
    public final void hideMiniPlayer(MiniPlayerFragment miniPlayerFragment, boolean animate) {
        super.hideMiniPlayer(miniPlayerFragment, animate);
        MediaBrowserFragment browserFragment = findMainBrowserFragment();

        if (miniPlayerLog.isDebugEnabled()) {
            new StringBuilder("called, mainBrowserFragment: ").append(browserFragment);
        }
    }


    private void unregisterReceiver2() {
        // Fetched on each call; unregisters only if a receiver is recorded.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.getApplicationContext());
        if (receiver != null) {
            if (LanlaRixPlayerApplication.localBroadcastLogger.isDebugEnabled()) {
                new StringBuilder("BroadcastReceiver unregistered: ").append(receiver);
            }
            localBroadcastManager.unregisterReceiver(receiver);
            receiver = null;
        } else {
            if (LanlaRixPlayerApplication.localBroadcastLogger.isDebugEnabled()) {
            }
        }
    }

    public final ChannelNavViewModel getNavViewModel() {
        // A new factory is built on each call, but ViewModelProvider returns the
        // ChannelNavViewModel already stored for this activity, so title and subtitle persist
        // across calls.
        AppViewModelFactory viewModelProviderFactory = new AppViewModelFactory(getPlayerApplication());
        return new ViewModelProvider(this, viewModelProviderFactory).get(ChannelNavViewModel.class);
    }

}
