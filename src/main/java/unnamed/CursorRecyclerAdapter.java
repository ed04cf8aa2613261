/*
 * Feeds RecyclerView rows from a ColumnCachingCursorAdapter, which supplies the row count, stable
 * ids, view types and typed row objects. onCreateViewHolder inflates the layout the subclass maps
 * to the view type, lets the subclass prepare the fresh binding through onBindBinding, and wraps
 * it in a DataBindingViewHolder. onBindViewHolder reads the row at the position and hands view,
 * binding, item and cursor to bindView. A null cursor adapter yields zero rows and id 0, and
 * errors while binding or reading ids are logged rather than thrown.
 */
package unnamed;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingUtil;

public abstract class CursorRecyclerAdapter<RowType, VDB extends ViewDataBinding>
    extends RecyclerView.Adapter
{
	private static final TaggedLogger LOG = new TaggedLogger(CursorRecyclerAdapter.class.getSimpleName());
	
	public CursorRecyclerAdapter(ColumnCachingCursorAdapter<RowType> cursorAdapter) {
		this.mCursorAdapter = cursorAdapter;
		// Set in the constructor because RecyclerView.Adapter throws IllegalStateException if
		// stable ids are changed once observers are registered.
		this.setHasStableIds(true); // ids come from getItemId()
		if (LOG.isFineEnabled()) { String msg = "created new CursorRecyclerAdapter on cursorAdapter: " + mCursorAdapter; }
	}

	protected abstract int getLayoutForViewType(int viewType);
	/**
	 * Called once per newly created holder, not per bind, with the inflated layout id; suited to
	 * setup that does not depend on the row.
	 */
	protected void onBindBinding(int layoutId, VDB binding) {}
	
	
	@Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final int layoutId = getLayoutForViewType(viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (LOG.isFineEnabled()) { String msg = "called with viewType '" + viewType + "', getLayoutForViewType() returned layoutId '" + CsvUtils.formatHex(layoutId) + "', inflating..."; }

		// attachToRoot is false because RecyclerView attaches item views itself; the parent only
		// supplies layout params.
		VDB binding = DataBindingUtil.<VDB>inflate(inflater, layoutId, parent, false /*attachToRoot*/);
		if (LOG.isFineEnabled()) { String msg = "inflated new dataBinding: " + binding; }

        onBindBinding(layoutId, binding);
		return new DataBindingViewHolder<Void, VDB, Void>(binding, viewType);
	}

	protected abstract void bindView(View itemView, VDB binding, int itemPositionInAdapter, int viewType, RowType item, Cursor cursor);
	
	/**
	 * Reads the item at the given position from the cursor adapter and binds it to the holder's view and binding.
	 */
    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int itemPositionInAdapter) {
        try {
	    	ColumnCachingCursorAdapter<RowType> cursorAdapter = mCursorAdapter;
	        if (cursorAdapter != null) {
		    	if (LOG.isFineEnabled()) { String msg = "called with ViewHolder '" + holder + "' containing holder.itemView: '" + holder.itemView + "' and pos '" + itemPositionInAdapter + "', calling mCursorAdapter.getTypedItem(" + itemPositionInAdapter + ") then bindView()... Thread: " + Thread.currentThread().getName(); }
	            
			    	RowType item = cursorAdapter.getTypedItem(itemPositionInAdapter);
			    	DataBindingViewHolder<RowType, VDB, Void> dataBindingHolder = (DataBindingViewHolder<RowType, VDB, Void>) holder;
			    	// The view type is asked of the cursor adapter again for this position rather
			    	// than taken from the holder.
			    	this.bindView(holder.itemView, dataBindingHolder.getBinding(), itemPositionInAdapter, this.getItemViewType(itemPositionInAdapter), item, mCursorAdapter.getCursor());
	        }
        } catch (Throwable t){
        	if (LOG.isSevereEnabled()) LOG.severe("CursorRecyclerAdapter.onBindViewHolder()", t);
        	if (t.getCause() != null)
        		if (LOG.isSevereEnabled()) LOG.severe("CursorRecyclerAdapter.onBindViewHolder()", "cause", t.getCause());
        }
    }


    @Override public final int getItemCount() {
    	return mCursorAdapter == null ? 0 : mCursorAdapter.getCount();
    }

    @Override public final long getItemId(int position){
    	ColumnCachingCursorAdapter<RowType> cursorAdapter = mCursorAdapter;
    	if (cursorAdapter != null){
	    	try {
	    		return cursorAdapter.getItemId(position);
			} catch (Throwable t) {
				if (LOG.isSevereEnabled()) LOG.severe("getItemId(): mCursorAdapter.getItemId(" + position + ") threw: " + t, t);
				// Falls back to 0, the same id returned when there is no cursor adapter.
				return 0;
			}
    	}
    	return 0;
    }
    
    /** returns mCursorAdapter.getItemViewType(position); */
    @Override public int getItemViewType(int position) {
        return mCursorAdapter.getItemViewType(position); }

    /**
     * Protected so subclasses can replace it; count, ids and binding all read this field, so they
     * follow a replacement.
     */
    protected ColumnCachingCursorAdapter<RowType> mCursorAdapter;
	public final ColumnCachingCursorAdapter<RowType> getCursorAdapter() { return this.mCursorAdapter; }
	
}
