/*
 * Lists the WEB pages of the current channel's LIST tab and opens a tapped page in a child
 * WebViewFragment. The item list is rebuilt from application tab data, once when the view is
 * created and again when a LifecycleAwareObserver receives a subscription or authentication
 * change. hasLockedItems is recomputed alongside every list update and drives getItemVisibility.
 * Tapping a locked item goes to the application's content access check instead of opening the
 * page.
 */
package com.lanlarix.android.player.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.config.model.Group;
import com.lanlarix.android.player.config.model.ListItem;
import com.lanlarix.android.player.config.model.Tab;
import com.lanlarix.android.player.config.model.TabType;
import com.lanlarix.kit.database.model.Artist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import kotlin.jvm.functions.Function1;
import unnamed.ChannelWithColours;
import unnamed.LanlaRixBaseFragment;
import kotlin.collections.CollectionsKt;
import androidx.fragment.app.FragmentTransaction;
import rx.functions.Func1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import unnamed.ListOfPagesBinding;
import rx.Observable;
import rx.schedulers.Schedulers;
import unnamed.TaggedLogger;
import kotlin.Unit;
import unnamed.WebViewFragment;

public final class ListOfPagesFragment extends LanlaRixBaseFragment {

    public static final Companion Companion = new Companion((byte) 0);
    private static final TaggedLogger logger = new TaggedLogger(Companion);

    private ListOfPagesBinding binding;
    private boolean hasLockedItems = true;
    private HashMap viewCache;

    /**
     * Static bridge used by the lifecycle callback to refresh the list.
     */
    public static final void onLoggedInChanged(final ListOfPagesFragment listOfPagesFragment) {
        listOfPagesFragment.refreshItems();
    }

    /**
     * Flattens the items of every group in the channel's LIST tab and keeps only those of type
     * WEB. Example: groups [[a WEB, b LIST], [c WEB]] give [a, c]. With no tab, no groups, or an
     * empty group list, the result is an empty list. Throws when the playback LiveData has no
     * value.
     */
    private final List<ListItem> getWebItems() {
        TabType tabType = TabType.LIST;
        LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
        Intrinsics.checkExpressionValueIsNotNull(channelWithColours, "channelWithColours");
        ChannelWithColours value = channelWithColours.getValue();
        if (value == null) {
            Intrinsics.throwNpe();
        }
        Integer num = value.getChannel().id;
        Intrinsics.checkExpressionValueIsNotNull(num, "channelWithColours.value!!.channel.id");
        List<Group> groups = null;

        Tab tab = findTab(tabType, num.intValue());
        if (tab != null) {
            groups = tab.getGroups();
        }

        List<Group> listData = groups;
        if (!(listData == null || listData.isEmpty())) {
            Iterable<Group> groupsIterable = listData;
            List<ListItem> webItems = new ArrayList();
            for (Group groupItems : groupsIterable) {
                CollectionsKt.addAll(webItems, groupItems.getItems());
            }
            Iterable allItems = webItems;
            Collection destination = new ArrayList();
            for (Object element : allItems) {
                if (((ListItem) element).getType() == TabType.WEB) {
                    destination.add(element);
                }
            }
            List filteredItems = (List) destination;

            if (logger.isFineEnabled()) {
               new StringBuilder("webItems: ").append(filteredItems);
            }
            return filteredItems;
        }

        return CollectionsKt.emptyList();
    }



    /**
     * Returns the first tab of the given type for the channel, or null when the application has no
     * tabs for it or none match.
     */
    private static Tab findTab(TabType tabType, int channelId) {
        List<Tab> artistTabs = LanlaRixPlayerApplication.getInstance().getTabs(channelId);
        if (artistTabs == null) {
            return null;
        }

        for (Tab item : artistTabs) {
            if (item.getType() == tabType) {
                return item;
            }

        }
        return null;

    }

    /**
     * An item counts as locked only when getLocked() is Boolean true; a null value is treated as
     * unlocked.
     */
    private static boolean hasLockedItem(List<ListItem> items) {
        Object found = null;
        for (ListItem element : items) {
            if (Intrinsics.areEqual(element.getLocked(), (Object) (Boolean) true)) {
                found = element;
                break;
            }
        }
        return found != null;
    }

    private final void refreshItems() {
        // A late emission after onDestroyView finds binding null and is ignored.
        if (this.binding == null) return;

        List<ListItem> items = getWebItems();
        if (logger.isFineEnabled()) {
            StringBuilder append = new StringBuilder().append("binding is set, updating items with: ");
            append.append(items);
        }

        ListOfPagesBinding listOfPagesBinding = this.binding;
        if (listOfPagesBinding == null) {
            Intrinsics.throwNpe();

        }
        listOfPagesBinding.setItems(items);

        // Updated together with the items so the visibility rule matches the list that was just
        // set.
        this.hasLockedItems = hasLockedItem(items);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lifecycle lifecycle = getLifecycle();
        Intrinsics.checkExpressionValueIsNotNull(lifecycle, "lifecycle");

        // The emitted integer is ignored; any emission, including the 0 mapped from auth events,
        // just triggers a refresh.
        final class LoggedInChangedCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object value) {
                ((Number) value).intValue();
                notifyLoggedInChanged();
                return Unit.INSTANCE;
            }

            private void notifyLoggedInChanged() {
                onLoggedInChanged(ListOfPagesFragment.this);
            }

