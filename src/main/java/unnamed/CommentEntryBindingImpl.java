/*
 * Turns a comment entry and its comment context into the state of the text field, send button and
 * progress bar. Setters and property callbacks only OR bits into dirtyFlags and request a rebind:
 * bit 1 for a new entry, 4 for a new detail, 8, 0x10 and 0x20 for entry property changes, and 0x40
 * for a full invalidation. executeBindings later takes and clears those bits under the lock,
 * derives each value, and touches a view only when a bit it depends on was dirty. Edits flow back
 * through textCallback, and a send-button click reaches onPositionClick, which submits the
 * comment.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.FeedItemDetailFragment;
import com.lanlarix.android.player.ui.listviewitem.NewCommentEntryView;
import com.lanlarix.kit.ui.OnKeyPreImeAppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.Converters;

public final class CommentEntryBindingImpl extends CommentEntryBinding implements PositionClickListener.PositionListener
{
    /**
     * Both are null, so the three bound views are found from binding tags in the layout, with no
     * included layouts and no id-only views.
     */
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    // Writes the edited text back into the entry.
    private InverseBindingListener textCallback = new InverseBindingListener() {
        @Override
        public final void onChange() {
            final String text = TextViewBindingAdapter.getTextString(CommentEntryBindingImpl.this.editText);
            final NewCommentEntryView entry = CommentEntryBindingImpl.this.entry;
            // With no entry bound, the edited text is read and then dropped, so it lives only in
            // the view.
            if (entry != null) {
                entry.setCommentText(text);
            }
        }
    };
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x40 before
     * the first pass.
     */
    private long dirtyFlags = -1L;
    private final View.OnClickListener callback;
    
    static {
        viewsWithIds = null;
        includes = null;
    }
    
    public CommentEntryBindingImpl(final DataBindingComponent dataBindingComponent, final View[] array) {
        // mapBindings collects 3 bound views across the root array, and the private constructor
        // then takes them by index.
        this(dataBindingComponent, array, mapBindings(dataBindingComponent, array, 3, CommentEntryBindingImpl.includes, CommentEntryBindingImpl.viewsWithIds));
    }
    
    private CommentEntryBindingImpl(final DataBindingComponent dataBindingComponent, final View[] array, final Object[] array2) {
        // Index 0 is the edit text, 1 the send button and 2 the progress bar; the root passed up
        // is the first view in the array.
        super(dataBindingComponent, array[0x0], ((AppCompatImageButton)array2[0x1]), ((OnKeyPreImeAppCompatEditText)array2[0x0]), ((ProgressBar)array2[0x2]));
        this.sendButton.setTag(null);
        this.editText.setTag(null);
        this.progressBar.setTag(null);
        // The layout has several root views, so each of them is tagged with this binding.
        this.setRootTag(array);
        // The listener is given this binding, which implements PositionListener, so send-button
        // clicks wired in executeBindings end in onPositionClick.
        this.callback = new PositionClickListener(this, 1);
        // Marks everything dirty so the first pass sets every view and installs the text watcher.
        this.invalidateAll();
    }

    /**
     * Each group of views has a mask of the input bits it reads: 0x49 for the text, 0x51 for the
     * sending state (send button visibility, enabled flag, progress bar), 0x41 for the hint,
     * visibility and background tint of the edit text, 0x65 for the send-button tint, 0x61 for its
     * clickability, and 0x40 for the text watcher. Bits above 0x40 are set only on the local copy,
     * to record which branch was taken, and never reach the field.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a change that lands while views are being set
        // adds fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final NewCommentEntryView entry = this.entry;
        final FeedItemDetailFragment.CommentsModelContext detail = this.detail;
        boolean hideProgress = true;
        Integer tint = null;
        boolean sending;
        int noEntry;
        String hint;
        String text;
        int editTextVisibility;
        ColorStateList backgroundTint;
        boolean commentBlocked;
        boolean editable;
        // 0x7D covers every input bit the derived values can depend on, and every later mask is a
        // subset of it, so when none is set the defaults in the else branch are never applied to a
        // view.
        if ((0x7DL & dirtyFlags) != 0x0L) {
            if ((dirtyFlags & 0x49L) != 0x0L && entry != null) {
                text = entry.getCommentText();
            }
            else {
                text = null;
            }
            if ((dirtyFlags & 0x51L) != 0x0L) {
                if (entry != null) {
                    sending = entry.isSendInProgress();
                }
                else {
                    sending = false;
                }
                if ((dirtyFlags & 0x80L) != 0x0L) {
                    if (sending) {
                        dirtyFlags |= 0x40000L;
                    }
                    else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                // noEntry is 1 when no entry is bound; it makes the edit text and send button GONE
                // and keeps the progress bar hidden.
                if (entry == null) {
                    noEntry = 1;
                }
                else {
                    noEntry = 0;
                }
                if ((dirtyFlags & 0x51L) != 0x0L) {
                    if (noEntry != 0) {
                        dirtyFlags = (dirtyFlags | 0x100L | 0x100000L);
                    }
                    else {
                        // With an entry present, bit 0x80 is set, which lets the send-button
                        // visibility below follow the sending state.
                        dirtyFlags = (dirtyFlags | 0x80L | 0x80000L);
                    }
                }
                if ((dirtyFlags & 0x41L) != 0x0L) {
                    if (noEntry != 0) {
                        dirtyFlags |= 0x10000L;
                    }
                    else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                // The field is editable only while no send is in progress; for example,
                // isSendInProgress true gives editable false, so the edit text is disabled during
                // a send.
                if (!sending) {
                    editable = true;
                }
                else {
                    editable = false;
                }
                if ((dirtyFlags & 0x41L) != 0x0L) {
                    if (noEntry != 0) {
                        // 8 is View.GONE, so with no entry the edit text takes no space; 0 is
                        // View.VISIBLE.
                        editTextVisibility = 8;
                    }
                    else {
                        editTextVisibility = 0;
                    }
                }
                else {
                    editTextVisibility = 0;
                }
            }
            else {
                // These defaults are never applied, because 0x41 is a subset of 0x51 and both are
                // clear here.
                sending = false;
                noEntry = 0;
                editable = false;
                editTextVisibility = 0;
            }
            final long entryFlags = dirtyFlags & 0x41L;
            if (entryFlags != 0x0L) {
                boolean replying;
                if (entry != null) {
                    // An entry that is not at root level counts as a reply: isRootLevel false
                    // gives hint_reply, otherwise hint_comment. A null entry gives hint_comment
                    // and a null background tint.
                    replying = !entry.isRootLevel();
                    backgroundTint = entry.getHighlightColor();
                }
                else {
                    backgroundTint = null;
                    replying = false;
                }
                if (entryFlags != 0x0L) {
                    if (replying) {
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                Resources resources;
                int hintId;
                if (replying) {
                    resources = this.editText.getResources();
                    hintId = R.string.hint_reply;
                }
                else {
                    resources = this.editText.getResources();
                    hintId = R.string.hint_comment;
                }
                hint = resources.getString(hintId);
            }
            else {
                hint = null;
                backgroundTint = null;
            }
            // The mask includes the detail bit 4, because the send-button tint may use the
            // detail's accent colour.
            final long blockedFlags = dirtyFlags & 0x65L;
            if (blockedFlags != 0x0L) {
                if (entry != null) {
                    // isCommentBlocked drives both the send-button tint and whether the button is
                    // clickable; without an entry it is false.
                    commentBlocked = entry.isCommentBlocked();
                }
                else {
                    commentBlocked = false;
                }
                if (blockedFlags != 0x0L) {
                    if (commentBlocked) {
                        dirtyFlags |= 0x400L;
                    }
                    else {
                        dirtyFlags |= 0x200L;
                    }
                }
            }
            else {
                commentBlocked = false;
            }
        }
        else {
            hint = null;
            backgroundTint = null;
            text = null;
            editable = false;
            commentBlocked = false;
            sending = false;
            editTextVisibility = 0;
            noEntry = 0;
        }
        // 4 is View.INVISIBLE, which hides the button during a send but keeps its space. For
        // example, an entry that is present and sending gives 4; one that is not sending gives 0.
        int sendButtonVisibility = (dirtyFlags & 0x80L) != 0x0L ? sending ? 4 : 0 : 0;
        Integer accentColour;
        // Bit 0x400 is set only when commentBlocked is true, so the detail's colours are read only
        // then; a missing detail or missing artist colours leave accentColour null.
        if ((0x400L & dirtyFlags) != 0x0L) {
            ArtistColours artistColours;
            if (detail != null) {
                artistColours = detail.getBundleType();
            }
            else {
                artistColours = null;
            }
            if (artistColours != null) {
                accentColour = artistColours.highlightColour;
            }
            else {
                accentColour = null;
            }
        }
        else {
            accentColour = null;
        }
        final long sendingFlags = dirtyFlags & 0x51L;
        int progressVisibility;
        if (sendingFlags != 0x0L) {
            // With an entry, the progress bar is hidden exactly when the field is editable. For
            // example, sending true gives editable false, hideProgress false and visibility 0, so
            // the bar shows while the button is invisible. Without an entry, hideProgress stays
            // true and the bar is GONE.
            if (noEntry == 0) {
                hideProgress = editable;
            }
            if (sendingFlags != 0x0L) {
                if (hideProgress) {
                    dirtyFlags |= 0x1000L;
                }
                else {
                    dirtyFlags |= 0x800L;
                }
            }
            progressVisibility = hideProgress ? 8 : 0;
        }
        else {
            progressVisibility = 0;
        }
        final long stateFlags = dirtyFlags & 0x51L;
        if (stateFlags != 0x0L) {
            // A missing entry overrides the send button to GONE, whatever the 0x80 branch chose.
            if (noEntry != 0) {
                sendButtonVisibility = 8;
            }
        }
        else {
            sendButtonVisibility = 0;
        }
        final long tintFlags = 0x65L & dirtyFlags;
        if (tintFlags != 0x0L) {
            // accentColour is used only when present; a detail with no artist colours falls back to
            // the default colour.
            tint = commentBlocked && accentColour != null ? accentColour.intValue() : ThemeUtils.getColorOrDefault(getRoot().getContext(), 0);
        }
        // ImageView.setImageTintList exists only from API 21, so older devices keep the untinted
        // icon.
        if (tintFlags != 0x0L && getBuildSdkInt() >= 21) {
            this.sendButton.setImageTintList(Converters.convertColorToColorStateList(tint));
        }
        if (stateFlags != 0x0L) {
            this.sendButton.setVisibility(sendButtonVisibility);
            this.editText.setEnabled(editable);
            this.progressBar.setVisibility(progressVisibility);
        }
        if ((0x61L & dirtyFlags) != 0x0L) {
            // The third argument is the clickable flag: the button always gets the callback but is
            // clickable only while isCommentBlocked returns true.
            ViewBindingAdapter.setOnClick(this.sendButton, this.callback, commentBlocked);
        }
        if ((dirtyFlags & 0x41L) != 0x0L) {
            // Hint, visibility and background tint change only with the entry object itself (bit 1
            // or a whole-object change), not with its individual property changes.
            this.editText.setHint(hint);
            this.editText.setVisibility(editTextVisibility);
            this.editText.setSupportBackgroundTintList(backgroundTint);
        }
        if ((0x49L & dirtyFlags) != 0x0L) {
            // Text is pushed when the entry changes or property 36 fires; the adapter skips the
            // write when the text is unchanged, so the watcher's own write-back does not loop.
            TextViewBindingAdapter.setText(this.editText, text);
        }
        if ((dirtyFlags & 0x40L) != 0x0L) {
            // The watcher is installed only on a full invalidation. It reads this.entry at each
            // change, so later entry swaps need no new watcher.
            TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, this.textCallback);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including one from a change that arrived after the last pass, means a
            // pass is still due.
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 64 is bit 0x40, which is part of every mask in executeBindings, so the next pass
            // resets all views and reinstalls the text watcher.
            this.dirtyFlags = 64L;
        }
        this.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(final int n, Object object, final int i) {
        // Only local slot 0, the entry registered in setEntry, is observed; any other slot reports
        // no change.
        if (n != 0) {
            return false;
        }
        return this.onChangeEntryState(i);
    }

    // Maps property changes of the entry to the bindings that depend on them.
    private boolean onChangeEntryState(final int fieldId) {
        // fieldId 0 means all properties changed and dirties the same bit as a new entry. Property
        // 36 sets 0x28, reaching the text mask 0x49 through 0x8 and the tint and click masks
        // through 0x20. Property 18 reaches only the sending mask 0x51, and property 54 only the
        // tint and click masks.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        }
        if (fieldId == 36) {
            synchronized (this) {
                this.dirtyFlags |= 0x28L;
                return true;
            }
        }
        if (fieldId == 18) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
                return true;
            }
        }
        if (fieldId == 54) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;
                return true;
            }
        }
        // Returning false tells the binding framework that no rebind is needed.
        return false;
    }

    @Override
    public final void onPositionClick(final int n, final View view) {
        // Clicks are ignored until both an entry and a detail are bound; the detail supplies the
        // channel id and display name passed with the submitted comment.
        final NewCommentEntryView entry = this.entry;
        final FeedItemDetailFragment.CommentsModelContext detail = this.detail;
        if (entry != null && detail != null) {
            entry.submitComment(view, detail.getChannelId(), detail.getDisplayName());
        }
    }

    @Override
    public final boolean setVariable(final int n, final Object o) {
        // The ids select the layout variable: 7 enabled, 28 entry, 82 detail. Unknown ids return
        // false, so the caller knows the variable is not part of this layout.
        if (7 == n) {
            this.setEnabled((Boolean)o);
        }
        else if (28 == n) {
            this.setEntry((NewCommentEntryView)o);
        }
        else {
            if (82 != n) {
                return false;
            }
            this.setDetail((FeedItemDetailFragment.CommentsModelContext)o);
        }
        return true;
    }

    @Override
    public final void setEnabled(final Boolean enabled) {
        // The value is stored without a dirty bit or a rebind request, so setting it changes no
        // view on its own.
        this.enabled = enabled;
    }

    @Override
    public final void setEntry(final NewCommentEntryView entry) {
        // updateRegistration moves observation to the new entry, so property changes from a
        // replaced entry no longer dirty this binding.
        this.updateRegistration(0, entry);
        this.entry = entry;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public final void setDetail(final FeedItemDetailFragment.CommentsModelContext detail) {
        // The detail is not registered for observation, so only another setDetail call, not its
        // property changes, refreshes the views that use it.
        this.detail = detail;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(82);
        super.requestRebind();
    }
}
