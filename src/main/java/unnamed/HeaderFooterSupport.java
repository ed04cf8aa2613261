package unnamed;

import android.view.View;

/**
 * A list view other than a ListView (a grid, say) that takes header and footer views.
 */
public interface HeaderFooterSupport {
    /**
     * Same signatures as ListView's methods of these names.
     */
    void addHeaderView(View view);

    void addFooterView(View view);
}
