// Stand-in for Google's User Messaging Platform (consent SDK, not served here): only the members
// this app calls. See README.md, "Stand-ins".
package com.google.android.ump;

import android.content.Context;

/** The stand-in asks no consent server, so debug settings change nothing. */
public class ConsentDebugSettings {
    public @interface DebugGeography {
        int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
