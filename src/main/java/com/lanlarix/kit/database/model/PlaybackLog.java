/*
 * Holds one playback event as a row of the PlaybackLog table, with Gson annotations that name the
 * JSON keys for the x-prefixed fields. Only the id is generated and only trackId must be present;
 * every other column may be null.
 */
package com.lanlarix.kit.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lanlarix.kit.sync.PlaybackLogManager;

import unnamed.DatabaseModel;

@SuppressWarnings("FieldCanBeLocal")
@DatabaseTable(tableName = "PlaybackLog")
public class PlaybackLog extends DatabaseModel<Integer> {

	/**
	 * ORMLite stores the xEvent column as the constant's name by default, so renaming a constant
	 * leaves rows that were already stored unreadable as that value.
	 */
	public enum EventType { play, pause, stop, seek }

	@DatabaseField(generatedId=true, columnName = COLUMN_NAME_id, canBeNull=false)
	public transient Integer id;
	public static final String COLUMN_NAME_id="id";

	@DatabaseField(columnName = COLUMN_NAME_timeStamp,canBeNull=true)
	public Long timeStamp;
	public static final String COLUMN_NAME_timeStamp="timeStamp";

	@DatabaseField(columnName = COLUMN_NAME_trackId,canBeNull=false)
	public Integer trackId;
	public static final String COLUMN_NAME_trackId="trackId";

	@DatabaseField(columnName = COLUMN_NAME_uniqueIdentifier,canBeNull=true)
	public String uniqueIdentifier;
	public static final String COLUMN_NAME_uniqueIdentifier="uniqueIdentifier";

	/**
	 * The JSON key is "x-event", while the database column is named xEvent; the other two
	 * x-prefixed fields follow the same split.
	 */
	@SerializedName("x-event")
	@DatabaseField(columnName = COLUMN_NAME_xEvent,canBeNull=true)
    public EventType xEvent;
	public static final String COLUMN_NAME_xEvent="xEvent";

	@SerializedName("x-duration")
	@DatabaseField(columnName = COLUMN_NAME_xDuration,canBeNull=true)
    public Long xDuration;
	public static final String COLUMN_NAME_xDuration="xDuration";

	@SerializedName("x-spos")
	@DatabaseField(columnName = COLUMN_NAME_xSpos,canBeNull=true)
    public Integer xSpos;
	public static final String COLUMN_NAME_xSpos="xSpos";

	@DatabaseField(columnName = COLUMN_NAME_date,canBeNull=true)
    public String date;
	public static final String COLUMN_NAME_date="date";

	@DatabaseField(columnName = COLUMN_NAME_time,canBeNull=true)
    public String time;
	public static final String COLUMN_NAME_time="time";

	@DatabaseField(columnName = COLUMN_NAME_sourceType,canBeNull=true)
    public PlaybackLogManager.SourceType sourceType;
	public static final String COLUMN_NAME_sourceType="sourceType";

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("uniqueIdentifier: '").append(uniqueIdentifier).append("', ");
		sb.append("trackId: '").append(trackId).append("', ");
		sb.append("event: '").append(xEvent).append("', ");
		sb.append("xDuration: '").append(xDuration).append("', ");
		sb.append("xSpos: '").append(xSpos).append("', ");
		sb.append("sourceType: '").append(sourceType).append("'");
		return sb.toString();
	}
}
