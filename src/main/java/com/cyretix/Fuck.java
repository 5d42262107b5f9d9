/*
 * Displays, on the first call while app preferences persist, a toast and a non-cancelable dialog
 * with payment details, whose neutral button opens a web page through an app chooser. A boolean in
 * the private "ModInfo" preferences, defaulting to true, gates the display and is set false before
 * the dialog is built.
 */
package com.cyretix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

public class Fuck {
    private static String MESSAGE = "Help for ModMaker";

    private static String BUTTON_TEXT = "Закрыть навсегда.";

    // Shows the donation dialog only once; the flag is cleared right after.
    public static void ModInfo(final Activity context) {
        // A missing key reads as true, so fresh or cleared preferences show the dialog.
        if(context.getSharedPreferences("ModInfo", Context.MODE_PRIVATE).getBoolean("by ModMaker", true)) {
            Toast.makeText(context, MESSAGE, Toast.LENGTH_LONG).show();

            context.getSharedPreferences("ModInfo", Context.MODE_PRIVATE).edit().putBoolean("by ModMaker", false).apply();

            Spanned htmlAsString = Html.fromHtml("Пожертвовать на \"разгон\" ПК:<br/><br>" + "QIWI > +70000000000" + "<br/><br>" + "Yandex Деньги  > 410000000000000" + "<br/><br>" + "Требуемая сумма 5K" + "<br/><br>");

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(MESSAGE);
            alertDialogBuilder.setMessage(htmlAsString);
            // The back key and outside taps cannot dismiss it, so one of the buttons must be
            // pressed.
            alertDialogBuilder.setCancelable(false);
            // A null listener means this button only dismisses the dialog.
            alertDialogBuilder.setPositiveButton(BUTTON_TEXT, null);

            alertDialogBuilder.setNeutralButton("Пожертвовать", new DonateListener(context));

            AlertDialog alertDialog = alertDialogBuilder.create();
            // This call must come before the message lookup below, since the dialog's views exist
            // only after show().
            alertDialog.show();
            ((TextView)alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    // Listener for the donate button: opens the donation page in a chooser
    static final class DonateListener implements DialogInterface.OnClickListener {
        final Activity context;
        DonateListener(Activity context) {this.context=context;}
        public void onClick(DialogInterface dialog, int id) {
            Uri uri = Uri.parse("https://donate.example/modmaker_pc");
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            // Wrapping the intent in a chooser asks the user each time which app opens the page,
            // instead of using a default.
            context.startActivity(Intent.createChooser(in, "Welcome!"));}}
}
