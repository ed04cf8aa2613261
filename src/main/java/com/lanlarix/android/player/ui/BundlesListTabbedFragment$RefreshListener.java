/*
 * Handles a pull-to-refresh on the bundles list. When the view and view model exist and the device
 * is online, it records the current channel id in the repository and starts a reload of bundle
 * view models for that channel. It then attaches an AllBundlesObserver, which stops the spinner
 * once the reload emits. Offline, it stops the spinner at once and shows a short toast.
 */
package com.lanlarix.android.player.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;

import unnamed.ChannelWithColours;
import unnamed.InAppBundlesBinding;
import unnamed.BundleRepository;
import unnamed.UiUtils;
import unnamed.RestApiClient;
import kotlin.jvm.internal.Intrinsics;

final class BundlesListTabbedFragment$RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final InAppBundlesBinding binding;
    final BundlesListTabbedFragment fragment;

    @Override public void onRefresh() {
        // A null view means the fragment's view was destroyed, so the binding and the view
        // lifecycle owner cannot be used and the refresh is ignored.
        if (this.fragment.getView() != null) {
            BundleRepository viewModel = this.binding.getViewModel();
            // Without a view model on the binding, nothing is reloaded and the spinner is not
            // touched here.
            if (viewModel != null) {
                LanlaRixPlayerApplication instance = LanlaRixPlayerApplication.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(instance, "LanlaRixPlayerApplicatio\u2026paPassPlayerApplication()");
                RestApiClient.NetworkStatus networkStatus = instance.getInternetAvailabilityChecker2();
                Intrinsics.checkExpressionValueIsNotNull(networkStatus, "internetAvailabilityChecker");
                if (networkStatus.isInternetAvailable3()) {
                    LiveData channelWithColours = this.fragment.getPlaybackLiveData();
                    Intrinsics.checkExpressionValueIsNotNull(channelWithColours, "channelWithColours");
                    // getValue() must be non-null: the playback LiveData has to hold a channel
                    // before a refresh, or this throws.
                    BundleRepository.setCurrentArtistId(((ChannelWithColours) channelWithColours.getValue()).getChannel().id);
                    if (BundlesListTabbedFragment.getLogger().isFineEnabled()) {
                        BundlesListTabbedFragment.getLogger();
                    }
                    Context requireContext = this.fragment.requireContext();
                    Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
                    Context applicationContext = requireContext.getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(applicationContext, "requireContext().applicationContext");
                    Context context = applicationContext;
                    UiUtils.ActivitySource mediaPlayerServiceSource = new UiUtils.ActivitySource<>((Fragment) this.fragment);
                    LiveData channelWithColours3 = this.fragment.getPlaybackLiveData();
                    Intrinsics.checkExpressionValueIsNotNull(channelWithColours3, "channelWithColours");
                    // Unboxing the channel id means a null id throws a NullPointerException before
                    // the load starts.
                    BundleRepository.loadBundleViewModels(context, mediaPlayerServiceSource, ((Integer) ((ChannelWithColours) channelWithColours3.getValue()).getChannel().id).intValue(), false);
                    // Observing with the view lifecycle owner drops the observer if the view is
                    // destroyed before the reload emits.
                    BundleRepository.getAllBundleViewModels().observe(this.fragment.getViewLifecycleOwner(), new BundlesListTabbedFragment$RefreshListener$AllBundlesObserver(viewModel, this));
                    return;
                }
                if (BundlesListTabbedFragment.getLogger().isFineEnabled()) {
                    BundlesListTabbedFragment.getLogger();
                }
                SwipeRefreshLayout swipeRefreshLayout = this.binding.refreshLayout;
                Intrinsics.checkExpressionValueIsNotNull(swipeRefreshLayout, "binding.bundlesSwipeContainer");
                // Stopped directly, because no reload will run to end the spinner.
                swipeRefreshLayout.setRefreshing(false);
                Context requireContext2 = this.fragment.requireContext();
                Intrinsics.checkExpressionValueIsNotNull(requireContext2, "requireContext()");
                // A duration of 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(requireContext2.getApplicationContext(), R.string.error_msg_internet_not_connected_try_again, 0).show();
            }
        }
    }

    /**
     * Binding and fragment are fixed per created view, and onCreateView makes a new listener for
     * each binding.
     */
    BundlesListTabbedFragment$RefreshListener(BundlesListTabbedFragment bundlesListTabbedFragment, InAppBundlesBinding inAppBundlesBinding) {
        this.fragment = bundlesListTabbedFragment;
        this.binding = inAppBundlesBinding;
    }
}
