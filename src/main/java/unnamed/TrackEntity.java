/*
 * Declares the Track table's columns for ORMLite and the JSON keys Gson reads for a track, on an
 * Integer-keyed DatabaseModel. Each DatabaseField names its column through a constant, and
 * SerializedName renames fields whose JSON key differs, such as trackId for id and artist for
 * artistName.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.lanlarix.kit.database.model.Album;

public abstract class TrackEntity extends DatabaseModel<Integer> {
	// Tables
	public static final String TABLE_NAME = "Track";

	// Columns
	public static final String COLUMN_NAME_id = "id";
	public static final String COLUMN_NAME_name = "name";
	public static final String COLUMN_NAME_artistId = "artistId";
	public static final String COLUMN_NAME_artistName = "artistName";
	public static final String COLUMN_NAME_album = "album";
	public static final String COLUMN_NAME_trackNumber = "trackNumber";
	/**
	 * The constant is upper-case, but the column it names is isFreeTier.
	 */
	public static final String COLUMN_NAME_IS_FREE_TIER = "isFreeTier";
	public static final String COLUMN_NAME_duration = "duration";

	// Members
	@SerializedName("trackId")
	@DatabaseField(id = true, canBeNull = false, columnName = COLUMN_NAME_id)
	public Integer id;
	@DatabaseField(canBeNull = true, columnName = COLUMN_NAME_name)
	public String name;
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
	 * foreign = true stores only the Album's id in the album column; the other Album fields are
	 * not loaded along with the track.
	 */
	@DatabaseField(canBeNull = true, columnName = COLUMN_NAME_album, foreign = true)
	public Album album;
	/**
	 * canBeNull = false makes ORMLite refuse a null track number when the row is written.
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_NAME_trackNumber)
	public Integer trackNumber;
	/**
	 * A boxed Boolean, so null stays distinct from false.
	 */
	@DatabaseField(canBeNull = true, columnName = COLUMN_NAME_IS_FREE_TIER)
	public Boolean isFreeTier;
	/**
	 * Required like trackNumber; a null duration is refused when the row is written.
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_NAME_duration)
	public Integer duration;

	protected TrackEntity() {
		super();
	}
}
