// Stand-in for the Alibaba ANet networking SDK's progress event (closed SDK), under its obfuscated factory name.
package anetwork.channel.aidl;

import android.os.Parcel;

public class DefaultProgressEvent {

    /**
     * Reads an event from a parcel; nothing in this build writes one, so it carries no data.
     */
    public static DefaultProgressEvent wwwwWWww(Parcel parcel) {
        return new DefaultProgressEvent();
    }
}
