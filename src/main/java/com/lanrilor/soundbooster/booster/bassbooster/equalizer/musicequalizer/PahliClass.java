/*
 * Sets up the app's main screen, wires consent, ad, rating and battery prompts around buttons that
 * start the volume and equalizer services or open other screens. onCreate runs a fixed sequence:
 * find views, start analytics, load preferences and count the launch, briefly start and stop the
 * equalizer service, then either run the consent flow or load a native ad, reveal the tool layouts
 * and maybe ask about battery optimization. State lives in default SharedPreferences under keys
 * such as "consent", "Rated", "timesOpen", "firstTime", "Permission_given" and
 * "consent_for_battery", and in fields shared by callbacks. Several start buttons pass an overlay
 * permission check, then an optional interstitial ad, before a service starts.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

public class PahliClass extends AppCompatActivity {
    /**
     * Counts timed native-ad retries; loadAdmobNative stops scheduling new ones once this reaches
     * 20.
     */
    int countDownTimerNative = 0;
    /**
     * Play review client created in setContextnFindViews and used by rateDialoge; if creation
     * fails it stays null, and rateDialoge's outer catch then finishes the activity.
     */
    ReviewManager manager;
    private FirebaseAnalytics mFirebaseAnalytics;

    Context context;
    /**
     * Consent dialog created by showConsentDialog; accepted and finishP dismiss it, so they depend
     * on that dialog having been shown first, otherwise this field is null.
     */
    AlertDialog alertDialog1;
    AlertDialog.Builder alertDialogBuilder1;

    /**
     * Default preferences shared by every flag in the class; all writes go through editor and use
     * apply, so they are saved asynchronously.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Interstitial shared by the four ad-gated flows; each flow fetches it again from InterAd
     * before use, and the show callback clears it.
     */
    InterstitialAd mInterstitialAd;
    AAIntersAd InterAd;
    AANativeAder NativeAdd;
    LinearLayout volumeLayout, eqLayout;
    ProgressBar vLoading, eqLoading;
    ProgressBar volumeLoading2, eqLoading2;
    LinearLayout volumeLayout2, eqLayout2;
    String APP_ID = "YOUR_APP_ID";
    String ZONE_ID = "YOUR_ZONE_ID";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each setup step sits in its own try block so an exception in one does not skip the later
        // ones; the order still matters, since views, preferences and the ad helpers must exist
        // before the consent and layout steps read them.
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.pahli_class);
        }catch (Exception e){e.printStackTrace();}

        try {
            // The ad helpers are built here because loadAdmobNative and the ad-gated start methods
            // call getAder on them; if construction throws, those later calls fail inside their
            // own catch blocks.
            InterAd = new AAIntersAd(this);
            NativeAdd = new AANativeAder(this);
        }
        catch (Exception e){e.printStackTrace();}

        try {

            setContextnFindViews();
            setFirebase();
            // Must run before the consent check below, which reads sharedPreferences; a failure
            // here leaves it null and that check throws inside its own try.
            setSharefprefnTimesOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            startNstopEQservice();
        }catch (Exception e){e.printStackTrace();}

        // Without the stored consent flag the consent flow runs, and the native ad loads only once
        // consent is recorded by form dismissal or accepted; with the flag, the ad loads at once.
        try {
            if (!sharedPreferences.getBoolean("consent", false)) {
                openConsentGDPR();
            } else {
                loadAdmobNative();
            }
            loadingLayoutAnimation();
        }catch (Exception e){e.printStackTrace();}
        // Called on every creation, but it only prompts when its stored flags and system checks
        // all pass.
        checkBatteryOptimization();
    }


    /**
     * consentInformation is assigned in openConsentGDPR and read again inside loadForm, so
     * loadForm works only after that assignment has happened.
     */
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    /**
     * Fetches fresh consent status through the messaging platform; both callbacks lead either to
     * the platform's consent form or to the app's own consent dialog.
     */
    private void openConsentGDPR() {
        try {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId("")
                    .build();

            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            // requestConsentInfoUpdate is asked for fresh consent state on each launch that lacks
            // the stored "consent" flag. Its success and failure callbacks decide between the
            // consent form and showConsentDialog.
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(
                    PahliClass.this,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The consent information state was updated.
                            if (consentInformation.isConsentFormAvailable()) {
                                loadForm();
                            }else {

                                // An unavailable form here and a failed update below both fall
                                // back to showConsentDialog.
                                showConsentDialog();
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                            showConsentDialog();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadForm(){
        try {
            // Loads a consent form. Must be called on the main thread.
            UserMessagingPlatform.loadConsentForm(
                    this,
                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                        @Override
                        public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                            // Keeps the loaded form in the field, although the show call uses the
                            // callback parameter directly.
                            PahliClass.this.consentForm = consentForm;
                            // The form is shown only when the consent status is REQUIRED. For any
                            // other status, the app's own consent dialog is shown instead.
                            if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                                consentForm.show(
                                        PahliClass.this,
                                        new ConsentForm.OnConsentFormDismissedListener() {
                                            @Override
                                            public void onConsentFormDismissed(@Nullable FormError formError) {
                                                // Dismissal records consent whether or not formError
                                                // is set, so the next launch skips this flow and
                                                // loads the native ad directly.
                                                editor.putBoolean("consent", true).apply();
                                                loadAdmobNative();
                                            }
                                        });
                            } else {
                                showConsentDialog();
                            }
                        }
                    },
                    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                        @Override
                        public void onConsentFormLoadFailure(FormError formError) {
                            showConsentDialog();
                        }
                    }
            );
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Sends a text/plain message built from the recommend string plus the store link, with the app
     * name as subject, through a chooser.
     */
    public void share_app_bt(View view) {
        try{
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            String shareMessage = getResources().getString(R.string.recommend_app) + "\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer\n";
            share.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(share, "choose one"));
        }catch (Exception e){e.printStackTrace();}
    }
    public void openDesign(View view){

        // volumwaliService is stopped in its own try, so a failure there still lets VolDesigns
        // open.
        try{stopService(new Intent(this, volumwaliService.class));}catch (Exception e){e.printStackTrace();}
        startActivity(new Intent(this,VolDesigns.class));

    }

    /**
     * "firstTime" defaults to true, so on the first launch every loader is hidden and all four
     * layouts appear at once, then the flag is cleared; on later launches stopLayoutLoading
     * reveals them after a delay instead.
     */
    private void loadingLayoutAnimation() {
        try {
            if (!sharedPreferences.getBoolean("firstTime", true)) {
                stopLayoutLoading();
            } else {
                vLoading.setVisibility(View.GONE);
                volumeLayout.setVisibility(View.VISIBLE);
                eqLoading.setVisibility(View.GONE);
                eqLayout.setVisibility(View.VISIBLE);
                eqLoading2.setVisibility(View.GONE);
                volumeLoading2.setVisibility(View.GONE);
                volumeLayout2.setVisibility(View.VISIBLE);
                eqLayout2.setVisibility(View.VISIBLE);
                editor.putBoolean("firstTime", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setSharefprefnTimesOpen() {
        try {
            // Later code reads sharedPreferences and editor without null checks, so this must run
            // before them; if it throws, both stay null.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            this.editor = sharedPreferences.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The launch count rises on a worker thread, so reads made soon after, such as in
        // checkBatteryOptimization, may see the old or the new value. Example: a fresh install
        // stores 1 here, and onBackPressed starts offering the rating dialog once the count
        // reaches 3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long timesOpen = sharedPreferences.getLong("timesOpen", 0);
                    timesOpen = timesOpen + 1;
                    editor.putLong("timesOpen", timesOpen).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void setFirebase() {
        // Gets the analytics instance off the main thread; the field is assigned only here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(PahliClass.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void setContextnFindViews() {
        try {
            context = getApplicationContext();
            // The review manager gets the application context, while launchReviewFlow later
            // receives the activity itself.
            manager = ReviewManagerFactory.create(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            // These eight views are toggled by loadingLayoutAnimation and stopLayoutLoading; if
            // one lookup throws, the ones after it stay null.
            volumeLayout = findViewById(R.id.volumeLayout);
            eqLayout = findViewById(R.id.eqLayout);
        vLoading = findViewById(R.id.volumeLoading);
        eqLoading = findViewById(R.id.eqLoading);
        volumeLoading2 = findViewById(R.id.volumeLoading2);
        eqLoading2 = findViewById(R.id.eqLoading2);
        volumeLayout2 = findViewById(R.id.volumeLayout2);
        eqLayout2 = findViewById(R.id.eqLayout2);}catch (Exception e){e.printStackTrace();}

    }

    private void stopLayoutLoading() {
        try {
            // Both timers start now, so reveals are staggered: at 3000 ms the first volume layout
            // and the second eq layout appear, at 3500 ms the first eq layout and the second
            // volume layout follow. The 500 ms ticks do nothing.
            new CountDownTimer(3000, 500) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    try {
                        vLoading.setVisibility(View.GONE);
                        volumeLayout.setVisibility(View.VISIBLE);
                        eqLoading2.setVisibility(View.GONE);
                        eqLayout2.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new CountDownTimer(3500, 500) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    try {
                        eqLoading.setVisibility(View.GONE);
                        eqLayout.setVisibility(View.VISIBLE);
                        volumeLoading2.setVisibility(View.GONE);
                        volumeLayout2.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startNstopEQservice() {
        try {
            // Both timers start together, so EquService is started after 1000 ms and stopped after
            // 1500 ms, leaving it running for roughly half a second each time onCreate reaches
            // this step.
            new CountDownTimer(1000, 500) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    try {
                        startService(new Intent(PahliClass.this, EquService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new CountDownTimer(1500, 500) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    try {
                        stopService(new Intent(PahliClass.this, EquService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void openHelpo(View view) {
        startActivity(new Intent(this, Helpovolume.class));
    }

    /**
     * Stores "Rated" before opening the store details page named in the URI, which also stops the
     * back-press rating prompt; exceptions here are swallowed without logging.
     */
    public void buyPro(View view) {
        try{
            editor.putBoolean("Rated", true).apply();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.lanrilor.soundbooster.equalizer.musicequalizer.pro")));
        }catch (Exception ignore){}
    }

    private void loadAdmobNative() {
        try {
            // A null result means no ad is ready yet and leads to a timed retry rather than a
            // failure.
            NativeAd nativeAd = NativeAdd.getAder();
            if (nativeAd != null) {
                // A white background style is applied and the template is made visible only once
                // an ad has arrived.
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.parseColor("#ffffff"))).build();
                TemplateView template = findViewById(R.id.my_template);
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(nativeAd);
            } else {
                // A missing ad schedules a one-second retry while the counter is under 20; once
                // the limit is passed, no ad appears for this creation.
                if (countDownTimerNative < 20) {
                    tryAgainNative();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tryAgainNative() {
        try {
            new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    try {
                        loadAdmobNative();
                        // The counter rises after loadAdmobNative has already checked it and
                        // possibly scheduled the next retry. Trace: the first attempt fails with
                        // count 0; timed attempts then see 0, 1, up to 20, and only the one seeing
                        // 20 stops, so up to 21 retries about a second apart follow.
                        countDownTimerNative++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLoudness(View view) {
        try {
            // All three services stop before the overlay check, so the volume service starts from
            // a stopped state whether permission is already granted or arrives through
            // onActivityResult.
            stopService(new Intent(this, EquService.class));
            stopService(new Intent(this, volumwaliService.class));
            stopService(new Intent(this, StaticVolService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            startPermissionWithLoudness();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void startPermissionWithLoudness() {
        // Overlay permission exists only from Android M; below that startVolumeWithAdmob runs
        // directly. On M and above without permission, the settings screen opens with request code
        // 0, which onActivityResult maps back to the volume path, and "Permission_given" is set
        // false until that result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android M Or Over
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())), 0);
                editor.putBoolean("Permission_given", false).apply();
            }else {
                startVolumeWithAdmob();
            }
        }else{
            startVolumeWithAdmob();
        }
    }
    private void startVolumeWithAdmob() {
        try {
            // With an ad ready, the service starts only when the ad is dismissed; without one it
            // starts at once. The show callback clears the field and calls InterAd.AdReloader, so
            // each flow fetches its ad again.
            mInterstitialAd = InterAd.getAder();
            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        startService(new Intent(PahliClass.this, volumwaliService.class));
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                        InterAd.AdReloader();
                        Log.e("TAG", "The ad was shown.");
                    }
                });
                mInterstitialAd.show(this);
            }else {
                startService(new Intent(this, volumwaliService.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same ad gate as startVolumeWithAdmob but starts EquService; reached from startEqu directly
     * or from onActivityResult with request code 1.
     */
    private void startEqualizerWithAdmob() {
        try {
            mInterstitialAd = InterAd.getAder();
            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        startService(new Intent(PahliClass.this, EquService.class));
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                        InterAd.AdReloader();
                        Log.e("TAG", "The ad was shown.");
                    }
                });
                mInterstitialAd.show(this);
            }else {
                startService(new Intent(this, EquService.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startSettings(View view) {
        try {
            // Stops the equalizer and volume services before opening Settingss; StaticVolService
            // is not stopped here.
            stopService(new Intent(this, EquService.class));
            stopService(new Intent(this, volumwaliService.class));
            startActivity(new Intent(this, Settingss.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startEqu(View view) {
        try{
        stopService(new Intent(this, volumwaliService.class));
        stopService(new Intent(this, EquService.class));
        stopService(new Intent(this, StaticVolService.class));} catch (Exception e) {
            e.printStackTrace();
        }

        try{
        // Request code 1 routes the settings result to the equalizer branch of onActivityResult,
        // while startPermissionWithLoudness uses 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android M Or Over
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())), 1);
                editor.putBoolean("Permission_given", false).apply();
            } else {
                startEqualizerWithAdmob();
            }
        } else {
            startEqualizerWithAdmob();
        }}catch (Exception e){e.printStackTrace();}
    }

    public void backDialoge() {
        try {
            // Rating prompt shown from onBackPressed; it is not cancellable, so the user must pick
            // a button. The positive button runs rateDialoge and leaves the activity open; the
            // neutral one stores "Rated", so later back presses finish directly, then finishes.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.Dialograte);
            alertDialogBuilder
                    .setMessage(R.string.RaterAsk)
                    .setCancelable(false)
                    .setPositiveButton(R.string.RaterRateFiveStars,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        rateDialoge();
                                        dialog.cancel();
                                    } catch (Exception e) {
                                        finish();
                                    }
                                    dialog.cancel();
                                }
                            })
                    .setNeutralButton(R.string.RaterNo,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        editor.putBoolean("Rated", true).apply();
                                        dialog.cancel();
                                        finish();
                                    } catch (Exception e) {
                                        finish();
                                    }
                                }
                            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void rateDialoge() {
        try {
            // "Rated" is stored before the review request, so even a failed or declined review
            // stops future back-press prompts. On success the in-app review flow launches with an
            // empty completion listener; on failure the store page opens instead.
            editor.putBoolean("Rated", true).apply();
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    try {
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(PahliClass.this, reviewInfo);
                        flow.addOnCompleteListener(task2 -> {

                        });
                    } catch (Exception e) {
                        e.printStackTrace();

                        finish();
                    }
                } else {
                    // There was some problem, log or handle the error code.
                    try {
                        int reviewErrorCode = ((ReviewException) Objects.requireNonNull(task.getException())).getErrorCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                    try {
                        editor.putBoolean("Rated", true).apply();
                        // Inside the lambda, this is the activity, so the store page opened is for
                        // this app's own package.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
                    } catch (Exception e) {

                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            finish();
        }
    }

    public void showConsentDialog() {
        try {

            // Inflates take_consent into a non-cancellable dialog held in alertDialog1, so it
            // closes only through code such as accepted or finishP.
            alertDialogBuilder1 = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.take_consent, null);
            alertDialogBuilder1.setCancelable(false);
            alertDialogBuilder1.setView(dialogView);
            alertDialog1 = alertDialogBuilder1.create();
            alertDialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void accepted(View view) {
        // Records consent first so later launches skip the consent flow, then loads the native ad;
        // on Android 13 and above, notification permission is requested with PERMISSION_ALL when
        // not yet granted.
        editor.putBoolean("consent", true).apply();
        alertDialog1.dismiss();
        try {
            loadAdmobNative();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(!hasPermissions(this, PERMISSIONS_Notification)){
                ActivityCompat.requestPermissions(
                        this,
                        PERMISSIONS_Notification,
                        PERMISSION_ALL
                );
            }
        }
    }

    final private static int PERMISSION_ALL = 0;
    String[] PERMISSIONS_Notification = {Manifest.permission.POST_NOTIFICATIONS};

    /**
     * Returns true when context or permissions is null or the array is empty, and false at the
     * first permission not granted. Example: a single POST_NOTIFICATIONS entry that is denied
     * gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_ALL: {
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
            }
            break;
        }
    }
    public void finishP(View view) {
        // Closes the consent dialog and the activity without storing "consent", so the consent
        // flow runs again on the next launch.
        alertDialog1.dismiss();
        finish();
    }

    public void pp(View view) {
        try{
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/"))); } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Returns false when there is no active network or when the lookup throws.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The rating dialog appears only when the launch count is at least 3, a network is
            // connected and "Rated" is false; every other case finishes. Example: on the second
            // launch, count 2, back simply finishes. If an exception is thrown, the press is only
            // logged and the activity stays.
            if (sharedPreferences.getLong("timesOpen", 0) >= 3) {
                if (isNetworkAvailable()) {
                    if (sharedPreferences.getBoolean("Rated", false)) {
                        finish();
                    } else {
                        backDialoge();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLoudness2(View view) {
        try {
            // Ad-gated launch of VolBooster2; both services stop just before the activity opens,
            // either after the ad is dismissed or at once when no ad is ready.
            mInterstitialAd = InterAd.getAder();
            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        stopService(new Intent(PahliClass.this, EquService.class));
                        stopService(new Intent(PahliClass.this, volumwaliService.class));
                        startActivity(new Intent(PahliClass.this, VolBooster2.class));
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                        InterAd.AdReloader();
                        Log.e("TAG", "The ad was shown.");
                    }
                });
                mInterstitialAd.show(this);
            } else {
                stopService(new Intent(this, EquService.class));
                stopService(new Intent(this, volumwaliService.class));
                startActivity(new Intent(this, VolBooster2.class));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    public void startEq2(View view) {
        try {
            // Same ad-gated pattern as startLoudness2, but it opens Eq2 after stopping the
            // equalizer and volume services.
            mInterstitialAd = InterAd.getAder();
            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        stopService(new Intent(PahliClass.this, EquService.class));
                        stopService(new Intent(PahliClass.this, volumwaliService.class));
                        startActivity(new Intent(PahliClass.this, Eq2.class));
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                        InterAd.AdReloader();
                        Log.e("TAG", "The ad was shown.");
                    }
                });
                mInterstitialAd.show(this);
            } else {
                stopService(new Intent(this, EquService.class));
                stopService(new Intent(this, volumwaliService.class));
                startActivity(new Intent(this, Eq2.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
        // Request codes match the overlay requests: 0 from startPermissionWithLoudness and 1 from
        // startEqu. resultCode is not read; canDrawOverlays is checked again, and a toast is shown
        // if permission is still missing.
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android M Or Over
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "Permission Required", Toast.LENGTH_SHORT).show();
                } else {
                    startVolumeWithAdmob();
                }
            } else {
                    startVolumeWithAdmob();
            }
        }else if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android M Or Over
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "Permission Required", Toast.LENGTH_SHORT).show();
                } else {
                    startEqualizerWithAdmob();
                }
            } else {
                startEqualizerWithAdmob();
            }
        }
        // For any request code, "Permission_given" is set true one second after the result
        // arrives, whether or not permission was granted.
        new CountDownTimer(1000, 500) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    editor.putBoolean("Permission_given", true).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();} catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void checkBatteryOptimization(){
        try{

            // Prompts only when this has not been answered before, consent is stored, the launch
            // count read is at least 1, the device runs Android M or newer and the app is not yet
            // exempt. On a fresh install the consent flag is still false here, since only later
            // callbacks write it, so the prompt waits for a later launch.
            if (!sharedPreferences.getBoolean("consent_for_battery", false)) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                if(sharedPreferences.getBoolean("consent", false) &&sharedPreferences.getLong("timesOpen", 0)>=1 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
                    if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                        showBatteryDialog();
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }


    public void showBatteryDialog(){
        try {
            // Either button stores "consent_for_battery", which stops checkBatteryOptimization
            // from prompting again; closing the dialog another way, such as tapping outside,
            // leaves the flag unset so it may return on a later launch.
            AlertDialog.Builder batteryDialogBuilder = new AlertDialog.Builder(PahliClass.this);
            final View view = getLayoutInflater().inflate(R.layout.battery_dialog, null);
            batteryDialogBuilder.setView(view);

            Button yes = view.findViewById(R.id.yes200);
            Button no = view.findViewById(R.id.no200);

            AlertDialog batteryDialog = batteryDialogBuilder.create();
            batteryDialog.show();

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    batteryDialog.dismiss();
                    batteryOptimization();
                    editor.putBoolean("consent_for_battery", true).apply();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    batteryDialog.dismiss();
                    editor.putBoolean("consent_for_battery", true).apply();
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    private void batteryOptimization() {
        try
        {
            // Opens the system request to exempt this package from battery optimization, skipping
            // it below Android M or when the package is already exempt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String packageName = getPackageName();
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                if (pm.isIgnoringBatteryOptimizations(packageName)) {
                    // battery optimization is already ignored for this app
                } else {
                    Intent intent = new Intent();

                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);

                    intent.setData(Uri.parse("package:" + packageName));

                    startActivity(intent);
                }
            }

        }catch (Exception e){e.printStackTrace();}

    }

}
