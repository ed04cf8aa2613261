package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The layout has no id-only views, so the id table is null and all four views come from tags.
 */
public final class ClickableIconItemBinding extends ClickableItemBinding2 {

	private static final androidx.databinding.ViewDataBinding.b sIncludes = null;
	private static final android.util.SparseIntArray sViewsWithIds = null;
	// dirty flag
	private  long mDirtyFlags = -1;
	// constructor
	public ClickableIconItemBinding(BindingComponent bindingComponent, View root) {
		this(bindingComponent, root, a(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	private ClickableIconItemBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, ((ConstraintLayout) bindings[0])
			, ((androidx.appcompat.widget.AppCompatImageView) bindings[3])
			, ((androidx.appcompat.widget.AppCompatImageView) bindings[1])
			, ((androidx.appcompat.widget.AppCompatTextView) bindings[2])
		);
		this.rootLayout.setTag(null);
		this.iconView.setTag(null);
		this.actionIcon.setTag(null);
		this.textView.setTag(null);
		a(root);
		e();
	}
	@Override
	public void d() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		String subtitle = this.mSubtitle;
		final android.view.View.OnClickListener clickHandler = mClickHandler;
		final java.lang.String label = mLabel;
		// 0x9 is subtitle (0x1) plus the initial bit (0x8); the other masks pair their own
		// variable with 0x8 the same way.
		if ((dirtyFlags & 0x9L) != 0) {
			TextBindingAdapter.setText(this.textView, subtitle);
		}
		if ((dirtyFlags & 0xaL) != 0) {
			this.rootLayout.setOnClickListener(clickHandler);
		}
		if ((dirtyFlags & 0xcL) != 0) {
			Bindings.loadImage(this.actionIcon, label);
		}
		// Runs only on a full pass, because this tint takes a fixed resource id and never a
		// variable.
		if ((dirtyFlags & 0x8L) != 0) {
			Bindings.setImageTintFromResource(this.iconView,  2130968951);
		}
	}
	@Override
	public void e() {
		synchronized(this) {
			// 0x8 is the bit above the three variable bits and marks a first full pass.
			mDirtyFlags = 0x8L;
		}
		h();
	}

	@Override
	public boolean f() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
			return false;
		}
	}

	@Override
	public boolean a(int variableId, Object variable) {
		boolean variableSet = true;
		// An unmatched id leaves the state unchanged and returns false, so callers can tell that
		// no field was set.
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
	public boolean a(int localFieldId, int field) {

		return false;
	}

	@Override
	public void setSubtitle(String subtitle) {
		this.mSubtitle = subtitle;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		a(89);
		super.h();
	}

	@Override
	public void setClickHandler(View.OnClickListener clickHandler) {
		this.mClickHandler = clickHandler;
		synchronized(this) {
			mDirtyFlags |= 0x2L;
		}
		a(22);
		super.h();
	}

	@Override
	public void setLabel(String label) {
		this.mLabel = label;
		synchronized(this) {
			mDirtyFlags |= 0x4L;
		}
		a(21);
		super.h();
	}

	/* flag mapping
		flag 0 (0x1L): subtitle
		flag 1 (0x2L): clickHandler
		flag 2 (0x4L): label
	flag mapping end*/
}
