/*
 * Sets up RecyclerView adapters for data binding. bindAdapter builds an adapter on the first
 * non-empty list and afterwards only hands new lists to the existing adapter. createAdapter makes
 * an adapter whose items all use one layout and receive their item, plus an optional shared
 * context object, as binding variables.
 */
package unnamed

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

object AdapterBindings {

    @JvmStatic
    fun <T> bindAdapter(recyclerView: RecyclerView, entries: List<T>?, layoutId: Int, entriesContext: Any?) {
        if (log.isFineEnabled()) {
            log.fine("called with List size " + entries?.size + ", adapter already: " + recyclerView.adapter + "...")
        }

        // With no adapter yet, a null or empty list leaves the RecyclerView without one, so the
        // adapter first appears on a non-empty list.
        if (recyclerView.adapter == null) {
            if (entries != null && entries.size > 0) {
                recyclerView.adapter = createAdapter(entries, layoutId, entriesContext)
                return
            }
        } else {
            // An existing adapter must be an ItemListAdapter or this cast throws; null entries are
            // passed on to setItems as they are.
            val adapter = recyclerView.adapter as ItemListAdapter<T, *, *>
            adapter.setItems(entries)
        }
    }

    @JvmStatic
    fun <T> createAdapter(list: List<T>, layoutId: Int, entriesContext: Any?): BindingItemAdapter<T, ViewDataBinding, Void> {
        return object : BindingItemAdapter<T, ViewDataBinding, Void>(list) {
            override fun getItemViewTypeFor(position: Int): Int? {
                return layoutId
            }

            override fun bindBinding(item: T, viewType: Int, viewDataBinding: ViewDataBinding) {
                if (log.isFineEnabled()) {
                    log.fine("binding " + item + " of viewType " + viewType + " to " + viewDataBinding + " .data ...")
                }
                viewDataBinding.setVariable(2, item)

                if (entriesContext != null)
                    viewDataBinding.setVariable(86, entriesContext)

                // Runs the bindings now rather than on the next frame, so the row already shows
                // the new item when it is laid out.
                viewDataBinding.executePendingBindings()
            }
        }
    }
}
