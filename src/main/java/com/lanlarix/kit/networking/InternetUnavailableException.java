/*
 * Checked exception with no message or fields; callers recognise it by type alone.
 */
package com.lanlarix.kit.networking;

public class InternetUnavailableException extends Exception
{
}
