/*
 * Static wrappers that cast an Object to android.media.MediaDescription or
 * MediaDescription.Builder and call the matching platform method, so callers can hold these
 * objects typed only as Object. To make a description, call newBuilder, then the setters on that
 * same builder object, then build. The read methods take the object returned by build or by
 * createFromParcel.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

public final class MediaDescriptionHelper {
    /**
     * Every method here casts its Object argument, so any other type throws ClassCastException.
     */
    public static String  getMediaId(final Object o) { return ((MediaDescription)o).getMediaId(); }

    public static CharSequence getTitle(final Object o) { return ((MediaDescription)o).getTitle();}

    public static CharSequence getSubtitle(final Object o) { return ((MediaDescription)o).getSubtitle(); }

    public static CharSequence getDescription(final Object o) { return ((MediaDescription)o).getDescription(); }

    public static Bitmap getIconBitmap(final Object o) { return ((MediaDescription)o).getIconBitmap(); }

    public static Uri getIconUri(final Object o) { return ((MediaDescription)o).getIconUri(); }

    public static Bundle getExtras(final Object o) { return ((MediaDescription)o).getExtras(); }

    /**
     * Pairs with createFromParcel: a parcel written here and rewound to position zero can be read
     * back there.
     */
    public static void writeToParcel(final Object o, final Parcel parcel, final int flags) { ((MediaDescription)o).writeToParcel(parcel, flags); }

    public static Object createFromParcel(final Parcel parcel) { return MediaDescription.CREATOR.createFromParcel(parcel); }

    public static final class MediaDescriptionBuilderHelper {

        /**
         * Returns a new builder on each call. The setters below change it in place and return
         * nothing, so calls cannot be chained.
         */
        public static Object newBuilder() { return new MediaDescription.Builder(); }

        public static void   setMediaId(final Object o, final String mediaId) { ((MediaDescription.Builder)o).setMediaId(mediaId);}

        public static void setTitle(final Object o, final CharSequence charSequence) { ((MediaDescription.Builder)o).setTitle(charSequence); }

        public static void setSubtitle(final Object o, final CharSequence charSequence) { ((MediaDescription.Builder)o).setSubtitle(charSequence); }

        public static void setDescription(final Object o, final CharSequence charSequence) { ((MediaDescription.Builder)o).setDescription(charSequence); }

        public static void setIconBitmap(final Object o, final Bitmap bitmap) { ((MediaDescription.Builder)o).setIconBitmap(bitmap); }

        public static void setIconUri(final Object o, final Uri uri) { ((MediaDescription.Builder)o).setIconUri(uri); }

        public static void setExtras(final Object o, final Bundle bundle) { ((MediaDescription.Builder)o).setExtras(bundle); }

        public static Object build(final Object o) { return ((MediaDescription.Builder)o).build();}
    }
}
