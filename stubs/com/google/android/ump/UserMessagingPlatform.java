// Stand-in for Google's User Messaging Platform (consent SDK, not served here): only the members
// this app calls. See README.md, "Stand-ins".
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * By default no consent form is available and consent is not required, so the app asks with its
 * own dialog. A test may set formAvailable: a form is then available while consent is not
 * required; or formRequired: a form is then available with status REQUIRED.
 */
public final class UserMessagingPlatform {
    public static boolean formAvailable = false;
    public static boolean formRequired = false;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        // Each call builds a new object whose update has not run, unlike the SDK's single shared
        // instance, so its status is UNKNOWN until it is updated itself.
        return new ConsentInformation(formAvailable || formRequired, formRequired);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> successListener.onConsentFormLoadSuccess(new ConsentForm()));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
