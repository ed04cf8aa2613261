package unnamed

class ItemRegistry {

    private val items = mutableListOf<Any>()

    /**
     * Returns the first added item whose class is the requested type or a subtype of it, so
     * insertion order decides ties.
     */
    fun <T: DatabaseModel<*>> findByType(type: Class<T>): T? {
        for (item in items) {
            if (type.isAssignableFrom(item::class.java)) {
                return item as T
            }
        }
        return null
    }

    fun add(o: Any) {
        items.add(o)
    }
}
