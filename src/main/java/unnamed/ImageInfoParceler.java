/*
 * Converts ImageInfo to and from an Android Parcel for the paperparcel TypeAdapter interface,
 * through one shared stateless INSTANCE that delegates to a private reader and writer.
 */
package unnamed;

import android.os.Parcel;
import paperparcel.TypeAdapter;

public final class ImageInfoParceler implements TypeAdapter<ImageInfo> {

    public static final ImageInfoParceler INSTANCE = new ImageInfoParceler();

    @Override
    public ImageInfo readFromParcel(Parcel parcel) {
        return readImageInfo(parcel);
    }

    @Override
    public void writeToParcel(ImageInfo input, Parcel parcel, int flags) {
        writeImageInfo(input, parcel);
    }



    /**
     * Reads the fields in exactly the order writeImageInfo writes them: url, then width, then
     * height. Changing one side without the other shifts every later value read from the parcel.
     */
    private static ImageInfo readImageInfo(Parcel parcel) {
        ImageInfo instance = new ImageInfo();

        instance.url = parcel.readString();
        instance.width = parcel.readInt();
        instance.height = parcel.readInt();

        return instance;
    }

    /**
     * The flags argument of writeToParcel is not passed on here, and nothing marks a null
     * instance, so the caller must hand in a non-null ImageInfo.
     */
    private static void writeImageInfo(ImageInfo instance, Parcel parcel) {
        parcel.writeString(instance.url);
        parcel.writeInt(instance.width);
        parcel.writeInt(instance.height);
    }

}
