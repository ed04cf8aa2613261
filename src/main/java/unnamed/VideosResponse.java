/*
 * Holds a channel's videos and video collections. Each list can be turned into ids by
 * EntityList.getListOfIds with the matching DAO.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.lanlarix.kit.database.model.Video;
import com.lanlarix.kit.database.model.VideoCollection;

import java.util.List;

/**
 * A channel's videos and video collections.
 */
public final class VideosResponse {
    private List<Video> videos;
    private List<VideoCollection> videoCollections;

    public List<Video> getVideos() {
        return videos;
    }

    public List<VideoCollection> getVideoCollections() {
        return videoCollections;
    }

    /**
     * Both id methods pass the stored list as it is, null included.
     */
    public List<Integer> getListOfVideoIds(Dao<Video, Integer> dao) {
        return EntityList.getListOfIds(dao, videos);
    }

    public List<Integer> getListOfVideoCollectionIds(Dao<VideoCollection, Integer> dao) {
        return EntityList.getListOfIds(dao, videoCollections);
    }
}
