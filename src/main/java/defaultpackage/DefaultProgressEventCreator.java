/*
 * Lets Android rebuild DefaultProgressEvent objects from a Parcel. The untyped Creator methods
 * forward to typed ones: createEvent hands the parcel to DefaultProgressEvent.wwwwWWww, and
 * newEventArray returns an array of nulls of the given size.
 */
package defaultpackage;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.DefaultProgressEvent;

public final class DefaultProgressEventCreator implements Parcelable.Creator {
    public DefaultProgressEventCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.createEvent(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newEventArray(size);
    }

    public DefaultProgressEvent createEvent(Parcel source) {
        return DefaultProgressEvent.wwwwWWww(source);
    }

    public DefaultProgressEvent[] newEventArray(int size) {
        return new DefaultProgressEvent[size];
    }
}
