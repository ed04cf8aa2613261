/*
 * Abstract data-binding base for an offline-capable list item with seven boxed, nullable variables
 * and twelve final view references. PlayerItemBinding supplies the mapped views to the constructor
 * and implements the seven setters, each of which stores into the matching protected field here.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class OfflineItemBinding extends ViewDataBinding {

	// variables
	protected Uri mImageUri;
	protected CharSequence mTitle;
	protected CharSequence mSubtitle;
	/**
	 * Boxed, so it may be null; PlayerItemBinding unboxes it with ViewDataBinding.safeUnbox, which
	 * turns null into 0.
	 */
	protected Integer mTextColor;
	protected CharSequence mCaption;
	protected Integer mIconRes;
	/**
	 * Null also unboxes to 0, which equals View.VISIBLE, so an unset value leaves the status icon
	 * shown.
	 */
	protected Integer mVisibility;

	// views
	public final android.widget.ImageView imageView;
	public final android.widget.TextView titleView;
	public final android.widget.TextView subtitleView;
	public final ConstraintLayout rootLayout;
	public final android.widget.ImageView iconView;
	public final android.widget.ImageView statusIcon;
	public final android.widget.FrameLayout artworkFrame;
	public final com.lanlarix.android.player.ui.listviewitem.OfflineStateViewGroup offlineState;
	public final android.widget.LinearLayout controlsRow;
	public final android.widget.LinearLayout detailsRow;
	public final android.widget.TextView captionView;
	public final android.widget.TextView accentView;
	/**
	 * Only stores the given views; the subclass decides which mapped view goes into each slot.
	 * Zero observed local fields are declared.
	 */
	protected OfflineItemBinding(DataBindingComponent ComponentBinding, View root, android.widget.ImageView imageView, android.widget.TextView titleView, android.widget.TextView subtitleView, ConstraintLayout rootLayout, android.widget.ImageView iconView, android.widget.ImageView statusIcon, android.widget.FrameLayout artworkFrame, com.lanlarix.android.player.ui.listviewitem.OfflineStateViewGroup offlineState, android.widget.LinearLayout controlsRow, android.widget.LinearLayout detailsRow, android.widget.TextView captionView, android.widget.TextView accentView) {
		super(ComponentBinding, root, 0);
		this.imageView = imageView;
		this.titleView = titleView;
		this.subtitleView = subtitleView;
		this.rootLayout = rootLayout;
		this.iconView = iconView;
		this.statusIcon = statusIcon;
		this.artworkFrame = artworkFrame;
		this.offlineState = offlineState;
		this.controlsRow = controlsRow;
		this.detailsRow = detailsRow;
		this.captionView = captionView;
		this.accentView = accentView;
	}
	/**
	 * Implementations must assign the protected field and mark a dirty bit before requesting a
	 * rebind, or executeBindings will skip the new value.
	 */
	public abstract void setImageUri(Uri imageUri);

	public abstract void setTitle(CharSequence title);

	public abstract void setSubtitle(CharSequence subtitle);

	public abstract void setTextColor(Integer textColor);

	public abstract void setCaption(CharSequence caption);

	public abstract void setIconRes(Integer iconRes);

	public abstract void setVisibility(Integer visibility);

}
