/*
 * Ends the swipe-refresh spinner once the reloaded bundle list arrives. RefreshListener registers
 * one instance per refresh. The first onChanged call is only counted. The second stops the refresh
 * indicator on the listener's binding and detaches the observer, so later list updates never reach
 * the spinner through it.
 */
package com.lanlarix.android.player.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;

import java.util.List;

import unnamed.BundleRepository;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.Observer;

public final class BundlesListTabbedFragment$RefreshListener$AllBundlesObserver implements Observer {
    /**
     * Counts deliveries to this instance. It is never reset, and the observer removes itself on
     * the second one.
     */
    private int callCount;
    final BundleRepository bundleRepo;
    final BundlesListTabbedFragment$RefreshListener refreshListener;

    /**
     * LiveData hands values over as Object, so the cast assumes the repository publishes a list of
     * bundle view models.
     */
    @Override public void onChanged(Object o) {
        updateAfterFirstLoad((List) o);
    }

    // Skips the first emission; on the next one stops the refresh indicator and unregisters.
    private void updateAfterFirstLoad(List<InAppPurchaseUtils.InAppBundleVM> list) {
        this.callCount++;
        if (this.callCount > 1) {
            if (BundlesListTabbedFragment.getLogger().isFineEnabled()) {
                BundlesListTabbedFragment.getLogger();
                new StringBuilder("allBundlesVMs updated callCount ").append(this.callCount).append("!: '").append(list).append("' Calling swipeContainer.setRefreshing(false)...");
                new Throwable();
            }
            SwipeRefreshLayout swipeRefreshLayout = this.refreshListener.binding.refreshLayout;
            Intrinsics.checkExpressionValueIsNotNull(swipeRefreshLayout, "binding.bundlesSwipeContainer");
            swipeRefreshLayout.setRefreshing(false);
            // Detaches from the same LiveData that RefreshListener observed, so this instance acts
            // only once.
            BundleRepository.getAllBundleViewModels().removeObserver(this);
        }
    }

    BundlesListTabbedFragment$RefreshListener$AllBundlesObserver(BundleRepository bundleRepository, BundlesListTabbedFragment$RefreshListener bundlesListTabbedFragment$RefreshListener) {
        this.bundleRepo = bundleRepository;
        this.refreshListener = bundlesListTabbedFragment$RefreshListener;
    }
}
