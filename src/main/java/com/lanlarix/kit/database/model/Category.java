/*
 * Maps the Category table through ORMLite on top of the inherited category details and adds a
 * lookup of the categories belonging to one artist.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

import unnamed.CategoryDetails;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused"})
@DatabaseTable(tableName = "Category")
public class Category extends CategoryDetails
{
    public Category() {}

    public static List<Category> getCategoriesForArtist(
        Dao<Category, Integer> categoryDao, Integer artistId
    ) throws SQLException {
        // Matches the artistId column exactly; an artist with no categories gives an empty list.
        return categoryDao.queryForEq("artistId", artistId);
    }
}
