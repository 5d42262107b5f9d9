// Stand-in for Google's User Messaging Platform (consent SDK, not served here): only the members
// this app calls. See README.md, "Stand-ins".
package com.google.android.ump;

/** The stand-in asks no consent server, so the request's parameters change nothing. */
public class ConsentRequestParameters {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
