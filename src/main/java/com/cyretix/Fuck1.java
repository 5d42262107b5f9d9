package com.cyretix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

// Listener for the donate button: opens the donation page in a chooser
final class Fuck1 implements DialogInterface.OnClickListener {
    final Activity context;
    /**
     * An Activity context lets startActivity run without a new-task flag.
     */
    Fuck1(Activity context) {this.context=context;}
    public void onClick(DialogInterface dialog, int id) {
        Uri uri = Uri.parse("https://donate.example/modmaker_pc");
        Intent in = new Intent(Intent.ACTION_VIEW, uri);
        // The chooser appears on every click, even with a default browser.
        context.startActivity(Intent.createChooser(in, "Welcome!"));}}
