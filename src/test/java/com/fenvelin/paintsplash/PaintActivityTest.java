/*
 * Robolectric tests of the main screen's drawing. They check that strokes colour the renderer's
 * bitmap, that the renderer thread runs at frame rate, that each motion mode moves a droplet its
 * own way, and that settings survive recreation. Most tests step the renderer by calling update()
 * from the test thread through Screens. The frame-rate test instead lets the renderer's own thread
 * draw into ShadowPaintSurface's bitmap-backed holder.
 */
package com.fenvelin.paintsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.SeekBar;

import app.paint.splash.Particle;
import app.paint.splash.SplashRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import util.MotionType;

@RunWith(RobolectricTestRunner.class)
public class PaintActivityTest {

    @Test
    public void strokeLeavesColouredPixelsAlongItsPath() {
        final PaintActivity activity = Screens.start();
        final SplashRenderer renderer = activity.paintView.getThread();
        // Hue 240 at full saturation and value is pure blue, which the pixel check below looks
        // for.
        renderer.setHsvColor(new float[]{240, 1, 1});
        Screens.stroke(activity.paintView, 40, 100, 220, 100);

        int blue = 0;
        // There are ten samples from x 40 to 220 in steps of 20, and at least eight of them must
        // be strongly blue.
        for (int x = 40; x <= 220; x += 20) {
            final int pixel = renderer.bitmap.getPixel(x, 100);
            if (Color.alpha(pixel) > 0 && Color.blue(pixel) > 200 && Color.red(pixel) < 60) {
                blue++;
            }
        }
        assertTrue("blue along the path: " + blue, blue >= 8);
        // A point far below the stroke stays fully transparent, so the paint stays near its path.
        assertEquals(0, Color.alpha(renderer.bitmap.getPixel(130, 300)));
    }

    @Test
    @Config(shadows = ShadowPaintSurface.class)
    public void rendererThreadKeepsSixtyFramesASecondAndEndsWhenInterrupted() throws Exception {
        // Emitting a surface change gives the shadow holder a frame bitmap and runs the view's
        // surface callbacks, so the renderer thread has a canvas to draw on.
        final PaintView view = Robolectric.buildActivity(PaintActivity.class).setup().get().paintView;
        ((ShadowPaintSurface.Holder) view.getHolder())
                .emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        final SplashRenderer renderer = view.getThread();
        // With a hue speed of 6 the hue advances 2.5 degrees a frame.
        synchronized (renderer) {
            // These writes happen under the renderer's lock, like the read below, so neither
            // interleaves with code that synchronizes on the renderer.
            renderer.rotateSpeed = 6;
            renderer.hsv[0] = 0;
        }
        Thread.sleep(1000);
        final float frames;
        synchronized (renderer) {
            frames = renderer.hsv[0] / 2.5f;
        }
        // At sixty frames a second the hue reaches 150 degrees, which is 60 frames. The bounds of
        // 20 to 66 leave room for a slow test machine.
        assertTrue("frames in a second: " + frames, frames > 20 && frames < 66);

        renderer.interrupt();
        // interrupt() is expected to end the thread, and join waits at most one second for it.
        renderer.join(1000);
        assertFalse(renderer.isAlive());
    }

    /** Where one still droplet at (100, 100) ends after 60 frames in a motion mode. */
    private static float[] drift(SplashRenderer renderer, MotionType mode) {
        // Resetting the seed and the pool before every mode makes each run start from the same
        // state, so the paths of the modes can be compared.
        SplashRenderer.seed = 42;
        renderer.setMotionMode(mode.ordinal());
        final Particle p = new Particle();
        p.x = p.y = 100;
        p.size = 100;
        p.damping = 60;
        renderer.splashpool.clear();
        renderer.splashpool.add(p);
        Screens.frames(renderer, 60);
        return new float[]{p.x - 100, p.y - 100};
    }

    @Test
    public void eachMotionModeMovesParticlesItsOwnWay() {
        final ActivityController<PaintActivity> controller =
                Robolectric.buildActivity(PaintActivity.class).create();
        // The sensor is added after create, once the activity's sensorManager exists, and before
        // the activity resumes.
        final SensorManager sensors = controller.get().sensorManager;
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller.start().resume().visible();
        final PaintView view = controller.get().paintView;
        view.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
        final SplashRenderer renderer = view.getThread();
        // GRAVITY is the mode the renderer starts in.
        assertEquals(MotionType.GRAVITY.ordinal(), renderer.motionMode);

        final float[] none = drift(renderer, MotionType.NONE);
        final float[] gravity = drift(renderer, MotionType.GRAVITY);
        // With no force the droplet moves less than half a pixel. Gravity must move it more than 2
        // pixels down and barely sideways.
        assertTrue(Math.abs(none[0]) < 0.5f && Math.abs(none[1]) < 0.5f);
        assertTrue("falls: " + gravity[1], gravity[1] > 2 && Math.abs(gravity[0]) < 0.5f);

        // The device tilted onto its left edge pulls to the left of the screen.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{9.8f, 0, 0}).build());
        final float[] tilt = drift(renderer, MotionType.TILT);
        assertTrue("left: " + tilt[0], tilt[0] < -2 && Math.abs(tilt[1]) < 0.5f);

        final float[] wander = drift(renderer, MotionType.WANDER);
        // Wander's pull turns as its angle drifts, so its path leaves gravity's straight fall.
        assertNotEquals(0, renderer.wanderAngle, 0);
        assertTrue(Math.hypot(wander[0], wander[1]) > 1);
        // Wander must move the droplet more than a pixel, and it must end more than a pixel away
        // from gravity's end point.
        assertTrue(Math.hypot(wander[0] - gravity[0], wander[1] - gravity[1]) > 1);
    }

    @Test
    public void settingsChangedInTheDialogComeBackAfterRecreation() {
        final ActivityController<PaintActivity> controller =
                Robolectric.buildActivity(PaintActivity.class).setup();
        PaintActivity activity = controller.get();
        activity.findViewById(R.id.options_button).performClick();
        final SeekBar alpha = activity.settingsDialog.alphaSeekBar;
        // With a key increment of 40, the single key press moves the alpha bar by 40 steps.
        alpha.setKeyProgressIncrement(40);
        alpha.onKeyDown(21, new android.view.KeyEvent(0, 21));
        // Position 3 of the spinner is expected to select WANDER, which is checked after
        // recreation.
        activity.settingsDialog.gravitySpinner.setSelection(3, false);
        // Spinner selections reach their listener through the main looper, so the looper is idled
        // before the renderer is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final float[] hsv = activity.paintView.getThread().hsv.clone();
        final int chosenAlpha = activity.paintView.getThread().alpha;
        // The renderer's alpha is expected to be the bar's progress plus 10.
        assertEquals(alpha.getProgress() + 10, chosenAlpha);
        activity.settingsDialog.dismiss();

        // recreate() builds a new activity and renderer, so the values read back must have been
        // stored and then restored.
        activity = controller.recreate().get();
        final SplashRenderer renderer = activity.paintView.getThread();
        assertEquals(chosenAlpha, renderer.alpha);
        assertEquals(MotionType.WANDER.ordinal(), renderer.motionMode);
        assertEquals(hsv[2], renderer.hsv[2], 0);
    }
}
