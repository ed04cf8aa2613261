/*
 * Stand-in for ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter (header-decor,
 * which no registry serves): the adapter side of StickyHeaderDecoration. Positions with the same
 * header id form one section.
 */
package ca.barrenechea.widget.recyclerview.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /** The id of the header of the item at position, or StickyHeaderDecoration.NO_HEADER_ID. */
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);
}
