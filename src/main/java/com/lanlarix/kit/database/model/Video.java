/*
 * Maps a row of the ORMLite "Video" table and adds two fields with no column annotation, so
 * ORMLite doesn't store them. The bundle unique names stay empty until setBundleUniqueNames loads
 * them from VideosInBundle through a DaoProvider.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.VideoRecord;
import unnamed.DaoProvider;

@DatabaseTable(tableName = "Video")
public class Video extends VideoRecord {
    public String bodyHtml;

    public Collection<String> bundleUniqueNames;

    /**
     * Returns every row whose artistId column equals the argument, or an empty list when none
     * match.
     */
    public static List<Video> getVideosForArtist(Dao<Video, ?> dao, Integer artistId) throws SQLException {
        return dao.queryForEq("artistId", artistId);
    }

    /**
     * load this video's bundle unique names from VideosInBundle
     */
    public Video setBundleUniqueNames(DaoProvider daoProvider) throws SQLException {
        // Replaces any earlier list, so calling this again doesn't pile up duplicates, and returns
        // this so calls can chain.
        this.bundleUniqueNames = new ArrayList<>();
        this.bundleUniqueNames.addAll(VideosInBundle.getBundleUniqueNamesForVideoId(daoProvider, this.id));
        return this;
    }

    /**
     * Stays null until setBundleUniqueNames or a direct field write fills it.
     */
    public Collection<String> getBundleUniqueNames() {
        return this.bundleUniqueNames;
    }
}
