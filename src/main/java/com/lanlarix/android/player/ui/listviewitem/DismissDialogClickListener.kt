/*
 * Dialog button listener with an empty onClick, so a click runs no extra code.
 */
package com.lanlarix.android.player.ui.listviewitem

import android.content.DialogInterface

internal object DismissDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) { }
}
