/*
 * A join row that links a Video to a VideoCollection at a sort position, stored in
 * VideosInCollection. Each foreign field stores only the related row's id, in ORMLite's default
 * fieldName_id column, which matches the constants.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.DatabaseModel;

@DatabaseTable(tableName = "VideosInCollection")
public class VideosInCollection extends DatabaseModel<Integer> {


    public static final String COLUMN_NAME_videoCollection_id = "videoCollection_id";
    public static final String COLUMN_NAME_video_id           = "video_id";
    public static final String COLUMN_NAME_videoSortOrder     = "videoSortOrder";

    @DatabaseField(foreign = true)
    public Video video;

    @DatabaseField(foreign = true)
    public VideoCollection videoCollection;

    /**
     * The video's position within the collection; as an int it defaults to 0 when unset.
     */
    @DatabaseField
    public int videoSortOrder;

    /**
     * ORMLite uses this to build objects for rows it reads back.
     */
    VideosInCollection() {
        // no-arg constructor for ormlite
    }

    public VideosInCollection(Video v, VideoCollection c, int videoSortOrder) {
        this.video = v;
        this.videoCollection = c;
        this.videoSortOrder = videoSortOrder;
    }

}
