/*
 * Checked exception with no message or fields; callers tell it apart by type alone.
 */
package com.lanlarix.kit.sync;

public class SyncException extends Exception
{
}
