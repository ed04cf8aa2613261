/*
 * Abstract data-binding base for a switch row: five nullable variables (image URI, badge, icon
 * resource, title, visibility) and six final view references, including a SwitchCompat.
 * SettingsSwitchItemBinding passes in the mapped views and implements the five setters, storing
 * into these protected fields before its bind pass reads them.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class SwitchItemBinding extends ViewDataBinding {

	// variables
	protected Uri mImageUri;
	protected Integer mBadge;
	protected Integer mIconRes;
	protected CharSequence mTitle;
	/**
	 * SettingsSwitchItemBinding unboxes this with safeUnbox, so null becomes 0, which is
	 * View.VISIBLE.
	 */
	protected Integer mVisibility;

	// views
	public final android.widget.ImageView iconView;
	public final android.widget.ImageView thumbnailView;
	public final android.widget.TextView titleView;
	public final androidx.appcompat.widget.SwitchCompat toggleSwitch;
	public final android.widget.TextView subtitleView;
	public final android.widget.TextView captionView;
	/**
	 * Only stores the supplied views and declares zero observed local fields; which mapped view
	 * fills each slot is decided by the subclass.
	 */
	protected SwitchItemBinding(DataBindingComponent ComponentBinding, View root, android.widget.ImageView iconView, android.widget.ImageView thumbnailView, android.widget.TextView titleView, androidx.appcompat.widget.SwitchCompat toggleSwitch, android.widget.TextView subtitleView, android.widget.TextView captionView) {
		super(ComponentBinding, root, 0);
		this.iconView = iconView;
		this.thumbnailView = thumbnailView;
		this.titleView = titleView;
		this.toggleSwitch = toggleSwitch;
		this.subtitleView = subtitleView;
		this.captionView = captionView;
	}
	public abstract void setImageUri(Uri imageUri);

	public abstract void setTitle(CharSequence title);

	public abstract void setIconRes(Integer iconRes);

	public abstract void setVisibility(Integer visibility);

	/**
	 * An implementation must store the value and set a dirty bit, or the image load that reads the
	 * badge will not run.
	 */
	public abstract void setBadge(Integer badge);

}
