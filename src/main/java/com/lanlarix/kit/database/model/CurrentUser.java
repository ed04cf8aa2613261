/*
 * Maps the CurrentUser table onto the fields of BaseRecord, adding no members of its own.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.table.DatabaseTable;

import unnamed.BaseRecord;

@SuppressWarnings("FieldCanBeLocal")
@DatabaseTable(tableName = "CurrentUser")
public class CurrentUser extends BaseRecord {
}
