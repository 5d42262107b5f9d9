// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: only the members
// this app calls, with ads that load when a network is connected. See README.md, "Stand-ins".
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    /**
     * Drops domain, which the real class returns from getDomain.
     */
    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
