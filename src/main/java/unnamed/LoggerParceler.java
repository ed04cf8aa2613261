package unnamed;

import android.os.Parcel;

/**
 * Writes nothing, so create() reads nothing and always returns a new logger.
 */
public final class LoggerParceler implements Parceler<TaggedLogger> {

    public static final LoggerParceler INSTANCE = new LoggerParceler();

    @Override
    public TaggedLogger create(Parcel parcel) {
        return createLogger();
    }

    private static TaggedLogger createLogger() {
        return new TaggedLogger("deserialized");
    }

    @Override
    public void write(TaggedLogger input, Parcel parcel, int flags) {

    }

}
