/*
 * Dialog button listener that records the "dontshowagain" flag as true in shared preferences, then
 * dismisses the dialog.
 */
package app.paint.splash;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class DontShowAgainClickListener implements DialogInterface.OnClickListener {

    public final SharedPreferences.Editor editor;

    public DontShowAgainClickListener(final SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        editor.putBoolean("dontshowagain", true);
        // apply writes asynchronously, so the click does not wait on disk.
        editor.apply();
        dialog.dismiss();
    }
}
