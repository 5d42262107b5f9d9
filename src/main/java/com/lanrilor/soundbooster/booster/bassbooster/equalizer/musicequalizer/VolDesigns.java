/*
 * Saves the design picked on this screen and then closes it. chooseDesign reads the clicked view's
 * tag, parses it to an int and stores it, so each design button must carry its number as a String
 * tag. Any other tag makes the parse throw.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the four overlay designs. The chosen one's number (1 to 4, the button's tag) is stored
 * under "VolDesign", which volumwaliService reads when it builds its panel.
 */
public class VolDesigns extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vol_designs);
        try {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = sharedPreferences.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void chooseDesign(View view) {
        try {
            // A missing or non-numeric tag, or an editor left null by a failed onCreate, throws
            // here. The catch prints it and finish is skipped, so the screen stays open.
            editor.putInt("VolDesign", Integer.parseInt((String) view.getTag())).apply();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
