/*
 * Shows a channel's home page: a header image, a row of navigation tabs and a card carousel, all
 * fed by a ChannelNavViewModel held in the activity's view-model store. The view model is fetched
 * and its title and subtitle are copied out before the base onCreate runs. In onCreateView, each
 * non-null channel emitted by the base view model's selectedChannelLiveData is pushed into the nav
 * view model, and fresh adapters are attached to the two lists. Their contents then follow the
 * navItems and carouselItems LiveData. A readyState callback triggers full carousel redraws and
 * must be removed whenever the view goes away.
 */
package com.lanlarix.android.player.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.lanlarix.android.player.R
import com.lanlarix.android.player.LanlaRixPlayerApplication
import unnamed.ChannelContentTab
import unnamed.ChannelNavViewModel
import unnamed.ProfileBaseBinding
import unnamed.ItemCardBinding
import unnamed.MediaContentFragment
import unnamed.PurchaseButtonBinding
import unnamed.TaggedLogger

class HomepageFragment() : MediaContentFragment() {
    /**
     * Activity-scoped, so it outlives this fragment's views and is shared with anything else in
     * the same activity that asks for ChannelNavViewModel.
     */
    private lateinit var homepageViewModel: ChannelNavViewModel
    /**
     * Replaced on every channel emission; the readyState callback always reads this field, so it
     * redraws the newest carousel.
     */
    private lateinit var newCarouselAdapter: NewCarouselAdapter
    private lateinit var navigationAdapter: NavigationAdapter
    /**
     * Kept only so the exact instance can be unregistered from readyState later; null while none
     * is registered.
     */
    private var readyStateCallback: Observable.OnPropertyChangedCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate so headerText and contextualMediaId are already set when
        // the base class runs.
        homepageViewModel = createNavViewModel()
        headerText = homepageViewModel.title
        contextualMediaId = homepageViewModel.subtitle
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding: ProfileBaseBinding = ProfileBaseBinding.inflate(inflater, container)
        // Sizes the header image to 16:9 of the usable width before any channel data arrives.
        binding.root.findViewById<ImageView>(R.id.channelImage).apply {
            setChannelImageSize(this)
        }

        // Shows the bottom navigation bar, which other screens in the same activity may have
        // hidden.
        requireActivity().findViewById<View>(R.id.navigation_bar).visibility = View.VISIBLE

