/*
 * Holds a short track listing for ORMLite and Gson. Each field maps a JSON key to a column, keyed
 * by the track id.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class TrackSummary extends DatabaseModel<Integer> {
	// Columns
	public static final String COLUMN_NAME_id = "id";
	public static final String COLUMN_NAME_trackName = "trackName";
	public static final String COLUMN_NAME_artistId = "artistId";
	public static final String COLUMN_NAME_artistName = "artistName";
	public static final String COLUMN_NAME_albumImageURLString = "albumImageURLString";

	// Members
	@SerializedName("trackId")
	@DatabaseField(id = true, canBeNull = false, columnName = COLUMN_NAME_id)
	public Integer id;
	/**
	 * Gson reads the JSON key name into this field, which is stored in column trackName.
	 */
	@SerializedName("name")
	@DatabaseField(canBeNull = true, columnName = COLUMN_NAME_trackName)
	public String trackName;
	@SerializedName("artistId")
	@DatabaseField(canBeNull = true, columnName = COLUMN_NAME_artistId)
	public Integer artistId;
	/**
	 * Gson reads the JSON key artist into this field, which is stored in column artistName.
	 */
	@SerializedName("artist")
	@DatabaseField(canBeNull = true, columnName = COLUMN_NAME_artistName)
	public String artistName;
	/**
	 * Gson reads the JSON key imageUrl into this field, which is stored in column
	 * albumImageURLString.
	 */
	@SerializedName("imageUrl")
	@DatabaseField(canBeNull = true, columnName = COLUMN_NAME_albumImageURLString)
	public String albumImageURLString;

	protected TrackSummary() {
		super();
	}
}
