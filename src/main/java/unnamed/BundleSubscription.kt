/*
 * Records that a channel holds a bundle until an end date, with static helpers, callable from
 * Java, that filter, project, test and log lists of these records. Each helper walks the list once
 * and builds a new list in input order, leaving the caller's list unchanged; a null list gives
 * null except in extractBundleIds.
 */
package unnamed

import java.util.Date

data class BundleSubscription (
        val channelUniqueName: String,
        var channelId: Int?,
        val bundleId: Int,
        val bundleUniqueName: String,
        val endDate: Date
) {
    companion object {
        /**
         * Shared by the static helpers; filterByChannelId is the only one that writes to it.
         */
        private val staticLogger = TaggedLogger(BundleSubscription::class.java)

        /**
         * Match is by exact string equality; no match gives an empty list, not null.
         */
        @JvmStatic
        fun filterByChannelUniqueName(list: List<BundleSubscription>?, channelUniqueName: String): List<BundleSubscription>? {
            if (list != null) {
                val filteredList = mutableListOf<BundleSubscription>()
                list.forEach {
                    if (it.channelUniqueName == channelUniqueName) filteredList.add(it)
                }
                return filteredList
            }
            return null
        }

        @JvmStatic
        fun filterByBundleUniqueName(list: List<BundleSubscription>?, bundleUniqueName: String): List<BundleSubscription>? {
            if (list != null) {
                val filteredList = mutableListOf<BundleSubscription>()
                list.forEach {
                    if (it.bundleUniqueName == bundleUniqueName) filteredList.add(it)
                }
                return filteredList
            }
            return null
        }

        /**
         * The in test uses the given collection's contains, so a Set checks each entry by hash
         * while a List is scanned; duplicates in the input list are kept.
         */
        @JvmStatic
        fun filterByBundleUniqueNames(list: List<BundleSubscription>?, bundleUniqueName: Collection<String>): List<BundleSubscription>? {
            if (list != null) {
                val filteredList = mutableListOf<BundleSubscription>()
                list.forEach {
                    if (it.bundleUniqueName in bundleUniqueName) filteredList.add(it)
                }
                return filteredList
            }
            return null
        }

        @JvmStatic
        fun filterByChannelId(list: List<BundleSubscription>?, channelId: Int): List<BundleSubscription>? {
            if (list != null) {
                val filteredList = mutableListOf<BundleSubscription>()
                list.forEach {
                    // Entries without a channelId are warned about and dropped. For channelIds [3,
                    // null, 5] and channelId 3, the result holds one entry and one warning is
                    // logged.
                    if(it.channelId == null) {
                        staticLogger.warning {
                            "bundleSubscription in list has null channelId: bundle '${it.bundleUniqueName}' on channel '${it.channelUniqueName}'"
                        }
                    } else if (it.channelId == channelId) filteredList.add(it)
                }
                return filteredList
            }
            return null
        }

        @JvmStatic
        fun extractUniqueNames(list: List<BundleSubscription>?): List<String>? {
            if (list != null) {
                val extractedUniqueNames = mutableListOf<String>()
                list.forEach {
                    extractedUniqueNames.add(it.bundleUniqueName)
                }
                return extractedUniqueNames
            }
            return null
        }

        @JvmStatic
        fun extractBundleIds(list: List<BundleSubscription>?): List<Int>? {
            if (list != null) {
                val extractedBundleIds = mutableListOf<Int>()
                list.forEach {
                    extractedBundleIds.add(it.bundleId)
                }
                return extractedBundleIds
            }
            // A null list here yields an empty list, unlike the other helpers.
            return emptyList()
        }

        /**
         * For entries (chanA, b1) and (chanB, b2), asking for chanA and b2 gives false: the
         * channel filter runs first and the bundle name must match within it. A null list makes
         * the filter return null, so the result is false.
         */
        @JvmStatic
        fun contains(list: List<BundleSubscription>?, channelUniqueName: String, bundleUniqueName: String): Boolean {
            return filterByChannelUniqueName(
                    list,
                    channelUniqueName
            )?.find { it.bundleUniqueName == bundleUniqueName } != null
        }

        @JvmStatic
        fun log(list: List<BundleSubscription>?, prefix: String, logger: TaggedLogger) {
            logger.finerEnabled {
                // A null list logs nothing; the message, one entry per subscription, is built only
                // inside the lambda passed to finer.
                list?.run {
                    logger.finer {
                        "$prefix: ${
                            list.map {
                                "channelUniqueName=${it.channelUniqueName}; channelId=${it.channelId}; bundleUniqueName=${it.bundleUniqueName}" }
                        }"
                    }
                }
            }
        }

    }
}
