/*
 * Binds each paged item to a data-binding object. onBindItemViewHolder takes the item at the
 * position, casts the holder to DataBindingViewHolder to reach its binding, and passes both to the
 * subclass's bindModel. newViewHolder builds holders through createHolder, which subclasses may
 * override to build holders differently.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import java.util.Map;

public abstract class BindingModelAdapter<Response, SourceModel, VM extends Parcelable, ModelContext, VDB extends ViewDataBinding>
        extends PagedRxAdapterBase<Response, SourceModel, VM, ModelContext>
{
    protected abstract void bindModel(VM model, VDB binding);

    @Override
    protected final void onBindItemViewHolder(PagedViewHolder<VM, ModelContext> holder, int position)
    {
        VM model = getItem(position);
        // The cast holds only while createHolder and newViewHolder return DataBindingViewHolder
        // instances; any other holder type makes this line throw ClassCastException.
        VDB binding = ((DataBindingViewHolder<VM, VDB, ?>)holder).getBinding();
        bindModel(model, binding);
    }

    protected DataBindingViewHolder<VM, VDB, ModelContext> createHolder(final View view, final int viewType)
    {
        return new DataBindingViewHolder<>(view, viewType);
    }

    @Override
    protected PagedViewHolder newViewHolder(@NonNull View view, int viewType)
    {
        DataBindingViewHolder<VM, VDB, ModelContext> result = createHolder(view, viewType);
        return result;
    }

    /**
     * Every argument is passed unchanged to PagedRxAdapterBase.
     */
    public BindingModelAdapter(final String viewItemClassName, Map extraItems, Integer loadingIndicatorViewType, @IdRes Integer loadingIndicatorButtonId, @IdRes Integer errorViewId, Integer loadingIndicatorTextViewId, Integer loadingIndicatorImageViewId, ModelContext modelContext, Bundle savedInstanceState)
    {
        super(viewItemClassName, extraItems, loadingIndicatorViewType, loadingIndicatorButtonId, errorViewId, loadingIndicatorTextViewId, loadingIndicatorImageViewId, modelContext, savedInstanceState);
    }
}
