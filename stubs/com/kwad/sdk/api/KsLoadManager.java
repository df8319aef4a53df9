// Stand-in for the Kuaishou ad SDK's load manager (closed SDK): it loads nothing and answers "no ad".
package com.kwad.sdk.api;

public class KsLoadManager {

    /**
     * No ad network is reached, so the listener hears that there is no ad.
     */
    public void loadEntryElement(KsScene scene, EntryElementListener listener, boolean preload) {
        listener.onError(0, "no ad");
    }

    /**
     * The content page of a scene; no video network is reached, so its page stays empty.
     */
    public KsContentPage loadContentPage(KsScene scene) {
        return android.support.v4.app.Fragment::new;
    }

    public interface EntryElementListener {

        void onEntryLoad(Object entryElement);

        void onError(int code, String message);
    }
}
