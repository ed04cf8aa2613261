/*
 * Merge manager for OrmLite loaders. Each child info records its loader's PreparedQuery, and
 * merged results are built as MergeCursorWithQuery, which MergeOrmLiteCursorAdapter uses to map
 * rows.
 */
package unnamed;

import androidx.loader.content.Loader;

import unnamed.ManagedMergeCursor.ChildCursorInfo;

public abstract class OrmLiteMergeCursorManager extends MergeCursorManager
{
    @Override
    protected final ChildCursorInfo newChildCursorInfo(Loader loader)
    {
        // Loaders passed here must be OrmLiteCursorLoader. The query is captured when the info is
        // first created.
        return new MergeCursorWithQuery.OrmLiteChildCursorInfo(((OrmLiteCursorLoader)loader).getQuery());
    }

    @Override
    protected final ManagedMergeCursor newMergeCursor(MergeCursorManager mergeCursorManager, ChildCursorInfos childCursorInfos)
    {
        return new MergeCursorWithQuery(mergeCursorManager, childCursorInfos);
    }
}
