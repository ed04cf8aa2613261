package unnamed;

import android.os.Parcel;

import androidx.lifecycle.MutableLiveData;

import paperparcel.TypeAdapter;

/**
 * PaperParcel adapter for a MutableLiveData: it parcels the held value (any type Parcel.writeValue
 * takes, e.g. an enum or a String) and reads it back into a new MutableLiveData.
 */
public final class LiveDataParceler<T> implements TypeAdapter<MutableLiveData<T>> {

    @Override
    @SuppressWarnings("unchecked")
    public MutableLiveData<T> readFromParcel(Parcel source) {
        // This class's loader resolves parcelable values; other types must be ones writeValue
        // handles.
        T value = (T) source.readValue(LiveDataParceler.class.getClassLoader());
        // The constructor with a value needs no main thread, unlike setValue.
        return value == null ? new MutableLiveData<T>() : new MutableLiveData<T>(value);
    }

    @Override
    public void writeToParcel(MutableLiveData<T> liveData, Parcel dest, int flags) {
        // A null LiveData and an empty one both write null and read back as an empty
        // MutableLiveData.
        dest.writeValue(liveData == null ? null : liveData.getValue());
    }
}
