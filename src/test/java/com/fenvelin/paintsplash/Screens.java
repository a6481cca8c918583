/*
 * Test helpers for the paint tests. start() builds the main screen and hands the view's size to
 * surfaceChanged, stroke() sends a touch gesture, and frames() advances the renderer. Both stroke
 * and frames call update() on the test thread, so drawing happens synchronously rather than on the
 * renderer's own thread.
 */
package com.fenvelin.paintsplash;

import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.paint.splash.SplashRenderer;

import org.robolectric.Robolectric;

/**
 * Starts the main screen with its paint surface sized, and strokes across it.
 */
public final class Screens {

    public static PaintActivity start() {
        final PaintActivity activity = Robolectric.buildActivity(PaintActivity.class).setup().get();
        final PaintView view = activity.paintView;
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        return activity;
    }

    /**
     * Presses at (x0, y0), moves to (x1, y1) in 30 steps of a frame each, lifts there, and lets
     * the renderer draw 30 more frames.
     */
    public static void stroke(PaintView view, float x0, float y0, float x1, float y1) {
        final long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 30; i++) {
            // Step i lands i/30 of the way along the path. For a stroke from x 40 to 220 that is 6
            // pixels a step, and the thirtieth event is the lift.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 16L * i, i == 30
                    ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 30, y0 + (y1 - y0) * i / 30, 0));
            // One update runs per event, so each step is drawn as one frame.
            view.getThread().update();
        }
        frames(view.getThread(), 30);
    }

    public static void frames(SplashRenderer renderer, int count) {
        for (int i = 0; i < count; i++) {
            renderer.update();
        }
    }
}
