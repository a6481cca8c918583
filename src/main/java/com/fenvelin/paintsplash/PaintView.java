/*
 * Connects the surface lifecycle and touch input to one renderer thread, made in the constructor.
 * The thread starts on the first surfaceCreated; surfaceChanged resizes it, sets running and wakes
 * it, and surfaceDestroyed clears running. A touch starts a stroke on down, moves the stroke's end
 * under the renderer's lock on each move, and on up hands the measured release velocity to flick.
 */
package com.fenvelin.paintsplash;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

import app.paint.splash.PaintViewListener;
import app.paint.splash.SplashRenderer;

/**
 * The paint surface. Its renderer thread draws while the surface exists, and touches steer the
 * stroke.
 */
public class PaintView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Spread bases are a sixteenth of an inch, so a stroke has one physical size on any screen;
     * that is 10 pixels at 160 dpi.
     */
    public static final float SPREAD_INCHES = 1f / 16;

    public final SplashRenderer thread;
    public PaintViewListener paintViewListener;
    public VelocityTracker velocityTracker;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The spread bases come from each axis's own dpi: an xdpi of 320 gives 20 pixels.
        thread = new SplashRenderer(this, getHolder(),
                metrics.xdpi * SPREAD_INCHES, metrics.ydpi * SPREAD_INCHES);
        // A daemon thread does not by itself keep the JVM running.
        thread.setDaemon(true);
        getHolder().addCallback(this);
    }

    public SplashRenderer getThread() {
        return thread;
    }

    public PaintViewListener getPaintViewListener() {
        return paintViewListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread can be started only once, so later surfaceCreated calls, after the surface was
        // destroyed and created again, keep using the same thread.
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        thread.resize(width, height);
        // notify requires holding the thread's monitor, or it throws IllegalMonitorStateException;
        // running is set under that same lock.
        synchronized (thread) {
            thread.running = true;
            thread.notify();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        thread.running = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // The down point is passed in view coordinates, while moves are multiplied by
                // scale before they are stored.
                thread.beginStroke(event.getX(), event.getY(), event.getPressure());
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                synchronized (thread) {
                    thread.ex = event.getX() * thread.scale;
                    thread.ey = event.getY() * thread.scale;
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.addMovement(event);
                // A unit of 1000 gives velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                thread.flick(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                // The tracker goes back to its pool after each stroke, and a new one is obtained
                // on the next down.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }
}
