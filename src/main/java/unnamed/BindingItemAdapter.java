/*
 * Adapts a list of items to RecyclerView rows through data binding. Both holder entry points,
 * onCreateViewHolder and createPagedViewHolder, go through createHolder, which asks createView to
 * inflate the layout that getItemViewTypeFor gives for the view type and wraps the resulting view
 * in a DataBindingViewHolder. When a row is bound, the superclass's bindItem hook narrows the
 * holder and item and hands the holder's binding to the subclass's bindBinding.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class BindingItemAdapter<T, VDB extends ViewDataBinding, ModelContext> extends ModelListAdapter {
    public BindingItemAdapter(List items) {
        super(items);
        // Runs after super(items), so the superclass constructor has already received the list
        // when a null is rejected here.
        Intrinsics.checkNotNullParameter(items, "items");
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same createHolder path as createPagedViewHolder, so both creation routes
        // produce a DataBindingViewHolder.
        return (RecyclerView.ViewHolder) (Object) createHolder(parent, viewType);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position, Object item, int viewType) {
        bindItem((PagedViewHolder<T, ModelContext>) holder, (T) item, viewType);
    }

    @Override
    public final PagedViewHolder createPagedViewHolder(ViewGroup parent, int viewType) { return (PagedViewHolder) (Object) createHolder(parent, viewType); }

    private DataBindingViewHolder<T, VDB, ModelContext> createHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflate the view, create the dataBinding, and pass it into a new DataBindingViewHolder.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Intrinsics.checkNotNullExpressionValue(inflater, "LayoutInflater.from(parent.getContext())");
        View view = (View) createView(parent, inflater, viewType);
        return new DataBindingViewHolder<T, VDB, ModelContext>(view,  viewType);
    }

    /**
     * Binds the provided item to this holder.
     */
    private void bindItem(PagedViewHolder<T, ModelContext> holder, T item, int pos) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        DataBindingViewHolder dataBindingHolder = ((DataBindingViewHolder) (Object) holder);
                // The holder must carry a binding; a null from getBinding() fails the check below
                // before bindBinding is reached.
                ViewDataBinding dataBinding = (ViewDataBinding) dataBindingHolder.getBinding();
                Intrinsics.checkNotNullExpressionValue(dataBinding, "dataBinding");
                this.bindBinding(item, pos, (VDB) dataBinding);
    }

    private View createView(ViewGroup parent, LayoutInflater inflater, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // A null layout id means the view type has no layout; the method then logs at severe level
        // and returns null instead of a view.
        Integer layoutId = getItemViewTypeFor(viewType);
        if (layoutId != null) {
            // The parent is passed for layout params only; attachToRoot stays false because
            // RecyclerView attaches item views itself.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, (ViewGroup) parent, false);
            Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate(\u2026 layoutId, parent, false)");
            // bestow the ViewHolder-like LifecycleOwner
            Context context = parent.getContext();
            // Only a context that is a LifecycleOwner gets set as the binding's lifecycle owner;
            // any other context leaves LiveData bindings without one.
            if (context instanceof LifecycleOwner) {
                if (BindingAdapterLogs.getLog().isFineEnabled()) {
                    BindingAdapterLogs.getLog();
                    String msg = "parent's context is a LifecycleOwner: " + parent.getClass().getSimpleName();
                }
                binding.setLifecycleOwner((LifecycleOwner) context);
            } else {
                if (BindingAdapterLogs.getLog().isFineEnabled()) {
                    BindingAdapterLogs.getLog();
                    String msg = "parent's context is not a LifecycleOwner: " + parent.getClass().getSimpleName() + ", context: " + context;
                }
            }
            return binding.getRoot();
        } else {
            if (this.getLog().isSevereEnabled()) {
                this.getLog().severe("createView()", "getLayoutForViewType(" + viewType + ") returned null - this: " + this);
            }
            return null;
        }
    }

    /**
     * Called when binding the dataBinding.
     */
    protected abstract void bindBinding(T item, int pos, VDB dataBinding);
}
