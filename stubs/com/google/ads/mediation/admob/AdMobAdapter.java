// Stand-in for Google Mobile Ads' AdMob adapter (play-services-ads, not served here): the app only
// names its class as the key of a request's network extras. See README.md, "Stand-ins".
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
