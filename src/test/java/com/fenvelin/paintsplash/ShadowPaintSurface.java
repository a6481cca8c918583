/*
 * Replaces SurfaceView's holder under Robolectric with one whose canvas draws into a bitmap, so
 * that renderer frames can be read back. A size must be emitted through emitSurfaceChanged before
 * the renderer has anything to draw on.
 */
package com.fenvelin.paintsplash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's surface holder has no hardware canvas; this one hands out a canvas on a bitmap of
 * the surface's size, so that the renderer's frames can be looked at.
 */
@Implements(SurfaceView.class)
public class ShadowPaintSurface extends ShadowSurfaceView {

    public static class Holder extends FakeSurfaceHolder {
        public Bitmap frame;

        @Override
        public Canvas lockHardwareCanvas() {
            // Until a size has been emitted there is no frame, and a null canvas is returned.
            return (frame == null) ? null : new Canvas(frame);
        }

        @Override
        public void emitSurfaceChanged(int format, int width, int height) {
            // The bitmap is made before the callbacks run, so they can already lock a canvas, and
            // each callback gets surfaceCreated before the changed call. A new size replaces the
            // old frame.
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
            }
            super.emitSurfaceChanged(format, width, height);
        }
    }

    private final Holder holder = new Holder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        // There is one holder per shadow, so repeated getHolder calls return the same Holder,
        // which the tests cast to reach the frame.
        return holder;
    }
}
