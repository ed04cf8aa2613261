/*
 * RecyclerView adapter backed by a List. The item count and binding both read from that list. For
 * each position, bindItem receives the holder, the position, the item and that position's view
 * type. The backing list can be replaced, copied into, cleared or appended to.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ItemListAdapter<T, VH extends RecyclerView.ViewHolder, ModelContext> extends RecyclerView.Adapter<VH>
{
    private final TaggedLogger log;
    private       List<T>   items;

    public final List<T> getItems()
    {
        return items;
    }

    public final void setItems(List<T> items)
    {
        // A non-empty list is copied into the current list when a different current list exists,
        // so the adapter keeps its own list instance. Otherwise, including when the same instance
        // is passed again, the given list is adopted. A null or empty argument clears the current
        // list, which must then be non-null.
        if(null != items && 0 != items.size())
        {
            List<T> thisItems = this.items;
            if(null != thisItems && thisItems != items)
            {
                thisItems.size();
                thisItems.clear();
                thisItems.addAll(items);
            }
            else
            {
                this.items = items;
            }
        }
        else
        {
            this.items.clear();
        }
    }

    public abstract void bindItem(VH holder, int position, T model, final int holderIndex);

    public abstract Integer getItemViewTypeFor(int position);

    public final void clear()
    {
        items.clear();
    }

    public void addAll(Collection<? extends T> i)
    {
        items.addAll(i);
    }

    /**
     * Starts with a new ArrayList, so the list is non-null and mutable.
     */
    public ItemListAdapter()
    {
        this(new ArrayList<>());
    }

    // the argument is ignored; same as the no-arg constructor
    public ItemListAdapter(byte marker)
    {
        this();
    }

    /**
     * The given list is used as-is, not copied, so later changes to it show in the adapter.
     */
    public ItemListAdapter(List<T> items)
    {
        super();
        this.items = items;
        this.log = new TaggedLogger(ItemListAdapter.class.getSimpleName());
    }

    @Override
    public final void onBindViewHolder(VH holder, int position)
    {
        // The holderIndex parameter of bindItem receives getItemViewType(position), not a holder
        // index.
        int holderViewType = getItemViewType(position);
        bindItem(holder, position, items.get(position), holderViewType);
    }

    @Override
    public final int getItemCount()
    {
        return items.size();
    }
}
