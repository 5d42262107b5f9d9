// Stand-in for Google's User Messaging Platform (consent SDK, not served here): only the members
// this app calls. See README.md, "Stand-ins".
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private final boolean formAvailable;
    private final boolean formRequired;
    private boolean updated;

    ConsentInformation(boolean formAvailable, boolean formRequired) {
        this.formAvailable = formAvailable;
        this.formRequired = formRequired;
    }

    /** Answers on the main looper, as the SDK does. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        // The failure listener is never called here, even offline, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(() -> {
            updated = true;
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public boolean isConsentFormAvailable() {
        return updated && formAvailable;
    }

    public int getConsentStatus() {
        if (!updated) {
            return ConsentStatus.UNKNOWN;
        }
        // Status never becomes OBTAINED here, even after a form is dismissed, while the SDK keeps
        // the user's answer across launches.
        return formRequired ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
    }

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
