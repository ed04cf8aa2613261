/*
 * Base class for ORMLite entities, parameterised by id type, with static helpers that reach DAOs
 * through a DaoProvider. Ids come from Dao.extractId, one object at a time through getId or in
 * bulk through getAllIds and extractIds, and Gson turns instances into JSON and back.
 * persistCollection chains these helpers to sync a parent's child rows with a given collection and
 * report created and deleted counts.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;
import com.lanlarix.kit.database.model.Album;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;
import rx.functions.Action1;
import rx.functions.Action2;

public abstract class DatabaseModel<ID> {

    private static final TaggedLogger staticLogger = new TaggedLogger(DatabaseModel.class);

    static public <T extends DatabaseModel> List<T> getAll(DaoProvider provider, Class<T> clazz) throws SQLException {
        return provider.getDao(clazz).queryForAll();
    }

    /**
     * Returns null instead of throwing when the Dao cannot extract an id, so the id lists built
     * from it may contain null entries.
     */
    public ID getId(Dao dao) {
        try {
            return (ID) dao.extractId(this);
        } catch (SQLException e) {
            return null;
        }
    }

    public static <T extends DatabaseModel, ID> List<ID> getAllIds(Dao<T, ID> dao) throws SQLException {
        List<ID> list = new ArrayList<>();
        for (T obj : dao.queryForAll()) {
            list.add((ID) obj.getId(dao));
        }
        return list;
    }

    public static <ID> List<ID> extractIds(Dao<? extends DatabaseModel, ID> dao, Collection<? extends DatabaseModel> objs) {
        List<ID> list = new ArrayList<ID>();
        for (DatabaseModel obj : objs) {
            list.add((ID) obj.getId(dao));

        }
        return list;
    }

    /**
     * Picks the Dao from the runtime class of the first element, so all objects are taken to share
     * that Dao; a null or empty collection yields a new empty list without touching the provider.
     */
    public static <ID> List<ID> extractIds(final DaoProvider provider, Collection<? extends DatabaseModel> objs) throws SQLException {
        if (objs != null && objs.size() > 0) {
            Dao dao = provider.getDao(objs.iterator().next().getClass());
            return extractIds(dao, objs);
        }
        return new ArrayList<ID>();
    }

    public String getJSONString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getJSONStringExposedOnly() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        return gson.toJson(this);
    }

    /**
     * A null or empty string returns null without calling Gson.
     */
    public static DatabaseModel createFromJSON(@Nullable String jsonString) {
        return jsonString != null && jsonString.length() > 0 ? new Gson().fromJson(jsonString, DatabaseModel.class) : null;
    }

    public static <T extends DatabaseModel> T createFromJSON(@Nullable String jsonString, Class<T> clazz) {
        return jsonString != null && jsonString.length() > 0 ? new Gson().fromJson(jsonString, clazz) : null;
    }

    /**
     * Joins each name with the prefix, separated by a comma and a space: prefix a. with id and
     * name gives a.id, a.name, and an empty array gives an empty string.
     */
    public static String getAllColumnNamesAsString(String prefix, String[] names) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String column : names) {
            if (!first) {
                builder.append(", ");
            } else {
                first = false;
            }
            builder.append(prefix).append(column);
        }
        return builder.toString();
    }

    // Deletes the stored children missing from persistedCollection, then creates or updates the
    // children of persistedCollection with their foreign field set to the parent.
    public static <ParentT extends DatabaseModel,ChildT extends DatabaseModel> void persistCollection(Collection<ChildT> persistedCollection, ParentT parentToPersist, Field collectionField, Field foreignField, DaoProvider provider, Action1<ChildT> onDelete, Action2<ChildT, Dao.CreateOrUpdateStatus> onEach, Album.PersistProgressListener progress) throws InvocationTargetException, IllegalAccessException, SQLException {
        // Load the current state of the collection to find the delta. Do NOT store into the member
        Dao parentDao = provider.getDao(parentToPersist.getClass());
        // The parent must already be stored: a null from queryForId makes the reflective read of
        // the collection field below throw.
        DatabaseModel parentLoaded = (DatabaseModel) parentDao.queryForId(parentToPersist.getId(parentDao));

        Collection<ChildT> existingCollection = (Collection<ChildT>) collectionField.get(parentLoaded);
        Dao childDao = null;

        // Find and delete items that have been removed
        int deleted = 0;
        if (existingCollection != null) {
            List<ChildT> toDelete = new ArrayList<>();
            // Ids of the incoming children, compared by equals; a null or empty incoming
            // collection gives an empty list, so every stored child is deleted.
            List<?> children = extractIds(provider, persistedCollection);
            for (ChildT existing : existingCollection) {
                if (childDao == null) {
                    childDao = provider.getDao(existing.getClass());
                }
                if (!children.contains(existing.getId(childDao))) {
                    toDelete.add(existing);
                }
            }
            if (toDelete.size() > 0) {
                // onDelete sees each removed child before the batch delete runs.
                if (onDelete != null) {
                    for (ChildT regretted : toDelete) {
                        onDelete.call(regretted);
                    }
                }
                childDao.delete(toDelete);
                deleted = toDelete.size();
            }
        }

        // Create or update the children to correspond with the persisted collection
        int created = 0;
        if (persistedCollection != null && persistedCollection.size() > 0) {
            for (ChildT child : persistedCollection) {
                if (childDao == null) {
                    childDao = provider.getDao(child.getClass());
                }
                // Points each child's foreign field at parentToPersist before saving, so the saved
                // row refers to that parent.
                foreignField.set(child,parentToPersist);
                if(staticLogger.isFineEnabled()) {
                    new StringBuilder("calling childDao.createOrUpdate(child: ").append(child.getClass()).append(" - '")
                            .append(child).append("')...");
                }
                Dao.CreateOrUpdateStatus createOrUpdate = childDao.createOrUpdate(child);
                if(staticLogger.isFineEnabled()) {
                    new StringBuilder("childDao.createOrUpdate(child) did ")
                            .append(createOrUpdate.isCreated() ? "a create" : "an update");
                }
                if (createOrUpdate.isCreated()) {
                    created++;
                }

            }
        }
        // Worked case: stored ids 1, 2, 3 and incoming ids 2 and a new 4 delete 1 and 3, update 2
        // and create 4, so the callback receives created 1, deleted 2.
        if (progress != null) {
            progress.callback(created,deleted);
        }
    }

    /**
     * Typed wrapper over provider.getDao that ties the Dao's id type to the model's ID parameter.
     */
    public static <T extends DatabaseModel<ID>, ID> Dao<T, ID> getDao(DaoProvider provider, Class<T> clazz) throws SQLException {
        return provider.getDao(clazz);
    }
}
