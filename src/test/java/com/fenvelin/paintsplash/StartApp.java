/*
 * Runs the app under Robolectric with the bitmap-backed surface, lets the renderer thread draw one
 * real-time stroke, and writes the result to a PNG. The renderer's frame holds only what the
 * thread draws, so the options button is drawn on top of a copy before saving.
 */
package com.fenvelin.paintsplash;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as the system would and saves its screen as target/screenshot.png, after one
 * stroke across it. Run by name: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPaintSurface.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        final PaintActivity activity = Robolectric.buildActivity(PaintActivity.class).setup().get();
        final PaintView view = activity.paintView;
        final ShadowPaintSurface.Holder holder = (ShadowPaintSurface.Holder) view.getHolder();
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());

        final long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, 60, 0));
        for (int i = 1; i <= 10; i++) {
            // Real sleeps between moves let the renderer thread draw the stroke as it arrives. Ten
            // moves of (20, 25) take it from (40, 60) to (240, 310), where it lifts.
            Thread.sleep(20);
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i,
                    MotionEvent.ACTION_MOVE, 40 + 20 * i, 60 + 25 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 240, 310, 0));
        // This gives the renderer thread a further second of frames after the lift before the
        // copy.
        Thread.sleep(1000);

        final Bitmap screen;
        // The copy holds the renderer's lock, as the frame-rate test does, so it does not
        // interleave with code that synchronizes on the renderer.
        synchronized (view.getThread()) {
            screen = holder.frame.copy(Bitmap.Config.ARGB_8888, true);
        }
        final View button = activity.findViewById(R.id.options_button);
        final Canvas canvas = new Canvas(screen);
        // The button is drawn at its own layout position on the copied frame.
        canvas.translate(button.getLeft(), button.getTop());
        button.draw(canvas);
        final File file = new File("target/screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The renderer thread must still be running after the save.
        assertTrue(view.getThread().isAlive());
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
