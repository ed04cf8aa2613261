/*
 * Buffer size limit chosen by platform level: 1020 below API 23, otherwise 6396.
 */
package unnamed;

import com.google.android.exoplayer.util.Util;

public final class Limits {
	public static final int BUFFER_SIZE_LIMIT = Util.SDK_INT < 23 ? 1020 : 6396;
}
