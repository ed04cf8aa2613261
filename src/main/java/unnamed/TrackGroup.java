package unnamed;

import java.util.List;

public class TrackGroup {

    public String name;

    public Integer id;

    /**
     * Ids of tracks, not track objects.
     */
    public List<Integer> tracks; // a list of ids instead of model objects
}
