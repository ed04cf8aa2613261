/*
 * Top-level data binding helpers that push values from layouts onto views: tints, images loaded
 * through the application's Picasso-based downloader, link text, layout orientation and bias, and
 * RecyclerView adapters, pools, spans and sizes. Several setters do nothing on a null value and
 * leave the view as it was. RecyclerView lists go through AdapterBindings, either as a fresh
 * adapter on each call or, for LiveData, through an observer that reuses the adapter. Grid spans
 * follow the view's width through a layout-change listener kept in a view tag, so setItemWidth
 * needs a GridLayoutManager on the RecyclerView.
 */
@file:JvmName("Bindings")

package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlarix.android.player.LanlaRixPlayerApplication
import com.lanlarix.android.player.R
import com.lanlarix.kit.database.model.Content
import com.squareup.picasso.Picasso
import kotlin.math.floor

val log = TaggedLogger("Bindings.kt")

/**
 * Holds pools keyed by RecyclerView id plus a chosen name. Every RecyclerView bound with the same
 * pair shares one pool, so recycled item views can move between them.
 */
private val recycledViewPools = HashMap<String, RecyclerView.RecycledViewPool>()

fun setPlaceholderBackground(view: View) {
    val resources = view.resources
    view.background = ResourcesCompat.getDrawable(resources, R.drawable.placeholder_background, view.context.theme)
}

fun setBackgroundTint(view: View, color: Int?) {
    if (log.isFineEnabled())
        log.fine("called with '$color'")

    // A null color leaves the current background tint untouched.
    if (color != null)
        UiUtils.tintDrawableColor(view.background, color)
}

fun setBackgroundTintFromResource(view: View, colorResIdToApplyAtRuntime: Int) {
    // The resource id is resolved against the current theme at bind time; when it yields no color,
    // the background stays as it is.
    val color = ThemeUtils.getColorFromCurrentTheme(view.context, colorResIdToApplyAtRuntime)
    if (color != null)
        UiUtils.tintDrawableColor(view.background, color)
}

fun setImageTint(imageView: ImageView, color: Int?) {
    if (color != null)
        UiUtils.setImageTint(imageView, ColorStateList.valueOf(color), false)
}

fun setImageTintFromResource(imageView: ImageView, colorResIdToApplyAtRuntime: Int) {
    val color = ThemeUtils.getColorFromCurrentTheme(imageView.context, colorResIdToApplyAtRuntime)
    if (color != null)
        UiUtils.setImageTint(imageView, ColorStateList.valueOf(color), false)
}

fun <T> inflateEntries(viewGroup: ViewGroup, entries: List<T>?, entriesContext: Any?) {
    // Always inflates this fixed layout, whatever the entries are, and rebuilds the group's
    // children from scratch on every call, discarding the old bindings.
    val layoutId = R.layout.item_bundle_payment_plan
    if (log.isFineEnabled()) log.fine("called with layoutId $layoutId, $entries entries, and entriesContext: $entriesContext")
    // cleanup:
    viewGroup.removeAllViews()
    if (entries != null) {
        val layoutInflater = viewGroup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (i in entries.indices) {
            val e = entries[i]
            // inflate:
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    layoutInflater,
                    layoutId,
                    viewGroup,
                    true)
            // Each inflated item is attached to viewGroup in list order. It gets binding variable
            // 27 only when the context is non-null, variable 2 set to its own entry, and variable
            // 38 set to the whole list.
            if (entriesContext != null) {
                binding.setVariable(27, entriesContext)
            }
            binding.setVariable(2, e)
            binding.setVariable(38, entries)
        }
    }
}

fun loadImage(view: ImageView, url: String?) {
    loadImageWithPriority(view, url, Picasso.Priority.HIGH)
}

