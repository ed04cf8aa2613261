/*
 * Maps a row of the ContentCollectionsInCategory table that links a ContentCollection to a
 * Category with a sort order, passing all three values to CategoryCollectionLink.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.table.DatabaseTable;

import unnamed.CategoryCollectionLink;
import kotlin.jvm.internal.DefaultConstructorMarker;

@DatabaseTable(tableName = "ContentCollectionsInCategory")
public final class ContentCollectionsInCategory extends CategoryCollectionLink {
  // Fills in null for each parameter whose bit is set in defaultsMask.
  public ContentCollectionsInCategory(ContentCollection collection, Category category, Integer sortOrder,
      int defaultsMask, DefaultConstructorMarker marker) {
    this((defaultsMask & 1) != 0 ? null : collection, (defaultsMask & 2) != 0 ? null : category,
        (defaultsMask & 4) != 0 ? null : sortOrder);
  }

  public ContentCollectionsInCategory(ContentCollection collection, Category category, Integer sortOrder) {
    super(collection, category, sortOrder);
  }

  /**
   * Mask 7 nulls all three values, giving ORMLite the no-argument constructor it uses to build
   * rows it reads.
   */
  public ContentCollectionsInCategory() {
    this(null, null, null, 7, null);
  }
}
