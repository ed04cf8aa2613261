/*
 * Binds the feed item detail layout. View model values fill the title, caption, summary, label and
 * date texts and choose visibilities from the presentation character. A tint colors the share
 * button, and a comments adapter controls the player container and the comment entry's detail. A
 * comment entry view is passed to the included comment_entry binding. Each setter records its bit
 * and requests a rebind. executeBindings takes a snapshot of the bits, derives values only for the
 * dirty groups, applies each group under its own mask, then runs the included binding.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lopei.collageview.CollageView;
import com.lanlarix.android.player.ui.FeedItemDetailFragment;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import com.lanlarix.android.player.ui.listviewitem.NewCommentEntryView;

import java.util.Date;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

/**
 * Binding for the feed item detail layout. Dirty bits: 1 comment entry view, 2 detail flag, 4
 * tint, 8 view model, 16 comments adapter, 32 full rebind. The masks in executeBindings() combine these, e.g.
 * 0x28 means view model or full rebind.
 */
public final class PostBottomBinding extends PostBottomBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * The root from slot 0, kept here because the base class has no field for it.
     */
    private final LinearLayout rootLayout;
    /**
     * The container from slot 11 that hosts the included comment entry; its visibility follows
     * isCommentsEnabled.
     */
    private final ConstraintLayout constraintLayout;

    /**
     * Starts with every bit set so the first executeBindings() after construction applies everything.
     */
    private long dirtyFlags = -1L;

    static {
        // There are 17 slots; slot 11 contains the comment_entry layout, and its binding lands in
        // slot 12.
        includes = new ViewDataBinding.IncludedLayouts(17);
        includes.setIncludes(11, new String[] {"comment_entry"}, new int[] {12}, new int[] { R.layout.comment_entry });
        // Slots 13 to 16 are views located only by id and are not cleared of tags below.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.text_body, 13);
        viewsWithIds.put(R.id.badge_image, 14);
        viewsWithIds.put(R.id.collage_view, 15);
        viewsWithIds.put(R.id.loading_frame, 16);
    }

    public PostBottomBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 17-slot array, matching the slot count declared for the includes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includes, viewsWithIds));
    }
    private PostBottomBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (AppCompatButton) bindings[5]
                , (CollageView) bindings[15]
                , (CommentEntryBinding) bindings[12]
                , (ImageView) bindings[7]
                , (ImageView) bindings[1]
                , (ImageView) bindings[14]
                , (FrameLayout) bindings[10]
                , (TextView) bindings[13]
                , (TextView) bindings[6]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (FrameLayout) bindings[16]
        );
        this.shareButton.setTag(null);
        this.thumbnailImage.setTag(null);
        this.avatarImage.setTag(null);
        this.playerContainer.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.constraintLayout = (ConstraintLayout) bindings[11];
        this.constraintLayout.setTag(null);
        this.dateLabel.setTag(null);
        this.captionText.setTag(null);
        this.summaryLayout.setTag(null);
        this.labelText.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        // Tags are cleared before invalidateAll() so the first pending bind sees the views in their final
        // state.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Bit 32 (0x20) is part of every apply mask in executeBindings (0x28, 0x24, 0x30,
            // 0x21, 0x38), so each group is applied again.
            dirtyFlags = 32L;
        }
        // The included binding is invalidated as well, so it redraws in the same pass.
        this.commentEntry.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // This binding also counts as pending when only the included comment entry has unapplied
        // changes.
        if (commentEntry.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Variable ids 20, 28, 14 and 39 map to tint, comment entry view, view model and comments
        // adapter; any other id returns false.
        switch (variableId) {
            case 20:
                setTint((Integer) variable);
                break;
            case 28:
                setCommentEntryView((NewCommentEntryView) variable);
                break;
            case 14:
                setViewModel((FeedItemViewModel) variable);
                break;
            case 39:
                setCommentsAdapter((FeedItemDetailFragment.CommentsPagedRxAdapter) variable);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public final void setTint(Integer tint) {
        this.tint = tint;
        synchronized(this) {
            // Bit 4 reaches only mask 0x24, so a tint change recolors the share button and leaves
            // the rest of the view alone.
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public final void setCommentEntryView(NewCommentEntryView commentEntryView) {
        // Registers the entry view as observable local field 0, replacing any earlier
        // registration, so its later changes arrive through onFieldChange and set bit 1.
        updateRegistration(0, commentEntryView);
        this.commentEntryView = commentEntryView;
        synchronized(this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public final void setViewModel(FeedItemViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 8 feeds masks 0x28 and 0x38, so every text, image and visibility that comes from
            // the view model is recomputed.
            dirtyFlags |= 8;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public final void setCommentsAdapter(FeedItemDetailFragment.CommentsPagedRxAdapter commentsAdapter) {
        this.commentsAdapter = commentsAdapter;
        synchronized(this) {
            // Bit 16 feeds masks 0x30 and 0x38: the comment entry detail, the player container
            // visibility and the comments-enabled check.
            dirtyFlags |= 16;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.commentEntry.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the entry view registered in setCommentEntryView; local field 1 maps to
        // bit 2.
        switch (localFieldId) {
            case 0 :
                return onChangeCommentEntry(fieldId);
            case 1 :
                return onChangeDetailFlag(fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeCommentEntry(int fieldId) {
        // Only field id 0 marks the entry bit; changes reported with any other field id are
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeDetailFlag(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 2;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Take the snapshot and clear the bits under the lock, so a setter called during binding
        // is not lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final Integer tint = this.tint;
        final NewCommentEntryView commentEntryView = this.commentEntryView;
        final FeedItemViewModel viewModel = this.viewModel;
        final FeedItemDetailFragment.CommentsPagedRxAdapter commentsAdapter = this.commentsAdapter;

        boolean viewModelScheduledDateNull;
        boolean notPresentationA;
        boolean presentationA;
        boolean presentationR;
        int textGravity;
        FeedItemDetailFragment.CommentsModelContext commentsAdapterLoadNextPage;
        int presentationRVisibility;
        String viewModelTitle;
        String viewModelTag;
        String viewModelSummary;
        String viewModelSubtitle;
        int viewModelLabelVisibility;
        String viewModelLabel;
        int commentsAdapterNullViewGONEViewVISIBLE;
        int viewModelIsAutoSyncEnabledVisibility;
        int presentationAVisibility;

        // Mask 0x38 covers the view model, the adapter and a full rebind; the view model values
        // themselves are read only under 0x28.
        if ((dirtyFlags & 0x38L) != 0) {
            if ((dirtyFlags & 0x28L) != 0) {
                Date viewModelScheduledDate;
                Character viewModelInfoPresentation;
                // With a null view model every value is null, so the label is GONE, the date
                // counts as missing and the presentation unboxes to zero.
                if (viewModel != null) {
                    viewModelScheduledDate = viewModel.getDate();
                    viewModelTitle = viewModel.getTitle();
                    viewModelTag = viewModel.getDateLabel();
                    viewModelSummary = viewModel.getSummary();
                    viewModelSubtitle = viewModel.getSubtitle();
                    viewModelLabel = viewModel.getLabel();
                    viewModelInfoPresentation = viewModel.getCharacter();
                } else {
                    viewModelScheduledDate = null;
                    viewModelTitle = null;
                    viewModelTag = null;
                    viewModelSummary = null;
                    viewModelSubtitle = null;
                    viewModelLabel = null;
                    viewModelInfoPresentation = null;
                }

                viewModelScheduledDateNull = viewModelScheduledDate == null;
                boolean viewModelLabelNotNull = viewModelLabel != null;
                // safeUnbox turns a null Character into zero, so a missing presentation matches
                // neither 'A' nor 'R'. The text stays uncentered and the avatar, share button and
                // thumbnail are hidden.
                char presentation = ViewDataBinding.safeUnbox(viewModelInfoPresentation);

                // These high bits record branch results on the local copy. Some are read further
                // down: 0x400 and 0x4000 when not 'A', 0x100000000 when 'A', and 0x8200000 when
                // 'A' or 'R'.
                if((dirtyFlags & 0x28L) != 0) {
                    if(viewModelScheduledDateNull) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }
                if((dirtyFlags & 0x28L) != 0) {
                    if(viewModelLabelNotNull) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                viewModelLabelVisibility = viewModelLabelNotNull ? View.VISIBLE : View.GONE;
                notPresentationA = presentation != 'A';
                presentationA = presentation == 'A';
                presentationR = presentation == 'R';

                if((dirtyFlags & 0x28L) != 0) {
                    if(notPresentationA) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
                if((dirtyFlags & 0x28L) != 0) {
                    if(presentationA) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x400000L;
                            dirtyFlags |= 0x4000000L;
                    }
                }
                if((dirtyFlags & 0x28L) != 0) {
                    if(presentationR) {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x100000L;
                    }
                }
                // Example: 'A' gives the share button and avatar VISIBLE and the thumbnail GONE,
                // while 'R' gives the reverse.
                presentationAVisibility = presentationA ? View.VISIBLE : View.GONE;
                presentationRVisibility = presentationR ? View.VISIBLE : View.GONE;
                // gravity 1 (horizontal center) for presentation 'A', none otherwise
                textGravity = presentationA ? 1 : 0;
            } else {
                viewModelTitle = null;
                viewModelTag = null;
                viewModelSummary = null;
                viewModelSubtitle = null;
                viewModelLabel = null;
                presentationR = false;
                textGravity = 0;
                presentationA = false;
                notPresentationA = false;
                presentationAVisibility = 0;
                presentationRVisibility = 0;
                viewModelScheduledDateNull = false;
                viewModelLabelVisibility = 0;
            }

            if ((dirtyFlags & 0x30L) != 0) {
                boolean commentsAdapterNotNull = commentsAdapter != null;
                if((dirtyFlags & 0x30L) != 0) {
                    if(commentsAdapterNotNull) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
                // A null adapter gives a null detail for the comment entry.
                commentsAdapterLoadNextPage = commentsAdapter != null ? commentsAdapter.getPostContext() : null;
                // The player container is shown only while a comments adapter is set.
                commentsAdapterNullViewGONEViewVISIBLE = commentsAdapterNotNull ? View.VISIBLE : View.GONE;
            } else {
                commentsAdapterLoadNextPage = null;
                commentsAdapterNullViewGONEViewVISIBLE = 0;
            }

            // This is evaluated whenever any 0x38 bit is set; a null view model gives false, which
            // hides the comment entry container.
            boolean viewModelIsAutoSyncEnabled = viewModel != null && viewModel.isCommentsEnabled();
            if((dirtyFlags & 0x38L) != 0) {
                if(viewModelIsAutoSyncEnabled) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            viewModelIsAutoSyncEnabledVisibility = viewModelIsAutoSyncEnabled ? View.VISIBLE : View.GONE;
        } else {
            viewModelSummary = null;
            viewModelTitle = null;
            viewModelTag = null;
            viewModelSubtitle = null;
            commentsAdapterLoadNextPage = null;
            viewModelLabel = null;
            presentationR = false;
            textGravity = 0;
            presentationA = false;
            notPresentationA = false;
            commentsAdapterNullViewGONEViewVISIBLE = 0;
            viewModelScheduledDateNull = false;
            presentationAVisibility = 0;
            presentationRVisibility = 0;
            viewModelLabelVisibility = 0;
            viewModelIsAutoSyncEnabledVisibility = 0;
        }

        String viewModelThumbnailUrl;
        // The thumbnail URL is fetched only for 'A' (bit 0x8000000) or 'R' (bit 0x200000). For
        // example, 'R' sets 0x200000 in the branch above, so getThumbnail runs.
        if ((dirtyFlags & 0x8200000L) != 0 && viewModel != null) {
            viewModelThumbnailUrl = viewModel.getThumbnail();
        } else {
            viewModelThumbnailUrl = null;
        }
        // The summary null check only runs when the presentation is not 'A' (bit 0x400); for 'A'
        // it is forced to true below.
        boolean viewModelSummaryNull = (dirtyFlags & 0x400L) != 0 && viewModelSummary == null;
        // The subtitle is read from the view model again here, and only when the presentation is
        // not 'A' (bit 0x4000); 'A' forces the value to true below.
        boolean viewModelSubtitleNull = (dirtyFlags & 0x4000L) != 0
                && (viewModel != null ? viewModel.getSubtitle() : null) == null;
        // This is evaluated only for 'A' (bit 0x100000000); every other presentation forces it to
        // true below. As a result, summaryLayout shows only for 'A' with a non-null summary.
        boolean viewModelSummaryDateNull = (dirtyFlags & 0x100000000L) != 0
                && (viewModel != null ? viewModel.getSummary() : null) == null;

        int viewModelScheduledDateNullViewGONEViewVISIBLE;
        if ((dirtyFlags & 0x28L) != 0) {
            // Example: a scheduled date with presentation 'R' leaves the date label VISIBLE, while
            // presentation 'A' hides it even when a date is set.
            boolean dateLabelHidden = viewModelScheduledDateNull || presentationA;
            if((dirtyFlags & 0x28L) != 0) {
                if(dateLabelHidden) {
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                }
            }
            viewModelScheduledDateNullViewGONEViewVISIBLE = dateLabelHidden ? View.GONE : View.VISIBLE;
        } else {
            viewModelScheduledDateNullViewGONEViewVISIBLE = 0;
        }

        String thumbnailUrl;
        String avatarUrl;
        int viewModelSubtitleNullViewGONEViewVISIBLE;
        int viewModelSummaryNullViewGONEViewVISIBLE;
        int viewModelSummaryDateNullViewGONEViewVISIBLE;
        if ((dirtyFlags & 0x28L) != 0) {
            // 'A' always hides the subtitle text and the caption, whatever the view model holds.
            if (presentationA) {
                viewModelSummaryNull = true;
            }
            if (presentationA) {
                viewModelSubtitleNull = true;
            }
            // Each image view receives a URL only for its own presentation, so loadImage gets null
            // for the other view.
            thumbnailUrl = presentationR ? viewModelThumbnailUrl : null;
            avatarUrl = presentationA ? viewModelThumbnailUrl : null;
            if (notPresentationA) {
                viewModelSummaryDateNull = true;
            }
            if((dirtyFlags & 0x28L) != 0) {
                if(viewModelSummaryNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x28L) != 0) {
                if(viewModelSubtitleNull) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
            if((dirtyFlags & 0x28L) != 0) {
                if(viewModelSummaryDateNull) {
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x400000000L;
                }
            }
            viewModelSubtitleNullViewGONEViewVISIBLE = viewModelSubtitleNull ? View.GONE : View.VISIBLE;
            viewModelSummaryNullViewGONEViewVISIBLE = viewModelSummaryNull ? View.GONE : View.VISIBLE;
            viewModelSummaryDateNullViewGONEViewVISIBLE = viewModelSummaryDateNull ? View.GONE : View.VISIBLE;
        } else {
            avatarUrl = null;
            thumbnailUrl = null;
            viewModelSummaryDateNullViewGONEViewVISIBLE = 0;
            viewModelSubtitleNullViewGONEViewVISIBLE = 0;
            viewModelSummaryNullViewGONEViewVISIBLE = 0;
        }

        // Every view that depends on the view model is written only when its values were derived
        // in this pass, under the same 0x28 mask.
        if ((dirtyFlags & 0x28L) != 0) {
                this.shareButton.setVisibility(presentationAVisibility);
                Bindings.loadImage(this.thumbnailImage, thumbnailUrl);
                this.thumbnailImage.setVisibility(presentationRVisibility);
                this.avatarImage.setVisibility(presentationAVisibility);
                Bindings.loadImage(this.avatarImage, avatarUrl);
                TextViewBindingAdapter.setText(this.dateLabel, viewModelTag);
                this.dateLabel.setVisibility(viewModelScheduledDateNullViewGONEViewVISIBLE);
                TextViewBindingAdapter.setText(this.captionText, viewModelSubtitle);
                this.captionText.setVisibility(viewModelSubtitleNullViewGONEViewVISIBLE);
                this.summaryLayout.setVisibility(viewModelSummaryDateNullViewGONEViewVISIBLE);
                TextViewBindingAdapter.setText(this.labelText, viewModelLabel);
                this.labelText.setVisibility(viewModelLabelVisibility);
                this.labelText.setGravity(textGravity);
                TextViewBindingAdapter.setText(this.subtitleText, viewModelSummary);
                this.subtitleText.setVisibility(viewModelSummaryNullViewGONEViewVISIBLE);
                TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
                this.titleText.setGravity(textGravity);
        }

        if ((dirtyFlags & 0x24L) != 0) {
                // A null tint is passed to the adapter unchanged.
                Bindings.setBackgroundTint(this.shareButton, tint);
        }

        if ((dirtyFlags & 0x30L) != 0) {
                // The adapter's post context goes to the included binding's detail; a null adapter
                // passes null.
                this.commentEntry.setDetail(commentsAdapterLoadNextPage);
                this.playerContainer.setVisibility(commentsAdapterNullViewGONEViewVISIBLE);
        }

        if ((dirtyFlags & 0x21L) != 0) {
                // Mask 0x21 is hit by setCommentEntryView, by an observed change of the entry
                // view, or by a full rebind.
                this.commentEntry.setEntry(commentEntryView);
        }

        if ((dirtyFlags & 0x38L) != 0) {
                // The comment entry container is hidden when comments are disabled or there is no
                // view model.
                this.constraintLayout.setVisibility(viewModelIsAutoSyncEnabledVisibility);
        }
        // The included binding runs last, so the setDetail and setEntry values given above are
        // applied in this same pass.
        executeBindingsOn(commentEntry);
    }
}
