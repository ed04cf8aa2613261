/*
 * Small working replacement for ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
 * (header-decor, which no registry serves), for vertical lists: room is made above the first item
 * of each section and its header is drawn there; the header of the section at the top stays stuck
 * to the top until the next section's header pushes it out. Header views are made once per header
 * id and kept.
 */
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public static final long NO_HEADER_ID = -1L;

    @SuppressWarnings("rawtypes")
    private final StickyHeaderAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();

    @SuppressWarnings("rawtypes")
    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    /** Drops the kept header views, so they are made and bound again. */
    public void clearHeaderCache() {
        headerCache.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int top = 0;
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            top = getHeader(parent, position).itemView.getHeight();
        }
        outRect.set(0, top, 0, 0);
    }

    private boolean startsSection(int position) {
        long headerId = adapter.getHeaderId(position);
        if (headerId == NO_HEADER_ID) {
            return false;
        }
        return position == 0 || adapter.getHeaderId(position - 1) != headerId;
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(headerId);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            headerCache.put(headerId, holder);
        }
        View header = holder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (header.isLayoutRequested() || (width > 0 && header.getMeasuredWidth() != width)) {
            // Measured again once the list knows its width.
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int widthSpec = width > 0
                    ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return holder;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        long previousId = NO_HEADER_ID;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            long headerId = adapter.getHeaderId(position);
            if (headerId == NO_HEADER_ID || headerId == previousId) {
                continue;
            }
            boolean stuck = previousId == NO_HEADER_ID;
            if (!stuck && !startsSection(position)) {
                continue;
            }
            previousId = headerId;
            View header = getHeader(parent, position).itemView;
            int height = header.getHeight();
            int top = (int) child.getY() - height;
            if (stuck) {
                top = Math.max(parent.getPaddingTop(), top);
                // The next section's header pushes the stuck one up.
                for (int j = i + 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsSection(nextPosition)
                            && adapter.getHeaderId(nextPosition) != headerId) {
                        int nextHeaderTop = (int) next.getY()
                                - getHeader(parent, nextPosition).itemView.getHeight();
                        top = Math.min(top, nextHeaderTop - height);
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
