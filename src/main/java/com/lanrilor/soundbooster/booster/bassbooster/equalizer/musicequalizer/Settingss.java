/*
 * Binds one seek bar to the stored maximum boost. It seeds the bar and its label from the stored
 * value, then writes back every change. Writes use apply, which updates the in-memory preferences
 * at once and saves to disk in the background, so readers of the same default preferences see a
 * new value straight away.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the booster sliders' maximum, in percent, under "maxLoudAllowed" (default 60), which
 * VolBooster2 and volumwaliService read.
 */
public class Settingss extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    SeekBar maxBoostSeekbar;
    TextView maxBoostText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingss);
        try {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = sharedPreferences.edit();
            maxBoostSeekbar = findViewById(R.id.max_boost_seekbar);
            maxBoostText = findViewById(R.id.max_boost_value);

            // 60 is used until the bar is first moved; the bar's maximum, set in the layout,
            // bounds any value that can be stored.
            int maxLoudAllowed = sharedPreferences.getInt("maxLoudAllowed", 60);
            // Progress is set before the listener is attached, so this initial value is not
            // written straight back.
            maxBoostSeekbar.setProgress(maxLoudAllowed);
            maxBoostText.setText(maxLoudAllowed + "%");
            maxBoostSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Fires for every progress change, not only at the end of a drag, so each
                    // intermediate value is saved.
                    editor.putInt("maxLoudAllowed", progress).apply();
                    maxBoostText.setText(progress + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            // Any failure during setup, such as a missing view id, is printed and leaves the
            // screen without a working listener.
            e.printStackTrace();
        }
    }
}
