package com.lanlarix.kit.database.model;

import com.j256.ormlite.table.DatabaseTable;

import unnamed.VideoCollectionCategory;

/**
 * Defines an entity that represents a specific VideoCollection associated to a specific Category
 */
@DatabaseTable(tableName = "VideoCollectionsInCategory")
public final class VideoCollectionsInCategory extends VideoCollectionCategory {

    /**
     * Needed by the ORM to build rows read from the table.
     */
    public VideoCollectionsInCategory() {
    } // no-arg ORM constructor

    /**
     * @param videoCollection The Video Collection to associate
     * @param category        The Category
     * @param collectionSortOrder The Collection's Sort Order
     */
    public VideoCollectionsInCategory(VideoCollection videoCollection, Category category, int collectionSortOrder) {
        // Stores the link and its order; the base class defines the persisted columns.
        super(videoCollection, category, collectionSortOrder);
    }
}
