// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: only the members
// this app calls, with ads that load when a network is connected. See README.md, "Stand-ins".
package com.google.android.gms.ads;

import android.os.Bundle;

/** The stand-in serves no ad network, so a request's network extras change nothing. */
public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
