/*
 * Implements the bundles-tab binding by tracking in a bit mask which inputs changed, then
 * recomputing in executeBindings only the views those bits affect. Setters and LiveData callbacks
 * routed through onFieldChange OR bits into dirtyFlags and request a rebind. executeBindings takes
 * and clears the mask and reads the current LiveData values. From them it derives the visibility
 * of the progress bar, error message, content container, secondary group and empty text, and it
 * feeds both lists to Bindings.setEntriesAdapter. The loading and error LiveData come from static
 * BundleRepository accessors but are only consulted when a repository has been set.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;

import java.util.List;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

public final class InAppBundlesBindingImpl extends InAppBundlesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only the refresh layout and header text are looked up by id, into slots 8 and 9; the
        // remaining views are located by their binding tags into slots 0 to 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_layout, 8);
        sViewsWithIds.put(R.id.header_text, 9);
    }

    /**
     * Views the layout binds that the base class does not expose.
     */
    @NonNull
    private final FrameLayout progressFrame;
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final TextView messageText;
    @NonNull
    private final Group purchaseGroup;

    /**
     * Bit meanings, from the setters and callbacks: 0x1 loading LiveData changed, 0x2 bundles, 0x4
     * other bundles, 0x8 error-message LiveData changed, 0x10 repository, 0x20 enabled, 0x40
     * listener, 0x80 full invalidation. Higher bits exist only in the local copy inside
     * executeBindings, where they record which branch a derived value took. Starting at -1 marks
     * everything dirty until invalidateAll replaces it.
     */
    private long dirtyFlags = -1L;

    public InAppBundlesBindingImpl(DataBindingComponent component, @NonNull View root) {
        // mapBindings gathers the 10 views of the inflated layout into an array indexed by slot.
        this(component, root, mapBindings(component, root, 10, sIncludes, sViewsWithIds));
    }

    private InAppBundlesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (SwipeRefreshLayout) bindings[8], (ConstraintLayout) bindings[3],
                (RecyclerView) bindings[5], (RecyclerView) bindings[7], (TextView) bindings[4],
                (TextView) bindings[9]);
        // Each mapped view's tag is cleared once it has been picked up, while setRootTag stores
        // this binding on the root so it can be found again from the view.
        this.contentLayout.setTag(null);
        this.progressFrame = (FrameLayout) bindings[0];
        this.progressFrame.setTag(null);
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.messageText = (TextView) bindings[2];
        this.messageText.setTag(null);
        this.purchaseGroup = (Group) bindings[6];
        this.purchaseGroup.setTag(null);
        this.bundlesList.setTag(null);
        this.otherBundlesList.setTag(null);
        this.emptyText.setTag(null);
        this.setRootTag(root);
        // Forces a first full bind so every view gets an initial state.
        this.invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x80 is part of every mask executeBindings tests, so this bit alone makes the next
            // pass rebind all views; it overwrites any bits already pending.
            this.dirtyFlags = 0x80L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit means executeBindings still has work to do.
            if (this.dirtyFlags == 0L) {
                return false;
            }

            return true;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        // Each id equals the one the matching setter passes to notifyPropertyChanged (73 is 0x49,
        // 85 is 0x55, 8, 26 is 0x1a, 77 is 0x4d); an unknown id returns false to report that this
        // binding has no such variable.
        if (73 == variableId) {
            this.setBundles((LiveData<List<InAppPurchaseUtils.InAppBundleVM>>) value);
        }
        else if (85 == variableId) {
            this.setViewModel((BundleRepository) value);
        }
        else if (8 == variableId) {
            this.setEnabled((Boolean) value);
        }
        else if (26 == variableId) {
            this.setOtherBundles((LiveData<List<InAppPurchaseUtils.InAppBundleVM>>) value);
        }
        else if (77 == variableId) {
            this.setListener((BundleRepository.BundleClickListener) value);
        }
        else {
            return false;
        }

        return true;
    }

    @Override
    public final void setBundles(LiveData<List<InAppPurchaseUtils.InAppBundleVM>> bundles) {
        // Registering under slot 1 makes later value changes of this LiveData arrive through
        // onFieldChange, which sets the same 0x2 bit as this setter.
        this.updateLiveDataRegistration(1, bundles);
        this.bundles = bundles;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(0x49);
        super.requestRebind();
    }

    @Override
    public final void setViewModel(BundleRepository viewModel) {
        // The repository object itself is not observed; only its static loading and error LiveData
        // are, and executeBindings registers those.
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x10L;
        }
        this.notifyPropertyChanged(0x55);
        super.requestRebind();
    }

    @Override
    public final void setEnabled(Boolean enabled) {
        // A plain value that is not observed, so changing it requires calling this setter again.
        this.enabled = enabled;
        synchronized (this) {
            this.dirtyFlags |= 0x20L;
        }
        this.notifyPropertyChanged(0x8);
        super.requestRebind();
    }

    @Override
    public final void setOtherBundles(LiveData<List<InAppPurchaseUtils.InAppBundleVM>> otherBundles) {
        // Slot 2 mirrors setBundles for the secondary list, using bit 0x4.
        this.updateLiveDataRegistration(2, otherBundles);
        this.otherBundles = otherBundles;
        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(0x1a);
        super.requestRebind();
    }

    @Override
    public final void setListener(BundleRepository.BundleClickListener listener) {
        // The listener only feeds the two list adapters, so bit 0x40 appears only in the list
        // masks 0xC2 and 0xC4.
        this.listener = listener;
        synchronized (this) {
            this.dirtyFlags |= 0x40L;
        }
        this.notifyPropertyChanged(0x4d);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int id, Object object, int index) {
        switch (id) {
            case 0: {
                return this.onChangeViewModel(index);
            }
            case 1: {
                return this.onChangeBundles(index);
            }
            case 2: {
                return this.onChangeOtherBundles(index);
            }
            case 3: {
                return this.onChangeEnabled(index);
            }
            default: {
                return false;
            }
        }
    }

    private boolean onChangeViewModel(int index) {
        // Only property index 0 is treated as a change; any other index is ignored.
        if (index == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBundles(int index) {
        if (index == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeOtherBundles(int index) {
        if (index == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEnabled(int index) {
        if (index == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // The mask is copied and cleared under the lock, so a setter that runs during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Variables are read once into locals so the whole pass works from one consistent set.
        LiveData<List<InAppPurchaseUtils.InAppBundleVM>> bundles = this.bundles;
        BundleRepository viewModel = this.viewModel;
        Boolean enabled = this.enabled;
        LiveData<List<InAppPurchaseUtils.InAppBundleVM>> otherBundles = this.otherBundles;
        BundleRepository.BundleClickListener listener = this.listener;
        String message = null;
        List<InAppPurchaseUtils.InAppBundleVM> bundlesValue;
        boolean hasBundlesValue;
        List<InAppPurchaseUtils.InAppBundleVM> otherBundlesValue;
        // 0xF6 covers every input the list values depend on. Under 0x82 (invalidate or bundles)
        // the code also records whether the bundles value is present, setting 0x800 for non-null
        // and 0x400 for null; that bit later decides whether its size is checked.
        if ((dirtyFlags & 0xF6L) != 0L) {
            if ((dirtyFlags & 0xC2L) != 0L) {
                if (bundles != null) {
                    bundlesValue = bundles.getValue();
                }
                else {
                    bundlesValue = null;
                }

                if ((dirtyFlags & 0x82L) != 0L) {
                    hasBundlesValue = bundlesValue != null;
                    if ((dirtyFlags & 0x82L) != 0L) {
                        if (hasBundlesValue) {
                            dirtyFlags |= 0x800L;
                        }
                        else {
                            dirtyFlags |= 0x400L;
                        }
                    }
                }
                else {
                    hasBundlesValue = false;
                }
            }
            else {
                bundlesValue = null;
                hasBundlesValue = false;
            }

            // The other-bundles value is read here only when its list or the listener may need
            // updating; otherwise it is null and may be read again below for the group visibility.
            if ((dirtyFlags & 0xC4L) != 0L && otherBundles != null) {
                otherBundlesValue = otherBundles.getValue();
            }
            else {
                otherBundlesValue = null;
            }
        }
        else {
            bundlesValue = null;
            otherBundlesValue = null;
            hasBundlesValue = false;
        }

        MutableLiveData<Boolean> isLoadingHolder;
        Boolean isLoading;
        boolean hasMessage;
        int progressBarVisibility;
        if ((dirtyFlags & 0xBFL) != 0L) {
            // 0x91 means invalidate, repository or loading change. With no repository, slot 0 is
            // registered with null, so isLoading stays null and unboxes to false.
            if ((dirtyFlags & 0x91L) != 0L) {
                if (viewModel != null) {
                    isLoadingHolder = BundleRepository.getIsLoading();
                }
                else {
                    isLoadingHolder = null;
                }

                this.updateLiveDataRegistration(0, isLoadingHolder);
                if (isLoadingHolder != null) {
                    isLoading = isLoadingHolder.getValue();
                }
                else {
                    isLoading = null;
                }

                boolean loading = ViewDataBinding.safeUnbox(isLoading);
                if ((dirtyFlags & 0x91L) != 0L) {
                    if (loading) {
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
                }

                // 0 and 8 are View.VISIBLE and View.GONE, so the spinner shows only while loading
                // is true.
                progressBarVisibility = loading ? 0 : 8;
            }
            else {
                isLoadingHolder = null;
                isLoading = null;
                progressBarVisibility = 0;
            }

            // 0x99 adds the error-message change bit; the message LiveData goes into slot 3, so
            // its updates reach onChangeEnabled, which sets 0x8.
            if ((dirtyFlags & 0x99L) != 0L) {
                MutableLiveData<String> messageHolder;
                if (viewModel != null) {
                    messageHolder = BundleRepository.getErrorMessage();
                }
                else {
                    messageHolder = null;
                }

                this.updateLiveDataRegistration(3, messageHolder);
                if (messageHolder != null) {
                    message = messageHolder.getValue();
                }

                hasMessage = message != null;
                if ((dirtyFlags & 0x99L) != 0L) {
                    if (hasMessage) {
                        dirtyFlags |= 0x20000L;
                    }
                    else {
                        dirtyFlags |= 0x10000L;
                    }
                }
            }
            else {
                message = null;
                hasMessage = false;
            }
        }
        else {
            message = null;
            isLoadingHolder = null;
            isLoading = null;
            progressBarVisibility = 0;
            hasMessage = false;
        }

        boolean enabledValue;
        int containerVisibility;
        // 0xB6 means invalidate, repository, enabled or either list. The content container is
        // VISIBLE only when a repository is set and BundleRepository.hasBundles reports content
        // for the two lists and the flag, with a null enabled unboxing to false; bit 0x200000
        // records enabled as true for the secondary group below.
        if ((dirtyFlags & 0xB6L) != 0L) {
            enabledValue = ViewDataBinding.safeUnbox(enabled);
            if ((dirtyFlags & 0xA4L) != 0L) {
                if (enabledValue) {
                    dirtyFlags |= 0x200000L;
                }
                else {
                    dirtyFlags |= 0x100000L;
                }
            }

            boolean hasContent;
            if (viewModel != null) {
                hasContent = BundleRepository.hasBundles(bundles, otherBundles, enabledValue);
            }
            else {
                hasContent = false;
            }

            if ((dirtyFlags & 0xB6L) != 0L) {
                if (hasContent) {
                    dirtyFlags |= 0x80000L;
                }
                else {
                    dirtyFlags |= 0x40000L;
                }
            }

            containerVisibility = hasContent ? 0 : 8;
        }
        else {
            containerVisibility = 0;
            enabledValue = false;
        }

        boolean hasOtherContent;
        // The other list's size is checked only when enabled is true: a value of three items gives
        // hasOtherContent true, while a null value or an empty list gives false.
        if ((dirtyFlags & 0x200000L) != 0L) {
            if (otherBundles != null) {
                otherBundlesValue = otherBundles.getValue();
            }

            hasOtherContent = (otherBundlesValue != null ? otherBundlesValue.size() : 0) > 0;
        }
        else {
            hasOtherContent = false;
        }

        boolean hasBundleItems;
        // The item count is taken only when the bundles value was found non-null, which bit 0x800
        // records.
        if ((dirtyFlags & 0x800L) != 0L) {
            hasBundleItems = (bundlesValue != null ? bundlesValue.size() : 0) > 0;
        }
        else {
            hasBundleItems = false;
        }

        // Bit 0x20000 means the message was non-null; an empty string still counts as no text.
        boolean hasMessageText = (dirtyFlags & 0x20000L) != 0L && (message != null ? message.length() : 0) > 0;

        int textVisibilityFinal;
        // The empty-state text shows only when the bundles value exists but is empty. An empty
        // list gives hasBundlesValue true and hasBundleItems false, so the result is 0 (visible);
        // a two-item list or a null value gives 8 (gone). Without either 0x82 bit the value stays
        // 0 and is never applied.
        if ((dirtyFlags & 0x82L) != 0L) {
            if (!hasBundlesValue) {
                hasBundleItems = false;
            }

            if ((dirtyFlags & 0x82L) != 0L) {
                if (hasBundleItems) {
                    dirtyFlags |= 0x800000L;
                }
                else {
                    dirtyFlags |= 0x400000L;
                }
            }

            textVisibilityFinal = hasBundlesValue && !hasBundleItems ? 0 : 8;
        }
        else {
            textVisibilityFinal = 0;
        }

        if ((dirtyFlags & 0x99L) != 0L) {
            if (!hasMessage) {
                hasMessageText = false;
            }

            if ((dirtyFlags & 0x99L) != 0L) {
                if (hasMessageText) {
                    dirtyFlags |= 0x2000000L;
                }
                else {
                    dirtyFlags |= 0x1000000L;
                }
            }
        }
        else {
            hasMessageText = false;
        }

        int groupVisibility;
        // The secondary group is visible only when enabled is true and the other list has items;
        // in every other case it is gone.
        if ((dirtyFlags & 0xA4L) != 0L) {
            if (!enabledValue) {
                hasOtherContent = false;
            }

            if ((dirtyFlags & 0xA4L) != 0L) {
                if (hasOtherContent) {
                    dirtyFlags |= 0x2000L;
                }
                else {
                    dirtyFlags |= 0x1000L;
                }
            }

            groupVisibility = hasOtherContent ? 0 : 8;
        }
        else {
            groupVisibility = 0;
        }

        int textVisibility;
        boolean showMessage;
        // The message may only show while nothing is loading, so when there is message text the
        // loading value is fetched and unboxed again and showMessage becomes its negation.
        if ((dirtyFlags & 0x2000000L) != 0L) {
            if (viewModel != null) {
                isLoadingHolder = BundleRepository.getIsLoading();
            }
            textVisibility = 0;

            this.updateLiveDataRegistration(0, isLoadingHolder);
            if (isLoadingHolder != null) {
                isLoading = isLoadingHolder.getValue();
            }

            boolean loading = ViewDataBinding.safeUnbox(isLoading);
            if ((dirtyFlags & 0x91L) != 0L) {
                if (loading) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }

            showMessage = !loading;
        }
        else {
            textVisibility = 0;
            showMessage = false;
        }

        // Final message visibility is visible only for a non-empty message with loading false. A
        // one-character message while loading gives 8; the same message after loading ends gives
        // 0.
        if ((dirtyFlags & 0x99L) != 0L) {
            if (!hasMessageText) {
                showMessage = false;
            }

            if ((dirtyFlags & 0x99L) != 0L) {
                if (showMessage) {
                    dirtyFlags |= 0x8000L;
                }
                else {
                    dirtyFlags |= 0x4000L;
                }
            }

            textVisibility = showMessage ? 0 : 8;
        }

        // Each view is touched only when a bit affecting it is set, so a change to an unrelated
        // input leaves it as it was.
        if ((dirtyFlags & 0xB6L) != 0L) {
            this.contentLayout.setVisibility(containerVisibility);
        }

        if ((dirtyFlags & 0x91L) != 0L) {
            this.progressBar.setVisibility(progressBarVisibility);
        }

        // The text uses 0x98, which lacks the loading bit, because a loading change alone affects
        // only the visibility.
        if ((dirtyFlags & 0x98L) != 0L) {
            TextViewBindingAdapter.setText(this.messageText, message);
        }

        if ((dirtyFlags & 0x99L) != 0L) {
            this.messageText.setVisibility(textVisibility);
        }

        if ((dirtyFlags & 0xA4L) != 0L) {
            this.purchaseGroup.setVisibility(groupVisibility);
        }

        // Both lists use the same item layout and listener, so a listener change rebuilds both
        // adapters; a null LiveData or value is passed through as null.
        if ((dirtyFlags & 0xC2L) != 0L) {
            Bindings.setEntriesAdapter(this.bundlesList, bundlesValue, R.layout.item_bundle, listener);
        }

        if ((dirtyFlags & 0xC4L) != 0L) {
            Bindings.setEntriesAdapter(this.otherBundlesList, otherBundlesValue, R.layout.item_bundle, listener);
        }

        if ((dirtyFlags & 0x82L) != 0L) {
            this.emptyText.setVisibility(textVisibilityFinal);
        }
    }
}
