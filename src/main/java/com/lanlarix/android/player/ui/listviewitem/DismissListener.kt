/*
 * Shared, stateless dialog button handler that only dismisses the dialog, whichever button was
 * pressed.
 */
package com.lanlarix.android.player.ui.listviewitem

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
