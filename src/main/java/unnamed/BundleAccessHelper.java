/*
 * Keeps a table, per artist, mapping each bundle's unique name to its SubscriptionTier, stored in
 * the application's shared LiveData, and answers access questions from that table.
 * loadAllAccessTypes or loadAccessTypesFor must run first. They read each artist's ChannelBundle
 * rows through the DAO, build one name-to-tier map per artist id and replace the whole LiveData
 * value. The lookup methods read that value back through getAccessTypesByChannel, using the int
 * they receive as the artist-id key, and return null when nothing has been loaded. The outer
 * class's static methods only forward to the nested resolver.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.database.model.ChannelBundle;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.lifecycle.MutableLiveData;

public final class BundleAccessHelper {
    /**
     * The resolver's methods are all static, so this instance carries no state of its own.
     */
    public static final BundleAccessResolver Companion = new BundleAccessResolver((byte) 0);
    /**
     * Shared by the nested resolver, which logs severe entries whenever the loaded table cannot be
     * reached.
     */
    private static final TaggedLogger log = new TaggedLogger(BundleAccessHelper.class.getSimpleName());

    public static final TaggedLogger getLog() {
        return log;
    }

    public static final SubscriptionTier getWeakestAccessType(Collection<String> collection, int i) {
        return BundleAccessResolver.getWeakestAccessType(collection, i);
    }

    public static final SubscriptionTier getUserAccessType(Collection<String> collection, int i, List<BundleSubscription> list) {
        return BundleAccessResolver.getUserStrongestBundleAccessType(collection, i, list);
    }

    public static final List<String> getBundleNamesWithAccessType(SubscriptionTier subscriptionTier, int i) {
        return BundleAccessResolver.getBundleNamesWithAccessType(subscriptionTier, i);
    }

    public static final void loadAllAccessTypes(DaoProvider ormLiteWrapper) throws SQLException {
        BundleAccessResolver.loadAllAccessTypes(ormLiteWrapper);
    }

    public static final void loadAccessTypesFor(DaoProvider ormLiteWrapper, List<? extends Artist> list) throws SQLException {
        BundleAccessResolver.loadAccessTypesFor(ormLiteWrapper, list);
    }

    public static final class BundleAccessResolver {
        private BundleAccessResolver() {}

        public BundleAccessResolver(byte marker) {
            this();
        }

        /**
         * Loads every Artist row and hands the whole list to loadAccessTypesFor, so all artists
         * end up in the table.
         */
        public static void loadAllAccessTypes(DaoProvider ormliteWrapper) throws SQLException {
            List artists = Artist.getAll(ormliteWrapper, Artist.class);
            loadAccessTypesFor(ormliteWrapper, artists);
        }

        /**
         * Builds a fresh map and sets it with setValue, so the earlier table is replaced, not
         * merged. Calling this with a subset of artists leaves only those artists loaded.
         * LiveData.setValue must be called on the main thread.
         */
        public static void loadAccessTypesFor(DaoProvider ormLiteWrapper, List<? extends Artist> artists) throws SQLException {
            Dao<ChannelBundle, Integer> channelDao = ChannelBundle.Companion.getDao(ormLiteWrapper);

            Map<Integer, Map<String, SubscriptionTier>> artistsMap = new HashMap<>();
            for (Artist artist : artists) {
                // One bundle query per artist, so the cost grows with the number of artists.
                List<ChannelBundle> artistBundles = ChannelBundle.Companion.getBundlesForArtist(channelDao, artist.id);
                Integer artistId = artist.id;
                Map<String, SubscriptionTier> typeMap = buildAccessTypeMap(artistBundles);
                // If an artist id appears twice, the later put replaces the earlier map.
                artistsMap.put(artistId, typeMap);
            }
            LanlaRixPlayerApplication instance = LanlaRixPlayerApplication.getInstance();
            instance.getBundleAccessTypes().setValue(artistsMap);
        }

        // Maps each bundle's unique name to its access type
        private static Map<String, SubscriptionTier> buildAccessTypeMap(List<ChannelBundle> artistBundles) {
            Map<String, SubscriptionTier> typeMap = new HashMap<>();
            for (ChannelBundle bundle : artistBundles) {
                // If bundle names repeat, the last bundle wins. A null access type code is stored
                // as a null value, which the lookups cannot tell apart from a missing name.
                typeMap.put(bundle.getUniqueName(), bundle.getAccessTypeCode());
            }
            return typeMap;
        }

        /**
         * Returns null when no table is loaded and an empty list for an unknown channel id. The
         * order of the names follows HashMap iteration and is not fixed. Example: if channel 5
         * maps {"a":X, "b":Y, "c":X}, asking for X gives "a" and "c".
         */
        public static List<String> getBundleNamesWithAccessType(SubscriptionTier accessTypeCodes, int channelId) {
            Map<Integer, Map<String, SubscriptionTier>> typesMap = getAccessTypesByChannel();
            if (typesMap == null) {
                if (log.isSevereEnabled()) {
                    log.severe("getBundlesWithAccessTypeForChannelId()", "getBundleAccessTypesByUniqueNameByChannel() returned null...", new Throwable());
                }
                return null;
            }
            List<String> result = new ArrayList<>();
            Map<String, SubscriptionTier> bundles = typesMap.get(channelId);
            if (bundles != null) {
                for (Map.Entry<String, SubscriptionTier> entry : bundles.entrySet()) {
                    // Compares by reference, so only the identical SubscriptionTier object
                    // matches.
                    if (accessTypeCodes == entry.getValue()) {
                        String key = entry.getKey();
                        if (key != null) {
                            result.add(key);
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Returns null when no table is loaded, the channel id is unknown or the name is absent,
         * and callers cannot tell these cases apart.
         */
        private static SubscriptionTier getBundleAccessType(String bundleUniqueName, int channelId) {
            Map<Integer, Map<String, SubscriptionTier>> byChannelId = getAccessTypesByChannel();
            if (byChannelId == null) {
                if (log.isSevereEnabled()) {
                    log.severe(
                        "getBundleAccessType()",
                        "getBundleAccessTypesByUniqueNameByChannel() returned null...",
                        new Throwable()
                    );
                }
                return null;
            }

            Map<String, SubscriptionTier> byUniqueNames = byChannelId.get(channelId);
            if (byUniqueNames != null) {
                return byUniqueNames.get(bundleUniqueName);
            }
            return null;
        }

        /**
         * Handles two empty states: the LiveData object is absent, or it holds no value because
         * nothing has been loaded yet. The map held by the LiveData is returned itself, so any
         * change a caller makes to it changes the shared table.
         */
        private static Map<Integer, Map<String, SubscriptionTier>> getAccessTypesByChannel() {
            LanlaRixPlayerApplication spApplication = LanlaRixPlayerApplication.getInstance();
            if (spApplication.getBundleAccessTypes() == null) {
                if (log.isSevereEnabled()) {
                    log.severe("getBundleAccessTypesByUniqueNameByChannel()", "bundleAccessTypesByUniqueNameByChannel is null...", new Throwable());
                }
                return null;
            }
            MutableLiveData<Map<Integer, Map<String, SubscriptionTier>>> bundleSubscriptionMLD =
                spApplication.getBundleAccessTypes();
            Map<Integer, Map<String, SubscriptionTier>> bundleAccessTypesByUniqueNameByChannel =
                bundleSubscriptionMLD.getValue();
            if (bundleAccessTypesByUniqueNameByChannel == null) {
                if (log.isSevereEnabled()) {
                    log.severe("getBundleAccessTypesByUniqueNameByChannel()", "bundleAccessTypesByUniqueNameByChannel.getValue returned null...", new Throwable());
                }
                return null;
            }

            if (log.isFineEnabled()) {
                new StringBuilder("returning: ").append(bundleAccessTypesByUniqueNameByChannel);
            }

            return bundleAccessTypesByUniqueNameByChannel;
        }

        /**
         * Works out which tier of the content the user can reach. It first takes the weakest tier
         * among the content's bundles. With an auth token, it narrows the user's subscriptions to
         * this channel and then to the content's bundles. If any subscriptions remain, the answer
         * is the strongest tier among the subscribed bundles. If none remain, a tier is returned
         * only when the weakest one is ANONYMOUS or REGISTERED. Without a token, only ANONYMOUS
         * yields a tier. Null means no access or no data.
         */
        public static SubscriptionTier getUserStrongestBundleAccessType(
            Collection<String> bundleUniqueNames,
            int channelId,
            List<BundleSubscription> allSubs
        ) {
            // An empty name collection returns null before any lookup. A null collection throws
            // here.
            if (bundleUniqueNames.isEmpty()) {
                return null;
            }

            SubscriptionTier worstAccessType = getWeakestAccessType(bundleUniqueNames, channelId);

            if (LanlaRixPlayerApplication.getInstance().hasAuthToken()) {
                List<BundleSubscription> userSubsForChannel = BundleSubscription.Companion.filterByChannelId(allSubs, channelId);
                if (log.isFineEnabled()) {
                    new StringBuilder("userSubsForChannel: ").append(userSubsForChannel);
                }

                List<BundleSubscription> userSubsForContent = BundleSubscription.Companion.filterByBundleUniqueNames(userSubsForChannel, bundleUniqueNames);
                if (log.isFineEnabled()) {
                    new StringBuilder("userSubsForContent: ").append(userSubsForContent);
                }

                if (userSubsForContent == null || userSubsForContent.isEmpty()) {
                    // A logged-in user with no matching subscription can still reach content whose
                    // weakest bundle tier is ANONYMOUS or REGISTERED.
                    if (worstAccessType == SubscriptionTier.ANONYMOUS || worstAccessType == SubscriptionTier.REGISTERED) {
                        if (log.isFineEnabled()) {
                            new StringBuilder("content is on ").append(worstAccessType);
                        }
                        return worstAccessType;
                    } else {
                        if (log.isFineEnabled()) {
                        }
                        return null;
                    }
                } else {
                    // The user subscribes to some of the bundles holding this content
                    List<String> userSubsExtractedBundleUniqueNames = BundleSubscription.Companion.extractUniqueNames(userSubsForContent);

                    // Guards against subscriptions that yield no unique names, which would
                    // otherwise make getStrongestAccessType return null silently.
                    if (userSubsExtractedBundleUniqueNames == null || userSubsExtractedBundleUniqueNames.isEmpty()) {
                        if (log.isSevereEnabled()) {
                            log.severe(
                                "getUserStrongestBundleAccessType()",
                                "BundleSubscription.extractUniqueNames() returned null/empty, but userSubsForContent size is " + userSubsForContent.size(),
                                new Throwable()
                            );
                        }
                        return null;
                    }

                    if (log.isFineEnabled()) {
                    }

                    // Only the bundles the user subscribes to count here, not every bundle holding
                    // the content.
                    return getStrongestAccessType(userSubsExtractedBundleUniqueNames, channelId);
                }
            }

            // Reached only when there is no auth token, so REGISTERED content returns null here.
            if (worstAccessType == SubscriptionTier.ANONYMOUS) {
                // without a login only anonymous content is reachable
                return worstAccessType;
            } else {
                return null;
            }
        }

        /**
         * Names absent from the table are skipped, so the list can be shorter than the input, or
         * empty, before it goes to getStrongest or getWeakest.
         */
        private static List<SubscriptionTier> getBundleAccessTypes(Collection<String> bundleUniqueNames, int channelId) {
            List<SubscriptionTier> accessTypes = new ArrayList<>();
            for (String bundleUniqueName : bundleUniqueNames) {
                SubscriptionTier byChannelId = getBundleAccessType(bundleUniqueName, channelId);
                if (byChannelId != null)
                    accessTypes.add(byChannelId);
            }
            return accessTypes;
        }

        private static SubscriptionTier getStrongestAccessType(List<String> bundleUniqueNames, int channelId) {
            // Returns null for null or empty input without touching the table.
            if (bundleUniqueNames == null || bundleUniqueNames.isEmpty()) {
                return null;
            }

            List<SubscriptionTier> byChannelId = getBundleAccessTypes(bundleUniqueNames, channelId);

            return SubscriptionTier.Companion.getStrongest(byChannelId);
        }

        /**
         * Also used at the start of getUserStrongestBundleAccessType. An empty collection returns
         * null, and a null collection throws.
         */
        public static SubscriptionTier getWeakestAccessType(Collection<String> bundleUniqueNames, int channelId) {
            if (bundleUniqueNames.isEmpty()) {
                return null;
            }

            List<SubscriptionTier> byChannelId = getBundleAccessTypes(bundleUniqueNames, channelId);

            return SubscriptionTier.Companion.getWeakest(byChannelId);
        }
    }
}
