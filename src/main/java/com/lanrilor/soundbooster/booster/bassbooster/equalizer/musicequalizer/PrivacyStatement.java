/*
 * Shows the privacy statement and records consent: agree stores "privacyChecked" as true and moves
 * on to PahliClass, which lets PrivacyCheck skip this screen on later launches. openLink opens the
 * policy page in a browser. Back needs two presses to close the screen.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

public class PrivacyStatement extends Activity {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    boolean backPressedOnce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_statement);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Held in a field because agree writes through it.
            editor = sharedPreferences.edit();

    }

    public void agree(View view) {
        // apply writes asynchronously. The flag is only read by PrivacyCheck on a later launch, so
        // no synchronous commit is needed.
        editor.putBoolean("privacyChecked",true).apply();
        startActivity(new Intent(PrivacyStatement.this, PahliClass.class));
        // Finishing removes the statement from the back stack, so back from PahliClass cannot
        // reopen it.
        finish();
    }
    @Override
    public void onBackPressed() {
        // The first back press only warns and the second closes. backPressedOnce is never reset, so
        // every press after the first exits immediately.
        if (backPressedOnce){
            finish();
         }else {
            backPressedOnce = true;
            Toast.makeText(this, "Press again to Exit", Toast.LENGTH_SHORT).show();
        }

    }

    public void openLink(View view) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/"));
            // Wrapped in try because startActivity throws when no app on the device can handle the
            // link.
            startActivity(browserIntent);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
