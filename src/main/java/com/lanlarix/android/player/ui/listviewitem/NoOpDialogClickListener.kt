/*
 * Dialog click listener whose onClick body is empty, for buttons that need no action.
 */
package com.lanlarix.android.player.ui.listviewitem

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener  {
    override fun onClick(dialog: DialogInterface?, which: Int) { }
}
