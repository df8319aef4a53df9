/*
 * Parcelable creator that rebuilds DefaultFinishEvent objects from a Parcel and allocates typed
 * arrays of them. The untyped createFromParcel and newArray just forward to the typed helpers
 * readEvent and newEventArray, so reading is delegated to DefaultFinishEvent's static factory.
 */
package defaultpackage;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.DefaultFinishEvent;

public final class EthnicityBeanCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readEvent(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newEventArray(size);
    }

    public DefaultFinishEvent readEvent(Parcel parcel) {
        return DefaultFinishEvent.wwwwWWww(parcel);
    }

    public DefaultFinishEvent[] newEventArray(int size) {
        return new DefaultFinishEvent[size];
    }

}
