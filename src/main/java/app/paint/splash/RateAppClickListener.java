/*
 * Dialog button listener that opens this app's store listing, then sets "dontshowagain" in
 * preferences and dismisses the dialog.
 */
package app.paint.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class RateAppClickListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final SharedPreferences.Editor editor;

    public RateAppClickListener(final Context context, final SharedPreferences.Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                + context.getPackageName()));
        // Setting the package sends the view intent only to the app with package
        // com.android.vending, not to any handler of the URL. The preference is written only after
        // startActivity returns.
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
        editor.putBoolean("dontshowagain", true);
        editor.apply();
        dialog.dismiss();
    }
}
