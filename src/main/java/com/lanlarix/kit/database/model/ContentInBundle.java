/*
 * Maps a row of the ContentInBundle table that links one Content to one ChannelBundle, and holds
 * the queries on that link table. The static methods forward to the single ContentInBundleQueries
 * instance in Companion. That instance deletes links by content id or by bundle id and lists the
 * unique names of the bundles linked to a content id.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BundleContentLink;
import unnamed.DaoProvider;
import unnamed.DaoUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@DatabaseTable(tableName = "ContentInBundle")
public final class ContentInBundle extends BundleContentLink {

  public static final ContentInBundleQueries Companion = new ContentInBundleQueries(null);

  // Fills in null for each parameter whose bit is set in defaultsMask.
  public ContentInBundle(Content content, ChannelBundle bundle, int defaultsMask, DefaultConstructorMarker marker) {
    // Mask 3 nulls both arguments, as the no-argument constructor passes; mask 2 keeps content and
    // nulls only bundle.
    this((defaultsMask & 1) != 0 ? null : content, (defaultsMask & 2) != 0 ? null : bundle);
  }

  public ContentInBundle(Content content, ChannelBundle bundle) {
    super(content, bundle);
  }

  /**
   * ORMLite needs this no-argument constructor to build rows it reads.
   */
  public ContentInBundle() {
    this(null, null, 3, null);
  }

  public static final void deleteForBundleId(Dao<ContentInBundle, Integer> contentInBundleDao, int bundleId) throws SQLException {
    Companion.deleteForBundleId(contentInBundleDao, bundleId);
  }

  public static final void deleteForContentId(Dao<ContentInBundle, Integer> contentInBundleDao, int contentId) throws SQLException {
    Companion.deleteForContentId(contentInBundleDao, contentId);
  }

  public static final List<String> getBundleUniqueNamesForContentId(DaoProvider ormLiteWrapper, int contentId) throws SQLException {
    return Companion.getBundleUniqueNamesForContentId(ormLiteWrapper, contentId);
  }

  public static final Dao<ContentInBundle, Integer> getDao(DaoProvider ormLiteWrapper) throws SQLException {
    return Companion.getDao(ormLiteWrapper);
  }

  public static final class ContentInBundleQueries {

    /** @throws SQLException */
    public final Dao<ContentInBundle, Integer>  getDao(DaoProvider ormLiteWrapper) throws SQLException {
      Intrinsics.checkParameterIsNotNull(ormLiteWrapper, "ormLiteWrapper");
      // A fresh DAO is built from the wrapper on each call; the Kotlin check throws if createDao
      // returns null.
      Dao<ContentInBundle, Integer> dao = ormLiteWrapper.createDao(ContentInBundle.class);
      Intrinsics.checkExpressionValueIsNotNull(dao, "ormLiteWrapper.createDao…tentInBundle::class.java)");
      return dao;
    }


    /** @throws SQLException */
    public final void deleteForContentId(Dao<ContentInBundle, Integer> contentInBundleDao, int contentId) throws SQLException {
      Intrinsics.checkParameterIsNotNull(contentInBundleDao, "contentInBundleDao");
      // Hands DaoUtils.deleteWhere the content_id column and the given id; deleteForBundleId does
      // the same with bundle_id.
      DaoUtils.deleteWhere(contentInBundleDao, "content_id", contentId);
    }

    /** @throws SQLException */
    public final void deleteForBundleId(Dao<ContentInBundle, Integer> contentInBundleDao, int bundleId) throws SQLException {
      Intrinsics.checkParameterIsNotNull(contentInBundleDao, "contentInBundleDao");
      DaoUtils.deleteWhere(contentInBundleDao, "bundle_id", bundleId);
    }

    /** @throws SQLException */
    public final List<String> getBundleUniqueNamesForContentId(DaoProvider ormLiteWrapper, int contentId) throws SQLException {
      Intrinsics.checkParameterIsNotNull(ormLiteWrapper, "ormLiteWrapper");
      Dao<ContentInBundle, Integer> contentInBundleDao = Companion.getDao(ormLiteWrapper);
      Dao<ChannelBundle, Integer> bundleDao = ChannelBundle.Companion.getDao(ormLiteWrapper);
      // Reads every link row for the content, which is an empty list when the content is in no
      // bundle.
      List<ContentInBundle> result = contentInBundleDao.queryForEq("content_id", contentId);
      Intrinsics.checkExpressionValueIsNotNull(result, "contentInBundleDao.query…ME_content_id, contentId)");

      List<String> bundleUniqueNames = new ArrayList<>();
      for (ContentInBundle contentInBundle : result) {
        // Reloads the linked bundle's row from the bundle table so its fields, including the
        // unique name, are filled before they are read.
        bundleDao.refresh(contentInBundle.getBundle());
        ChannelBundle bundle = contentInBundle.getBundle();
        String bundleUniqueName;
        if (bundle != null) {
          bundleUniqueName = bundle.getUniqueName();
        } else {
          bundleUniqueName = null;
        }

        // Bundles that are null or have no unique name are skipped, so the result can be shorter
        // than the link list; names keep the order of the link rows and are not de-duplicated.
        if (bundleUniqueName != null) {
          bundleUniqueNames.add(bundleUniqueName);
        }
      }
      return bundleUniqueNames;
    }

    private ContentInBundleQueries() {
    }

    public ContentInBundleQueries(DefaultConstructorMarker marker) {
      this();
    }
  }

}
