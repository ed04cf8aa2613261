/*
 * Abstract data-binding base for a player control panel holding twelve boxed variables, such as
 * ratios, colours, texts, an image URI and a progress percent, and sixteen final view references
 * including two guidelines and four icon views. Every variable is a wrapper type, so each may be
 * null until its setter runs. The class only declares the setters and stores the views passed to
 * its constructor; applying values to views is left to a concrete subclass. getVisible is the only
 * getter and reads the stored flag directly.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class PlayerControlsBinding extends ViewDataBinding {

	// variables
	protected Boolean mVisible;
	/**
	 * Float wrappers rather than primitives, so an unset ratio is null, not 0.0.
	 */
	protected Float mEndRatio;
	protected Float mStartRatio;
	protected Integer mBackgroundColor;
	protected CharSequence mHeadline;
	protected Uri mImageUri;
	protected String mPrimaryText;
	protected String mSecondaryText;
	protected CharSequence mDescription;
	protected Boolean mActive;
	/**
	 * Boxed like the other numeric variables; an implementation that unboxes it must treat null
	 * explicitly or use safeUnbox.
	 */
	protected Integer mPercent;
	protected Integer mIconRes;

	// views
	public final androidx.constraintlayout.widget.Guideline startGuide;
	public final androidx.constraintlayout.widget.Guideline endGuide;
	public final android.widget.ImageView playIcon;
	public final android.widget.ImageView nextIcon;
	public final android.widget.ImageView prevIcon;
	public final android.widget.ImageView shuffleIcon;
	public final android.widget.FrameLayout artworkFrame;
	public final com.lanlarix.android.player.ui.listviewitem.OfflineStateViewGroup offlineState;
	public final android.widget.LinearLayout controlsRow;
	public final ConstraintLayout rootLayout;
	public final android.widget.FrameLayout progressFrame;
	public final android.widget.TextView titleView;
	public final android.widget.TextView subtitleView;
	public final android.widget.TextView elapsedView;
	public final android.widget.TextView durationView;
	public final android.widget.TextView statusView;
	/**
	 * Returns null until setVisible has stored a value, so callers that unbox it must check for
	 * null first.
	 */
	public final Boolean getVisible() {
		return mVisible;
	}

	/**
	 * Passes zero observed local fields to ViewDataBinding, so only setter calls, not observable
	 * objects, can trigger a rebind.
	 */
	protected PlayerControlsBinding(DataBindingComponent ComponentBinding, View root, androidx.constraintlayout.widget.Guideline startGuide, androidx.constraintlayout.widget.Guideline endGuide, android.widget.ImageView playIcon, android.widget.ImageView nextIcon, android.widget.ImageView prevIcon, android.widget.ImageView shuffleIcon, android.widget.FrameLayout artworkFrame, com.lanlarix.android.player.ui.listviewitem.OfflineStateViewGroup offlineState, android.widget.LinearLayout controlsRow, ConstraintLayout rootLayout, android.widget.FrameLayout progressFrame, android.widget.TextView titleView, android.widget.TextView subtitleView, android.widget.TextView elapsedView, android.widget.TextView durationView, android.widget.TextView statusView) {
		super(ComponentBinding, root, 0);
		this.startGuide = startGuide;
		this.endGuide = endGuide;
		this.playIcon = playIcon;
		this.nextIcon = nextIcon;
		this.prevIcon = prevIcon;
		this.shuffleIcon = shuffleIcon;
		this.artworkFrame = artworkFrame;
		this.offlineState = offlineState;
		this.controlsRow = controlsRow;
		this.rootLayout = rootLayout;
		this.progressFrame = progressFrame;
		this.titleView = titleView;
		this.subtitleView = subtitleView;
		this.elapsedView = elapsedView;
		this.durationView = durationView;
		this.statusView = statusView;
	}
	/**
	 * The base stores nothing in these setters; an implementation must assign the matching
	 * protected field and schedule a rebind for the value to reach the views.
	 */
	public abstract void setImageUri(Uri imageUri);

	public abstract void setHeadline(CharSequence headline);

	public abstract void setPrimaryText(String primaryText);

	public abstract void setActive(Boolean active);

	public abstract void setDescription(CharSequence description);

	public abstract void setStartRatio(Float startRatio);

	public abstract void setBackgroundColor(Integer backgroundColor);

	public abstract void setSecondaryText(String secondaryText);

	public abstract void setVisible(Boolean visible);

	public abstract void setEndRatio(Float endRatio);

	public abstract void setIconRes(Integer iconRes);

	public abstract void setPercent(Integer percent);

}
