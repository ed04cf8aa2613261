/*
 * Concrete binding for a settings row with a switch, built on SwitchItemBinding and a
 * PercentFrameLayout root kept in a private field. Setters for the image URI, badge, icon
 * resource, title and visibility set bits 0x1 to 0x10 in mDirtyFlags under the lock, while
 * invalidateAll sets 0x20. executeBindings takes and clears the flags and then updates each view
 * whose mask meets them. The badge, image URI and title feed one image load into iconView, the
 * icon resource tints thumbnailView, the title becomes subtitleView's text, and visibility applies
 * to toggleSwitch.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanlarix.android.player.R;

public final class SettingsSwitchItemBinding extends SwitchItemBinding {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new android.util.SparseIntArray();
		// titleView and captionView are found by resource id at slots 5 and 6, so their tags are
		// not cleared below.
		sViewsWithIds.put(R.id.switchBadge, 5);
		sViewsWithIds.put(R.id.captionView, 6);
	}
	// views
	private final PercentFrameLayout mRoot;
	// dirty flag
	private  long mDirtyFlags = -1;
	// constructor
	public SettingsSwitchItemBinding(DataBindingComponent bindingComponent, View root) {
		// Seven slots: the root at 0, four tagged views and two id-mapped ones.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}
	private SettingsSwitchItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, ((android.widget.ImageView) bindings[1])
			, ((android.widget.ImageView) bindings[3])
			, ((android.widget.TextView) bindings[5])
			, ((androidx.appcompat.widget.SwitchCompat) bindings[4])
			, ((android.widget.TextView) bindings[2])
			, ((android.widget.TextView) bindings[6])
		);
		this.iconView.setTag(null);
		this.thumbnailView.setTag(null);
		// The root has no slot in SwitchItemBinding, so it is cast and held here.
		this.mRoot = ((PercentFrameLayout) bindings[0]);
		this.mRoot.setTag(null);
		this.toggleSwitch.setTag(null);
		this.subtitleView.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		final android.net.Uri imageUri = mImageUri;
		final java.lang.Integer badge = mBadge;
		final java.lang.Integer iconRes = mIconRes;
		final java.lang.CharSequence title = mTitle;
		final java.lang.Integer visibility = mVisibility;

		int androidxDatabindingViewDataBindingSafeUnboxVisibility = 0;
		// 0x30 is the visibility bit 0x10 plus the refresh bit 0x20; safeUnbox maps null to 0.
		if ((dirtyFlags & 0x30L) != 0) {
			androidxDatabindingViewDataBindingSafeUnboxVisibility = androidx.databinding.ViewDataBinding.safeUnbox(visibility);
		}
		// 0x2b is 0x20 | 0x8 | 0x2 | 0x1, covering refresh, title, badge and image URI but not the
		// icon resource. For example, setBadge alone gives 0x2, so only this load runs.
		if ((dirtyFlags & 0x2bL) != 0) {
			Bindings.loadCollectionImage(this.iconView, badge, imageUri, title, androidx.databinding.ViewDataBinding.safeUnbox(Boolean.TRUE));
		}
		// 0x24 is the iconRes bit 0x4 plus refresh; the boxed value goes to setImageTint without
		// unboxing.
		if ((dirtyFlags & 0x24L) != 0) {
			Bindings.setImageTint(this.thumbnailView, iconRes);
		}
		if ((dirtyFlags & 0x30L) != 0) {
			this.toggleSwitch.setVisibility(androidxDatabindingViewDataBindingSafeUnboxVisibility);
		}
		// 0x28 is the title bit 0x8 plus refresh; the title is written into subtitleView, not
		// titleView.
		if ((dirtyFlags & 0x28L) != 0) {
			TextViewBindingAdapter.setText(this.subtitleView, title);
		}
	}
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// 0x20 is included in every mask, so all bindings run on the next pass.
			mDirtyFlags = 0x20L;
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
		// Ids are cast to each setter's parameter type; unknown ids return false and change
		// nothing.
		if (84 == variableId) {
			setImageUri((android.net.Uri) variable);
		}
		else if (57 == variableId) {
			setBadge((java.lang.Integer) variable);
		}
		else if (66 == variableId) {
			setIconRes((java.lang.Integer) variable);
		}
		else if (61 == variableId) {
			setTitle((java.lang.CharSequence) variable);
		}
		else if (23 == variableId) {
			setVisibility((java.lang.Integer) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int field) {

		return false;
	}

	@Override
	public void setImageUri(Uri imageUri) {
		this.mImageUri = imageUri;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(84);
		super.requestRebind();
	}

	@Override
	public void setBadge(Integer badge) {
		this.mBadge = badge;
		synchronized(this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(57);
		super.requestRebind();
	}

	@Override
	public void setIconRes(Integer iconRes) {
		this.mIconRes = iconRes;
		synchronized(this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(66);
		super.requestRebind();
	}

	@Override
	public void setTitle(CharSequence title) {
		this.mTitle = title;
		synchronized(this) {
			mDirtyFlags |= 0x8L;
		}
		notifyPropertyChanged(61);
		super.requestRebind();
	}

	@Override
	public void setVisibility(Integer visibility) {
		this.mVisibility = visibility;
		synchronized(this) {
			// 0x10 is the last variable bit; 0x20 is reserved for invalidateAll.
			mDirtyFlags |= 0x10L;
		}
		notifyPropertyChanged(23);
		super.requestRebind();
	}

	/* flag mapping
		flag 0 (0x1L): imageUri
		flag 1 (0x2L): badge
		flag 2 (0x4L): iconRes
		flag 3 (0x8L): title
		flag 4 (0x10L): visibility
	flag mapping end*/
}
