/*
 * Sets up the paint screen and connects the platform to the renderer taken from the paint view.
 * onCreate loads the private preferences first, because restoring settings and counting starts
 * both read them, and then wires the view, the dialog, the image picker and the options button.
 * The accelerometer feeds the renderer's force only between onResume and onPause. Saving writes
 * the renderer's JPEG through the media store on newer systems, or into the public pictures folder
 * on older ones.
 */
package com.fenvelin.paintsplash;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.paint.splash.BitmapStamper;
import app.paint.splash.ClickDispatcher;
import app.paint.splash.DismissClickListener;
import app.paint.splash.DontShowAgainClickListener;
import app.paint.splash.PaintActivityCallbacks;
import app.paint.splash.RateAppClickListener;
import app.paint.splash.SettingsDialog;
import app.paint.splash.SplashRenderer;

import B1.b0_2;
import B1.m_2;

import ui.PaintActivityHolder;
import util.MotionName;
import util.MotionType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The main screen: the paint surface and the button that opens the settings dialog.
 */
public class PaintActivity extends AppCompatActivity implements SensorEventListener {

    /**
     * The rating prompt shows from this start on.
     */
    public static final int STARTS_BEFORE_RATING = 5;

    public PaintView paintView;
    public SettingsDialog settingsDialog;
    public ActivityResultLauncher<String> pickImageLauncher;
    public BitmapStamper bitmapStamper;
    public b0_2 consentInformation;
    public SharedPreferences preferences;
    public SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);
        preferences = getPreferences(MODE_PRIVATE);
        paintView = findViewById(R.id.paint_view);
        // The stored settings go into the renderer before the dialog is built on that same
        // renderer.
        restoreSettings(paintView.getThread());
        settingsDialog = new SettingsDialog(this, paintView.getThread());
        paintView.paintViewListener = new PaintActivityHolder(this);
        bitmapStamper = new BitmapStamper(this);
        // registerForActivityResult must be called before the activity is started, so the launcher
        // is made here and not when a picture is picked.
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(), new PaintActivityCallbacks(this));
        findViewById(R.id.options_button).setOnClickListener(new ClickDispatcher(this, 0));
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        consentInformation = b0_2.get(this);
        consentInformation.update();
        loadConsentForm();
        countStart();
    }

    /**
     * Puts the values that SettingsDialog.onStop stored into the renderer; the renderer's own
     * values stand where nothing is stored.
     */
    public final void restoreSettings(final SplashRenderer renderer) {
        // Each stored value overrides the renderer's current one; on a first run, with nothing
        // stored, the setters receive the values the renderer already has.
        renderer.setHsvColor(new float[]{
                preferences.getFloat("hsv0", renderer.hsv[0]),
                preferences.getFloat("hsv1", renderer.hsv[1]),
                preferences.getFloat("hsv2", renderer.hsv[2])});
        renderer.setAlpha(preferences.getInt("alpha", renderer.alpha));
        renderer.setSizeScale(preferences.getFloat("sizeMultiplier", renderer.trailSize));
        renderer.setHueSpeed(preferences.getInt("autoCycleHueSpeed", renderer.rotateSpeed));
        // The motion mode is stored as a constant's name and handed to the renderer as its
        // ordinal; Enum.valueOf throws IllegalArgumentException if the stored string names no
        // constant.
        renderer.setMotionMode(MotionType.valueOf(preferences.getString(
                "gravityMode", MotionName.of(renderer.motionMode))).ordinal());
    }

    /**
     * Counts this start and, from the fifth on, asks for a rating until that is answered.
     */
    public final void countStart() {
        final int starts = preferences.getInt("starts", 0) + 1;
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("starts", starts).apply();
        // Example: on the first start nothing is stored, so starts is 1; the fifth start stores 5,
        // which reaches STARTS_BEFORE_RATING, so the prompt shows unless dontshowagain is true.
        if (starts >= STARTS_BEFORE_RATING && !preferences.getBoolean("dontshowagain", false)) {
            // The positive and negative listeners receive the editor and the neutral one receives
            // none; nothing in this method sets dontshowagain.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_yes, new RateAppClickListener(this, editor))
                    .setNegativeButton(R.string.rate_no, new DontShowAgainClickListener(editor))
                    .setNeutralButton(R.string.rate_later, new DismissClickListener())
                    .show();
        }
    }

    public final void loadConsentForm() {
        m_2.load(this, new PaintActivityCallbacks(this));
    }

    public final void logSelectContent(final String content) {
        Log.i("PaintActivity", "select_content: " + content);
    }

    /**
     * Writes the picture as a JPEG into the device's shared pictures.
     */
    public final void savePicture() {
        final String name = "paint_splash_" + System.currentTimeMillis() + ".jpg";
        try {
            final OutputStream os;
            // RELATIVE_PATH exists from API 29, so from that level on the image is inserted as a
            // media entry and its stream is opened through the content resolver.
            if (Build.VERSION.SDK_INT >= 29) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                final Uri uri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // insert returns null when it cannot make an entry; throwing here sends that case
                // to the same failure toast as a write error.
                if (uri == null) {
                    throw new IOException("No media store entry for " + name);
                }
                os = getContentResolver().openOutputStream(uri);
            } else {
                final File dir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);
                // If the folder still does not exist, the FileOutputStream constructor throws
                // FileNotFoundException, an IOException that is caught below.
                dir.mkdirs();
                os = new FileOutputStream(new File(dir, name));
            }
            // Try-with-resources closes the stream even when writeJpeg throws, and the success
            // toast comes only after the stream is closed.
            try (OutputStream out = os) {
                paintView.getThread().writeJpeg(out);
            }
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("PaintActivity", "Error saving picture", e);
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; an empty grant array, which Android delivers when the
        // request is cancelled, does nothing, and so does a denial.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            savePicture();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getDefaultSensor returns null on devices without an accelerometer, and then no tilt
        // input arrives.
        final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops sensor events while the screen is not in front.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    /**
     * Tilt mode's force: 1 g is the gravity mode's 9.8 * 2. The sensor's x points right while
     * the pull goes the other way, and its y points up the screen, as the view's y goes down.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        final SplashRenderer renderer = paintView.getThread();
        // Both components are written under the renderer's lock, the same lock PaintView holds for
        // ex and ey, so the pair changes together. Example: a device held upright reads about 0
        // and 9.8, which gives afx 0 and afy 19.6, pointing down the view.
        synchronized (renderer) {
            renderer.afx = -event.values[0] * 2;
            renderer.afy = event.values[1] * 2;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
