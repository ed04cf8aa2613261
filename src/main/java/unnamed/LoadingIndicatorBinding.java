/*
 * Abstract base for a progress layout binding: keeps a progress bar, a message view and the
 * IapProgressDialogFragment passed to setViewModel.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class LoadingIndicatorBinding extends ViewDataBinding {

    protected IapProgressDialogFragment viewModel;
    public final ProgressBar progressBar;
    public final TextView messageView;

    protected LoadingIndicatorBinding(DataBindingComponent bindingComponent, View root, ProgressBar progressBar, TextView messageView) {
        // Passes zero observed fields, so no field registrations take place.
        super(bindingComponent, root, 0);

        this.progressBar = progressBar;
        this.messageView = messageView;
    }

    public abstract void setViewModel(IapProgressDialogFragment viewModel);

}
