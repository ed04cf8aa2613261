/*
 * RecyclerView holder that keeps its item view together with the view type it was created for.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PagedViewHolder<VM, ModelContext> extends RecyclerView.ViewHolder {
    int viewType;

    public PagedViewHolder(View view, int viewType) {
        super(view);
        this.viewType = viewType;
    }
}
