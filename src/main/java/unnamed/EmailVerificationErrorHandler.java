/*
 * Error callback for the verification email request. It logs the throwable at severe level through
 * EmailVerifier's logger and does nothing else, so one shared INSTANCE serves every subscriber.
 */
package unnamed;

import rx.functions.Action1;

final class EmailVerificationErrorHandler<T> implements Action1<Throwable> {
    public static final EmailVerificationErrorHandler INSTANCE = new EmailVerificationErrorHandler();

    EmailVerificationErrorHandler() {
    }

    @Override
    public final void call(Throwable throwable) {
        logError(throwable);
    }

    private static void logError(Throwable throwable) {
        EmailVerifier.EmailVerifierHelper companion = EmailVerifier.COMPANION;
        if (companion.getLog().isSevereEnabled()) {
            EmailVerifier.EmailVerifierHelper companion2 = EmailVerifier.COMPANION;
            companion2.getLog().severe("sendVerificationEmail()", "Error subscribing to verifyEmailRequest retrofit call...", throwable);
        }
    }
}
