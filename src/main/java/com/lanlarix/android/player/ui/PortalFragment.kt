/*
 * Shows the app's starting page: a divided list of portal entries that follows
 * PortalViewModel.portalAdapterItems, and a footer button that opens a website. The page uses the
 * root media id and a welcome header. It hides the activity's navigation bar and labels the
 * activity's nav view model as "portal". The PortalViewModel lives in the activity's store, so it
 * survives when this view is rebuilt.
 */
package com.lanlarix.android.player.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.lanlarix.android.player.R
import com.lanlarix.android.player.LanlaRixPlayerApplication
import unnamed.ListItemBinding
import unnamed.ListDividerDecoration
import unnamed.MediaContentFragment
import unnamed.PortalAdapter
import unnamed.PortalViewModel
import unnamed.ThemeUtils
import unnamed.UiUtils

class PortalFragment : MediaContentFragment() {
    private lateinit var portalViewModel: PortalViewModel
    private lateinit var portalAdapter: PortalAdapter
    /**
     * Stateless singleton shared by every instance of this fragment; it passes the clicked view on
     * so the website can be opened from that view's context.
     */
    private object FooterClickListener: View.OnClickListener {
        override fun onClick(view: View?) {
            UiUtils.openWebsite(view)
        }

    }

    /**
     * Both values are set before super.onCreate so the base class sees them. The header comes from
     * resources, and "__ROOT__" is the media id used for this top level.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        headerText = resources.getString(R.string.welcome)
        contextualMediaId = "__ROOT__"
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val listBinding = ListItemBinding.inflate(inflater, container)

        (requireActivity() as MusicPlayerActivity).navViewModel.apply {
            subtitle = "portal"
        }

        // INVISIBLE hides the bar but keeps its layout space. HomepageFragment sets it back to
        // VISIBLE.
        requireActivity().findViewById<View>(R.id.navigation_bar).visibility = View.INVISIBLE

        portalViewModel = createPortalViewModel()
        listBinding.setViewModel(portalViewModel)

        listBinding.root.findViewById<RecyclerView>(R.id.list).apply {
            val dividerItemDecoration = ListDividerDecoration(context)
            addItemDecoration(dividerItemDecoration)

            portalAdapter = PortalAdapter()
            this.adapter = portalAdapter

            // Observes with the view lifecycle, so the observer goes away with this view, and a
            // rebuilt view gets the current list at once.
            portalViewModel.portalAdapterItems.observe(viewLifecycleOwner, Observer { portalItems ->
                updateNavItems(portalItems)
            })

        }

        setupFooter(listBinding.root)

        return listBinding.root
    }

    private fun setupFooter(root: View) {
        root.findViewById<View>(R.id.controls).apply {
            // The footer view must be a ConstraintLayout, or this cast throws.
            val footerButton = this as ConstraintLayout
            footerButton.setOnClickListener(FooterClickListener)

            // The colour comes from the current theme's albumListFooterColor attribute, so the
            // footer's tint follows theme changes.
            val backgroundColourInt = ThemeUtils.getColorFromCurrentTheme(root.context, R.attr.albumListFooterColor)
            UiUtils.tintDrawableColor(background, backgroundColourInt)
        }
    }

    override fun onPageShown() {
        super.onPageShown()
        // The toolbar is refreshed after the base class has handled the page becoming visible.
        updateToolbar()
    }

    override fun onResume() {
        // The flag is set before super.onResume so the base class sees it on every resume.
        refreshOnResume = true
        super.onResume()
    }

    /**
     * Clears and refills the adapter's list with the new emission, then redraws all rows; an empty
     * emission empties the list.
     */
    private fun updateNavItems(newNavItems: List<Any>) {
        portalAdapter.apply {
            if (getItems().size > 0) {
                getItems().clear()
            }

            getItems().addAll(newNavItems)
            notifyDataSetChanged()
        }
    }

    private fun createPortalViewModel() = ViewModelProvider(activity as ViewModelStoreOwner,
                                                    ViewModelFactory(LanlaRixPlayerApplication.getInstance()))
                                                    .get(PortalViewModel::class.java)

    inner class ViewModelFactory constructor(private val application: LanlaRixPlayerApplication) : ViewModelProvider.NewInstanceFactory() {
        // Always builds a PortalViewModel regardless of the requested class, so it is only valid
        // with get(PortalViewModel::class.java).
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PortalViewModel(application) as T
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun shouldShowSettings(): Boolean {
        return true
    }

    override fun shouldShowSearch(): Boolean {
        return false
    }
}
