/*
 * Shared Rx error callback for the verification request. It logs the throwable at severe level,
 * tagged with sendVerificationEmail, through EmailVerifier's logger when severe logging is
 * enabled, and otherwise drops it.
 */
package unnamed;

import rx.functions.Action1;

final class VerifyErrorHandler<T> implements Action1 {

    public static final VerifyErrorHandler INSTANCE = new VerifyErrorHandler();

    @Override
    public final void call(Object obj) {
        logError((Throwable)obj);
    }

    private static void logError(Throwable throwable)
    {
        if(EmailVerifier.COMPANION.getLog().isSevereEnabled()) {
            EmailVerifier.COMPANION.getLog().severe(
                    "sendVerificationEmail()",
                    "Error subscribing to verifyEmailRequest retrofit call...", throwable);
            return;
        }
    }
}
