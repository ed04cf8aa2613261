/*
 * Maps a playlist record onto an Integer-keyed DatabaseModel, with a required id as primary key
 * and an optional name.
 */
package unnamed;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;

public abstract class PlaylistRecord extends DatabaseModel<Integer> {
	public static final String COLUMN_NAME_id = "id";
	public static final String COLUMN_NAME_name = "name";
	public static final String COLUMN_NAME_trackIds = "trackIds";

	@DatabaseField(columnName = COLUMN_NAME_id, canBeNull = false, id = true)
	public Integer id;
	@DatabaseField (columnName = COLUMN_NAME_name, canBeNull = true)
	public String name;
	/**
	 * DataType.SERIALIZABLE makes ORMLite store the whole ArrayList as one serialized value in a
	 * single column, not as separate rows.
	 */
	@DatabaseField (columnName = COLUMN_NAME_trackIds, canBeNull = true, dataType = DataType.SERIALIZABLE)
	public ArrayList<Integer> trackIds;

	protected PlaylistRecord() {
		super();
	}
}
