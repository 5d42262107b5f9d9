/*
 * Entry screen that routes by the stored "privacyChecked" flag: when it is unset it opens
 * PrivacyStatement, otherwise it goes straight to PahliClass. It calls finish after either start,
 * so back from the next screen does not return here. PrivacyStatement.agree is what sets the flag
 * to true.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class PrivacyCheck extends Activity {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_check);
        try {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


            editor = sharedPreferences.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The default of false sends a fresh install, or one with cleared data, to the
            // statement screen.
            boolean privacyChecker = sharedPreferences.getBoolean("privacyChecked", false);

            if (!privacyChecker) {
                try {
                    startActivity(new Intent(PrivacyCheck.this, PrivacyStatement.class));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    startActivity(new Intent(PrivacyCheck.this, PahliClass.class));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
