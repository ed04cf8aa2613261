/*
 * Shows the bundles tab. onCreateView asks the shared BundleRepository to build the bundle list
 * view for the channel held in the playback LiveData. It then attaches a RefreshListener to the
 * swipe layout and tints the spinner in the channel's primary colour. Clicks on a bundle come back
 * through onBundleClick, which opens the store's subscription page for subscribed bundles and the
 * subscribe dialog for the rest. Every path that reads the channel assumes the playback LiveData
 * already holds a value.
 */
package com.lanlarix.android.player.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;

import java.util.HashMap;

import unnamed.ChannelWithColours;
import unnamed.InAppBundlesBinding;
import unnamed.BundleRepository;
import unnamed.MediaContentFragment;
import unnamed.UiUtils;
import unnamed.TaggedLogger;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

public final class BundlesListTabbedFragment extends MediaContentFragment implements BundleRepository.BundleClickListener {

    /**
     * Static and exposed by getLogger, so the refresh listener and its observer log under this
     * same tag.
     */
    private static final TaggedLogger logger = new TaggedLogger("BundlesListTabbedFragment");

    /**
     * Holds no state; the byte constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * isSubscribed is compared with Boolean.TRUE, so a null value counts as not subscribed and
     * leads to the subscribe dialog. A subscribed bundle without a product view model does
     * nothing.
     */
    @Override
    public final void onBundleClick(View view, InAppPurchaseUtils.InAppBundleVM bundleVM) {
        boolean fineEnabled = logger.isFineEnabled();
        if (fineEnabled) {
            StringBuilder stringBuilder = new StringBuilder("called with bundleUniqueName ");
            stringBuilder.append(bundleVM.getBundleUniqueName());
            stringBuilder.append(" with subscribed: ");
            stringBuilder.append(bundleVM.isSubscribed());
        }
        if (Intrinsics.areEqual(bundleVM.isSubscribed(), Boolean.TRUE)) {
            InAppPurchaseUtils.InAppProductVM productVM = bundleVM.getProductVM();
            if (productVM != null) {
                Context context = view.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "view.context");
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(applicationContext, "view.context.applicationContext");
                String packageName = applicationContext.getPackageName();

                // Builds the subscription-management address from the product's SKU and the app's
                // package name. For SKU gold and package a.b, the query reads
                // ?sku=gold&package=a.b.
                StringBuilder stringBuilder = new StringBuilder("https://play.google.com/store/account/subscriptions?sku=");
                stringBuilder.append(productVM.getSku());
                stringBuilder.append("&package=");
                stringBuilder.append(packageName);
                String uri = stringBuilder.toString();

                FragmentActivity activity = getActivity();
                // A fragment detached from its activity gets null here, and the click is dropped.
                if (activity != null) {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
                }
                return;
            }
        } else {
            NavController findNavController = NavHostFragment.findNavController(this);
            LiveData<ChannelWithColours> liveData = getPlaybackLiveData();
            Intrinsics.checkExpressionValueIsNotNull(liveData, "channelWithColours");
            // Throws if the LiveData holds no channel yet.
            Integer num = liveData.getValue().getChannel().id;
            Intrinsics.checkExpressionValueIsNotNull(num, "channelWithColours.value!!.channel.id");
            // The dialog is opened through this fragment's nav controller and receives the bundle
            // and the numeric channel id.
            SubscribeFragment.showSubscribeDialogAsync(findNavController, bundleVM, num.intValue());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // The view returned by super is discarded; only the root of the repository-built binding
        // is used.
        super.onCreateView(inflater, container, savedInstanceState);
        if (logger.isFineEnabled()) {
            StringBuilder stringBuilder = new StringBuilder("calling createBundlesListView(artistId: ");
            LiveData<ChannelWithColours> liveData = getPlaybackLiveData();
            Intrinsics.checkExpressionValueIsNotNull(liveData, "channelWithColours");
            stringBuilder.append(liveData.getValue().getChannel().id);
            stringBuilder.append(")...");
        }
        BundleRepository bundleRepository = BundleRepository.INSTANCE;
        LayoutInflater layoutInflater = getLayoutInflater();
        Intrinsics.checkExpressionValueIsNotNull(layoutInflater, "layoutInflater");
        LifecycleOwner lifecycleOwner2 = (LifecycleOwner) this;
        UiUtils.ActivitySource activitySource = new UiUtils.ActivitySource<>((Fragment)this);
        LiveData<ChannelWithColours> liveData2 = getPlaybackLiveData();
        Intrinsics.checkExpressionValueIsNotNull(liveData2, "channelWithColours");
        int intValue = liveData2.getValue().getChannel().id.intValue();
        // Passes this fragment as both the lifecycle owner and the bundle click listener, along
        // with the channel id from the playback LiveData. The remaining null and boolean arguments
        // are fixed for this tab.
        InAppBundlesBinding createBundlesView = bundleRepository.createBundlesView(layoutInflater, lifecycleOwner2, activitySource, intValue, null, true, this, false);
        if (createBundlesView != null) {
            // Each created view gets its own listener, bound to this binding.
            createBundlesView.refreshLayout.setOnRefreshListener(new BundlesListTabbedFragment$RefreshListener(this, createBundlesView));
            SwipeRefreshLayout swipeRefreshLayout = createBundlesView.refreshLayout;
            // setColorSchemeColors takes varargs, so a one-element array gives the spinner a
            // single colour, the channel's primary one.
            int[] iArr = new int[1];
            LiveData<ChannelWithColours> liveData3 = getPlaybackLiveData();
            Intrinsics.checkExpressionValueIsNotNull(liveData3, "channelWithColours");
            Integer num = liveData3.getValue().getColours().primaryColour;
            Intrinsics.checkExpressionValueIsNotNull(num, "channelWithColours.value!!.colours.primary");
            iArr[0] = num.intValue();
            swipeRefreshLayout.setColorSchemeColors(iArr);
        }
        // If the repository built no view, the fragment has no view, and later getView() calls
        // return null.
        if (createBundlesView != null) {
            return createBundlesView.getRoot();
        }
        return null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Lets the base class's toolbar menu handling (shouldShowSearch) apply to this tab.
        setHasOptionsMenu(true);
    }

    private HashMap cache;

    private void clearCache() {
        HashMap hashMap = this.cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Clears the cache after the base class tears down the view; a null cache is skipped.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    public static final TaggedLogger getLogger() {
        return logger;
    }

    /**
     * Tells the base class's menu handling that this tab has no search.
     */
    @Override
    public final boolean shouldShowSearch() {
        return false;
    }
}
