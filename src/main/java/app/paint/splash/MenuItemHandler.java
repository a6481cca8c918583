/*
 * Handles taps on the settings dialog's action menu by matching the item id against the known menu
 * resources and running the matching action. For every tap the dialog is dismissed first, and each
 * known branch logs its name through the activity before acting. Undo, clear and fill act on the
 * dialog's SplashRenderer, while load, save and share hand work to the activity, a picker
 * launcher, or other apps through a share chooser. Known ids return true so the click counts as
 * consumed; an unknown id returns false.
 */
package app.paint.splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fenvelin.paintsplash.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import ui.ColorListener;

public final class MenuItemHandler
        implements ColorListener, ActionMenuView.OnMenuItemClickListener {

    public final SettingsDialog dialog;

    public MenuItemHandler(final SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Runs before the id check, so even an unrecognised item closes the dialog.
        dialog.dismiss();
        int id = menuItem.getItemId();

        if (id == R.id.undo) {
            dialog.activity.logSelectContent("undo");
            // The lock on the renderer covers both the canUndo check and the undo call, so the two
            // happen as one step for other code that locks the renderer. The toast is shown only
            // after the lock is released.
            synchronized (dialog.thread) {
                if (dialog.thread.bufferRing.canUndo) {
                    dialog.thread.bufferRing.undo();
                    return true;
                }
            }
            final Toast toast = Toast.makeText(
                    dialog.getContext(),
                    R.string.nothing_to_undo,
                    Toast.LENGTH_SHORT
            );
            toast.show();
        } else if (id == R.id.clear) {

            dialog.activity.logSelectContent("clear");
            dialog.thread.clear();

        } else if (id == R.id.fill) {
            dialog.activity.logSelectContent("fill");
            dialog.thread.fillWithColor();

        } else if (id == R.id.load) {

            dialog.activity.logSelectContent("load");
            /*
             * The app may crash if no application can handle this request.
             */
            try {

                dialog.activity.pickImageLauncher.launch("image/*");

            } catch (ActivityNotFoundException e) {
                Toast toast = Toast.makeText(
                        dialog.getContext(),
                        R.string.no_picker,
                        Toast.LENGTH_LONG);
                toast.show();
            }

        } else if (id == R.id.save) {

            dialog.activity.logSelectContent("save");
            /*
             * Before Android 10 the storage permission is needed to save the
             * picture.  Request it if it has not been granted yet.
             */
            if (Build.VERSION.SDK_INT < 29
                    && ContextCompat.checkSelfPermission(dialog.activity, "android.permission.WRITE_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) {
                // On SDK below 29 without the grant, this tap only makes the request and does not
                // call savePicture. Request code 1 tags the request in the activity's permission
                // result.
                ActivityCompat.requestPermissions(dialog.activity,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            } else {
                dialog.activity.savePicture();
            }

        } else if (id == R.id.share) {

            dialog.activity.logSelectContent("share");
            /*
             * The picture is written to a file with a constant name that is
             * overwritten every time a picture is shared.
             */
            try {
                File path = new File(dialog.activity.getFilesDir(), "images");
                // The return value of mkdirs is not checked. If the folder cannot be made, opening
                // the stream below throws, and the IOException branch shows the save-failed toast.
                path.mkdirs();

                File file = new File(
                        path,
                        "paint_splash_picture.jpg");

                // try-with-resources closes the stream before the URI is built, so the file is
                // complete when another app reads it.
                try (
                        OutputStream os = new FileOutputStream(file);) {
                    dialog.activity.paintView.getThread().writeJpeg(os);
                }

                // The authority is the package name plus ".fileprovider". It must match a
                // FileProvider declared for this app, and the file must lie under a path that
                // provider exposes; otherwise getUriForFile throws IllegalArgumentException.
                final Uri uri = FileProvider.getUriForFile(
                        dialog.activity,
                        dialog.activity.getPackageName() + ".fileprovider",
                        file);

                Intent intent = new Intent(
                        Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        dialog.activity.getText(R.string.share_subject));
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        dialog.activity.getText(R.string.share_text));

                intent.putExtra(
                        Intent.EXTRA_STREAM,
                        uri);

                // The read grant on the send intent lets the app picked in the chooser open the
                // content URI.
                intent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent chooser = Intent.createChooser(
                        intent,
                        dialog.activity.getText(R.string.share_chooser));

                /*
                 * Grant each activity that would handle the chooser read
                 * access to the URI explicitly.
                 */
                List<ResolveInfo> resolvedIntentActivities = dialog.activity.getPackageManager().
                        queryIntentActivities(chooser,
                                PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;
                    dialog.activity.grantUriPermission(packageName,
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // Resolution is tested on the plain send intent, so the no-share-app toast appears
                // when nothing on the device accepts image/jpeg sends.
                if (intent.resolveActivity(dialog.activity.getPackageManager())
                        == null) {
                    Toast.makeText(
                            dialog.activity,
                            R.string.no_share_app,
                            Toast.LENGTH_LONG)
                            .show();
                } else {
                    dialog.activity.startActivity(chooser);
                }
            } catch (IOException e) {
                // Only IOException is caught. It is logged under the tag PaintActivity and
                // reported with the save-failed message.
                Log.e("PaintActivity", "Error saving picture", e);
                Toast.makeText(
                        dialog.activity,
                        R.string.save_failed,
                        Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            return false;
        }

        return true;
    }
}
