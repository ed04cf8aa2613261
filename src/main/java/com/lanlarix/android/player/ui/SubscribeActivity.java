package com.lanlarix.android.player.ui;

import com.lanlarix.android.player.R;
import android.os.Bundle;

import android.support.v4.media.MediaBrowserCompat;

import androidx.appcompat.app.ActionBar;
import unnamed.LanlaRixBaseActivity;
import unnamed.MediaContentFragment;
import unnamed.TaggedLogger;

/**
 * Subscription activity
 */

public final class SubscribeActivity extends LanlaRixBaseActivity implements MediaContentFragment.MediaListener {

    /**
     * Tag includes the runtime simple class name.
     */
    private final TaggedLogger logger = new TaggedLogger(String.format("SubscribeActivity(%s)", this.getClass().getSimpleName()));

    public SubscribeActivity() {
        // layout and root view resource ids
        rootLayoutId = R.layout.activity_subscribe;
        rootViewId = R.id.subscribe_root;
    }

    @Override
    public final void setSupportActionBar(ActionBar actionBarHost) {
        // The title is set even when no action bar host is given.
        this.setTitle("Subscribe");
        // A null host is allowed; only the up and home buttons are skipped.
        if (actionBarHost != null) {
            actionBarHost.setDisplayHomeAsUpEnabled(true);
            actionBarHost.setHomeButtonEnabled(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new SubscribeFragment is added on every onCreate, including after a restore from
        // savedInstanceState.
        // The navigation arguments (productDetails, skipExistingReceiptValidation) come as extras.
        SubscribeFragment fragment = new SubscribeFragment();
        fragment.setArguments(getIntent().getExtras());
        this.getFragmentManagerCompat().beginTransaction()
                .add(rootViewId, fragment)
                .commit();

    }

    // The hosted SubscribeFragment is a media fragment whose listener is its activity; this screen
    // lists bundles and plans only, so it browses no media.

    @Override
    public final void onMediaItemSelected(MediaBrowserCompat.MediaItem item) {
    }

    @Override
    public final void setToolbarTitle(CharSequence title) {
        setTitle(title);
    }

    @Override
    public final MediaBrowserCompat getPlaybackBrowser() {
        return null;
    }

    @Override
    public final MediaBrowserCompat getMediaBrowser() {
        return null;
    }
}
