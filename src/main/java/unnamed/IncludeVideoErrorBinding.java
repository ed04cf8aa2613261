/*
 * Binds the video error layout. It maps four slots (the root LinearLayout, the icon and two text
 * views) that are found by id, but it has no variables or expressions. Because of that, binding
 * only clears its single dirty bit. FeedItemVideoBinding drives it through invalidateAll,
 * hasPendingBindings and executeBindingsOn.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public final class IncludeVideoErrorBinding extends IncludeVideoErrorBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1L;

    static {
        // This layout has no nested includes.
        includes = null;
        // Slots 1 to 3 are views located by id and become the base class fields; slot 0 is the
        // root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.icon_image, 1);
        viewsWithIds.put(R.id.primary_text, 2);
        viewsWithIds.put(R.id.secondary_text, 3);
    }

    public IncludeVideoErrorBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 4-slot array, one slot for the root and one for each of the three id
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private IncludeVideoErrorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root's tag is cleared, because the child views are found by id rather than by
        // tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Bit 1 is the only bit, and it just marks a pending pass.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Every variable id is accepted and reported as set, but nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are registered, so no field change can mark this binding dirty.
        return false;
    }

    @Override
    protected final void executeBindings() {
        // There is nothing to apply; clearing the bit makes hasPendingBindings return false until
        // the next invalidateAll.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
