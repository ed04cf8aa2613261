/*
 * Shows and dismisses a non-cancelable progress dialog whose content comes from a data-binding
 * layout. The dialog is found again through a fixed fragment tag. The companion holds static
 * helpers: show creates the fragment and shows it under the tag, dismissIfPresent looks in a
 * containing fragment's child manager and then in that fragment's own manager, and dismissFromRef
 * dismisses through a weak reference without a state check. The fragment retains its instance, and
 * lookup and dismiss failures are logged at severe level instead of thrown.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import kotlin.jvm.internal.Intrinsics;
import com.lanlarix.android.player.R;

public final class IapProgressDialogFragment extends UiUtils.DialogFragmentBase {
    private static final TaggedLogger LOG = new TaggedLogger(IapProgressDialogFragment.class.getSimpleName());
    /**
     * Cleared in onDestroyView; nothing in this class adds entries to it.
     */
    private HashMap cache;

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Accessor through which the companion reaches the private logger.
     */
    public static final TaggedLogger getLOG$cp() {
        return LOG;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // setRetainInstance(true) runs before the superclass handles the saved state.
        setRetainInstance(true);
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The message is built only when fine logging is enabled.
        if (LOG.isFineEnabled()) {
            new StringBuilder("this: ").append(this).append(", activity: ").append(getActivity()).append(", fragmentManager: ").append(getFragmentManager());
        }
        super.onCreateView(layoutInflater, viewGroup, bundle);
        LoadingIndicatorBinding looadingIndicatorBinding = (LoadingIndicatorBinding)
                DataBindingUtil.inflate(layoutInflater, R.layout.iap_progress_dialog_fragment, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(looadingIndicatorBinding, "binding");
        // The fragment itself is the binding's view model, so layout expressions read from this
        // instance.
        looadingIndicatorBinding.setViewModel(this);
        View root = looadingIndicatorBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public final void dismiss() {
        if (LOG.isFineEnabled()) {
            new StringBuilder("dismissing iapProgressDialogFragment: ").append(this);
        }
        super.dismiss();
    }

    private void clearCache() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The cache is emptied only after the superclass has torn down the view.
        clearCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        private static TaggedLogger getLOG() {
            return IapProgressDialogFragment.getLOG$cp();
        }

        /**
         * Never throws: a failed lookup or dismiss is logged and returns false, and true means
         * only that dismiss() was called without error.
         */
        private static boolean dismissFragment(FragmentManager fragmentManager) {
            try {
                // The tag must match the one show uses. A fragment under this tag that is not a
                // DialogFragment makes the cast throw; the outer catch logs that and returns
                // false.
                DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("IapProgressDialogFragment");
                if (dialogFragment != null) {
                    try {
                        if (getLOG().isFineEnabled()) {
                            getLOG();
                            new StringBuilder("dismissing fragment '").append(dialogFragment).append("'...");
                        }
                        dialogFragment.dismiss();
                        return true;
                    } catch (Throwable th) {
                        if (getLOG().isSevereEnabled()) {
                            getLOG().severe("dismiss()", "error dismissing fragment", th);
                        }
                        return false;
                    }
                }
                if (getLOG().isSevereEnabled()) {
                    // A new Throwable is passed only so the log records the caller's stack.
                    getLOG().severe("dismiss()", "could not dismiss fragment, fm.findFragmentByTag('IapProgressDialogFragment') returned null. fm: " + fragmentManager, new Throwable());
                }
                return false;
            } catch (Throwable th2) {
                if (getLOG().isSevereEnabled()) {
                    getLOG().severe("dismiss()", "error dismisssing fragment 'IapProgressDialogFragment'", th2);
                }
                return false;
            }
        }

        /**
         * Returns null, and shows nothing, when the manager is null. setCancelable(false) is set before the
         * show call so that the dialog is non-cancelable from its first frame.
         */
        public static IapProgressDialogFragment show(FragmentManager fragmentManager) {
            if (fragmentManager != null) {
                IapProgressDialogFragment iapProgressDialogFragment = new IapProgressDialogFragment();
                if (getLOG().isFineEnabled()) {
                    getLOG();
                    new StringBuilder("about to show dialog ").append(iapProgressDialogFragment).append(" using FragmentManager: ").append(fragmentManager);
                }
                iapProgressDialogFragment.setCancelable(false);
                // This tag is the one dismissFragment later looks up.
                iapProgressDialogFragment.show(fragmentManager, "IapProgressDialogFragment");
                return iapProgressDialogFragment;
            }
            if (getLOG().isSevereEnabled()) {
                getLOG().severe("show(fm)", "called wuth null fragmentManager", new Throwable());
            }
            return null;
        }

        // tries the child fragment manager first, then the containing one
        public static boolean dismissIfPresent(Fragment containingFragment) {
            Intrinsics.checkNotNullParameter(containingFragment, "containingFragment");
            FragmentManager childFragmentManager = containingFragment.getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "containingFragment.childFragmentManager");
            // Example: if the dialog was shown through the child manager, this first call returns
            // true and the outer manager is never searched. Otherwise the containing fragment's
            // own manager is tried, and a null manager gives false.
            if (!dismissFragment(childFragmentManager)) {
                FragmentManager fragmentManager = containingFragment.getFragmentManager();
                if (fragmentManager != null) {
                    return dismissFragment(fragmentManager);
                }
                return false;
            }
            return true;
        }

        public static void dismissFromRef(WeakReference<IapProgressDialogFragment> weakReference) {
            Intrinsics.checkNotNullParameter(weakReference, "wr");
            if (getLOG().isFineEnabled()) {
                getLOG();
            }
            IapProgressDialogFragment iapProgressDialogFragment = weakReference.get();
            if (iapProgressDialogFragment != null) {
                // dismissAllowingStateLoss allows this to run after the host has saved its state.
                // A cleared reference makes the call do nothing.
                iapProgressDialogFragment.dismissAllowingStateLoss();
            }
        }
    }
}