private fun loadImageWithPriority(view: ImageView, url: String?, priority: Picasso.Priority) {
    // A null or empty url clears the image instead of keeping the old one, which matters when a
    // recycled view is bound again.
    if (url == null || url.isEmpty()) {
        view.setImageDrawable(null)
        return
    }

    val spApp = LanlaRixPlayerApplication.getLanlaRixPlayerApplication()

    // A false return is only logged as a warning. Success or failure of the load arrives later
    // through the callback, which also only logs.
    if (!spApp.getPicassoImageDownloader2().loadImageWithCallback(
            url,
            view,
            "databinding for view: $view",
            priority,
            object : BaseImageLoader.Callback2 {
                override fun onSuccess() {
                    if (log.isFineEnabled()) {
                        log.fine("success loading url: '$url'")
                    }
                }

                override fun onError() {
                    if (log.isSevereEnabled()) {
                        log.severe(
                                "asyncImageSrc().loadIntoImageView().onError()",
                                "error loading url: '$url'",
                                Throwable())
                    }
                }
            })) {
        if (log.isWarningEnabled()) {
            log.warning("loadIntoImageView() returned false for view: " + view + " and url: '" + url + "' priority: " + priority)
        }
    }
}

fun loadContentImage(view: ImageView, url: String?, mediaType: Char, asyncImgSrcTitle: String) {

    if (url == null || url.isEmpty()) {
        view.setImageDrawable(null)
        return
    }

    val spApp = LanlaRixPlayerApplication.getLanlaRixPlayerApplication()
    val albumArtLoader = spApp.getPicassoImageDownloader2()

    // Audio gets album art through loadWithTint with no tint, while article and video first map
    // the url to a thumbnail url. Any other media type leaves the view untouched, neither cleared
    // nor loaded.
    if (mediaType == Content.MediaType.AUDIO.charType) {
        albumArtLoader.loadWithTint(asyncImgSrcTitle, Uri.parse(url), view, null, BaseImageLoader.ArtMode.ALBUM_ART)
        return
    } else if (mediaType == Content.MediaType.ARTICLE.charType
            || mediaType == Content.MediaType.VIDEO.charType) {
        val url = albumArtLoader.toThumbnailUrl(url)
        if (albumArtLoader.loadImageWithCallback(url, view, "data-bound call for collection titled '$asyncImgSrcTitle'", Picasso.Priority.HIGH
                , object : BaseImageLoader.Callback2 {
            override fun onSuccess() {
                if (log.isFineEnabled()) log.fine("Success loading url '$url'")
            }

            override fun onError() {
                if (log.isFineEnabled()) log.fine("Error loading url '$url'", Throwable())
            }
        })) return
        else {
            if (log.isWarningEnabled())
                log.warning("loadIntoImageView returned false for view: $view, and url: $url")
        }
    }
}

fun setVerticalBias(constraintLayout: ConstraintLayout, isInlineDetails: Boolean) {
    val constraints = ConstraintSet()
    // Cloning copies the layout's current constraints, so applyTo below changes only the vertical
    // bias of each child.
    constraints.clone(constraintLayout)
    // Inline details pins every child to the top with bias 0; otherwise children are centred with
    // bias 0.5.
    val bias = if (isInlineDetails)
        0.0f
    else
        0.5f
    for (i in 0 until constraintLayout.childCount) constraints.setVerticalBias(constraintLayout.getChildAt(i).id, bias)
    constraints.applyTo(constraintLayout)
}

