// Stand-in for MoPub's SdkConfiguration: the stand-in MoPub needs nothing from it.
package com.mopub.common;

public class SdkConfiguration {
    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