        createViewModel().apply {
            // Each non-null emission creates fresh adapters and adds new observers, so repeated
            // emissions stack them; the property callback is replaced, and only the latest adapters
            // are kept in the fields.
            selectedChannelLiveData.observe(viewLifecycleOwner, Observer { channel ->
                if (channel == null) {
                    if (l.isWarningEnabled) {
                    }

                    return@Observer
                }
                // Pushes the channel's artist and colours into the shared view model before the
                // binding is pointed at it, so the first bind sees the new values.
                homepageViewModel.updateChannel(channel.artist, channel.colours)
                binding.setProfile(homepageViewModel)

                binding.root.findViewById<RecyclerView>(R.id.fragment_homepage_view_5).apply {
                    navigationAdapter = NavigationAdapter()
                    this.adapter = navigationAdapter

                    homepageViewModel.navItems.observe(viewLifecycleOwner, Observer { navItems ->
                        updateNavItems(navItems)
                    })
                }

                binding.root.findViewById<RecyclerView>(R.id.fragment_homepage_view_8).apply {
                    newCarouselAdapter = NewCarouselAdapter()
                    this.adapter = newCarouselAdapter

                    homepageViewModel.carouselItems.observe(viewLifecycleOwner, Observer { newCarouselItems ->
                        updateCarouselItems(newCarouselItems)
                    })

                    // This callback is registered on the view model, not the view lifecycle, so it
                    // is removed here before a new one is added and again in onDestroyView.
                    readyStateCallback?.let { homepageViewModel.readyState.removeOnPropertyChangedCallback(it) }
                    val callback = object : Observable.OnPropertyChangedCallback() {
                        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                            newCarouselAdapter.notifyDataSetChanged()
                            homepageViewModel.readyState.set(false)
                        }
                    }
                    readyStateCallback = callback
                    homepageViewModel.readyState.addOnPropertyChangedCallback(callback)
                    // A ready signal raised while no view was attached is still set; resetting it
                    // runs the callback once for the new carousel.
                    if (homepageViewModel.readyState.get() == true) homepageViewModel.readyState.set(false)
                }
            })
        }

        return binding.root
    }

    override fun onResume() {
        refreshOnResume = true
        super.onResume()
    }

    /**
     * The factory is only used when the activity's store has no ChannelNavViewModel yet; later
     * calls return the existing instance.
     */
    private fun createNavViewModel() = ViewModelProvider(activity as ViewModelStoreOwner,
            ViewModelFactory(LanlaRixPlayerApplication.getInstance())).get(ChannelNavViewModel::class.java)
    inner class ViewModelFactory constructor(private val application: LanlaRixPlayerApplication) : ViewModelProvider.NewInstanceFactory() {
        // Always builds a ChannelNavViewModel, whatever class is requested, so this factory is
        // only valid with get(ChannelNavViewModel::class.java).
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ChannelNavViewModel(application) as T
        }
    }

    /**
     * Replaces the adapter's whole list rather than merging, so an empty navItems emission leaves
     * the tab row empty. notifyDataSetChanged then rebinds every visible row.
     */
    private fun updateNavItems(newNavItems: List<ChannelContentTab>) {
        navigationAdapter.apply {
            if (items.size > 0) {
                if (l.isFineEnabled) {
                    "navigation adapter size: ${items.size}, clearing..."
                }

                items.clear()
            }

            if (l.isFineEnabled) {
                "adding new items to navigation adapter: ${newNavItems.size}"
            }

            items.addAll(newNavItems)
            notifyDataSetChanged()
        }
    }

    private inner class NavigationAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Owned by this adapter and changed only through updateNavItems, which must run on the
         * main thread because RecyclerView reads it during layout.
         */
        val items: ArrayList<ChannelContentTab> = ArrayList()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createViewHolder(parent)
        }

        private fun createViewHolder(parent: ViewGroup): NavigationViewHolder {
            if (l.isFineEnabled) {
            }

            val layoutInflater = LayoutInflater.from(parent.context)
            return NavigationViewHolder(
                    DataBindingUtil.inflate<PurchaseButtonBinding>(layoutInflater,
                            R.layout.item_home_primary_navigation, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindViewHolder(holder as NavigationViewHolder, position)
        }

        private fun bindViewHolder(holder: NavigationViewHolder, position: Int) {
            // Skips binding a position that is past the current list, for example during a layout
            // pass right after the list shrank.
            if (position < itemCount) {
                if (holder.binding is PurchaseButtonBinding) {
                    if (l.isFineEnabled) {
                    }

                    // The data-binding variable receives the tab object itself;
                    // executePendingBindings applies it now so a recycled row never shows the
                    // previous tab.
                    holder.binding.setViewModel(items[position])
                    holder.binding.executePendingBindings()
                }
            }
        }

        private inner class NavigationViewHolder constructor(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
    }

    /**
     * Same replace-then-redraw steps as updateNavItems, applied to the carousel adapter.
     */
    private fun updateCarouselItems(newCarouselItems: List<ChannelNavViewModel.CarouselItem>) {
        newCarouselAdapter.apply {
            if (items.size > 0) {
                if (l.isFineEnabled) {
                    "navigation adapter size: ${items.size}, clearing..."
                }

                items.clear()
            }

            if (l.isFineEnabled) {
                "adding new items to navigation adapter: ${newCarouselItems.size}"
            }

            items.addAll(newCarouselItems)
            notifyDataSetChanged()
        }
    }

    private inner class NewCarouselAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Filled only by updateCarouselItems; the readyState callback redraws it without changing
         * its contents.
         */
        val items: ArrayList<ChannelNavViewModel.CarouselItem> = ArrayList()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createViewHolder(parent)
        }

        private fun createViewHolder(parent: ViewGroup): NewCarouselViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            return NewCarouselViewHolder(
                    DataBindingUtil.inflate<ItemCardBinding>(layoutInflater,
                            R.layout.home_carousel_list_item, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindViewHolder(holder as NewCarouselViewHolder, position)
        }

        private fun bindViewHolder(holder: NewCarouselViewHolder, position: Int) {
            if (position < itemCount) {
                if (holder.binding is ItemCardBinding) {
                    // Binds the item and flushes immediately, so a recycled card shows its new
                    // item in this frame.
                    holder.binding.setItem(items[position])
                    holder.binding.executePendingBindings()
                }
            }
        }

        private inner class NewCarouselViewHolder constructor(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
    }

    /**
     * The height is the usable width divided by 16 and then multiplied by 9, using integer steps.
     * A 1080 px portrait screen gives 1080 / 16 = 67, times 9 = 603. In landscape only three
     * quarters of the width counts: 1920 × 0.75 = 1440, and 1440 / 16 × 9 = 810.
     */
    private fun setChannelImageSize(centerImage: ImageView) {
        val metrics = DisplayMetrics()
        // If the fragment has no activity, the metrics stay zero, so the height becomes 0.
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        val width = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            metrics.widthPixels
        } else {
            (metrics.widthPixels * .75).toInt()
        }
        val channelImageHeight = width / 16 * 9

        centerImage.apply {
            // Assumes the image already has layout parameters from inflation; requestLayout makes
            // the new height take effect.
            layoutParams.height = channelImageHeight
            requestLayout()
            adjustViewBounds = true
        }
    }

    override fun shouldShowSettings(): Boolean {
        return true
    }

    override fun onDestroyView() {
        // readyState belongs to the longer-lived view model, so without this the callback would
        // keep the old adapter alive and redraw a carousel that is no longer shown.
        readyStateCallback?.let { homepageViewModel.readyState.removeOnPropertyChangedCallback(it) }
        readyStateCallback = null
        super.onDestroyView()
    }

    companion object {
        private val l = TaggedLogger("HomepageFragment")
    }
}