fun setVertical(linearLayout: LinearLayout, isVertical: Boolean) {
    linearLayout.orientation = if (isVertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
}

/**
 * Formats the text and makes its links clickable.
 */
fun setLinkText(textView: TextView, originalText: String?, onlyFormatIfVisible: Boolean) {
    if (originalText.isNullOrEmpty())
        return

    // With onlyFormatIfVisible set, a hidden view keeps its previous text. A null or empty text
    // also returns early and never clears old text.
    if (onlyFormatIfVisible && textView.visibility != View.VISIBLE) {
        return
    }

    textView.text = HtmlFormatter.fromHtml(originalText, textView.resources)
    // Makes the link spans produced by fromHtml respond to taps.
    textView.movementMethod = LinkMovementMethod.getInstance()
}


/**
 * Loads the collection image, tinted with the given color, only in inline details mode.
 */
fun loadCollectionImage(imageView: ImageView, imageUiColorValue: Int?, albumArtUri: Uri?, collectionTitle: CharSequence?, vertInlineDetailsMode: Boolean) {

    // Outside inline details mode the image view is not touched at all.
    if (vertInlineDetailsMode) {
        val asyncImgSrcTitle = "BindingAdapter collection image for '$collectionTitle'"

        // A null color value means the image is loaded with no tint.
        val asyncImageTint: ColorStateList? = imageUiColorValue?.let { ColorStateList.valueOf(it) }
        val spApp = LanlaRixPlayerApplication.getLanlaRixPlayerApplication()
        spApp.getPicassoImageDownloader2().loadWithTint(asyncImgSrcTitle, albumArtUri, imageView,
                asyncImageTint, BaseImageLoader.ArtMode.COLLECTION)
    }

}

fun <T> setEntriesAdapter(recyclerView: RecyclerView, entries: List<T>?, layoutId: Int, entriesContext: Any?) {
    if (log.isFineEnabled())
        log.fine("called with layoutId $layoutId, rv: $recyclerView, lm: ${recyclerView.layoutManager}, ${entries?.size} entries")

    // Copies the entries so the adapter holds its own list rather than the caller's; null becomes
    // an empty list. A new adapter replaces any old one on every call, unlike the LiveData path
    // below.
    val entriesCopy = if (entries != null) {
        entries.toMutableList()
    } else {
        ArrayList()
    }

    recyclerView.adapter = AdapterBindings.createAdapter(entriesCopy, layoutId, entriesContext)
}

fun <T> observeEntries(recyclerView: RecyclerView, entries: LiveData<List<T>>, lifecycleOwner: LifecycleOwner, entriesContext: Any?) {

    val layoutId = R.layout.categories_list_row
    if (log.isFineEnabled()) log.fine("called with layoutId $layoutId, rv: $recyclerView, lm: ${recyclerView.layoutManager}, ${entries.value?.size} entries")

    // LiveData delivers updates only while lifecycleOwner is at least started and drops the
    // observer once the owner is destroyed. Each update goes to AdapterBindings.bindAdapter with
    // the categories_list_row layout.
    entries.observe(lifecycleOwner, ListObserver<T>(recyclerView, entriesContext))
}

fun setFragmentItemDecoration(rv: RecyclerView, fragment: Fragment) {
    rv.addItemDecoration(ListDividerDecoration(fragment.requireContext()))
}

fun <T> setSharedRecycledViewPool(recyclerView: RecyclerView, rvRecycledViewPoolName: String) {
    // Example: id 42 and name "rows" give the key "42_rows". Views without an id give "-1_rows",
    // so they all share one pool per name.
    val pooledViewKey = "" + recyclerView.id + "_" + rvRecycledViewPoolName

    var pool: RecyclerView.RecycledViewPool? = recycledViewPools[pooledViewKey]

    if (pool == null) {
        pool = RecyclerView.RecycledViewPool()
        recycledViewPools[pooledViewKey] = pool

        if (log.isFineEnabled()) log.fine("created pool named '$pooledViewKey': $pool")
    } else {
        if (log.isFineEnabled()) log.fine("sharing pool named '$pooledViewKey': $pool")
    }

    recyclerView.setRecycledViewPool(pool)
}

fun <T> setFixedSize(recyclerView: RecyclerView) {
    recyclerView.setHasFixedSize(true)
}

/**
 * Feeds each LiveData emission to bindAdapter as a fresh mutable copy, or as null for a null
 * emission. The first non-empty list creates the adapter, and later lists go to setItems.
 */
private class ListObserver<T> internal constructor(private val recyclerView: RecyclerView, private val entriesContext: Any?) : Observer<List<T>?> {
    private val layoutId = R.layout.categories_list_row

    private fun bindEntries(entries: List<T>?) {
        AdapterBindings.bindAdapter(recyclerView, entries?.toMutableList(), layoutId, entriesContext)
    }

    override fun onChanged(entries: List<T>?) {
        bindEntries(entries)
    }
}

private fun setSpanCount(recyclerView: RecyclerView, newSpanCount: Int) {
    val rv = recyclerView
    // The layout manager must be a GridLayoutManager or this cast throws. Assigning only when the
    // count differs leaves the layout manager alone when nothing changes.
    val gridLayoutManager = rv.layoutManager as GridLayoutManager
    if (gridLayoutManager.spanCount != newSpanCount) {
        if (log.isFineEnabled()) log.fine("recyclerView.width: " + rv.width + ", changing spanCount from " + gridLayoutManager.spanCount + " to " + newSpanCount + "...")
        gridLayoutManager.spanCount = newSpanCount
    }
}

private fun setSpansFromItemWidthOfView(recyclerView: RecyclerView, itemWidth: Float) {
    // Uses the view's current width, which is 0 before the first layout.
    setSpansFromWidth(recyclerView, itemWidth, recyclerView.width.toFloat())
}

/**
 * Sets as many spans as fit into the given width without the side padding, at least one.
 */
fun setSpansFromWidth(recyclerView: RecyclerView, itemWidth: Float, width: Float) {
    val sidePadding = recyclerView.paddingLeft + recyclerView.paddingRight
    val availableWidth = width - sidePadding
    // Example: a width of 1000 with 20 padding on each side leaves 960, and 960 / 300 = 3.2 floors
    // to 3 spans. An item wider than the available space gives 0, which is logged and raised to 1.
    var spans = floor(availableWidth / itemWidth).toInt()
    if (spans <= 0) {
        if (log.isSevereEnabled()) {
            log.severe(
                    "setSpansFromWidth()",
                    "calculated <1 spans: " + spans + ". sidePadding: " + sidePadding + ", availableWidth: " + availableWidth + ", itemWidth: " + itemWidth,
                    Throwable())
        }
        spans = 1
    }
    setSpanCount(recyclerView, spans)
}

fun setItemWidth(recyclerView: RecyclerView, amountToFixedItemWith: Float) {
    if (log.isFineEnabled())
        log.fine("called with itemWidth: " + amountToFixedItemWith + ", recyclerView.width: " + recyclerView.width + ", recyclerView.measuredWidth: " + recyclerView.measuredWidth)

    // A positive width turns on width-driven spans; zero or a negative width turns them off and
    // goes back to a single column.
    if (amountToFixedItemWith > 0f) {
        val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
        if (log.isFineEnabled()) log.fine("existing glm.spanCount: " + gridLayoutManager.spanCount)

        // The tag marks a listener as already registered, so repeated binds add only one. An
        // existing listener is kept with the width it was created with.
        if (recyclerView.getTag(R.id.leanview_set_spans_from_item_width_layout_change_listener) == null) {
            if (log.isFineEnabled())
                log.fine("adding new SetSpansFromItemWidthLayoutChangeListener to recycleView $recyclerView...")

            val setSpansFromItemWidthLayoutChangeListener = SetSpansFromItemWidthLayoutChangeListener(amountToFixedItemWith)
            recyclerView.addOnLayoutChangeListener(setSpansFromItemWidthLayoutChangeListener)

            recyclerView.setTag(R.id.leanview_set_spans_from_item_width_layout_change_listener, setSpansFromItemWidthLayoutChangeListener)
        }

        // Before the first layout the width is 0 and the count would fall back to 1, so no
        // calculation is made here then.
        if (recyclerView.width > 0) {
            setSpansFromItemWidthOfView(recyclerView, amountToFixedItemWith)
        }
    } else {
        // disconnect the listener:
        setSpanCount(recyclerView, 1)

        // Removing the listener and clearing the tag lets a later positive width register a fresh
        // listener.
        val decouplingListener = recyclerView.getTag(R.id.leanview_set_spans_from_item_width_layout_change_listener)
        if (decouplingListener != null) {
            recyclerView.removeOnLayoutChangeListener(decouplingListener as SetSpansFromItemWidthLayoutChangeListener)
            recyclerView.setTag(R.id.leanview_set_spans_from_item_width_layout_change_listener, null)
        }
    }
}

fun setConstraintDimensionRatio(view: View, newDimensionRatio: String?) {
    if (newDimensionRatio != null) {
        val magicConstraintLayout = view.layoutParams // could be a ConstraintLayout.LayoutParams, LinearLayout.LayoutParams or ...
        // Only ConstraintLayout params take a ratio, and the string is passed on as it is. Any
        // other parent gets a severe log and no change.
        if (magicConstraintLayout is ConstraintLayout.LayoutParams) {
            magicConstraintLayout.dimensionRatio = newDimensionRatio
        } else {
            if (log.isSevereEnabled()) {
                log.severe(
                        "constraintLayoutDimensionRatio()",
                        "constraintDimensionRatio called on view which is not a child of ConstraintLayout, layoutParams: $magicConstraintLayout",
                        Throwable())
            }
        }
    }
}

fun setWidth(view: View, width: Float) {
    val newParams = view.layoutParams
    // The width is truncated, so 120.7f becomes 120 pixels. Assigning layoutParams back below
    // makes the view request a new layout.
    newParams.width = width.toInt()
    view.layoutParams = newParams
}
