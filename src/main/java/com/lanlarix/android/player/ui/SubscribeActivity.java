package com.lanlarix.android.player.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import unnamed.LanlaRixBaseActivity;
import unnamed.TaggedLogger;

/**
 * Subscription activity
 */

public final class SubscribeActivity extends LanlaRixBaseActivity {

    /**
     * Tag includes the runtime simple class name.
     */
    private final TaggedLogger logger = new TaggedLogger(String.format("SubscribeActivity(%s)", this.getClass().getSimpleName()));

    public SubscribeActivity() {
        // layout and root view resource ids
        rootLayoutId = 2131623975;
        rootViewId = 2131427428;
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
}
