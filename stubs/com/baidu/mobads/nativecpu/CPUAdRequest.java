// Stand-in for the Baidu content-union ad SDK's request parameters (closed SDK); no request is sent, so it keeps nothing.
package com.baidu.mobads.nativecpu;

public class CPUAdRequest {

    public static class Builder {

        public Builder setDownloadAppConfirmPolicy(int policy) {
            return this;
        }

        public Builder setCustomUserId(String userId) {
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest();
        }
    }
}
