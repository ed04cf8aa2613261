/*
 * Shared, stateless click handler that only dismisses the dialog whose button was pressed;
 * EmailVerifier uses it for the OK button.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener INSTANCE =  new DismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
