/*
 * Shows a flat list mixing artists and String section headers. Each item's runtime class picks a
 * view type, the view type picks the layout and holder, and binding dispatches on the holder's
 * class. Callers fill the list through getItems, and the adapter itself sends no change
 * notifications. Tapping an artist sets up the host activity's mini player and channel selection,
 * then navigates to the home screen.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.lanlarix.android.player.R
import com.lanlarix.android.player.ui.MusicPlayerActivity
import com.lanlarix.kit.database.model.Artist

class PortalAdapter : RecyclerView.Adapter<PortalAdapter.BindingViewHolder<*>>() {

    /**
     * Holds only Artist and String values; any other type makes getItemViewType throw when that
     * position is laid out.
     */
    private val items = ArrayList<Any>()

    fun getItems(): ArrayList<Any> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<*> =
            inflateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: BindingViewHolder<*>, position: Int) =
            bindItemViewHolder(holder, position)

    override fun getItemCount() = items.size

    /**
     * For example, the list ["Pop", artist] gives view types 1 then 2, so the header and artist
     * layouts are inflated in that order.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is Artist -> VIEW_TYPE_ARTIST
        is String -> VIEW_TYPE_HEADER
        else -> throw IllegalArgumentException(
                "PortalAdapter.getItemViewType() could not determine item ${items[position]} at position $position")
    }

    private fun inflateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_ARTIST -> {
                val binding = DataBindingUtil.inflate<ClickableIconItemBaseBinding>(
                        inflater,
                        R.layout.media_list_item_artist,
                        parent,
                        false)
                ArtistViewHolder(binding)
            }
            VIEW_TYPE_HEADER -> {
                val binding = DataBindingUtil.inflate<TextItemBinding>(
                        inflater,
                        R.layout.search_item_header,
                        parent,
                        false)
                HeaderViewHolder(binding)
            }
            else -> throw IllegalArgumentException(
                    "PortalAdapter.onCreateViewHolder() has invalid viewType")
        }
    }

    /**
     * The casts hold because the holder was created from the view type that the same item's class
     * chose.
     */
    private fun bindItemViewHolder(holder: BindingViewHolder<*>, position: Int) {
        val item = items[position]
        when (holder) {
            is ArtistViewHolder -> holder.bind(item as Artist)
            is HeaderViewHolder -> holder.bind(item as String)
            else -> throw IllegalArgumentException(
                    "PortalAdapter.onBindViewHolder() has invalid holder")
        }
    }

    /**
     * Shared base so one adapter type parameter covers both holders; T names the kind of item each
     * subclass binds.
     */
    abstract inner class BindingViewHolder<T>(private val binding: ViewDataBinding) :
            RecyclerView.ViewHolder(binding.root)

    inner class HeaderViewHolder(private val binding: TextItemBinding) :
            BindingViewHolder<String>(binding) {
        fun bind(item: String) {
            binding.setText(item)
            // Applies the binding at once, so a recycled row does not briefly show the previous
            // item's text.
            binding.executePendingBindings()
        }
    }

    inner class ArtistViewHolder(private val binding: ClickableIconItemBaseBinding) :
            BindingViewHolder<Artist>(binding) {
        fun bind(item: Artist) {
            binding.setSubtitle(item.name)
            binding.setLabel(item.imageURLString)
            binding.setClickHandler(createClickListener(item))
            binding.executePendingBindings()
        }

        private fun createClickListener(artist: Artist): View.OnClickListener {
            // The host must be a MusicPlayerActivity, or the cast throws. The mini player is given
            // the artist name and the built media id before navigation, and the channel is
            // selected by cleanName rather than by id.
            return View.OnClickListener {
                val channelID = StringUtils.buildMediaId("__ARTIST__", artist.id.toString())

                val musicPlayerActivity = UiUtils.findActivity(it) as MusicPlayerActivity
                musicPlayerActivity.ensureMiniPlayerFragment().setArtistName(artist.name)
                musicPlayerActivity.ensureMiniPlayerFragment().setChannelId(channelID)
                musicPlayerActivity.channelViewModel.selectChannel(artist.cleanName)
                it.findNavController().navigate(ActionPortalFragmentDirections.actionPortalFragmentToHomeFragment())
            }
        }
    }

    companion object {
        /**
         * The two view types only need to be distinct from each other.
         */
        private const val VIEW_TYPE_ARTIST = 2
        private const val VIEW_TYPE_HEADER = 1
    }
}
