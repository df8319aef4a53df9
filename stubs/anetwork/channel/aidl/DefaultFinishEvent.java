// Stand-in for the Alibaba ANet networking SDK's finish event (closed SDK), under its obfuscated factory name.
package anetwork.channel.aidl;

import android.os.Parcel;

public class DefaultFinishEvent {

    /**
     * Reads an event from a parcel; nothing in this build writes one, so it carries no data.
     */
    public static DefaultFinishEvent wwwwWWww(Parcel parcel) {
        return new DefaultFinishEvent();
    }
}
