/*
 * Concrete binding for the clickable icon item that puts the subtitle into the text view, the
 * click handler on the root layout and a label-driven image into the action icon. Each setter
 * stores its value, sets one bit in mDirtyFlags under the object lock, notifies property observers
 * and requests a rebind. executeBindings later takes and clears the flags and updates only the
 * views whose bits are set. Bit 0x8 comes from invalidateAll and forces every binding, including
 * the fixed accent tint on the icon view.
 */
package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

public final class ClickableIconItemBinding extends ClickableIconItemBaseBinding {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final android.util.SparseIntArray sViewsWithIds = null;
	// dirty flag
	private  long mDirtyFlags = -1;
	// constructor
	public ClickableIconItemBinding(DataBindingComponent bindingComponent, View root) {
		// Collects four views from the tree; none come from includes or are found by resource id,
		// and the private constructor reads index 0 as the root layout, 3 as iconView, 1 as
		// actionIcon and 2 as textView.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	private ClickableIconItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, ((ConstraintLayout) bindings[0])
			, ((androidx.appcompat.widget.AppCompatImageView) bindings[3])
			, ((androidx.appcompat.widget.AppCompatImageView) bindings[1])
			, ((androidx.appcompat.widget.AppCompatTextView) bindings[2])
		);
		// Clears the view tags that mapBindings used to locate these views.
		this.rootLayout.setTag(null);
		this.iconView.setTag(null);
		this.actionIcon.setTag(null);
		this.textView.setTag(null);
		setRootTag(root);
		// Sets the full-refresh bit so the first executeBindings applies every binding, even if no
		// setter is ever called.
		invalidateAll();
	}
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Takes and clears the flags under the same lock the setters use, so a setter that runs
		// during this pass marks a bit for the next pass instead of losing it.
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		String subtitle = this.mSubtitle;
		final android.view.View.OnClickListener clickHandler = mClickHandler;
		final java.lang.String label = mLabel;
		// Each mask joins a variable bit with the refresh bit 0x8: here 0x1 | 0x8. If only
		// setLabel was called, the flags are 0x4, so only the 0xc image branch runs.
		if ((dirtyFlags & 0x9L) != 0) {
			TextViewBindingAdapter.setText(this.textView, subtitle);
		}
		if ((dirtyFlags & 0xaL) != 0) {
			this.rootLayout.setOnClickListener(clickHandler);
		}
		if ((dirtyFlags & 0xcL) != 0) {
			Bindings.loadImage(this.actionIcon, label);
		}
		// Matches only the refresh bit, so the accent tint is applied after invalidateAll and
		// never after a plain setter call.
		if ((dirtyFlags & 0x8L) != 0) {
			Bindings.setImageTintFromResource(this.iconView,  androidx.appcompat.R.attr.colorAccent);
		}
	}
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Assigns rather than ORs, dropping any pending variable bits; nothing is lost because
			// 0x8 matches every mask in executeBindings.
			mDirtyFlags = 0x8L;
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
		boolean variableSet = true;
		// Unknown ids return false and leave all state unchanged.
		if (89 == variableId) {
			setSubtitle((String) variable);
		}
		else if (22 == variableId) {
			setClickHandler((android.view.View.OnClickListener) variable);
		}
		else if (21 == variableId) {
			setLabel((String) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int field) {

		// With no observed fields, a field change never causes a rebind.
		return false;
	}

	@Override
	public void setSubtitle(String subtitle) {
		this.mSubtitle = subtitle;
		synchronized(this) {
			// The bit must be set before requestRebind so the scheduled pass sees it.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(89);
		super.requestRebind();
	}

	@Override
	public void setClickHandler(View.OnClickListener clickHandler) {
		this.mClickHandler = clickHandler;
		synchronized(this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(22);
		super.requestRebind();
	}

	@Override
	public void setLabel(String label) {
		this.mLabel = label;
		synchronized(this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(21);
		super.requestRebind();
	}

	/* flag mapping
		flag 0 (0x1L): subtitle
		flag 1 (0x2L): clickHandler
		flag 2 (0x4L): label
	flag mapping end*/
}
