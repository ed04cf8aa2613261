/*
 * Binding for a profile item that maps a root ConstraintLayout and three id-found views into
 * ItemInfoBinding but binds no variables. Its dirty flag exists only so hasPendingBindings reports
 * true between invalidateAll and the next executeBindings, which does nothing but clear it.
 * setVariable accepts any id and ignores the value.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import com.lanlarix.android.player.R;

public final class ProfileItemBinding extends ItemInfoBinding {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new android.util.SparseIntArray();
		// All three child views are found by resource id at slots 1 to 3; slot 0 is the root.
		sViewsWithIds.put(R.id.iconView, 1);
		sViewsWithIds.put(R.id.thumbnailView, 2);
		sViewsWithIds.put(R.id.titleView, 3);
	}
	// dirty flag
	private  long mDirtyFlags = -1;
	// constructor
	public ProfileItemBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	private ProfileItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0])
			, ((AppCompatImageView) bindings[3])
			, ((AppCompatTextView) bindings[2])
			, ((AppCompatTextView) bindings[1])
		);
		this.root.setTag(null);
		setRootTag(root);
		// Sets flag 0x1 so one empty bind pass runs after construction.
		invalidateAll();
	}
	@Override
	protected void executeBindings() {
		// There are no view updates, so a pass only clears the pending flag.
		synchronized(this) {
			mDirtyFlags = 0;
		}
	}
	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
			return false;
		}
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {

		// Returns true for every id even though no variable is stored.
		return true;
	}
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int field) {

		return false;
	}
}
