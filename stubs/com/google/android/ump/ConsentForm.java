// Stand-in for Google's User Messaging Platform (consent SDK, not served here): only the members
// this app calls. See README.md, "Stand-ins".
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** The stand-in's form is answered by its user when the main looper next runs: dismissed, no error. */
public class ConsentForm {
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        // No form is drawn, unlike the SDK, which waits for its user to close it.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
