/*
 * Item list adapter that builds a PagedViewHolder for each view type through
 * createPagedViewHolder, an overridable factory.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ModelListAdapter<T, ModelContext> extends ItemListAdapter
{
    private final TaggedLogger log = new TaggedLogger(ModelListAdapter.class.getSimpleName());

    public final TaggedLogger getLog()
    {
        return log;
    }

    public ModelListAdapter(List items)
    {
        super(items);
    }

    /**
     * Override point for holder creation; onCreateViewHolder casts the result to
     * RecyclerView.ViewHolder.
     */
    public PagedViewHolder<T, ModelContext> createPagedViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new PagedViewHolder<T, ModelContext>(parent, viewType);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return (RecyclerView.ViewHolder)createPagedViewHolder(parent, viewType);
    }
}
