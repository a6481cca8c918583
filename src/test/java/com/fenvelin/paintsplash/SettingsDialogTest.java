/*
 * Robolectric tests of the settings dialog opened from the options button. They check that its
 * controls show and change the renderer's values, and that its menu items undo, clear, fill, load,
 * save and share the picture. The helpers open the dialog, run a menu item by id on its
 * ActionMenuView, and idle the main looper so that the item's posted work is done before the
 * asserts. Files, content and pickers are faked with Robolectric's shadow content resolver,
 * package manager and activity results.
 */
package com.fenvelin.paintsplash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import app.paint.splash.ImageScale;
import app.paint.splash.SettingsDialog;
import app.paint.splash.SplashRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import util.MotionType;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {

    private static SettingsDialog open(PaintActivity activity) {
        activity.findViewById(R.id.options_button).performClick();
        assertTrue(activity.settingsDialog.isShowing());
        return activity.settingsDialog;
    }

    private static void menu(PaintActivity activity, int id) {
        // open() asserts the dialog is showing before the menu is looked up, so each menu action
        // runs from an open dialog.
        final ActionMenuView menu = open(activity).findViewById(2131296304);
        assertTrue(menu.getMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(SeekBar bar, int keyCode) {
        // Calling onKeyDown directly steps the bar by its key increment, as a key press would.
        bar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static String latestToast(PaintActivity activity) {
        // String.valueOf turns a missing toast into the text null, so a failed check reports a
        // mismatch rather than throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogOpensWithTheRendererValues() {
        final PaintActivity activity = Screens.start();
        final SplashRenderer renderer = activity.paintView.getThread();
        renderer.setHsvColor(new float[]{120, 1, 0.4f});
        renderer.setAlpha(110);
        renderer.setSizeScale(0.55f);
        renderer.setHueSpeed(3);
        renderer.circleSpeed = 180;
        renderer.circleToCenter = true;
        renderer.setMotionMode(MotionType.WANDER.ordinal());
        renderer.setBlendMode(PorterDuff.Mode.MULTIPLY);

        final SettingsDialog dialog = open(activity);
        // Each control shows the renderer value on its own scale: brightness 0.4 as 40, alpha 110
        // as 100, size scale 0.55 as 50, hue speed 3 as 3, and circle speed 180 as 2.
        assertEquals(40, dialog.brightnessSeekBar.getProgress());
        assertEquals(100, dialog.alphaSeekBar.getProgress());
        assertEquals(50, dialog.sizeSeekBar.getProgress());
        assertEquals(3, dialog.autoCycleSeekBar.getProgress());
        assertEquals(2, dialog.spinSpeedSeekBar.getProgress());
        assertTrue(dialog.centerSwitch.isChecked());
        // The WANDER mode is shown at spinner position 3.
        assertEquals(3, dialog.gravitySpinner.getSelectedItemPosition());
        assertEquals(PorterDuff.Mode.MULTIPLY, dialog.porterDuffSpinner.getSelectedItem());
        assertEquals("Ad", ((TextView) dialog.findViewById(2131296327)).getText().toString());
    }

    @Test
    public void controlsChangeTheRendererAndReopeningShowsThem() {
        final PaintActivity activity = Screens.start();
        final SplashRenderer renderer = activity.paintView.getThread();
        renderer.setHueSpeed(4);
        SettingsDialog dialog = open(activity);
        press(dialog.brightnessSeekBar, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Brightness is the progress divided by 100, so progress 50 would give 0.5.
        assertEquals(dialog.brightnessSeekBar.getProgress() / 100f, renderer.hsv[2], 1e-6);
        press(dialog.alphaSeekBar, KeyEvent.KEYCODE_DPAD_LEFT);
        // Alpha is the progress plus 10, so progress 100 gives 110.
        assertEquals(dialog.alphaSeekBar.getProgress() + 10, renderer.alpha);
        press(dialog.sizeSeekBar, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Trail size maps progress 0 to 100 onto 0.1 to 1. For example, progress 50 gives 0.1 +
        // 0.45 = 0.55.
        assertEquals(0.1f + 0.9f * dialog.sizeSeekBar.getProgress() / 100, renderer.trailSize, 1e-6);
        press(dialog.spinSpeedSeekBar, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The spin bar moves the circle speed by 90 a notch, so one press from zero gives 90,
        // which matches 180 being shown as 2 above. The spin animation is then expected to last
        // 4000 ms.
        assertEquals(90, renderer.circleSpeed);
        assertEquals(4000, dialog.spinAnimation.getDuration());
        dialog.centerSwitch.performClick();
        assertTrue(renderer.circleToCenter);
        dialog.gravitySpinner.setSelection(1, false);
        dialog.porterDuffSpinner.setSelection(PorterDuff.Mode.SCREEN.ordinal(), false);
        dialog.scaleSpinner.setSelection(ImageScale.HALF.ordinal(), false);
        // The spinners report their selections through the main looper, so the looper is idled
        // before the renderer is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MotionType.TILT.ordinal(), renderer.motionMode);
        assertEquals(PorterDuff.Mode.SCREEN, renderer.blendMode);
        // The HALF scale makes the bitmap half the view's width.
        assertEquals(activity.paintView.getWidth() / 2, renderer.bitmap.getWidth());

        // A touch straight above the wheel's centre picks hue 90 at half saturation, keeps the
        // brightness and stops the hue cycling.
        final float brightness = renderer.hsv[2];
        final float x = dialog.colorWheel.centerX, y = dialog.colorWheel.centerY - dialog.colorWheel.radius / 2f;
        final long now = SystemClock.uptimeMillis();
        dialog.colorWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(90, renderer.hsv[0], 1);
        assertEquals(0.5f, renderer.hsv[1], 0.02f);
        assertEquals(brightness, renderer.hsv[2], 0);
        assertEquals(0, renderer.rotateSpeed);

        dialog.dismiss();
        dialog = open(activity);
        // Reopening rebuilds the controls from the renderer: alpha goes back to its progress,
        // circle speed 90 to 1, and the hue speed that the wheel touch set to 0 shows as 0.
        assertEquals(renderer.alpha - 10, dialog.alphaSeekBar.getProgress());
        assertEquals(1, dialog.spinSpeedSeekBar.getProgress());
        assertTrue(dialog.centerSwitch.isChecked());
        assertEquals(1, dialog.gravitySpinner.getSelectedItemPosition());
        assertEquals(ImageScale.HALF, dialog.scaleSpinner.getSelectedItem());
        assertEquals(0, dialog.autoCycleSeekBar.getProgress());
    }

    @Test
    public void undoBringsBackThePictureBeforeTheLastStroke() {
        final PaintActivity activity = Screens.start();
        final Bitmap bitmap = activity.paintView.getThread().bitmap;
        Screens.stroke(activity.paintView, 40, 100, 200, 100);
        // This is a full copy of the pixels after the first stroke, used for comparison after
        // undo.
        final int[] first = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(first, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Screens.stroke(activity.paintView, 40, 300, 200, 300);
        assertNotEquals(0, Color.alpha(bitmap.getPixel(120, 300)));

        menu(activity, 2131296778);
        // The renderer's bitmap is fetched again after undo instead of reusing the earlier
        // reference.
        final Bitmap undone = activity.paintView.getThread().bitmap;
        final int[] now = new int[first.length];
        undone.getPixels(now, 0, undone.getWidth(), 0, 0, undone.getWidth(), undone.getHeight());
        // One undo must restore the picture exactly as it was after the first stroke.
        assertArrayEquals(first, now);

        // A second undo removes the first stroke too. A third undo has nothing left to undo and
        // shows a toast instead.
        menu(activity, 2131296778);
        assertEquals(0, Color.alpha(undone.getPixel(120, 100)));
        menu(activity, 2131296778);
        assertEquals(activity.getString(2131886330), latestToast(activity));
    }

    @Test
    public void clearEmptiesAndFillPaintsTheCanvas() {
        final PaintActivity activity = Screens.start();
        final SplashRenderer renderer = activity.paintView.getThread();
        Screens.stroke(activity.paintView, 40, 100, 200, 100);
        menu(activity, 2131296386);
        assertEquals(0, Color.alpha(renderer.bitmap.getPixel(120, 100)));
        // Clearing empties the particle pool as well as the bitmap.
        assertTrue(renderer.splashpool.isEmpty());
        renderer.setHsvColor(new float[]{0, 1, 1});
        menu(activity, 2131296460);
        // Filling with hue 0 at full saturation and value paints opaque red, and two distant
        // points are checked.
        assertEquals(Color.RED, renderer.bitmap.getPixel(5, 5));
        assertEquals(Color.RED, renderer.bitmap.getPixel(200, 400));
    }

    @Test
    public void loadStampsThePickedPictureCentred() throws Exception {
        final PaintActivity activity = Screens.start();
        final Bitmap picture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final Uri uri = Uri.parse("content://pictures/blue.png");
        // The resolver hands out a fresh stream of the PNG each time the URI is opened.
        shadowOf(activity.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // This stroke lies above where the picture will land, so the test can check that loading
        // removes what was drawn.
        Screens.stroke(activity.paintView, 40, 30, 200, 30);
        // A device starts the manifest's providers with the app; Robolectric on first use.
        activity.getContentResolver().acquireContentProviderClient(
                "com.fenvelin.paintsplash.com.squareup.picasso").close();

        menu(activity, 2131296522);
        final Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick is answered with the picture's URI, as a picker would return it.
        shadowOf(activity).receiveResult(pick, PaintActivity.RESULT_OK, new Intent().setData(uri));

        // Picasso decodes on its own threads, batches what is done for 200 ms of the clock, and
        // delivers on the main thread. The 100x50 picture fits the 320x470 view as 320x160,
        // centred from y = 155.
        final Bitmap bitmap = activity.paintView.getThread().bitmap;
        // The loop polls at most 200 times until the centre pixel turns blue. Each pass sleeps 25
        // ms for Picasso's threads and advances the clock 50 ms for its batching.
        for (int i = 0; i < 200 && bitmap.getPixel(160, 235) != Color.BLUE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Scaling 100x50 by 3.2 to fill the 320 width gives a height of 160. The picture therefore
        // spans y 155 to 315, with its centre at y 235.
        assertEquals(Color.BLUE, bitmap.getPixel(160, 235));
        assertEquals(Color.BLUE, bitmap.getPixel(2, 160));
        // y 150 lies just above the picture. The stroke at y 30 must be gone, so loading leaves
        // nothing outside the picture.
        assertEquals(0, Color.alpha(bitmap.getPixel(160, 150)));
        assertEquals(0, Color.alpha(bitmap.getPixel(120, 30)));
    }

    @Test
    public void loadWithNoPickerShowsAToast() {
        final PaintActivity activity = Screens.start();
        // With activity checking on, starting an intent that no activity resolves throws, and the
        // load item is expected to report that with a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        menu(activity, 2131296522);
        assertEquals(activity.getString(2131886174), latestToast(activity));
    }

    @Test
    public void saveWritesAJpegIntoThePictures() {
        final PaintActivity activity = Screens.start();
        final ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The shadow resolver numbers inserted rows from 1, so the first save writes to the /1
        // stream and the second save below writes to /2.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        menu(activity, 2131296660);
        final byte[] jpeg = saved.toByteArray();
        assertTrue(jpeg.length > 100);
        // The bytes 0xFF and 0xD8 are the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals("image/jpeg", shadowOf(activity.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString("mime_type"));
        assertEquals(activity.getString(R.string.saved), latestToast(activity));

        // This stream throws on close, so the second save fails and must show the error toast.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), new OutputStream() {
                    @Override
                    public void write(int b) {
                    }

                    @Override
                    public void close() throws IOException {
                        throw new IOException("disk full");
                    }
                });
        menu(activity, 2131296660);
        assertEquals(activity.getString(2131886154), latestToast(activity));
    }

    @Test
    public void shareWritesThePictureAndStartsTheChooser() throws Exception {
        final PaintActivity activity = Screens.start();
        menu(activity, 2131296687);
        final File file = new File(activity.getFilesDir(), "images/paint_splash_picture.jpg");
        // The share file is written even when no app can receive it. In that case only a toast is
        // shown and nothing is started.
        assertEquals((byte) 0xFF, Files.readAllBytes(file.toPath())[0]);
        assertEquals(activity.getString(2131886324), latestToast(activity));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        final ComponentName sharer = new ComponentName("com.example.sharer", "com.example.sharer.Share");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/jpeg");
        // Registering an activity that accepts ACTION_SEND of image/jpeg gives the share intent
        // somewhere to resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(sharer, filter);
        menu(activity, 2131296687);
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The sent stream is the same file, served by a content URI through the app's file
        // provider authority.
        assertEquals("content://com.fenvelin.paintsplash.fileprovider/images/paint_splash_picture.jpg",
                String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        // Sharing also closes the settings dialog.
        assertFalse(activity.settingsDialog.isShowing());
    }
}
