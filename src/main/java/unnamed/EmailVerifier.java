/*
 * Sends an email verification request through the app's REST client and tells the user the
 * outcome. sendVerificationEmail picks the subdomain, fires the request on the io scheduler and
 * handles the response on the main thread. There, showVerificationErrorDialog chooses between a
 * dialog and a toast. Any status other than 400 or 404 gets a dialog built from the sent-message
 * template with the user's email filled in. A 400 or 404 gets a long toast saying the email was
 * not sent. VerifyErrorHandler only logs errors from the call itself.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanlarix.android.player.LanlaRixPlayerApplication;

import java.net.HttpURLConnection;

import retrofit2.Response;
import androidx.appcompat.app.AlertDialog;
import com.squareup.phrase.Phrase;
import kotlin.jvm.internal.Intrinsics;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class EmailVerifier {

    /**
     * Holder for the static helpers and the logger; the byte constructor only forwards to the
     * private one.
     */
    public static final EmailVerifierHelper COMPANION = new EmailVerifierHelper((byte) 0);
    private static final TaggedLogger LOG = new TaggedLogger(EmailVerifier.class.getSimpleName());

    public static final TaggedLogger getLog() {
        return LOG;
    }

    public static final class EmailVerifierHelper {

        private EmailVerifierHelper() {
        }

        public EmailVerifierHelper(byte value) {
            this();
        }

        public static TaggedLogger getLog() {
            return EmailVerifier.getLog();
        }

        /**
         * @param context - a Fragment or Activity context depending on when you want to
         *                send the email.
         */
        public static void sendVerificationEmail(final String userEmail, final Context context) {
            Intrinsics.checkParameterIsNotNull(userEmail, "userEmail");
            Intrinsics.checkParameterIsNotNull(context, "context");
            final LanlaRixPlayerApplication spApplication = LanlaRixPlayerApplication.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(spApplication, "spApplication");
            // When the application has no subdomain set, the portal app name string is sent
            // instead.
            String subdomain = spApplication.getSubdomain();
            if (subdomain == null) {
                final String string = context.getResources().getString(R.string.portal_app_name);
                Intrinsics.checkExpressionValueIsNotNull((Object) string, "context.resources.getStr…R.string.portal_app_name)");
                subdomain = string;
            }
            RestApiClient apiClientManager = spApplication.getApiClientManager();
            Intrinsics.checkExpressionValueIsNotNull(apiClientManager, "spApplication.apiClientManager");
            // The request carries the subdomain and a null second field. Observing on the main
            // thread is required because the response handler shows a Toast or an AlertDialog.
            apiClientManager.getApiClient()
                    .verifyEmailRequest(new VerifyEmailRequest(subdomain, null))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe((Action1) new Action1() {
                        @Override
                        public final void call(Object o) {
                            onResponse((Response<Void>) o);
                        }

                        private void onResponse(Response<Void> response) {
                            // Example: a 200 response shows the dialog and returns, while a 404
                            // falls through to the toast.
                            if (showVerificationErrorDialog(context, userEmail, response.code())) {
                                return;
                            }
                            Toast.makeText(context.getApplicationContext(),
                                    R.string.verify_email_not_sent,
                                    Toast.LENGTH_LONG).show();
                        }
                    }, (Action1) VerifyErrorHandler.INSTANCE);
        }

        /**
         * Shows an error dialog depending on the "responseCode" from the
         * {@link #sendVerificationEmail(String, Context)} callback, unless the code is
         * 400 or 404.
         *
         * @param userEmail    passed from {@link #sendVerificationEmail(String, Context)}
         * @param responseCode passed from {@link #sendVerificationEmail(String, Context)}
         * @param context      the transitive context passed from {@link #sendVerificationEmail(String, Context)}
         * @return <code>true</code> if a dialog was shown.
         */
        public static boolean showVerificationErrorDialog(Context context, String userEmail, int responseCode) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(userEmail, "userEmail");
            if (getLog().isFineEnabled()) {
                getLog();
            }
            // A 400 or 404 returns false without showing anything and leaves the message to the
            // caller. Every other code, including 2xx and 5xx, shows the dialog.
            if (responseCode != HttpURLConnection.HTTP_BAD_REQUEST
                    && responseCode != HttpURLConnection.HTTP_NOT_FOUND) {
                // The user's email replaces the current_lanlarix_email placeholder in the message
                // template.
                Phrase emailTemplate = Phrase.from(context.getString(R.string.verify_email_sent_message)).put("current_lanlarix_email", userEmail);
                // The OK button only dismisses the dialog. Building and showing it happen on the
                // main thread, where the response is observed.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context).setTitle(R.string.verify_email_sent_title).setMessage(emailTemplate.format()).setPositiveButton("OK", (DialogInterface.OnClickListener) DismissListener.INSTANCE);
                alertBuilder.create().show();
                return true;
            }
            return false;
        }
    }
}
