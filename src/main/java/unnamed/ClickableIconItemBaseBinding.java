/*
 * Abstract data-binding base for a clickable item with an icon: it holds a click handler, a
 * subtitle and a label, plus final references to a root ConstraintLayout, two image views and one
 * text view. ClickableIconItemBinding implements the three setters and applies the stored values
 * to these views.
 */
package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class ClickableIconItemBaseBinding extends ViewDataBinding {

	// variables
	protected View.OnClickListener mClickHandler;
	protected String mSubtitle;
	protected String mLabel;

	// views
	public final ConstraintLayout rootLayout;
	public final androidx.appcompat.widget.AppCompatImageView iconView;
	public final androidx.appcompat.widget.AppCompatImageView actionIcon;
	public final androidx.appcompat.widget.AppCompatTextView textView;
	/**
	 * Passes zero as the count of observed local fields, so no observable object can trigger a
	 * rebind on its own; only the setters can.
	 */
	protected ClickableIconItemBaseBinding(DataBindingComponent ComponentBinding, View root, ConstraintLayout rootLayout, androidx.appcompat.widget.AppCompatImageView iconView, androidx.appcompat.widget.AppCompatImageView actionIcon, androidx.appcompat.widget.AppCompatTextView textView) {
		super(ComponentBinding, root, 0);
		this.rootLayout = rootLayout;
		this.iconView = iconView;
		this.actionIcon = actionIcon;
		this.textView = textView;
	}
	public abstract void setClickHandler(View.OnClickListener clickHandler);

	public abstract void setSubtitle(String subtitle);

	public abstract void setLabel(String label);

}
