/*
 * Lets a TaggedLogger field pass through a Parcel without storing anything in it. Writing adds no
 * bytes, and reading creates a fresh logger tagged "deserialized" and consumes nothing.
 */
package unnamed;

import android.os.Parcel;
import paperparcel.TypeAdapter;

public final class LoggerParceler implements TypeAdapter<TaggedLogger> {

    public static final LoggerParceler INSTANCE = new LoggerParceler();

    @Override
    public TaggedLogger readFromParcel(Parcel parcel) {
        return createLogger();
    }

    private static TaggedLogger createLogger() {
        return new TaggedLogger("deserialized");
    }

    @Override
    public void writeToParcel(TaggedLogger input, Parcel parcel, int flags) {

    }

}
