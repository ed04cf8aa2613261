/*
 * Grid-mode recycler adapter that hands every row to the GridSupport it holds. bindView casts the
 * row data to ItemRegistry and forwards it to that support. The item layout is the support's
 * layout for GRID. Cursor rows reach the superclass through the ColumnCachingCursorAdapter, and
 * createGridAdapter passes the same CollectionCursorAdapter object here as both collectionAdapter
 * and cursorAdapter.
 */
package com.lanlarix.android.player.ui.mediabrowserfragment;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import unnamed.CursorBrowserFragment;
import unnamed.GridListSwitchableBrowserFragment;
import unnamed.ItemRegistry;
import unnamed.CursorRecyclerAdapter;
import unnamed.ColumnCachingCursorAdapter;

/**
 * Binds a cursor to a view item in grid mode.
 */
public final class VideoCollectionsGridAndListCursorBindingBrowserFragment$GridAdapter extends CursorRecyclerAdapter {
    final CursorBrowserFragment.GridSupport gridSupport;
    final Context context;
    final VideoCollectionsGridAndListCursorBindingBrowserFragment.CollectionCursorAdapter collectionAdapter;

    VideoCollectionsGridAndListCursorBindingBrowserFragment$GridAdapter(CursorBrowserFragment.GridSupport gridSupport, Context context,
            VideoCollectionsGridAndListCursorBindingBrowserFragment.CollectionCursorAdapter collectionAdapter, ColumnCachingCursorAdapter cursorAdapter) {
        // The superclass gets the mapper that reads the cursor. collectionAdapter keeps a typed
        // reference, which createGridAdapter makes the same object.
        super(cursorAdapter);
        this.gridSupport = gridSupport;
        this.context = context;
        this.collectionAdapter = collectionAdapter;
    }

    @Override
    public final void bindView(View view, ViewDataBinding binding, int cursorPosition, int adapterPosition, Object rowData, Cursor cursor) {
        // The cast assumes the mapper produced an ItemRegistry for the row; any other type fails
        // here with ClassCastException.
        bindView(view, binding, cursorPosition, (ItemRegistry) rowData, cursor);
    }

    @Override
    public final int getLayoutForViewType(int viewType) {
        return gridSupport.getLayoutForViewMode(GridListSwitchableBrowserFragment.ViewMode.GRID);
    }

    private void bindView(View itemView, ViewDataBinding dataBinding, int cursorPosition, ItemRegistry rowData, Cursor cursor) {
        gridSupport.bindItemView(itemView, dataBinding, cursorPosition, rowData, cursor);
    }

    @Override
    public final int getItemViewType(int position) {
        // Every position reports view type 2, so all grid items share one layout; the list adapter
        // in the fragment reports 1.
        return 2;
    }
}
