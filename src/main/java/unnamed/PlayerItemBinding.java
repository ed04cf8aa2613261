/*
 * Concrete binding that applies seven variables to the views of OfflineItemBinding. Each setter
 * stores its value, ORs one bit from 0x1 to 0x40 into mDirtyFlags under the lock, notifies
 * observers and requests a rebind; invalidateAll sets 0x80 instead. executeBindings takes and
 * clears the flags, unboxes the text colour and visibility only when they are needed, and then
 * runs each view update whose mask meets the taken flags. The icon resource, image URI and title
 * feed a single image-load call, and one colour tints two icons and colours one text view.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanlarix.android.player.R;

public final class PlayerItemBinding extends OfflineItemBinding {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		// These four views are found by resource id at slots 8 to 11; slots 0 to 7 are found
		// through binding tags.
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(R.id.controlsRow, 8);
		sViewsWithIds.put(R.id.offlineState, 9);
		sViewsWithIds.put(R.id.detailsRow, 10);
		sViewsWithIds.put(R.id.artworkFrame, 11);
	}
	// dirty flag
	private  long mDirtyFlags = -1;
	// constructor
	public PlayerItemBinding(DataBindingComponent bindingComponent, View root) {
		// Twelve slots: eight tagged views plus the four id-mapped ones.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
	}
	private PlayerItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, ((android.widget.ImageView) bindings[1])
			, ((android.widget.TextView) bindings[4])
			, ((android.widget.TextView) bindings[2])
			, ((ConstraintLayout) bindings[0])
			, ((android.widget.ImageView) bindings[5])
			, ((android.widget.ImageView) bindings[6])
			, ((android.widget.FrameLayout) bindings[11])
			, ((com.lanlarix.android.player.ui.listviewitem.OfflineStateViewGroup) bindings[9])
			, ((android.widget.LinearLayout) bindings[10])
			, ((android.widget.LinearLayout) bindings[8])
			, ((android.widget.TextView) bindings[3])
			, ((android.widget.TextView) bindings[7])
		);
		// Clears tags only on the eight tagged views; the id-mapped views keep their own tags.
		this.imageView.setTag(null);
		this.titleView.setTag(null);
		this.subtitleView.setTag(null);
		this.rootLayout.setTag(null);
		this.iconView.setTag(null);
		this.statusIcon.setTag(null);
		this.captionView.setTag(null);
		this.accentView.setTag(null);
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
		java.lang.CharSequence subtitle = this.mSubtitle;
		final android.net.Uri imageUri = mImageUri;
		final java.lang.Integer iconRes = mIconRes;
		final java.lang.Integer textColor = mTextColor;
		final java.lang.Integer visibility = mVisibility;
		final java.lang.CharSequence title = mTitle;
		final java.lang.CharSequence caption = mCaption;

		// Stays 0 when neither 0x8 nor 0x80 is set, but in that case the branches that use it are
		// skipped as well.
		int androidxDatabindingViewDataBindingSafeUnboxTextColor = 0;
		// 0x88 is the textColor bit 0x8 or the refresh bit 0x80; safeUnbox turns a null colour
		// into 0.
		if ((dirtyFlags & 0x88L) != 0) {
			androidxDatabindingViewDataBindingSafeUnboxTextColor = androidx.databinding.ViewDataBinding.safeUnbox(textColor);
		}
		int androidxDatabindingViewDataBindingSafeUnboxVisibility = 0;
		if ((dirtyFlags & 0x90L) != 0) {
			androidxDatabindingViewDataBindingSafeUnboxVisibility = androidx.databinding.ViewDataBinding.safeUnbox(visibility);
		}
		// 0xa6 is 0x80 | 0x20 | 0x4 | 0x2, so the image reloads when the title, the icon resource
		// or the image URI changes. For example, setTitle alone gives flags 0x20, which triggers
		// both this load and the title text.
		if ((dirtyFlags & 0xa6L) != 0) {
			Bindings.loadCollectionImage(this.imageView, iconRes, imageUri, title, androidx.databinding.ViewDataBinding.safeUnbox(Boolean.TRUE));
		}
		// 0xa0 is the title bit 0x20 plus refresh.
		if ((dirtyFlags & 0xa0L) != 0) {
			TextViewBindingAdapter.setText(this.titleView, title);
		}
		// 0x81 is the subtitle bit 0x1 plus refresh.
		if ((dirtyFlags & 0x81L) != 0) {
			TextViewBindingAdapter.setText(this.subtitleView, subtitle);
		}
		// One unboxed colour drives three views, so they always change together.
		if ((dirtyFlags & 0x88L) != 0) {
			Bindings.setImageTintFromResource(this.iconView,  androidxDatabindingViewDataBindingSafeUnboxTextColor);
			Bindings.setImageTintFromResource(this.statusIcon,  androidxDatabindingViewDataBindingSafeUnboxTextColor);
			this.accentView.setTextColor(androidxDatabindingViewDataBindingSafeUnboxTextColor);
		}
		// 0x90 is the visibility bit 0x10 plus refresh; only statusIcon takes this value.
		if ((dirtyFlags & 0x90L) != 0) {
			this.statusIcon.setVisibility(androidxDatabindingViewDataBindingSafeUnboxVisibility);
		}
		// 0xc0 is the caption bit 0x40 plus refresh.
		if ((dirtyFlags & 0xc0L) != 0) {
			TextViewBindingAdapter.setText(this.captionView, caption);
		}
	}
	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Replaces pending bits with 0x80, which every mask above includes, so every binding
			// runs on the next pass.
			mDirtyFlags = 0x80L;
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
		// Each known id is cast to its setter's type, so a value of the wrong type throws
		// ClassCastException; unknown ids return false.
		if (88 == variableId) {
			setSubtitle((java.lang.CharSequence) variable);
		}
		else if (84 == variableId) {
			setImageUri((android.net.Uri) variable);
		}
		else if (57 == variableId) {
			setIconRes((java.lang.Integer) variable);
		}
		else if (66 == variableId) {
			setTextColor((java.lang.Integer) variable);
		}
		else if (51 == variableId) {
			setVisibility((java.lang.Integer) variable);
		}
		else if (61 == variableId) {
			setTitle((java.lang.CharSequence) variable);
		}
		else if (6 == variableId) {
			setCaption((java.lang.CharSequence) variable);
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
	public void setSubtitle(CharSequence subtitle) {
		this.mSubtitle = subtitle;
		synchronized(this) {
			// The bit is set under the lock before requestRebind so the scheduled pass always sees
			// this change.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(88);
		super.requestRebind();
	}

	@Override
	public void setImageUri(Uri imageUri) {
		this.mImageUri = imageUri;
		synchronized(this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(84);
		super.requestRebind();
	}

	@Override
	public void setIconRes(Integer iconRes) {
		this.mIconRes = iconRes;
		synchronized(this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(57);
		super.requestRebind();
	}

	@Override
	public void setTextColor(Integer textColor) {
		this.mTextColor = textColor;
		synchronized(this) {
			mDirtyFlags |= 0x8L;
		}
		notifyPropertyChanged(66);
		super.requestRebind();
	}

	@Override
	public void setVisibility(Integer visibility) {
		this.mVisibility = visibility;
		synchronized(this) {
			mDirtyFlags |= 0x10L;
		}
		notifyPropertyChanged(51);
		super.requestRebind();
	}

	@Override
	public void setTitle(CharSequence title) {
		this.mTitle = title;
		synchronized(this) {
			mDirtyFlags |= 0x20L;
		}
		notifyPropertyChanged(61);
		super.requestRebind();
	}

	@Override
	public void setCaption(CharSequence caption) {
		this.mCaption = caption;
		synchronized(this) {
			// 0x40 is the highest variable bit; 0x80 belongs to invalidateAll.
			mDirtyFlags |= 0x40L;
		}
		notifyPropertyChanged(6);
		super.requestRebind();
	}

	/* flag mapping
		flag 0 (0x1L): subtitle
		flag 1 (0x2L): imageUri
		flag 2 (0x4L): iconRes
		flag 3 (0x8L): textColor
		flag 4 (0x10L): visibility
		flag 5 (0x20L): title
		flag 6 (0x40L): caption
	flag mapping end*/
}
