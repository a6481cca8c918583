/*
 * Allocates, once at construction, an ARGB_8888 bitmap matching the owner's current bitmap size, a
 * canvas that draws into it and an empty particle list; at four bytes per pixel a 1080 by 1920
 * frame takes 8,294,400 bytes.
 */
package app.paint.splash;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * One undo frame of a renderer: a bitmap the size of the owner's, a canvas on it, the particles
 * and the owner.
 */
public final class UndoFrame {
    public final Bitmap bitmap;
    public final Canvas canvas;
    public final ArrayList<Particle> particles;
    public final SplashRenderer owner;

    public UndoFrame(SplashRenderer owner) {
        bitmap = Bitmap.createBitmap(
                owner.bitmap.getWidth(), owner.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        particles = new ArrayList<Particle>();
        this.owner = owner;
    }
}
