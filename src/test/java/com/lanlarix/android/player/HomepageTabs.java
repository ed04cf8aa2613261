/*
 * Finds and taps a channel homepage tab. button waits through MainLooper.await for the tab's media
 * ids in ChannelNavViewModel, then for the homepage view, and returns the clickable view with the
 * tab's title; tap clicks that view.
 */
package com.lanlarix.android.player;

import static com.lanlarix.android.player.BrowseTest.clickableWith;
import static com.lanlarix.android.player.MainLooper.await;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.lanlarix.android.player.ui.MusicPlayerActivity;

import unnamed.ChannelNavViewModel;

/** The channel homepage's tabs, as the tests tap them. */
final class HomepageTabs {
    private HomepageTabs() {
    }

    /** Taps the tab at the position, by its title, once its media id is there (before, a tap opens the list of pages). */
    static void tap(MusicPlayerActivity activity, int position, String title) throws Exception {
        button(activity, position, title).performClick();
    }

    /** The tab's button, once its media id is there. */
    static View button(MusicPlayerActivity activity, int position, String title) throws Exception {
        // The ViewModel comes from the activity's own provider, so it is the instance the homepage
        // fills.
        ChannelNavViewModel channel = new ViewModelProvider(activity).get(ChannelNavViewModel.class);
        // Checks getValue() for null first, as there are no nav items before they load;
        // get(position) throws if the list is shorter than the position.
        await(() -> channel.getNavItems().getValue() != null ? channel.getNavItems().getValue().get(position).getMediaIds().get() : null);
        return clickableWith(await(() -> activity.findViewById(R.id.fragment_homepage_view_5)), title);
    }
}
