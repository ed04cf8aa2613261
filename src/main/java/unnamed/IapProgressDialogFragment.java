package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Non-cancelable progress dialog, always added under the tag "IapProgressDialogFragment", so it
 * can be found again later to be dismissed.
 */
public final class IapProgressDialogFragment extends BaseDialogs.DialogFragmentBase {
    private static final TraceLogger LOG = new TraceLogger(IapProgressDialogFragment.class.getSimpleName());
    private HashMap cache;

    public static final Companion Companion = new Companion((byte) 0);

    public static final TraceLogger getLOG$cp() {
        return LOG;
    }

    @Override
    public final void a(Bundle bundle) {
        // M() runs before the superclass handles the saved state.
        M();
        super.a(bundle);
    }

    @Override
    public final View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        cne.b(layoutInflater, "inflater");
        if (LOG.isFineEnabled()) {
            // The message is built but never written out; it only shows up while fine logging is
            // on.
            new StringBuilder("this: ").append(this).append(", activity: ").append(w()).append(", fragmentManager: ").append(A());
        }
        super.a(layoutInflater, viewGroup, bundle);
        LoadingIndicatorBinding looadingIndicatorBinding = (LoadingIndicatorBinding)
                lo.a(layoutInflater, R.layout.loading_indicator, viewGroup, false);
        cne.a(looadingIndicatorBinding, "binding");
        looadingIndicatorBinding.setViewModel(this);
        View root = looadingIndicatorBinding.g();
        cne.a(root, "binding.root");
        return root;
    }

    @Override
    public final void e() {
        if (LOG.isFineEnabled()) {
            new StringBuilder("dismissing iapProgressDialogFragment: ").append(this);
        }
        super.e();
    }

    private void clearCache() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    @Override
    public final void n() {
        super.n();
        clearCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        private static TraceLogger getLOG() {
            return IapProgressDialogFragment.getLOG$cp();
        }

        /**
         * Never throws: a failed lookup or dismiss is logged and returns false, and true means
         * only that e() was called without error.
         */
        private static boolean dismissFragment(mt fragmentManager) {
            try {
                mj dialogFragment = (mj) fragmentManager.b("IapProgressDialogFragment");
                if (dialogFragment != null) {
                    try {
                        if (getLOG().isFineEnabled()) {
                            getLOG();
                            new StringBuilder("dismissing fragment '").append(dialogFragment).append("'...");
                        }
                        dialogFragment.e();
                        return true;
                    } catch (Throwable th) {
                        if (getLOG().isSevereEnabled()) {
                            getLOG().severe("dismiss()", "error dismissing fragment", th);
                        }
                        return false;
                    }
                }
                if (getLOG().isSevereEnabled()) {
                    // The new Throwable only carries the caller's stack trace in the log; it is
                    // never thrown.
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
         * Returns null, and shows nothing, when the manager is null. a(false) is set before the
         * show call so that the dialog is non-cancelable from its first frame.
         */
        public static IapProgressDialogFragment show(mt fragmentManager) {
            if (fragmentManager != null) {
                IapProgressDialogFragment iapProgressDialogFragment = new IapProgressDialogFragment();
                if (getLOG().isFineEnabled()) {
                    getLOG();
                    new StringBuilder("about to show dialog ").append(iapProgressDialogFragment).append(" using FragmentManager: ").append(fragmentManager);
                }
                iapProgressDialogFragment.a(false);
                iapProgressDialogFragment.a(fragmentManager, "IapProgressDialogFragment");
                return iapProgressDialogFragment;
            }
            if (getLOG().isSevereEnabled()) {
                getLOG().severe("show(fm)", "called wuth null fragmentManager", new Throwable());
            }
            return null;
        }

        // tries the child fragment manager first, then the containing one
        public static boolean dismissIfPresent(Fragment containingFragment) {
            cne.b(containingFragment, "containingFragment");
            mt childFragmentManager = containingFragment.D();
            cne.a(childFragmentManager, "containingFragment.childFragmentManager");
            // The parent manager is only tried when the child manager has no dialog to dismiss, or
            // its dismiss failed.
            if (!dismissFragment(childFragmentManager)) {
                mt fragmentManager = containingFragment.A();
                if (fragmentManager != null) {
                    return dismissFragment(fragmentManager);
                }
                return false;
            }
            return true;
        }

        /**
         * The fragment may already have been collected; in that case nothing happens.
         */
        public static void dismissFromRef(WeakReference<IapProgressDialogFragment> weakReference) {
            cne.b(weakReference, "wr");
            if (getLOG().isFineEnabled()) {
                getLOG();
            }
            IapProgressDialogFragment iapProgressDialogFragment = weakReference.get();
            if (iapProgressDialogFragment != null) {
                iapProgressDialogFragment.f();
            }
        }
    }
}
