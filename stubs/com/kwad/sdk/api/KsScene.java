// Stand-in for the Kuaishou ad SDK's ad request scene (closed SDK); no request is sent, so it keeps nothing.
package com.kwad.sdk.api;

public class KsScene {

    public void setWidth(int width) {
    }

    public static class Builder {

        public Builder(long posId) {
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
