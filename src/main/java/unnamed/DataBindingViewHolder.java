/*
 * Holds a ViewDataBinding together with its item view. One constructor gets the binding from an
 * already inflated view through DataBindingUtil.bind; the other takes an existing binding and uses
 * its root as the item view.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public final class DataBindingViewHolder<VM, VDB extends ViewDataBinding, ModelContext> extends PagedViewHolder<VM, ModelContext>
{
    protected  VDB                 binding;
    public final VDB getBinding()
    {
        return binding;
    }

    private final TaggedLogger log = new TaggedLogger(this);

    public DataBindingViewHolder(View view, int viewType)
    {
        super(view, viewType);
        if(log.isFineEnabled())
            new StringBuilder("getting binding from view: ").append(view);
        VDB binding = DataBindingUtil.bind(view);
        this.binding = binding;
    }

    public DataBindingViewHolder(VDB binding, int viewType)
    {
        // The binding must be non-null, because getRoot() is called on it before the super
        // constructor runs.
        super(binding.getRoot(), viewType);
        this.binding = binding;
        if(log.isFineEnabled())
            new StringBuilder("got view from binding: ").append(itemView);
    }
}
