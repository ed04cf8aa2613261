/*
 * Maps the AlbumsInCategory table, whose rows place an album at a position inside a category; both
 * constructors defer to the inherited type.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.table.DatabaseTable;

import unnamed.AlbumCategoryPosition;

@SuppressWarnings("unused")
@DatabaseTable(tableName = "AlbumsInCategory")
public final class AlbumsInCategory extends AlbumCategoryPosition
{
    public AlbumsInCategory() {

        super();
    }

    public AlbumsInCategory(Album album, Category category, int position) {

        super(album, category, position);
    }
}
