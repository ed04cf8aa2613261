package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Divider lines between the rows of a vertical list.
 */
public final class ListDividerDecoration extends DividerItemDecoration {
    public ListDividerDecoration(Context context) {
        // Vertical orientation draws a horizontal line below each row.
        super(context, LinearLayoutManager.VERTICAL);
    }
}
