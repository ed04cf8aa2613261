/*
 * Dialog button handler that dismisses the dialog and, when a post context is present, navigates
 * from the given view to the profile destination, passing the context's display name as
 * channelCleanName and launchUserProfile as true.
 */
package com.lanlarix.android.player.ui.listviewitem

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.navigation.Navigation
import com.lanlarix.android.player.R
import com.lanlarix.android.player.ui.FeedItemDetailFragment

internal class ProfileNavigationListener internal constructor(private val postContext: FeedItemDetailFragment.CommentsModelContext?, private val view: View) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        postContext?.let {
            // The view must sit inside a navigation host, because findNavController throws
            // otherwise.
            val navController = Navigation.findNavController(view)

            val bundle = Bundle()
            bundle.putString("channelCleanName", postContext.displayName)
            bundle.putBoolean("launchUserProfile", true)

            navController.navigate(R.id.profileActivityFragment, bundle)
        }
    }

}