            LoggedInChangedCallback() {
                super(1);
            }
        }
        final Function1 callback = new LoggedInChangedCallback();

        LifecycleAwareObserver observer = new LifecycleAwareObserver<Integer>(lifecycle, callback) {
            @Override
            public void onActivated() {
                LanlaRixPlayerApplication lanlaRixPlayerApplication = getApp();
                Intrinsics.checkExpressionValueIsNotNull(lanlaRixPlayerApplication, "lanlaRixPlayerApplication");
                Observable userChannelSubscriptionChanges =
                        lanlaRixPlayerApplication.getUserChannelSubscriptionChanged();

                LanlaRixPlayerApplication application = getApp();
                Intrinsics.checkExpressionValueIsNotNull(application, "lanlaRixPlayerApplication");

                // Auth events are mapped to 0 so both streams can merge into one Integer
                // subscriber. The callback unboxes its value with intValue(), so the item
                // must not be null.
                userChannelSubscriptionChanges.mergeWith(application.getAuthStateChanged()
                        .map(new Func1<Object, Object>() {
                            @Override
                            public Object call(Object object) {
                                return 0;
                            }
                        }))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriber());
            }
        };

        // Registering the observer lets start and stop events subscribe and unsubscribe it.
        // startObserving only arms it, since the lifecycle is not yet started in onCreate.
        getLifecycle().addObserver((LifecycleObserver) observer);
        observer.startObserving();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent container; the list is filled immediately rather than waiting
        // for the first stream emission.
        this.binding = ListOfPagesBinding.inflate(inflater);
        List<ListItem> items = getWebItems();
        if (logger.isFineEnabled()) {
            StringBuilder append = new StringBuilder();
            append.append("user logged in: ").append(getApp().hasAuthToken()).append(", creating view with webItems: ");
            append.append(items);

        }
        ListOfPagesBinding listOfPagesBinding = this.binding;
        if (listOfPagesBinding == null) {
            Intrinsics.throwNpe();
        }
        listOfPagesBinding.setItems(items);
        this.hasLockedItems = hasLockedItem(items);
        ListOfPagesBinding listOfPagesBinding2 = this.binding;
        if (listOfPagesBinding2 == null) {
            Intrinsics.throwNpe();
        }
        listOfPagesBinding2.setHandler(this);
        ListOfPagesBinding listOfPagesBinding3 = this.binding;
        if (listOfPagesBinding3 == null) {
            Intrinsics.throwNpe();
        }
        return listOfPagesBinding3.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Nulled before the superclass teardown so refreshItems stops touching this view.
        this.binding = null;
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * A locked item only triggers the content access check for the current channel, and its result
     * is not used. An unlocked WEB item opens its URL in a WebViewFragment. An unlocked item of
     * any other type does nothing.
     */
    public final void onItemClick(View v, ListItem item) {
        LanlaRixBaseFragment baseFragment;
        Intrinsics.checkParameterIsNotNull(v, "v");
        Intrinsics.checkParameterIsNotNull(item, "item");
        if (logger.isFineEnabled()) {
            StringBuilder append = new StringBuilder();
            append.append("clicked item: ");
            append.append(item);
        }
        if (Intrinsics.areEqual(item.getLocked(), (Object) (Boolean) true)) {
            LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
            Intrinsics.checkExpressionValueIsNotNull(channelWithColours, "channelWithColours");
            ChannelWithColours value = channelWithColours.getValue();
            if (value == null) {
                Intrinsics.throwNpe();
            }
            Artist artist = value.getChannel();

            getApp().getContentAccessType(v, artist.id);


        } else {
            baseFragment = null;
            if (item.getType() == TabType.WEB) {
                if (logger.isFineEnabled()) {
                    StringBuilder append3 = new StringBuilder();
                    append3.append("item type is 'WEB', constructing WebViewFragment with url: '");
                    append3.append(item.getUrl());
                    append3.append('\'');
                }
                WebViewFragment webViewFragment = new WebViewFragment();
                LanlaRixBaseFragment.putStringArg(webViewFragment, "ARG_WEBVIEW_URL", item.getUrl());
                baseFragment = webViewFragment;
            }
            if (baseFragment != null) {

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                Intrinsics.checkExpressionValueIsNotNull(transaction, "childFragmentManager.beginTransaction()");
                // Layout direction 1 is right-to-left, where the page slides in from the left;
                // otherwise from the right. 0 means no exit animation.
                if (Build.VERSION.SDK_INT >= 17 && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
                    transaction.setCustomAnimations(R.anim.slide_in_left, 0);
                } else {
                    transaction.setCustomAnimations(R.anim.slide_in_right, 0);
                }

                // Added over the list rather than replacing it, and pushed onto the back stack, so
                // Back removes the web page and shows the list again.
                transaction
                        .add(R.id.container, (Fragment) baseFragment, "LIST_OF_PAGES_FRAGMENT_CHILD_FRAGMENT")
                        .addToBackStack("webview").commit();
            }
        }
    }

    /**
     * Returns 8 (GONE) when the list has no locked item at all. Otherwise a locked item gets 0
     * (VISIBLE) and others get 4 (INVISIBLE), which still takes up layout space.
     */
    public final int getItemVisibility(ListItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        if (!this.hasLockedItems) {
            return 8;
        } else if (Intrinsics.areEqual(item.getLocked(), (Object) (Boolean) true)) {
            return 0;
        } else {
            return 4;
        }
    }

    private void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
