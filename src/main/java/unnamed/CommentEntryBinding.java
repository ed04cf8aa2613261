/*
 * Abstract binding for the comment entry row. It fixes references to the send button, the edit
 * text and the progress bar, and keeps the entry, detail and enabled variables that
 * CommentEntryBindingImpl fills through the abstract setters and turns into view state.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.FeedItemDetailFragment;
import com.lanlarix.android.player.ui.listviewitem.NewCommentEntryView;
import com.lanlarix.kit.ui.OnKeyPreImeAppCompatEditText;
import androidx.databinding.DataBindingComponent;

public abstract class CommentEntryBinding extends ViewDataBinding {
    protected NewCommentEntryView entry;
    protected FeedItemDetailFragment.CommentsModelContext detail;
    public final AppCompatImageButton sendButton;
    public final OnKeyPreImeAppCompatEditText editText;
    protected Boolean enabled;
    public final ProgressBar progressBar;

    protected CommentEntryBinding(final DataBindingComponent dataBindingComponent, final View view, final AppCompatImageButton sendButton, final OnKeyPreImeAppCompatEditText editText, final ProgressBar progressBar) {
        // The last argument reserves one observable slot, which the subclass uses as slot 0 to
        // watch the entry for property changes.
        super(dataBindingComponent, view, 1);
        this.sendButton = sendButton;
        this.editText = editText;
        this.progressBar = progressBar;
    }

    public abstract void setDetail(final FeedItemDetailFragment.CommentsModelContext p0);

    public abstract void setEnabled(final Boolean p0);

    public abstract void setEntry(final NewCommentEntryView p0);

    public final NewCommentEntryView getEntry() {
        return this.entry;
    }
}
