/*
 * Wraps a list of ORMLite entities that a subclass supplies through getList, printing it with
 * Arrays.toString and mapping it to ids through a Dao.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class EntityList<T extends DatabaseModel, ID> {
    public abstract List<T> getList();

    @Override
    public String toString() {
        List<T> list = this.getList();
        if (list != null) {
            return Arrays.toString(list.toArray());
        }
        // The method yields null, not the text null, when getList returns null.
        return null;
    }

    public List<ID> getListOfIds(Dao dao) {
        return EntityList.getListOfIds(dao, this.getList());
    }

    /**
     * Returns null for a null list, otherwise the ids in list order; it skips null items and items
     * whose extractId throws, so the result can be shorter than the input.
     */
    public static <ID, T> List<ID> getListOfIds(Dao<T, ID> dao, List<T> list) {
        if (list != null) {
            List<ID> ids = new ArrayList<>();
            for (T item : list) {
                if (item != null) {
                    try {
                        ids.add(dao.extractId(item));
                    } catch (SQLException ignored) {
                        // items whose id cannot be extracted are skipped
                    }
                }
            }

            return ids;
        }
        return null;
    }
}
