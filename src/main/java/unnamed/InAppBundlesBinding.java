/*
 * Declares the data-binding contract for the bundles tab layout. It holds the refresh container,
 * the content container, two bundle lists and two text views that the layout maps. It also holds
 * the variables the layout reads: two bundle LiveData lists, a repository, a click listener and an
 * enabled flag. Callers get an instance through inflate and then supply those variables through
 * the abstract setters. The generated subclass implements each setter by marking the affected
 * views dirty and asking for a rebind.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;

import java.util.List;
import androidx.databinding.DataBindingComponent;

public abstract class InAppBundlesBinding extends ViewDataBinding {

    /**
     * View references are assigned once by the constructor from the mapped layout and never change
     * afterwards.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final RecyclerView bundlesList;
    @NonNull
    public final RecyclerView otherBundlesList;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final TextView headerText;

    /**
     * Variables read during binding; they stay null until the matching setter runs, and the
     * subclass treats null as empty, absent or false.
     */
    protected LiveData<List<InAppPurchaseUtils.InAppBundleVM>> bundles;
    protected LiveData<List<InAppPurchaseUtils.InAppBundleVM>> otherBundles;
    protected BundleRepository viewModel;
    protected BundleRepository.BundleClickListener listener;
    protected Boolean enabled;

    protected InAppBundlesBinding(DataBindingComponent _bindingComponent, View _root, SwipeRefreshLayout refreshLayout,
                                  ConstraintLayout contentLayout, RecyclerView bundlesList, RecyclerView otherBundlesList,
                                  TextView emptyText, TextView headerText) {
        // The count 4 reserves the observable slots that the subclass uses with ids 0 to 3 for the
        // LiveData it watches.
        super(_bindingComponent, _root, 4);
        this.refreshLayout = refreshLayout;
        this.contentLayout = contentLayout;
        this.bundlesList = bundlesList;
        this.otherBundlesList = otherBundlesList;
        this.emptyText = emptyText;
        this.headerText = headerText;
    }

    public abstract void setBundles(LiveData<List<InAppPurchaseUtils.InAppBundleVM>> bundles);
    public abstract void setListener(BundleRepository.BundleClickListener listener);

    public abstract void setViewModel(BundleRepository viewModel);
    public abstract void setOtherBundles(LiveData<List<InAppPurchaseUtils.InAppBundleVM>> otherBundles);

    /**
     * Returns whatever the last setViewModel call stored, or null before that call.
     */
    public final BundleRepository getViewModel() {
        return this.viewModel;
    }

    public abstract void setEnabled(Boolean enabled);

    /**
     * Inflates with no parent and without attaching, so the caller must add getRoot() to its own
     * hierarchy; the default binding component is used.
     */
    @NonNull
    public static InAppBundlesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    private static InAppBundlesBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return ((InAppBundlesBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_tab_bundles, null, false, component));
    }
}
